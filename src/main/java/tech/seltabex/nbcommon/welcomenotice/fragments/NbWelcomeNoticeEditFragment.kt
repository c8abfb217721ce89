/*
 * Lets the user enter a welcome notice's title, description and optional image, then hands them to
 * a view model scoped to the hosting activity. Views are bound in onViewCreated and the view model
 * is fetched in onActivityCreated. On pause the field text and the image id are copied into the
 * view model, and on resume they are put back into the views. Picking an image starts an activity
 * with request code 70, and its result uploads the image and decodes a bitmap kept in the view
 * model. Save checks both fields and, when the device is connected, passes the text, the image id
 * and the bitmap size to the view model.
 */
package tech.seltabex.nbcommon.welcomenotice.fragments

import android.app.Activity
import android.content.Intent
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.customui.NbButton
import tech.seltabex.nbcommon.managers.NbEventManager
import tech.seltabex.nbcommon.navigation.NbImageNavigation
import tech.seltabex.nbcommon.nbimage.NbImageView
import tech.seltabex.nbcommon.nbimage.utils.NbCustomDrawableType
import tech.seltabex.nbcommon.welcomenotice.NbWelcomeNoticeViewModel

class NbWelcomeNoticeEditFragment : Fragment() {
    /**
     * The views are assigned in initViews, but viewModel is set only in onActivityCreated, so
     * reading viewModel before then throws UninitializedPropertyAccessException.
     */
    lateinit var btnSave: NbButton
    lateinit var viewModel: NbWelcomeNoticeViewModel
    lateinit var etTitleSuggestion: AppCompatEditText
    lateinit var etDecSuggestion: AppCompatEditText
    lateinit var rlImagePic: RelativeLayout
    lateinit var ivSelectedImage: NbImageView
    lateinit var ivAttachImage: ImageView
    lateinit var tvImageSelect: TextView
    lateinit var btnBack: ImageButton

    companion object {
        const val TAG = "tech.seltabex.nbcommon.welcomenotice.NbWelcomeNoticeEditFragment"
        /**
         * Attaches an empty argument bundle, so arguments is never null for instances built here.
         */
        fun newInstance(): NbWelcomeNoticeEditFragment {
            val bundle = Bundle()
            val fragment = NbWelcomeNoticeEditFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        setOnClickListener()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoping to requireActivity() means any fragment asking the same activity gets this same
        // instance, including the bitmap and draft fields held in it.
        viewModel = ViewModelProviders.of(requireActivity())[NbWelcomeNoticeViewModel::class.java]
        setData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.f_welcome_notice_edit_fragment, container, false)
    }

    override fun onPause() {
        super.onPause()
        // The text is stored trimmed, so a title of "  Hi " is kept as "Hi".
        viewModel.welcomeNoticeEditTitle = etTitleSuggestion.text.toString().trim()
        viewModel.welcomeNoticeEditDescription = etDecSuggestion.text.toString().trim()
        // TextUtils.isEmpty treats null as empty, so a missing or empty cloudinaryId is stored as
        // "" rather than null.
        if (!TextUtils.isEmpty(ivSelectedImage.cloudinaryId)) {
            viewModel.welcomeNoticeImageUrl = ivSelectedImage.cloudinaryId
        } else {
            viewModel.welcomeNoticeImageUrl = ""
        }
    }

    override fun onResume() {
        super.onResume()
        // setText below fires textWatcher, which calls updateButtonState again with the restored
        // text.
        updateButtonState()
        // Empty saved values are skipped, so the field keeps whatever text it already has.
        if (!TextUtils.isEmpty(viewModel.welcomeNoticeEditTitle)) etTitleSuggestion.setText(viewModel.welcomeNoticeEditTitle)
        if (!TextUtils.isEmpty(viewModel.welcomeNoticeEditDescription)) etDecSuggestion.setText(viewModel.welcomeNoticeEditDescription)
        if (!TextUtils.isEmpty(viewModel.welcomeNoticeImageUrl)) {
            // The image restore is queued with post, so it runs later on the UI thread and reuses
            // the bitmap already decoded into the view model.
            ivSelectedImage.post {
                ivSelectedImage.visibility = View.VISIBLE
                ivSelectedImage.cloudinaryId = viewModel.welcomeNoticeImageUrl
                ivSelectedImage.setBitmap(viewModel.selectedBitMap)
                ivAttachImage.visibility = View.GONE
                tvImageSelect.visibility = View.GONE
            }
        }
    }

