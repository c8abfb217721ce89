/*
 * Screen with a fixed layout, titled with the "cannot view content" string, whose up button acts
 * as back. API call failures reported through ApiErrorV2 go to NbCommonApp.handleApiError with
 * this activity. The apiError callback is left empty.
 */
package tech.seltabex.nbhome.notice

import android.os.Bundle
import android.view.View

import androidx.annotation.Keep
import androidx.appcompat.widget.Toolbar

import tech.seltabex.nbcommon.NbAbstractActivity
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.NbApiError
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbhome.R

@Keep
class NbInAppNotificationNoAccessActivity : NbAbstractActivity() {
    private var toolbar: Toolbar? = null

    public override fun ApiErrorV2(errorEvent: NbApiCallFails) {
        NbCommonApp.handleApiError(errorEvent, this)
    }

    public override fun apiError(error: NbApiError) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nb_a_in_app_notification_no_access)

        // The view with id toolbar in this layout must be a Toolbar, or the cast throws.
        toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        // The toolbar must be installed first, so that supportActionBar below returns it.
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setTitle(getString(R.string.title_cannot_view_content))
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation goes through onBackPressed, so it behaves like the back button.
        onBackPressed()
        return true
    }
}
