/*
 * Onboarding screen that collects a full name and an optional profile picture and sends both to
 * the view model to create the user. In onStart it asks the view model for member details, and a
 * non-empty name that comes back fills the name field and locks it. Choosing a picture opens a
 * picker activity under request code 70. A good result starts an upload through the image view,
 * and the upload callback later swaps the upload and remove actions. The Continue button is
 * re-enabled by the text watcher and by that callback. A successful create returns RESULT_OK and
 * closes the screen.
 */
package tech.seltabex.nbcommon.nbonboarding

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputLayout
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.customui.NbButton
import tech.seltabex.nbcommon.model.NbUser
import tech.seltabex.nbcommon.navigation.NbImageNavigation
import tech.seltabex.nbcommon.nbimage.NbImageView
import tech.seltabex.nbcommon.nbimage.image.NbImageUploadCallbackListener
import tech.seltabex.nbcommon.nbimage.utils.NbCustomDrawableType
import tech.seltabex.nbcommon.nbonboarding.dataModel.NbCreateUserDataModel

class NbUpdateProfileActivity: AppCompatActivity() {

    lateinit var nbUserImage: NbImageView
    lateinit var tvUploadImageAction: TextView

    lateinit var tilFullName: TextInputLayout

    lateinit var etFullName: EditText

    lateinit var btnContinue: NbButton

    lateinit var tvRemovePicAction: TextView

    lateinit var tvTellUsAboutUrSelf: TextView

    lateinit var viewModel: NbOnBoardingViewModel

    /**
     * True from a good picker result until the picture is removed; while it is true, the text
     * watcher stops replacing the picture with the name or the placeholder drawable.
     */
    var isPicSelected = false

    companion object{
        fun getIntent(context: Context): Intent{
            return Intent(context, NbUpdateProfileActivity::class.java)
        }
    }

