/*
 * Handles the login step where the user types a phone number or an email address and asks for a
 * one-time code. onCreateView inflates the layout, onViewCreated binds the views and attaches
 * listeners, and onActivityCreated loads the country list, fills the spinner and presets the local
 * code. Each edit is trimmed and lowercased, then drives the country-code row's visibility and the
 * Continue button's state. On Continue, phone input gets the country code prefixed, or goes
 * through a correction dialog first, and email input is sent as typed; both reach the shared
 * NbLoginViewModel through initLogin.
 */
package tech.seltabex.nbcommon.nblogin.fragments

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.Spinner

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders

import java.util.Locale

import tech.seltabex.nbcommon.NBConstants
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.customui.NbButton
import tech.seltabex.nbcommon.customui.NbPhoneNumberEditDialog
import tech.seltabex.nbcommon.managers.NbEventManager
import tech.seltabex.nbcommon.model.NbCountryCode
import tech.seltabex.nbcommon.nblogin.NbLoginViewModel

class NbEnterContactFragment : Fragment(), NbPhoneNumberEditDialog.DialogCallback {

    /**
     * Backs the spinner adapter; it is cleared before each refill in onActivityCreated, so a
     * repeated call does not duplicate entries.
     */
    private val displayList: MutableList<NbCountryCode> = ArrayList()
    /**
     * Scoped to the host activity and null until onActivityCreated, so the ?. calls before then do
     * nothing.
     */
    private var nbLoginViewModel: NbLoginViewModel? = null

    var spinnerCountryCode: Spinner? = null
    var etContact: EditText? = null
    var contact: String = ""
    var btnContinue: NbButton? = null
    var rlCountryCodeSelection: RelativeLayout? = null
    var tvCountryCode: EditText? = null

    /**
     * When offline, shows a message and stops the button's progress bar. For digit input, the
     * country-code field's text is prefixed, so "+91" and "9876543210" become "+919876543210".
     * Email input goes out unchanged.
     */
    private fun handleContinue() {
        if (!NbCommonApp.systemState.isConnected()) {
            nbLoginViewModel?.showNoInternetConnection()
            handleError(null)
            return
        }

        if (isMobileNumber(etContact?.text.toString())) {
            if (NbHelper.isTrimNeeded(etContact?.text.toString())) {
                contact = tvCountryCode?.text.toString() + NbHelper.getTrimmedNumber(
                    etContact?.text.toString()
                )
                // Login is not started here; it resumes in onCompleted once the dialog returns the
                // corrected number.
                showValidationMsg(tvCountryCode?.text.toString(), etContact?.text.toString())
                return
            }
            contact = tvCountryCode?.text.toString() + (etContact?.text.toString())
            initLogin(contact)
        } else {
            initLogin(etContact?.text.toString())
        }


    }

    private fun handleError(errorMsg: String?) {
        // Posting through the view runs the hide on the UI thread, even when this is reached from
        // the view model's error callback.
        btnContinue?.post(Runnable { btnContinue?.hideProgressBar() })
    }

