/*
 * Shows the screen for a user who has no team, with two ways out. Get started sends a user who has
 * a name to team creation. Otherwise it opens profile creation if the admin pre-onboarding screen
 * was already seen, or else the admin onboarding splash. Change contact posts a logout on the app
 * bus, clears the auth token and opens login. The activity-scoped view model is fetched in
 * onActivityCreated, which also sends the no-team-found event, and the click handlers use it only
 * after that.
 */
package tech.seltabex.nbcommon.nbonboarding.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider
import tech.seltabex.nbcommon.customui.NbButton
import tech.seltabex.nbcommon.events.init.NbLogoutInit
import tech.seltabex.nbcommon.managers.NbEventManager
import tech.seltabex.nbcommon.nbonboarding.NbOnBoardingViewModel

class NbNoTeamFoundFragment : Fragment() {
    lateinit var btnGetStarted: NbButton
    lateinit var btnChangeContact: AppCompatButton
    lateinit var viewModel: NbOnBoardingViewModel

    private fun initViews(view: View) {
        btnChangeContact = view.findViewById(R.id.btn_change_contact)
        btnGetStarted = view.findViewById(R.id.btn_get_started)
    }

    private fun setOnClickListener() {
        btnGetStarted.setOnClickListener {
            val user = NbCommonApp.userState.user
            // The checks run in order, so a non-empty name goes to team creation even when the
            // admin pre-onboarding screen has not been seen.
            if (!TextUtils.isEmpty(user.name)) viewModel.navigation?.launchCreateTeamFragment()
            else if (NbSharedPreferenceProvider.hasSeenAdminPreOnBoardingScreen(requireContext())) viewModel.navigation?.launchCreateProfile()
            else  viewModel.navigation?.launchAdminOnBoardingSplashFragment()
            // This event is sent after whichever of the three navigations ran.
            viewModel.pushAdminGetStartedEvent()
        }

        btnChangeContact.setOnClickListener {
            val user = NbCommonApp.userState.user
            // The event is given only whether the stored identifier contains "@".
            NbEventManager.pushNoTeamFoundChangeContactEvent(user.identifier.contains("@"))
            NbCommonApp.bus.post(NbLogoutInit())
            // The token is cleared after the logout event is posted and before login is launched.
            NbCommonApp.authToken = ""
            viewModel.navigation?.launchLoginModule()
        }
    }

    fun newInstance() = NbNoTeamFoundFragment().apply {
        arguments = Bundle().apply { }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
            inflater.inflate(R.layout.f_no_team_found, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        setOnClickListener()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The button is already bound here because onViewCreated runs before onActivityCreated.
        btnGetStarted.setText(R.string.action_get_started)
        viewModel = ViewModelProviders.of(requireActivity()).get(NbOnBoardingViewModel::class.java)
        viewModel.pushNoTeamFoundEvent()
    }

    companion object {
        fun newInstance() = NbNoTeamFoundFragment().apply {
            arguments = Bundle().apply { }
        }

        const val TAG = "tech.seltabex.nblogin2.fragments.NbNoTeamFoundFragment"
    }

}
