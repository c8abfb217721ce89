/*
 * Starts sign-in on the contact entry screen and registers itself as the navigation of the
 * activity-scoped NbLoginViewModel, through which the fragments move the flow forward. Each step
 * replaces the content of one fragment container.
 */
package tech.seltabex.nbcommon.nblogin

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.navigation.NbOnboardingNavigation2
import tech.seltabex.nbcommon.nblogin.fragments.NbEnterContactFragment
import tech.seltabex.nbcommon.nblogin.fragments.NbEnterOtpFragment

/**
 * Hosts the sign-in screens: contact entry, then the OTP. A signed-in user moves on to onboarding.
 */
class NbLoginActivity : AppCompatActivity(), NbLoginNavigation {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a_nb_login_activity)
        NbHelper.SetCountryCode(this)
        // The ViewModel outlives rotation, so this reference is set again on each onCreate to
        // point at the current activity.
        ViewModelProviders.of(this)[NbLoginViewModel::class.java].navigation = this
        // After recreation the FragmentManager restores the shown fragment and back stack, so
        // adding the first screen again would replace the restored one.
        if (savedInstanceState == null) {
            setFragment(NbEnterContactFragment.newInstance(), NbEnterContactFragment::class.java.name)
        }
    }

    override fun launchEnterOtpFragment() {
        setFragment(NbEnterOtpFragment.newInstance(), NbEnterOtpFragment.TAG)
    }

    override fun launchOnboarding() {
        NbOnboardingNavigation2.launchNbOnboadring(this)
        // finish removes the login screens, so Back from onboarding does not return to them.
        finish()
    }

    override fun popCurrentFragment() {
        NbCommonApp.appExecutors.mainThread().execute { supportFragmentManager.popBackStack() }
    }

    /**
     * The first screen is shown as it is; later ones slide in and go on the back stack.
     */
    private fun setFragment(fragment: Fragment, tag: String) {
        val transaction = supportFragmentManager.beginTransaction()
        // The first call finds the container empty and skips animation and back stack, so Back
        // from the first screen leaves the activity instead of showing an empty container.
        if (supportFragmentManager.findFragmentById(R.id.nb_login_fragment_container) != null) {
            transaction.setCustomAnimations(
                R.anim.nb_enter_from_right_slow,
                R.anim.nb_exit_to_left_slow,
                R.anim.nb_enter_from_left_slow,
                R.anim.nb_exit_to_right_slow)
            transaction.addToBackStack(tag)
        }
        transaction.replace(R.id.nb_login_fragment_container, fragment, tag)
        transaction.commit()
    }
}
