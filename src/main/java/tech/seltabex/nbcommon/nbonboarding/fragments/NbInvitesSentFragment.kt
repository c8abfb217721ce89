/*
 * Plays a single "invites sent" animation and then moves on to the welcome notice module.
 * onViewCreated binds the animation view and registers an end listener. onActivityCreated runs
 * later, fetches the onboarding view model scoped to the activity and starts playback. As a
 * result, the listener is attached before the animation begins. When playback ends, navigation
 * receives the view model's admin-onboarding flag.
 */
package tech.seltabex.nbcommon.nbonboarding.fragments

import android.animation.Animator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import com.airbnb.lottie.LottieAnimationView

import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.nbonboarding.NbOnBoardingViewModel

class NbInvitesSentFragment : Fragment() {

    /**
     * Non-null lateinit, assigned before setData starts the animation, so the end callback can
     * read it without a null check.
     */
    lateinit var viewModel: NbOnBoardingViewModel
    lateinit var lavInviteSentLottie: LottieAnimationView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.nb_f_invite_sent_fragment,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        setListener()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(requireActivity()).get(NbOnBoardingViewModel::class.java)
        setData()
    }

    private fun initView(view: View) {
        lavInviteSentLottie = view.findViewById(R.id.lav_invite_sent_lottie)
    }

    private fun setData() {
        // A repeatCount of 0 plays the animation once, so it reaches its end and onAnimationEnd
        // triggers navigation. A repeating animation would not end this way. At speed 0.5 the
        // animation runs for twice its authored length.
        lavInviteSentLottie.repeatCount = 0
        lavInviteSentLottie.speed = 0.5f
        lavInviteSentLottie.setAnimation(R.raw.nb_invite_send_lottie)
        lavInviteSentLottie.playAnimation()
    }

    private fun setListener() {
        lavInviteSentLottie.addAnimatorListener(object: Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
            }

            // Of the four callbacks, only this one does anything. The others are empty because the
            // interface requires them.
            override fun onAnimationEnd(animation: Animator?) {
                launchWelcomeNotice()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
            }
        })
    }

    private fun launchWelcomeNotice() {
        // navigation is nullable, so no module is launched when it is null.
        viewModel.navigation?.launchWelcomeNoticeModule(viewModel.isAdminOnboarding)
    }

    companion object {
        const val TAG = "NbInvitesSentFragment"

        fun newInstance(): NbInvitesSentFragment {
            val args = Bundle()

            val fragment = NbInvitesSentFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
