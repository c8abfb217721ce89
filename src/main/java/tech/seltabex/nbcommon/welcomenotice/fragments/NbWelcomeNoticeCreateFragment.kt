/*
 * Shows a read-only preview of a welcome notice held in a view model shared with the host
 * activity, and offers buttons to continue, skip or edit it. onViewCreated binds the views and
 * attaches the click listeners. onActivityCreated then gets the view model and fills the views
 * through setData, so views are bound before any data is written to them. Each button pushes
 * events through NbEventManager or the view model and then asks the view model's navigation to
 * move on.
 */
package tech.seltabex.nbcommon.welcomenotice.fragments

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.customui.NbButton
import tech.seltabex.nbcommon.managers.NbEventManager
import tech.seltabex.nbcommon.model.widget.NbImageWidget
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget
import tech.seltabex.nbcommon.model.widget.NbTextWidget
import tech.seltabex.nbcommon.nbimage.NbImageView
import tech.seltabex.nbcommon.welcomenotice.NbWelcomeNoticeViewModel

/**
 * [NbWelcomeNoticeCreateFragment] is the fragment contains the details of the notice that is
 * editable.
 *
 */
class NbWelcomeNoticeCreateFragment : Fragment() {

    //view model shared with the host activity
    lateinit var viewModel: NbWelcomeNoticeViewModel

    lateinit var ciWelcomePostLogo : NbImageView
    lateinit var ivEditBtn : ImageView
    lateinit var tvPostTitle : TextView
    lateinit var tvDescription : TextView
    lateinit var btnContinue : NbButton
    lateinit var tvSkipBtn : TextView
    lateinit var tvTitleCreateWelcomePost : TextView

    var hasClickedEdit = false

    /**
     * Must run before setOnClickListener and setData, since both use these lateinit views and
     * would throw if they were not yet assigned.
     */
    private fun initViews(view: View) {
        tvSkipBtn = view.findViewById(R.id.tv_skip_btn)
        tvTitleCreateWelcomePost = view.findViewById(R.id.tv_title_create_welcome_post)
        ciWelcomePostLogo = view.findViewById(R.id.ci_welcome_post_logo)
        ivEditBtn = view.findViewById(R.id.iv_edit_btn)
        tvPostTitle = view.findViewById(R.id.tv_post_title)
        btnContinue = view.findViewById(R.id.btn_continue)
        tvDescription = view.findViewById(R.id.tv_description)
    }

    private fun setData() {

        btnContinue.setText("SET WELCOME POST")

        // The view updates are posted to the main thread executor, so they run after setData
        // returns rather than inline.
        NbCommonApp.appExecutors.mainThread().execute{

            // When the notice is null or has no widgets, no view is changed and the layout keeps
            // its default texts.
            if(viewModel.welcomeNotice?.widgets != null && viewModel.welcomeNotice!!.widgets.size >0){
                val stringBuilder = StringBuilder()
                var imageUrl = ""
                /* only the first image widget is used as the logo */
                for(widget : NbNoticeWidget in viewModel.welcomeNotice!!.widgets){
                    // Each text widget adds a newline and a space before its text, so the widgets
                    // "Hi" and "Team" give "\n Hi\n Team".
                    if(widget is NbTextWidget) stringBuilder.append("\n ${widget.text}")
                    // The empty check makes the first image widget with a non-empty URL win, and
                    // later image widgets are ignored.
                    if(widget is NbImageWidget && TextUtils.isEmpty(imageUrl)) {
                        imageUrl= widget.imageUrl
                    }
                }

                // The logo keeps its layout default when no image URL was found.
                if(!TextUtils.isEmpty(imageUrl)) ciWelcomePostLogo.setImageProperties(
                    imageUrl,
                    100,
                    NbCommonApp.teamState.getTeam(NbCommonApp.application).displayName
                )

                // The title and the description are only overwritten when they are non-empty.
                if(!TextUtils.isEmpty(viewModel.welcomeNotice?.title))
                    tvPostTitle.text = viewModel.welcomeNotice?.title ?: null
                if(!TextUtils.isEmpty(stringBuilder.toString()))
                    tvDescription.text = stringBuilder.toString()
            }
        }
    }

    private fun setOnClickListener (){
        // Continue and skip both end by launching the home activity. When navigation is null, the
        // click only pushes events.
        btnContinue.setOnClickListener {

            viewModel.pushWelcomePostSetEvent()
            viewModel.navigation?.launchHomeActivity()
        }
        tvSkipBtn.setOnClickListener {

            // Skip pushes two events, one through NbEventManager and one through the view model.
            NbEventManager.pushAdminOnboardingWelcomeNoticeSkip()
            viewModel.pushWelcomePostDismissEvent()
            viewModel.navigation?.launchHomeActivity()
        }
        ivEditBtn.setOnClickListener {
            /** Sends the welcome notice resume event if edit was clicked before, else the init event */
            when(hasClickedEdit) {
                true -> {
                    NbEventManager.pushAdminOnboardingWelcomeNoticeResume()
                }
                else -> {
                    NbEventManager.pushAdminOnboardingWelcomeNoticeInit()
                }
            }
            // The edit screen is launched after the event, whichever of the two events was pushed.
            viewModel.navigation?.launchWelcomeNoticeEditFragment()
        }
    }

    companion object {
        /** Tag for [NbWelcomeNoticeCreateFragment] */
        const val TAG: String = "tech.seltabex.nbcommon.welcomenotice.NbWelcomeNoticeCreateFragment"


        /**
         * The arguments bundle is empty, so the fragment gets a non-null arguments value that
         * carries nothing.
         */
        fun newInstance(): NbWelcomeNoticeCreateFragment {
            return NbWelcomeNoticeCreateFragment().apply {
                arguments = Bundle().apply {

                }
            }
        }
    }

    override fun onCreateView(
                                 inflater: LayoutInflater,
                                 container: ViewGroup?,
                                 savedInstanceState: Bundle?
                             ): View? {
        // Inflate the layout for this fragment

        return inflater.inflate(R.layout.f_welcome_notice_create_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(view)
        setOnClickListener()
    }

    /**
     * Runs after onViewCreated, so the views are bound when setData uses them. The view model is
     * scoped to the activity, so other fragments of that activity get the same instance and the
     * same notice.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // viewmodel initialized from the scope of activity.
        viewModel = ViewModelProviders.of(requireActivity()).get(NbWelcomeNoticeViewModel::class.java)

        setData()
    }
}
