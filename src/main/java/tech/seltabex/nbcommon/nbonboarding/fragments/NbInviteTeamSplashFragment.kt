/*
 * Runs the onboarding screen that offers to invite a team. It inflates its layout, binds its views
 * and wires three buttons to the onboarding view model scoped to the activity. Back calls
 * onBackPressedTop. Continue opens the team invite screen. Skip records the skip through both the
 * view model and the event manager, then launches the welcome notice module with the
 * admin-onboarding flag. The view model is fetched in onActivityCreated, so every handler reaches
 * it through safe calls.
 */
package tech.seltabex.nbcommon.nbonboarding.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.customui.NbButton
import tech.seltabex.nbcommon.managers.NbEventManager
import tech.seltabex.nbcommon.nbonboarding.NbOnBoardingViewModel

class NbInviteTeamSplashFragment : Fragment() {

    lateinit var btnBack: ImageView
    lateinit var tvInviteText: TextView
    lateinit var tvInviteDesc: TextView
    lateinit var btnContinue: NbButton
    lateinit var btnSkip: AppCompatButton

    /**
     * This is nullable because only onActivityCreated assigns it. Fetching it with
     * requireActivity() means fragments that request it from the same activity share one instance,
     * including flags such as isAdminOnboarding.
     */
    var viewModel: NbOnBoardingViewModel? = null

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(requireActivity()).get(NbOnBoardingViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.f_nb_invite_team_splash,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        setOnClickListener()
    }

    override fun onResume() {
        super.onResume()
        // Resets the continue button's progress indicator each time the screen resumes, for
        // example on returning from the screen that Continue opens.
        btnContinue.hideProgressBar()
    }

    private fun initViews(view: View) {
        btnBack = view.findViewById(R.id.btn_back)
        tvInviteText = view.findViewById(R.id.tv_invite_text)
        tvInviteDesc = view.findViewById(R.id.tv_invite_desc)
        btnContinue = view.findViewById(R.id.btn_continue)
        btnSkip = view.findViewById(R.id.btn_skip)

        // The label is set in code, so it replaces any text the layout gives this button.
        btnContinue.setText(R.string.action_invite)

    }

    private fun setOnClickListener() {
        btnBack.setOnClickListener {
            viewModel?.navigation?.onBackPressedTop()
        }
        btnContinue.setOnClickListener {
            viewModel?.navigation?.launchTeamInviteFragment()
        }
        btnSkip.setOnClickListener {
            viewModel?.pushTeamInviteSkipEvent()
            // This call does not depend on the view model, so it fires even when viewModel is
            // still null.
            NbEventManager.pushAdminOnboardingInviteSkip()
            // If viewModel is null, the whole safe-call chain is skipped and no navigation
            // happens.
            viewModel?.navigation?.launchWelcomeNoticeModule(viewModel?.isAdminOnboarding)
        }
    }

    companion object {
        const val TAG = "NbInviteTeamSplashFragment"

        /**
         * Attaches an empty Bundle, so the fragment takes no parameters but its arguments are
         * non-null from creation.
         */
        fun newInstance(): NbInviteTeamSplashFragment {
            val args = Bundle()

            val fragment = NbInviteTeamSplashFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
