/*
 * Runs the onboarding step where the user names a new team and may attach a logo before creating
 * it. Views are bound in onViewCreated, and the activity-scoped view model is fetched in
 * onActivityCreated, which comes later, so viewModel is only read from user-driven handlers. A
 * logo goes through an image-pick activity, then an upload on the logo view. isPicSelected and the
 * visibility of the remove action together decide whether Continue may be enabled. Continue checks
 * the trimmed name and connectivity, pushes events, and passes the name and logo id to the view
 * model. Its error callback stops the button's progress.
 */
package tech.seltabex.nbcommon.nbonboarding.fragments

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.textfield.TextInputLayout
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.customui.NbButton
import tech.seltabex.nbcommon.navigation.NbImageNavigation
import tech.seltabex.nbcommon.nbimage.NbImageView
import tech.seltabex.nbcommon.nbimage.image.NbImageUploadCallbackListener
import tech.seltabex.nbcommon.nbimage.utils.NbCustomDrawableType
import tech.seltabex.nbcommon.nbonboarding.NbOnBoardingViewModel
import tech.seltabex.nbcommon.nbonboarding.dataModel.NbCreateTeamDataModel

class NbCreateTeamFragment : Fragment() {

    companion object {
        const val TAG = "NbCreateTeamFragment"
        /**
         * Attaches an empty Bundle as arguments, and the fragment never reads any arguments.
         */
        fun newInstance(): NbCreateTeamFragment {
            val args = Bundle()
            val fragment = NbCreateTeamFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Fetched through ViewModelProviders.of on the activity, so other fragments of the same
     * activity get the same instance.
     */
    lateinit var viewModel: NbOnBoardingViewModel

    lateinit var btnBack: ImageView
    lateinit var tvTellUsAboutUrTeam: TextView
    lateinit var nbTeamLogo: NbImageView
    lateinit var tvUploadImageAction: TextView
    lateinit var tilTeamName: TextInputLayout
    lateinit var etTeamName: EditText
    lateinit var btnContinue: NbButton
    lateinit var btnBackCollapse: ImageView
    lateinit var rlTopNavExpended: RelativeLayout
    lateinit var rlTopNavCollapse: RelativeLayout
    lateinit var spaceActionBar: Space
    lateinit var tvRemovePicAction: TextView

    /**
     * Set as soon as an image result arrives, while the upload is still running, and cleared only
     * by the remove action.
     */
    var isPicSelected = false
    var isTopNavCollapsed = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.nb_f_create_team, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(requireActivity()).get(NbOnBoardingViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        setOnClickListener()
    }

    override fun onResume() {
        super.onResume()
        // Posting waits for the field's message queue, so focus and the keyboard are requested
        // once the view is attached. Because of the focus listener, this focus also collapses the
        // top bar.
        etTeamName.post(Runnable {
            etTeamName.requestFocus()
            NbHelper.showKeyboard(activity, etTeamName)
        })
    }

    private fun initViews(view: View) {
        btnBack = view.findViewById(R.id.btn_back)
        tvTellUsAboutUrTeam = view.findViewById(R.id.tv_tell_us_about_ur_team)
        nbTeamLogo = view.findViewById(R.id.nb_team_logo)
        tvUploadImageAction = view.findViewById(R.id.tv_upload_image_action)
        tilTeamName = view.findViewById(R.id.til_team_name)
        etTeamName = view.findViewById(R.id.et_team_name)
        btnContinue = view.findViewById(R.id.btn_continue)
        btnBackCollapse = view.findViewById(R.id.btn_back_collapse)
        rlTopNavExpended = view.findViewById(R.id.rl_top_nav_expended)
        rlTopNavCollapse = view.findViewById(R.id.rl_top_nav_collapse)
        spaceActionBar = view.findViewById(R.id.space_action_bar)
        nbTeamLogo.setDrawable(R.drawable.nb_ic_add_photo)
        tvRemovePicAction = view.findViewById(R.id.tv_remove_pic_action)
        // Continue stays disabled until a non-blank name is typed.
        btnContinue.isEnabled = false
        // A new view starts with the top bar expanded.
        isTopNavCollapsed = false
    }

    private fun setOnClickListener() {
        btnContinue.setOnClickListener { createTeam() }
        nbTeamLogo.setOnClickListener { setUserImage() }
        tvUploadImageAction.setOnClickListener { setUserImage() }
        etTeamName.setOnClickListener {
            collapseTopNav()
        }

        etTeamName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Any edit clears the "Invalid" error that createTeam sets for a blank name.
                tilTeamName.error = ""
                val userName = s.toString().trim()
                // With no picked image, the logo is a preview of the name: the add-photo icon when
                // the trimmed text is blank, otherwise the untrimmed text passed to setName.
                if (!isPicSelected) {
                    if (TextUtils.isEmpty(userName)) {
                        nbTeamLogo.setDrawable(R.drawable.nb_ic_add_photo)
                    } else {
                        nbTeamLogo.setName(s.toString())
                    }
                }
                // Only a non-blank name enables Continue, and not while a picked image is still
                // uploading. For example, "   " trims to empty and keeps the button disabled.
                btnContinue.isEnabled = !TextUtils.isEmpty(userName) &&
                        !(isPicSelected && tvRemovePicAction.visibility != View.VISIBLE)
            }
        })