    /**
     * Waits 1000 ms on the looper of the thread that calls it, so it must be called on a looper
     * thread or the !! throws. Afterwards the remove action is visible, which lets the text
     * watcher enable Continue again.
     */
    val uploadImageCallback = object : NbImageUploadCallbackListener {
        override fun uploadImageDone(name: String?, desiredHeight: Int, imgRequestType: Int, extras: Bundle?) {
            val handler = Handler(Looper.myLooper()!!)
            handler.postDelayed(
            {
                tvUploadImageAction.visibility = View.GONE
                tvRemovePicAction.visibility = View.VISIBLE
                btnContinue.isEnabled = !TextUtils.isEmpty(etFullName.text.toString())
                // The layout follows the field, so a name locked by onStart also greys out its
                // input layout.
                tilFullName.isEnabled = etFullName.isEnabled
            }, 1000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_update_profile)
        initView()
        initListener()
    }

    override fun onResume() {
        super.onResume()
        // Posting waits until the field is attached, so the keyboard request and focus take
        // effect.
        etFullName.post {
            NbHelper.showKeyboard(this@NbUpdateProfileActivity, etFullName)
            etFullName.requestFocus()
        }
    }

    override fun onStart() {
        super.onStart()
        viewModel = ViewModelProviders.of(this)
                .get(NbOnBoardingViewModel::class.java)
        viewModel.getMemberDetails()
        viewModel.memberName.observe(this, Observer { memberName ->
            if (!TextUtils.isEmpty(memberName)){
                etFullName.setText(memberName)
                // Moves the cursor after the filled name, and disabling the field keeps the
                // server-supplied name fixed.
                etFullName.setSelection(memberName!!.length)
                etFullName.isEnabled = false
            }
        })
    }

    private fun initListener(){
        btnContinue.setOnClickListener {
            submitUserData()
        }

        nbUserImage.setOnClickListener {
            setUserImage()
        }

        tvUploadImageAction.setOnClickListener {
            setUserImage()
        }

        etFullName.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                val name = s.toString().trim()
                if (!isPicSelected){
                    if (TextUtils.isEmpty(name)){
                        nbUserImage.setDrawable(R.drawable.nb_ic_add_photo)
                    }else{
                        nbUserImage.setName(s.toString())
                    }
                }
                // Clears the "Invalid" error that submitUserData sets, as soon as the user edits
                // the name.
                tilFullName.error = ""
                // A picture still uploading blocks Continue: with isPicSelected true and the
                // remove action GONE, a name like "Ann" still leaves the button disabled until the
                // upload callback shows the remove action.
                btnContinue.isEnabled = !TextUtils.isEmpty(name) &&
                        !(isPicSelected && tvRemovePicAction.visibility != View.VISIBLE)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        tvRemovePicAction.setOnClickListener {
            tvUploadImageAction.visibility = View.VISIBLE
            tvRemovePicAction.visibility = View.GONE
            // Resets the picture id that submitUserData reads, then shows initials or the
            // placeholder the same way the text watcher does.
            nbUserImage.setCloudinaryId(null)
            isPicSelected = false
            if (!TextUtils.isEmpty(etFullName.text.toString()))
            nbUserImage.setName(etFullName.text.toString())
            else nbUserImage.setDrawable(R.drawable.nb_ic_add_photo)
        }
    }

    private fun initView(){
        nbUserImage = findViewById(R.id.nb_user_image)
        tvUploadImageAction = findViewById(R.id.tv_upload_image_action)

        tilFullName = findViewById(R.id.til_full_name)
        etFullName = findViewById(R.id.et_full_name)
        btnContinue = findViewById(R.id.btn_continue)
        tvTellUsAboutUrSelf = findViewById(R.id.tv_tell_us_about_ur_self)
        nbUserImage.setDrawable(R.drawable.nb_ic_add_photo)
        tvRemovePicAction = findViewById(R.id.tv_remove_pic_action)
        // Starts disabled; only the text watcher or the upload callback enables it.
        btnContinue.isEnabled = false
    }

    private fun setUserImage(){
        // Offline, the view model shows its no-connection message instead. A null picker intent
        // does nothing, and code 70 must match the check in onActivityResult.
        if (NbCommonApp.systemState.isConnected()) {
            val intent = NbImageNavigation.createImagePickActivityIntent(this)
            intent?.let {
                intent.putExtra("TYPE", NbCustomDrawableType.USER.ordinal)
                startActivityForResult(intent, 70)
            }
        }else{
            viewModel.showNoInternetConnection()
        }
    }

    private fun handleError(){
        // Sends the progress-bar reset through the main-thread executor, so it is safe when the
        // error arrives on another thread.
        NbCommonApp.appExecutors.mainThread().execute {
            btnContinue.hideProgressBar()
        }
    }

    /**
     * The name is trimmed, so an all-space name is rejected. The image event is sent only when a
     * picture was chosen, and both events go out before createUser. On error only the progress bar
     * is hidden and the screen stays open.
     */
    private fun submitUserData(){
        val fullName = etFullName.text.toString().trim()
        if (TextUtils.isEmpty(fullName)){
            tilFullName.error = "Invalid"
            return
        }
        if (NbCommonApp.systemState.isConnected()){
            if (isPicSelected){
                viewModel.pushProfileImageSetEvent()
            }
            viewModel.pushProfileCreatedEvent()
            val cloudinaryId = nbUserImage.getCloudinaryId()
            viewModel.createUser(NbCreateUserDataModel(
                fullName,
                cloudinaryId
            ) ,object:
                NbOnBoardingViewModel.NetworkCallback{
                override fun onError(error: String?) {
                    handleError()
                }

                override fun onSuccess(user: NbUser?) {
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
        }else{
            viewModel.showNoInternetConnection()
            handleError()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == 70 && resultCode == Activity.RESULT_OK){
            // The !! expects the picker to return an Intent whenever the result is OK.
            val mUri = data!!.getParcelableExtra<Uri>("URI")
            isPicSelected = true
            btnContinue.isEnabled = false
            nbUserImage.uploadImage(mUri, uploadImageCallback)
            // INVISIBLE keeps the action's space in the layout while the upload runs; the callback
            // later sets it to GONE.
            tvUploadImageAction.visibility = View.INVISIBLE
        }else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
