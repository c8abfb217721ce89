/*
 * Drives the screen changes of the onboarding activity it wraps. Fragment screens go through
 * setFragment, which replaces the container content and adds the transaction to the back stack
 * under the given tag, so popCurrentFragment can return to the previous screen. Module launches
 * start another activity and finish this one. Opening the invite screen depends on the contacts
 * permission: without it a request is made, and once the activity forwards a granted result, the
 * launch is tried again.
 */
package tech.seltabex.nbcommon.nbonboarding

import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.navigation.NbHomeNavigation
import tech.seltabex.nbcommon.navigation.NbLoginNavigation2
import tech.seltabex.nbcommon.navigation.NbWelcomeNoticeNavigation
import tech.seltabex.nbcommon.nbonboarding.fragments.NbAdminOnBoardingSplashFragment
import tech.seltabex.nbcommon.nbonboarding.fragments.NbCreateProfileFragment
import tech.seltabex.nbcommon.nbonboarding.fragments.NbCreateTeamFragment
import tech.seltabex.nbcommon.nbonboarding.fragments.NbFetchingTeamFragment
import tech.seltabex.nbcommon.nbonboarding.fragments.NbInviteTeamMemberFragment
import tech.seltabex.nbcommon.nbonboarding.fragments.NbInviteTeamSplashFragment
import tech.seltabex.nbcommon.nbonboarding.fragments.NbInvitesSentFragment
import tech.seltabex.nbcommon.nbonboarding.fragments.NbMemberOnboardingSplashFragment
import tech.seltabex.nbcommon.nbonboarding.fragments.NbNoTeamFoundFragment
import tech.seltabex.nbcommon.nbonboarding.fragments.NbSelectTeamFragment

class NbOnboardingNavigation(val activity: NbOnboardingActivity) {
    /**
     * Checked in onRequestPermissionsResult to tell the contacts request apart from other results
     * reaching the activity.
     */
    private val PERMISSIONS_REQUEST_READ_CONTACTS = 101

    fun launchCreateTeamFragment() {
        setFragment(NbCreateTeamFragment.newInstance(), "NbCreateTeamFragment")
    }

    fun launchCreateProfile() {
        setFragment(NbCreateProfileFragment.newInstance(), "NbCreateAdminProfileFragment")
    }

    fun launchNoTeamFoundFragment() {
        // The tag is used both as the fragment tag and as the back stack name, and the activity's
        // back handler reports it.
        setFragment(NbNoTeamFoundFragment.newInstance(), "tech.seltabex.nblogin2.fragments.NbNoTeamFoundFragment")
    }

    fun launchFetchingTeamFragment() {
        setFragment(NbFetchingTeamFragment.newInstance(), "tech.seltabex.nblogin2.fragments.NbFetchingTeamFragment")
    }

    fun launchInviteSentFragment() {
        setFragment(NbInvitesSentFragment.newInstance(), "NbInvitesSentFragment")
    }

    fun launchInviteTeamSplashFragment() {
        setFragment(NbInviteTeamSplashFragment.newInstance(), "NbInviteTeamSplashFragment")
    }

    fun launchWelcomeNoticeModule(isAdmin: Boolean?) {
        NbWelcomeNoticeNavigation.launchModule(activity, isAdmin)
        // Finishing right after starting the next screen keeps back from returning to onboarding.
        activity.finish()
    }

    fun launchLoginModule() {
        NbLoginNavigation2.launchLoginActivity(activity)
        activity.finish()
    }

    /**
     * Launches the home activity and finishes the onboarding activity.
     */
    fun launchHomeActivity() {
        val homeActivityIntent = NbHomeNavigation.createHomeActivityIntent(activity)
        // If no home intent is produced, nothing starts and onboarding stays open.
        homeActivityIntent?.let {
            activity.startActivity(it)
            activity.finish()
        }
    }

    private fun setFragment(fragment: Fragment, TAG: String) {
        val transaction = activity.supportFragmentManager!!.beginTransaction()
        val fragmentManager = activity.supportFragmentManager

        // Animations are set only when an entry already exists, so the first screen appears
        // without sliding in.
        if (fragmentManager!!.backStackEntryCount > 0) {
            transaction.setCustomAnimations(
                    R.anim.nb_enter_from_right_slow,
                    R.anim.nb_exit_to_left_slow,
                    R.anim.nb_enter_from_left_slow,
                    R.anim.nb_exit_to_right_slow)
        }

        transaction.replace(R.id.nb_onboarding_fragment_container, fragment, TAG)
        transaction.addToBackStack(TAG)
        // commit is applied later on the main thread, and it throws IllegalStateException if the
        // activity has already saved its state.
        transaction.commit()
    }

    fun popFragment(tag: String) {

    }

    fun launchAdminOnBoardingSplashFragment() {
        setFragment(NbAdminOnBoardingSplashFragment.newInstance(), "tech.seltabex.nbcommon.nbonboarding.NbAdminOnBoardingSplashFragment")
    }

    fun launchMemberOnboardingSplashFragment() {
        setFragment(NbMemberOnboardingSplashFragment.newInstance(), "tech.seltabex.nbcommon.nbonboarding.NbMemberOnboardingSplashFragment")
    }

    fun launchTeamInviteFragment() {
       // Leads either to the invite screen or to the system permission dialog.
       val hasReadContactPermission = hasReadContactPermission(activity);
        if (hasReadContactPermission) {
            setFragment(NbInviteTeamMemberFragment.newInstance(), "tech.seltabex.nbcommon.nbonboarding.NbInviteTeamMemberFragment")
        } else {
            requestReadContactFragment()
        }
    }

    fun launchTeamSelectFragment() {
        setFragment(NbSelectTeamFragment.newInstance(), "tech.seltabex.nbcommon.nbonboarding.NbSelectTeamFragment")
    }

    private fun requestReadContactFragment() {
        ActivityCompat.requestPermissions(
                activity,
                arrayOf(android.Manifest.permission.READ_CONTACTS), PERMISSIONS_REQUEST_READ_CONTACTS)
    }

    private fun hasReadContactPermission(context: Context): Boolean {
        val readContactsResult = ContextCompat.checkSelfPermission(context,
                android.Manifest.permission.READ_CONTACTS)
        return readContactsResult == PackageManager.PERMISSION_GRANTED
    }

    fun onBackPressedTop() {
        activity.onBackPressed()
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // An empty grantResults array, as on a cancelled request, counts as denied, and so does
        // any other request code. On a grant, the country code is set again and the launch is
        // retried, which now passes the permission check.
        if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS && !(grantResults.size == 0) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            NbHelper.SetCountryCode(activity)
            launchTeamInviteFragment()
        } else {
            Toast.makeText(activity.applicationContext, "Please allow the permission", Toast.LENGTH_SHORT).show()
        }
    }

    fun popCurrentFragment() {
        popBackStack()
    }

    /* UTIL METHODS */
    private fun popBackStack() {
        // Posting to the main-thread executor lets this be called from any thread, since fragment
        // transactions must run on the main thread.
        NbCommonApp.appExecutors.mainThread().execute {
            activity.supportFragmentManager!!.popBackStack()
        }
    }

    private fun popAllFragment() {
        NbCommonApp.appExecutors.mainThread().execute {
            // A null name with the inclusive flag pops every entry on the back stack.
            activity.supportFragmentManager!!.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }
}
