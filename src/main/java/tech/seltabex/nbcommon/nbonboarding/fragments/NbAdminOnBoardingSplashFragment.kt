/*
 * Runs the admin pre-onboarding splash, which has a swipeable pager of info pages taken from the
 * shared view model, dots under it, a back button and a continue button. Views are bound in
 * onViewCreated, and onActivityCreated then gets the activity-scoped view model and fills the
 * pager, so setData relies on initViews having run first. A page callback tracks the furthest page
 * the user has seen. The continue button opens profile creation and uses that furthest page to log
 * either a skip or a done event.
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

class NbAdminOnBoardingSplashFragment : Fragment() {

    lateinit var viewModel: NbOnBoardingViewModel
    lateinit var btnBack: ImageButton
    lateinit var vpTextInfo: ViewPager2
    lateinit var btnContinue: NbButton
    lateinit var tlDots: TabLayout
    /**
     * Zero-based index of the furthest page selected so far; the continue handler raises it by one
     * to make it a page count.
     */
    var count: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.f_admin_onboarding_splash, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the activity, so every fragment of that activity gets the same view model
        // instance and its navigation.
        viewModel = ViewModelProviders.of(requireActivity()).get(NbOnBoardingViewModel::class.java)
        setData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        setOnClickListener()
    }

    private fun initViews(view: View) {
        btnBack = view.findViewById(R.id.btn_back)
        vpTextInfo = view.findViewById(R.id.vp_text_info)
        btnContinue = view.findViewById(R.id.btn_continue)
        tlDots = view.findViewById(R.id.tl_dots)
    }

    private fun setData() {
        btnContinue.setText("GET STARTED")
        val adapter =
            NbPreOnboardingPagerAdapter(
                requireActivity(),
                viewModel.nbAdminOnBoardingInfoGraphic.size,
                viewModel.nbAdminOnBoardingInfoGraphic
            )
        vpTextInfo.adapter = adapter
        vpTextInfo.setPageTransformer(ZoomOutPageTransformer())
        adapter.notifyDataSetChanged()
        // Links the dot tabs to the pager; the empty strategy leaves each tab without a label, so
        // the tabs act only as position dots.
        TabLayoutMediator(
            tlDots,
            vpTextInfo,
            TabLayoutMediator.TabConfigurationStrategy { _: TabLayout.Tab, _: Int ->
            }
        ).attach()
    }

    private fun setOnClickListener() {
        btnBack.setOnClickListener {
            viewModel.navigation?.popCurrentFragment()
        }
        vpTextInfo.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Remember the furthest page the user has reached
                if (count < position) {
                    count = position
                }
            }
        })
        btnContinue.setOnClickListener {
            viewModel.navigation?.launchCreateProfile()
            NbSharedPreferenceProvider.hasSeenAdminPreOnBoardingScreen(requireContext(), true)
            // Turns the zero-based index into a count of pages seen. With 4 pages, stopping at
            // index 2 gives 3, which is below 4, so a skip is logged. Reaching the last page gives
            // 4, so a done event is logged.
            count++
            if (count < viewModel.nbAdminOnBoardingInfoGraphic.size) {
                NbEventManager.pushAdminPreonboardingSkipEvent(count)
            } else {
                NbEventManager.pushAdminPreonboardingDoneEvent(count)
            }
        }
    }

    companion object {
        const val TAG = "tech.seltabex.nbcommon.nbonboarding.NbAdminOnBoardingSplashFragment"
        fun newInstance(): NbAdminOnBoardingSplashFragment {
            val args = Bundle()
            val fragment = NbAdminOnBoardingSplashFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
