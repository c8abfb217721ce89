/*
 * Collects a full name and an optional profile picture, then submits them through the
 * activity-scoped NbOnBoardingViewModel to create the user. The views are bound in onViewCreated
 * before their listeners are attached, and the view model is fetched in onActivityCreated. A
 * member name from the view model fills the name field and locks it. While no picture is selected,
 * the avatar shows a placeholder for an empty name and the typed name otherwise. A picked image is
 * uploaded by NbImageView, and its cloudinaryId is read at submit time. The isPicSelected flag
 * links the picker result, the text watcher, the remove action and the submit event.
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
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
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
import tech.seltabex.nbcommon.nbonboarding.dataModel.NbCreateUserDataModel

class NbCreateProfileFragment : Fragment() {

    lateinit var nbUserImage: NbImageView
    lateinit var tvUploadImageAction: TextView
    lateinit var tilFullName: TextInputLayout
    lateinit var etFullName: EditText
    lateinit var btnContinue: NbButton
    lateinit var tvTellUsAboutUrSelf: TextView
    lateinit var tvRemovePicAction: TextView
    /**
     * Set on a successful picker result and cleared by the remove action; while it is true, typing
     * no longer changes the avatar.
     */
    private var isPicSelected = false
    lateinit var viewModel: NbOnBoardingViewModel


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.nb_f_create_profile, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
        initListener()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the activity, so other onboarding fragments share this instance; click
        // handlers that use viewModel assume this has already run.
        viewModel = ViewModelProviders.of(requireActivity()).get(NbOnBoardingViewModel::class.java)
        viewModel.getMemberDetails()
        viewModel.memberName.observe(viewLifecycleOwner, Observer<String?> { s ->
            if (!TextUtils.isEmpty(s)) {
                // setText fires the text watcher, which enables Continue and updates the avatar
                // before the field is disabled.
                etFullName.setText(s)
                // Puts the cursor after the last character, so "Ann" gives position 3.
                etFullName.setSelection(s!!.length)
                etFullName.isEnabled = false
            }
        })

    }

    override fun onResume() {
        super.onResume()
        // Posting defers the keyboard until the field is laid out and attached.
        etFullName.post {
            NbHelper.showKeyboard(requireActivity(), etFullName)
            etFullName.requestFocus()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Code 70 matches the request started in setUserImage; cancelled or other results go to
        // super.
        if (requestCode == 70 && resultCode == Activity.RESULT_OK) {
            val imageUri: Uri? = data!!.getParcelableExtra("URI")

            isPicSelected = true
            // Checks the untrimmed text, so a name of only spaces enables Continue here, but
            // submitUserData still rejects it.
            btnContinue.isEnabled = !TextUtils.isEmpty(etFullName.text.toString())
            nbUserImage.uploadImage(imageUri,uploadImageCallback)
            // INVISIBLE keeps the upload action's space until the delayed runnable switches it to
            // GONE.
            tvUploadImageAction.visibility = View.INVISIBLE
        } else
            super.onActivityResult(requestCode, resultCode, data)
    }

    ///// Callbacks from Image block //////////
    val uploadImageCallback: NbImageUploadCallbackListener = UploadImageCallback()

    private inner class UploadImageCallback : NbImageUploadCallbackListener {
        override fun uploadImageDone(cloudinaryPublicId: String?, previousWidth: Int, previousHeight: Int, bundle: Bundle?) {
            // Refresh the action views one second after the upload finishes
            Handler(Looper.myLooper()!!).postDelayed(UploadDoneRunnable(), 1000)
        }

        private inner class UploadDoneRunnable : Runnable {
            override fun run() {
                tvUploadImageAction.visibility = View.GONE
                tvRemovePicAction.visibility = View.VISIBLE
                btnContinue.isEnabled = !TextUtils.isEmpty(etFullName.text.toString())
                // The name layout stays editable only while the name is empty; a prefilled or
                // typed name locks it after an upload.
                tilFullName.isEnabled = TextUtils.isEmpty(etFullName.text.toString())
            }
        }
    }

    /////////////////////////////////////////
    private fun initListener() {
        btnContinue.setOnClickListener { submitUserData() }

        nbUserImage.setOnClickListener { setUserImage() }
        tvUploadImageAction.setOnClickListener { setUserImage() }

        etFullName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(editable: Editable?) {
                val trimmedName = editable.toString().trim()
                // A selected picture takes priority over the name-based avatar.
                if (!isPicSelected) {
                    if (TextUtils.isEmpty(trimmedName))
                        nbUserImage.setDrawable(R.drawable.nb_ic_add_photo)
                    else nbUserImage.setName(editable.toString())
                }
                // Clears the "Invalid" error that submitUserData sets on the first edit after it.
                tilFullName.error=""
                // Uses the trimmed name, so "  " keeps Continue disabled while " Bo " enables it.
                btnContinue.isEnabled = !TextUtils.isEmpty(trimmedName)

            }
        })

        tvRemovePicAction.setOnClickListener {
            tvUploadImageAction.visibility = View.VISIBLE
            tvRemovePicAction.visibility = View.GONE
            // A null id makes submitUserData send no picture even though an upload finished.
            nbUserImage.cloudinaryId = null
            isPicSelected = false
            // Restores the avatar that the watcher would show for the current text.
            if (!TextUtils.isEmpty(etFullName.text.toString())) nbUserImage.setName(etFullName.text.toString())
            else nbUserImage.setDrawable(R.drawable.nb_ic_add_photo)
        }
    }

    private fun initView(view: View) {
        nbUserImage = view.findViewById(R.id.nb_user_image)
        tvUploadImageAction = view.findViewById(R.id.tv_upload_image_action)
        tilFullName = view.findViewById(R.id.til_full_name)
        etFullName = view.findViewById(R.id.et_full_name)
        btnContinue = view.findViewById(R.id.btn_continue)
        tvTellUsAboutUrSelf = view.findViewById(R.id.tv_tell_us_about_ur_self)
        // The placeholder matches the watcher's empty-name state.
        nbUserImage.setDrawable(R.drawable.nb_ic_add_photo)
        tvRemovePicAction = view.findViewById(R.id.tv_remove_pic_action)
        // Stays disabled until the watcher sees a non-blank name, whether typed or set from
        // memberName.
        btnContinue.isEnabled = false

    }




    private fun setUserImage() {


                // When offline, the view model shows the no-connection message and no picker
                // starts; a null intent is skipped silently.
                if (NbCommonApp.systemState.isConnected()) {
                    val intent = NbImageNavigation.createImagePickActivityIntent(requireActivity())
                    if (intent != null) {
                        // Passes the USER drawable type as its ordinal.
                        intent.putExtra("TYPE",NbCustomDrawableType.USER.ordinal)
                        startActivityForResult(intent, 70)
                    }
                }  else
                    viewModel.showNoInternetConnection()

    }

    private fun submitUserData() {

        val userName= etFullName.text.toString()
        val trimmedUserName = userName.trim()

        // A blank name stops the submit here, with no events pushed.
        if(TextUtils.isEmpty(trimmedUserName))
        {
            tilFullName.error = "Invalid"
              return
        }

        if (NbCommonApp.systemState.isConnected()) {
            // Analytics-style events are pushed before createUser; the image event only when a
            // picture is still selected.
            if (isPicSelected)
                viewModel.pushProfileImageSetEvent()
            viewModel.pushProfileCreatedEvent()
            // This is null when no upload finished or the picture was removed.
            val cloudinaryId = nbUserImage.cloudinaryId
            val createUserDataModel = NbCreateUserDataModel(trimmedUserName, cloudinaryId)
            viewModel.createUser(createUserDataModel, object : NbOnBoardingViewModel.ErrorCallback {
                override fun onError(message: String?) {
                    // onError may arrive off the main thread; handleError hops to it.
                    handleError()
                }
            })
        } else {
            viewModel.showNoInternetConnection()
            // Even when offline, the button's progress bar is hidden so the user can retry.
            handleError()
        }
    }

    private fun handleError() {
        // hideProgressBar touches a view, so it runs on the main-thread executor.
        NbCommonApp.appExecutors.mainThread().execute {
            btnContinue.hideProgressBar()

        }
    }

    fun isPicSelected(): Boolean {
        return isPicSelected
    }

    fun setPicSelected(picSelected: Boolean) {
        isPicSelected = picSelected
    }

    companion object {
        const val TAG = "NbCreateAdminProfileFragment"
        /**
         * Creates the fragment with an empty arguments bundle.
         */
        fun newInstance() = NbCreateProfileFragment().apply {
            arguments = Bundle().apply {
            }
        }
    }
}
