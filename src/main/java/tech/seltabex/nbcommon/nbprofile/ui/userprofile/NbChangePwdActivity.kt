/*
 * Collects a new password and sends it as a change-password request over the event bus, then waits
 * for a reply event. Submitting puts the button into its progress state and posts the request. An
 * API error event clears that state and hands the error to the shared handler. A done event clears
 * it and closes the screen with RESULT_OK, while navigating up closes it with RESULT_CANCELED.
 */
package tech.seltabex.nbcommon.nbprofile.ui.userprofile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.squareup.otto.Subscribe
import com.google.android.material.textfield.TextInputLayout
import tech.seltabex.nbcommon.NbAbstractActivity
import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.customui.NbCustomButtonWithProgress
import tech.seltabex.nbcommon.customui.NbCustomInput
import tech.seltabex.nbcommon.events.NbApiError
import tech.seltabex.nbcommon.events.done.NbChangePwdDone
import tech.seltabex.nbcommon.events.init.NbChangePwdInit
import tech.seltabex.nbcommon.model.NbUser

class NbChangePwdActivity : NbAbstractActivity() {


    lateinit var ciPassword: NbCustomInput
    lateinit var cilPassword: TextInputLayout
    lateinit var btnSubmit: NbCustomButtonWithProgress

    var user: NbUser? = null

    private fun initView() {
        cilPassword = findViewById<View>(R.id.cil_password) as TextInputLayout
        ciPassword = findViewById<View>(R.id.ci_password) as NbCustomInput
        btnSubmit = findViewById(R.id.btn_submit)
        btnSubmit.setOnClickListener(View.OnClickListener {
            submit()
        })
    }

    private fun submit() {
        // Set to true here and back to false by both reply handlers below, so the button stays in
        // progress until a reply arrives.
        btnSubmit.setOnClick(true)
        val newPwd: String = ciPassword.getText().toString()
        bus.post(NbChangePwdInit(newPwd));
    }

    @Subscribe
    override fun apiError(e: NbApiError?) {
        btnSubmit.setOnClick(false)
        handleError(e)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nb_a_changepwd)
        initView()
        // Must run after initView, because these lateinit fields are unset before it and reading
        // them would throw.
        ciPassword.setParent(cilPassword);
        ciPassword.setSubmit(btnSubmit);
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.nb_close)
    }

    override fun onSupportNavigateUp(): Boolean {

        // The empty Intent carries no data, so the caller can rely only on the result code.
        setResult(Activity.RESULT_CANCELED, Intent()) //pass resultcode and intent
        finish()
        onBackPressed()
        return false
    }

    @Subscribe
    fun userUpdated(done: NbChangePwdDone?) {
        try {
            // The result is set before finish so that the caller receives RESULT_OK rather than
            // the default.
            btnSubmit.setOnClick(false)
            setResult(Activity.RESULT_OK, Intent()) //pass resultcode and intent
            finish()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
