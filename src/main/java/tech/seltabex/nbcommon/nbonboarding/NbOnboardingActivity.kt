/*
 * Hosts the onboarding flow in a single fragment container. onCreate sets the country code, gets
 * the view model and hands it the navigation helper. Then, on a fresh start only, it opens the
 * create-team or fetching-team screen, depending on NbOnboardingNavigation2.isCreatingTeamIntent.
 * A back press reports the visible fragment's tag and closes the whole activity. Permission
 * results are passed on to the navigation helper.
 */
package tech.seltabex.nbcommon.nbonboarding

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import androidx.lifecycle.ViewModelProviders

import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.managers.NbEventManager
import tech.seltabex.nbcommon.navigation.NbOnboardingNavigation2

class NbOnboardingActivity : AppCompatActivity() {

    var viewModel: NbOnBoardingViewModel? = null
    /**
     * Built around this activity; it uses the activity's fragment manager for every screen change.
     */
    private val navigation = NbOnboardingNavigation(this)

    override fun onBackPressed() {
        val fragmentById = supportFragmentManager.findFragmentById(R.id.nb_onboarding_fragment_container)
        NbEventManager.pushAdminOnboardingExitEvent(((fragmentById?.tag)))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_nb_onboardng_activity)
        NbHelper.SetCountryCode(this)
        viewModel = ViewModelProviders.of(this)[NbOnBoardingViewModel::class.java]
        viewModel?.let {
            it.navigation = navigation
        }

        // Skipped on recreation because the fragment manager restores its own back stack;
        // launching again would stack a duplicate screen.
        if (savedInstanceState == null) when(NbOnboardingNavigation2.isCreatingTeamIntent) {
            true -> navigation.launchCreateTeamFragment()
            else -> navigation.launchFetchingTeamFragment()
        }

    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        navigation.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