    private fun updateButtonState() {
        // The text is not trimmed here, so a title of "  " enables the button, while handleSave
        // trims it to "" and marks it Invalid.
        btnSave.isEnabled = !TextUtils.isEmpty(etTitleSuggestion.text.toString()) && !TextUtils.isEmpty(etDecSuggestion.text.toString())
    }

    private fun setData() {
        btnSave.setText("SET WELCOME POST")
    }

    private fun initViews(view: View) {
        btnBack = view.findViewById(R.id.btn_back)
        etDecSuggestion = view.findViewById(R.id.et_dec_suggestion)
        etTitleSuggestion = view.findViewById(R.id.et_title_suggestion)
        rlImagePic = view.findViewById(R.id.rl_image_pic)
        ivSelectedImage = view.findViewById(R.id.iv_selected_image)
        btnSave = view.findViewById(R.id.btn_save)
        ivAttachImage = view.findViewById(R.id.iv_attach_image)
        tvImageSelect = view.findViewById(R.id.tv_image_select)
    }

    private fun setOnClickListener() {
        // Both fields share one watcher, so editing either one re-checks both.
        etDecSuggestion.addTextChangedListener(textWatcher)
        etTitleSuggestion.addTextChangedListener(textWatcher)
        rlImagePic.setOnClickListener { setImage() }
        btnBack.setOnClickListener { viewModel.navigation?.onBackPressedTop() }
        btnSave.setOnClickListener { handleSave() }
    }

    private fun setImage() {
        val intent = NbImageNavigation.createImagePickActivityIntent(requireActivity())
        if (intent != null) {
            // The picker receives the NOTICE drawable type as its ordinal and a REFERENCE of 0.
            intent.putExtra("TYPE", NbCustomDrawableType.NOTICE.ordinal)
            intent.putExtra("REFERENCE", 0)
            // 70 is the request code checked in onActivityResult
            startActivityForResult(intent, 70)
        }
    }

    private fun handleSave() {
        val title = etTitleSuggestion.text.toString().trim()
        val description = etDecSuggestion.text.toString().trim()
        // Both fields are checked before returning, so both can show an error at the same time.
        var isValid = true
        if (TextUtils.isEmpty(title)) {
            etTitleSuggestion.error = "Invalid"
            isValid = false
        }
        if (TextUtils.isEmpty(description)) {
            etDecSuggestion.error = "Invalid"
            isValid = false
        }
        if (isValid) {
            if (NbCommonApp.systemState.isConnected) {
                // The analytics event records only whether a bitmap was picked.
                NbEventManager.pushAdminOnboardingWelcomeNoticeDone(viewModel.selectedBitMap != null)
                val url: String? = ivSelectedImage.cloudinaryId
                // With no image picked, url may be null and the width and height are null.
                viewModel.setWelcomeNotice(title, description, url, viewModel.selectedBitMap?.getWidth(), viewModel.selectedBitMap?.getHeight())
            } else {
                viewModel.showNoInternetConnection()
                // hideProgressBar is posted on every path that does not reach setWelcomeNotice.
                btnSave.post { btnSave.hideProgressBar() }
            }
        } else {
            btnSave.post { btnSave.hideProgressBar() }
        }
    }

    /**
     * Property initializers run during construction, so textWatcher already exists when
     * setOnClickListener registers it.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
        override fun afterTextChanged(editable: Editable?) {
            updateButtonState()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any other request code, or a cancelled pick, goes to the superclass.
        if (requestCode == 70 && resultCode == Activity.RESULT_OK) {
            // data!! throws if a successful result comes back without an Intent.
            val uri = data!!.getParcelableExtra<Uri>("URI")
            ivAttachImage.visibility = View.GONE
            ivSelectedImage.uploadImage(uri)
            ivSelectedImage.visibility = View.VISIBLE
            tvImageSelect.visibility = View.GONE
            // Below API 28 the older MediaStore.getBitmap is used; from API 28 ImageDecoder
            // decodes the same uri.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                viewModel.selectedBitMap = MediaStore.Images.Media.getBitmap(requireContext().contentResolver, uri)
            } else {
                val source = ImageDecoder.createSource(requireContext().contentResolver, uri!!)
                viewModel.selectedBitMap = ImageDecoder.decodeBitmap(source)
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