        // Focus collapses the bar as well as a click, because focus can arrive without a click,
        // such as from onResume.
        etTeamName.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                collapseTopNav()
            }
        }

        btnBack.setOnClickListener {
            viewModel.navigation?.onBackPressedTop()
        }

        btnBackCollapse.setOnClickListener {
            viewModel.navigation?.onBackPressedTop()
        }

        // Undoes a picked logo. The upload action comes back, the logo id is cleared, and the logo
        // falls back to the name preview. Continue's enabled state is left as it is.
        tvRemovePicAction.setOnClickListener {
            tvUploadImageAction.visibility = View.VISIBLE
            tvRemovePicAction.visibility = View.GONE
            nbTeamLogo.setCloudinaryId(null)
            isPicSelected = false
            if (!TextUtils.isEmpty(etTeamName.text.toString())) nbTeamLogo.setName(etTeamName.text.toString())
        }
    }

    private fun collapseTopNav() {
        // Both a click and focus call this, so it returns early after the first call. The top bar
        // is never expanded again in this view.
        if (isTopNavCollapsed) return
        isTopNavCollapsed = true
        rlTopNavExpended.visibility = View.GONE
        spaceActionBar.visibility = View.GONE
        tvTellUsAboutUrTeam.visibility = View.GONE
        rlTopNavCollapse.visibility = View.VISIBLE
    }

    private fun setUserImage() {
        // When offline, the picker is never opened and the view model's no-internet message is
        // shown instead.
        if (NbCommonApp.systemState.isConnected()) {
            val intent : Intent? = NbImageNavigation.createImagePickActivityIntent(requireActivity())
            intent?.let {
                // Passes the ordinal of NbCustomDrawableType.USER under "TYPE". Request code 70 is
                // the one onActivityResult checks.
                it.putExtra("TYPE", NbCustomDrawableType.USER.ordinal)
                startActivityForResult(it, 70)
            }
        } else {
            viewModel.showNoInternetConnection()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled pick or any other request code goes to super, leaving the current logo
        // unchanged.
        if (requestCode == 70 && resultCode == Activity.RESULT_OK) {
            // The !! assumes a successful pick always returns data with a "URI" extra.
            val uri: Uri = data!!.getParcelableExtra("URI")
            // Making the upload action INVISIBLE keeps its space, while the remove action is still
            // hidden. Until the upload finishes, the text watcher's check therefore keeps Continue
            // disabled whatever is typed.
            btnContinue.isEnabled = false
            tvUploadImageAction.visibility = View.INVISIBLE
            isPicSelected = true
            nbTeamLogo.uploadImage(uri, uploadImageCallback)
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Looper.myLooper()!! requires this callback to be called on a thread with a looper. After
     * 1000 ms it swaps the upload action for the remove action and re-enables Continue if the name
     * text is non-empty.
     */
    val uploadImageCallback = object : NbImageUploadCallbackListener {
        override fun uploadImageDone(cloudinaryId: String?, width: Int, height: Int, exif: Bundle?) {
            Handler(Looper.myLooper()!!).postDelayed({
                tvUploadImageAction.visibility = View.GONE
                tvRemovePicAction.visibility = View.VISIBLE
                btnContinue.isEnabled = !TextUtils.isEmpty(etTeamName.text.toString())
            }, 1000)
        }
    }

    private fun createTeam() {
        val teamName = etTeamName.text.toString().trim()
        // A name of only spaces trims to "", so the error is shown and no request is made.
        if (TextUtils.isEmpty(teamName)) {
            tilTeamName.error = "Invalid"
            return
        }
        if (NbCommonApp.systemState.isConnected()) {
            // The events are pushed before the request is made, so they fire even if creation then
            // fails. The logo event fires only when an image was picked.
            run {
               if (isPicSelected) viewModel.pushTeamLogoSetEvent()
               viewModel.pushTeamCreatedEvent()
           }
            val cloudinaryId = nbTeamLogo.cloudinaryId
            // Only failure is handled here, through handleError.
            viewModel.createTeam(NbCreateTeamDataModel(teamName, cloudinaryId), object : NbOnBoardingViewModel.ErrorCallback {
                override fun onError(msg: String?) {
                    handleError()
                }
            })
        } else {
            viewModel.showNoInternetConnection()
            // The offline path also calls handleError, so the button's progress is stopped whether
            // the request failed or was never sent.
            handleError()
        }
    }

    private fun handleError() {
        // Nothing here fixes the thread the error callback arrives on, so the button change goes
        // through the main-thread executor.
        NbCommonApp.appExecutors.mainThread().execute { btnContinue.hideProgressBar() }
    }
}