    private fun initListener() {
        etContact?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

                if (s != null) {
                    var text: String = s.toString()
                    var filtered = s.toString().trim()
                    if (!TextUtils.equals(text, filtered)) {
                        etContact?.setText(filtered)
                        etContact?.setSelection(filtered.length)
                    }

                    var lowerCaseText = filtered.lowercase(Locale.getDefault())
                    if (!TextUtils.equals(lowerCaseText, filtered)) {
                        etContact?.setText(lowerCaseText)
                        // The cursor is moved to the end after the text is replaced.
                        etContact?.setSelection(filtered.length)
                    }
                }

                // Runs after every edit, including the nested passes caused by setText above.
                handleCountryCodeVisibility()
                handleContinueButtonStatus()
            }

        })

        // Disabled until handleContinueButtonStatus accepts the input.
        btnContinue?.setOnClickListener {
            handleContinue()

        }

        // The keyboard is hidden first, and the spinner opens 100 ms later so the keyboard has
        // time to close.
        rlCountryCodeSelection?.setOnClickListener {
            NbHelper.hideKeyboard(requireActivity(), etContact)
            Handler(Looper.myLooper()!!).postDelayed({ spinnerCountryCode?.performClick() }, 100)

        }

        // Same behaviour as tapping the row, so both targets open the picker.
        tvCountryCode?.setOnClickListener {
            NbHelper.hideKeyboard(requireActivity(), etContact)
            Handler(Looper.myLooper()!!).postDelayed({ spinnerCountryCode?.performClick() }, 100)

        }
    }

    /**
     * Only failures come back here: they stop the button's progress bar. The event flag is taken
     * from the field's current text, not from the argument.
     */
    private fun initLogin(contact: String) {

        NbEventManager.pushLoginInitiatedEvent(!isMobileNumber(etContact?.text.toString()))
        nbLoginViewModel?.generateOtp(contact, object : NbLoginViewModel.ErrorCallback {
            override fun onError(errorMsg: String?) {
                handleError(errorMsg)
            }
        })
    }

    private fun initViews(view: View) {
        // Views missing from the layout stay null, which is why every later use goes through ?.
        spinnerCountryCode = view.findViewById<View>(R.id.spinner_country_code) as Spinner?
        etContact = view.findViewById<View>(R.id.et_contact) as EditText?
        btnContinue = view.findViewById<View>(R.id.btn_continue) as NbButton?
        rlCountryCodeSelection = view.findViewById<View>(R.id.rl_country_code_selection) as RelativeLayout?
        tvCountryCode = view.findViewById<View>(R.id.tv_country_code) as EditText?
    }

    private fun isMobileNumber(contact: String): Boolean {
        return if (TextUtils.isEmpty(contact)) {
            false
        } else {
            val contactNumber = contact.replace("+","")
            TextUtils.isDigitsOnly(contactNumber)

        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Listeners attach to the views bound here, so this order must hold.
        initViews(view)
        initListener()
    }

    companion object {
        const val TAG = "tech.seltabex.nbcommon.nblogin.NbEnterContactFragment"

        /**
         * The arguments bundle is empty; the fragment reads no arguments.
         */
        fun newInstance(): NbEnterContactFragment {
            val args = Bundle()
            val fragment = NbEnterContactFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // attachToRoot is false because the fragment manager adds the view itself.
        return inflater.inflate(R.layout.f_enter_contact, container, false)
    }

    /**
     * Writes the codeStr of the first entry whose code equals the stored country code. If none
     * matches, the field keeps its text.
     */
    internal fun setLocalCountryCode() {
        for (countryCode in displayList) {
            if (countryCode.code == NbHelper.getCountryCode()) {
                tvCountryCode?.setText(countryCode.codeStr)
                break
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        nbLoginViewModel = ViewModelProviders.of(requireActivity()).get(
            NbLoginViewModel::class.java
        )
        displayList.clear()
        // Each supported value is used as an index into COUNTRY_CODES, so the spinner's order
        // follows SupportedCountries.
        for (i in NBConstants.SupportedCountries) {
            displayList.add(NBConstants.COUNTRY_CODES[i])
        }
        setUpSpinner()
        setLocalCountryCode()
        // The spinner starts on the local code, so its first selection event keeps that code.
        val localIndex = displayList.indexOfFirst { it.code == NbHelper.getCountryCode() }
        if (localIndex >= 0) spinnerCountryCode?.setSelection(localIndex)
        etContact?.requestFocus()
        // The keyboard is shown after a delay. If the fragment has detached by then, the activity
        // is null and the runnable returns without showing it.
        Handler().postDelayed(Runnable {
            NbHelper.showKeyboard(
                activity ?: return@Runnable,
                etContact
            )
        }, 300)
        // Stays off until the text watcher finds a valid phone number or email.
        btnContinue?.isEnabled = false

    }

    private fun setUpSpinner() {
        // ArrayAdapter shows each NbCountryCode through its toString.
        val adapterCountryCode = ArrayAdapter(
            requireContext(),
            android.R.layout.simple_spinner_item,
            displayList
        )
        adapterCountryCode.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        spinnerCountryCode?.adapter = adapterCountryCode
        spinnerCountryCode?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Stores the chosen entry's string form, then refreshes the visible code from the
                // stored value.
                NbHelper.setCountryCode(parent?.getItemAtPosition(position).toString())
                setLocalCountryCode()
                Handler(Looper.myLooper()!!).postDelayed(
                    Runnable {
                        NbHelper.showKeyboard(
                            activity ?: return@Runnable,
                            etContact
                        )
                    },
                    100
                )

                // The button is re-checked because a new country code may change whether the
                // number is accepted.
                handleContinueButtonStatus()
            }

            // The keyboard is reopened here as well, so dismissing the picker does not leave it
            // hidden.
            override fun onNothingSelected(parent: AdapterView<*>?) {
                Handler(Looper.myLooper()!!).postDelayed(
                    Runnable {
                        NbHelper.showKeyboard(
                            activity ?: return@Runnable,
                            etContact
                        )
                    },
                    100
                )
            }
        }
    }

    /**
     * The dialog's number goes straight to login without passing through handleContinue's checks
     * again.
     */
    override fun onCompleted(contactNumber: String) {
        initLogin(contactNumber)
    }

    private fun showValidationMsg(countryCode: String, contactNumber: String) {
        // Registers this fragment as the callback, so onCompleted receives the edited number.
        val fragment = NbPhoneNumberEditDialog.newInstance(countryCode, contactNumber)
        fragment.setCallback(this)
        if (!fragment.isAdded) {
            fragment.show(childFragmentManager, "PHONE_VALIDATION_MSG")
        }
    }

    /**
     * For digit input the button is enabled only when NbHelper.formatPhone returns non-empty text.
     * Any other input, such as "abc", must pass NbHelper.validateEmail.
     */
    fun handleContinueButtonStatus() {
        val input = etContact?.text.toString()
        val mobile = isMobileNumber(input)

        if (mobile) {
            val mobileNumber = NbHelper.formatPhone(input)
            btnContinue?.isEnabled = !TextUtils.isEmpty(mobileNumber)

        } else {
            btnContinue?.isEnabled = NbHelper.validateEmail(input)
        }


    }

    /**
     * The country-code row is shown only while the input looks like a phone number, so it is
     * hidden for email input and for an empty field.
     */
    fun handleCountryCodeVisibility() {
        if (isMobileNumber(etContact?.text.toString())) {
            rlCountryCodeSelection?.visibility = View.VISIBLE
        } else {
            rlCountryCodeSelection?.visibility = View.GONE
        }
    }


}
