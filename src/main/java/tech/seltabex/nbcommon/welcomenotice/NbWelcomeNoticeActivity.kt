/*
 * Hosts the welcome notice screens: onCreate sets the layout, gets the view model, hands it this
 * activity's NbNavigation, reads the onboarding flag from the intent and, for a new view model
 * only, starts fetching the notice. Back steps through fragments until one remains, then closes
 * the activity.
 */
package tech.seltabex.nbcommon.welcomenotice

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProviders
import tech.seltabex.nbcommon.R

class NbWelcomeNoticeActivity : AppCompatActivity() {

    lateinit var viewModel: NbWelcomeNoticeViewModel
    val navigation = NbNavigation(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nb_a_welcome_notice_module)
        viewModel = ViewModelProviders.of(this).get(NbWelcomeNoticeViewModel::class.java)
        // A view model kept across a configuration change already has its navigation and has
        // fetched the notice, so only a new one fetches.
        val isNewViewModel = viewModel.navigation == null
        viewModel.navigation = navigation
        initIntent()
        if (isNewViewModel) viewModel.getWelcomeNotice()
    }

    override fun onBackPressed() {
        when {
            // With one entry, popping would leave the container empty, so that case finishes the
            // activity instead.
            supportFragmentManager.backStackEntryCount > 1 -> super.onBackPressed()

            else -> finish()
        }
    }

    private fun initIntent() {
        // A missing extra defaults to true, so an intent without it is treated as admin
        // onboarding.
        val isOnboardingFlow =
            intent.getBooleanExtra(
                "tech.seltabex.nbcommon.navigation.IS_ADMIN_ONBOARDING_FLOW",
                true
            )
        viewModel.isAdminOnboarding = isOnboardingFlow
    }
}
