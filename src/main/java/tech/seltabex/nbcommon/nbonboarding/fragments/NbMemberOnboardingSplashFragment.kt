/*
 * Shows the member onboarding info pages in a swipeable pager with dot indicators, then on
 * continue marks the member pre-onboarding screen as seen, opens profile creation and reports a
 * skip or done event. Views and listeners are set up in onViewCreated, but the activity-scoped
 * view model is fetched only in onActivityCreated, which then fills the pager. The click and page
 * callbacks read viewModel only when they fire, after it is set. count links the page callback to
 * the continue handler by recording the furthest page reached.
 */
package tech.seltabex.nbcommon.nbonboarding.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider
import tech.seltabex.nbcommon.customui.NbButton
import tech.seltabex.nbcommon.managers.NbEventManager
import tech.seltabex.nbcommon.nbonboarding.NbOnBoardingViewModel
import tech.seltabex.nbcommon.nbonboarding.pagerFragments.NbPreOnboardingPagerAdapter
import tech.seltabex.nbcommon.nbonboarding.pagerFragments.ZoomOutPageTransformer

class NbMemberOnboardingSplashFragment : Fragment() {

    lateinit var btnBack: ImageButton
    lateinit var vpTextInfo: ViewPager2
    lateinit var btnContinue: NbButton
    lateinit var tlDots: TabLayout
    lateinit var viewModel: NbOnBoardingViewModel
    /**
     * Highest zero-based page index selected so far; the continue handler adds one to it before
     * comparing it with the page count.
     */
    var count = 0

    private fun initViews(view: View) {
        btnBack = view.findViewById(R.id.btn_back)
        vpTextInfo = view.findViewById(R.id.vp_text_info)
        btnContinue = view.findViewById(R.id.btn_continue)
        tlDots = view.findViewById(R.id.tl_dots)
    }

    private fun setData() {
        btnContinue.setText("GET STARTED")
        // Page count and page data both come from the view model's info graphic list, so the pager
        // has exactly one page per entry.
        vpTextInfo.adapter = NbPreOnboardingPagerAdapter(requireActivity(), viewModel.nbMemberOnboardingInfoGraphic.size, viewModel.nbMemberOnboardingInfoGraphic)
        vpTextInfo.setPageTransformer(ZoomOutPageTransformer())
        (vpTextInfo.adapter as NbPreOnboardingPagerAdapter).notifyDataSetChanged()
        // The tab callback is empty because the tabs only serve as one dot per page; attach runs
        // after the adapter is set, since the mediator builds its tabs from that adapter.
        TabLayoutMediator(tlDots, vpTextInfo) { _, _ ->
        }.attach()
    }

    private fun setOnClickListener() {
        btnBack.setOnClickListener {
            viewModel.navigation?.popCurrentFragment()
        }
        vpTextInfo.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // count only grows, so swiping back to an earlier page does not lower the furthest
                // page reached.
                if (count < position)
                    count = position
            }
        })
        btnContinue.setOnClickListener {
            // The seen flag is saved before navigating, so it is stored whichever event is sent
            // next.
            NbSharedPreferenceProvider.hasSeenMemberPreOnBoardingScreen(requireContext(), true)
            viewModel.navigation?.launchCreateProfile()
            // Turns the furthest index into the number of pages viewed: with 3 pages, reaching
            // index 2 gives 3, which is not below 3, so a done event is sent; leaving from the
            // first page gives 1 and a skip event with 1.
            count +=1
            //For enter pre onboarding Screen skipped Event
            if (count < viewModel.nbMemberOnboardingInfoGraphic.size){
                NbEventManager.pushMemberPreonboardingSkip(count)
            }
            else{
                NbEventManager.pushMemberPreonboardingDone(count)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) =
        inflater.inflate(R.layout.f_member_onboarding_splash, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        setOnClickListener()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The view model is scoped to the activity, so other onboarding screens share it; it must
        // be set before setData reads its list.
        viewModel = ViewModelProviders.of(requireActivity()).get(NbOnBoardingViewModel::class.java)
        setData()
    }

    companion object {
        fun newInstance() = NbMemberOnboardingSplashFragment().apply {
            arguments = Bundle().apply { }
        }

        const val TAG = "tech.seltabex.nbcommon.nbonboarding.NbMemberOnboardingSplashFragment"
    }
}
