/*
 * Drives screen changes inside NbWelcomeNoticeActivity: each launch method builds a fragment and
 * passes it to setFragment, which swaps it into the one container and pushes it on the back stack
 * under its tag. Because every screen is pushed, the activity's back handling counts back stack
 * entries to decide between popping and finishing. launchHomeActivity reports admin onboarding as
 * completed before leaving for the home screen.
 */
package tech.seltabex.nbcommon.welcomenotice

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.managers.NbEventManager
import tech.seltabex.nbcommon.navigation.NbHomeNavigation
import tech.seltabex.nbcommon.welcomenotice.dataModels.Comment
import tech.seltabex.nbcommon.welcomenotice.fragments.NbCommentDialog
import tech.seltabex.nbcommon.welcomenotice.fragments.NbWelcomeNoticeCreateFragment
import tech.seltabex.nbcommon.welcomenotice.fragments.NbWelcomeNoticeEditFragment
import tech.seltabex.nbcommon.welcomenotice.fragments.NbWelcomeNoticeReadFragment

class NbNavigation(val activity: NbWelcomeNoticeActivity) {

    fun launchWelcomeNoticeCreateFragment() {
        val fragment : Fragment = NbWelcomeNoticeCreateFragment.newInstance()
        setFragment(fragment, "tech.seltabex.nbcommon.welcomenotice.NbWelcomeNoticeCreateFragment")
    }

    fun launchWelcomeNoticeEditFragment() {
        val fragment : Fragment = NbWelcomeNoticeEditFragment.newInstance()
        setFragment(fragment, "tech.seltabex.nbcommon.welcomenotice.NbWelcomeNoticeEditFragment")
    }

    fun launchWelcomeNoticeReadFragment() {
        val fragment : Fragment = NbWelcomeNoticeReadFragment.newInstance()
        setFragment(fragment, "tech.seltabex.nbcommon.welcomenotice.NbWelcomeNoticeReadFragment")
    }

    private fun setFragment(fragment: Fragment, title: String) {
        val ft: FragmentTransaction = activity.supportFragmentManager.beginTransaction()
        val fragmentManager = activity.supportFragmentManager
        // Slide animations are set only when a screen is already on the back stack, so the first
        // screen appears without them.
        if (fragmentManager.backStackEntryCount > 0) {
            ft.setCustomAnimations(
                R.anim.nb_enter_from_right_slow,
                R.anim.nb_exit_to_left_slow,
                R.anim.nb_enter_from_left_slow,
                R.anim.nb_exit_to_right_slow
            )
        }
        ft.replace(R.id.nb_welcome_notice_fragment_container, fragment, title)
        // The tag doubles as the back stack entry name, so one screen yields one entry.
        ft.addToBackStack(title)
        ft.commit()
    }

    fun launchHomeActivity() {
        NbEventManager.pushAdminOnboardingCompletedEvent()
        val homeScreenIntent = NbHomeNavigation.createHomeActivityIntent(activity)
        // The activity is started and finished only for a non-null intent; with null it stays
        // open, though the completed event has already been pushed.
        homeScreenIntent?.let {
            activity.startActivity(homeScreenIntent)
            activity.finish()
        }
    }

    fun showCommentDialog(comment: Comment) {
        val commentDialog =  NbCommentDialog.newInstance(comment.text)
        if (commentDialog.isAdded.not())
            commentDialog.show(activity.supportFragmentManager, "tech.seltabex.nbcommon.welcomenotice.NbCommentDialog")
    }

    /**
     * Goes through the activity's own onBackPressed, so its back stack count rule decides between
     * popping and finishing.
     */
    fun onBackPressedTop() {
        activity.onBackPressed()
    }

}
