/*
 * Runs the screen where the user types a four-character one-time code to finish login. A single
 * EditText, capped at four characters, drives handleOtpChange on every edit: it copies each
 * character into one of four pin TextViews, clears the error state, enables the verify button only
 * at four characters, and moves a blinking cursor to the next empty slot. The views are bound in
 * onViewCreated; then onActivityCreated gets the activity-scoped NbLoginViewModel and calls
 * setUpData, which styles the texts and starts the 60-second resend timer and the cursor. A failed
 * login arrives as an NbError JSON string, which is shown with red underlines.
 */
package tech.seltabex.nbcommon.nblogin.fragments

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.google.gson.JsonParseException
import java.util.Locale
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.api.NbGsonProvider
import tech.seltabex.nbcommon.customui.NbButton
import tech.seltabex.nbcommon.managers.NbEventManager
import tech.seltabex.nbcommon.nblogin.NbLoginViewModel
import tech.seltabex.nbcommon.nblogin.models.NbError

class NbEnterOtpFragment : Fragment() {

    companion object {
        const val TAG = "tech.seltabex.nbcommon.nblogin.NbEnterOtpFragment"
        /**
         * The argument Bundle is left empty, and nothing in this fragment reads it.
         */
        fun newInstance(): NbEnterOtpFragment {
            val args = Bundle()
            val fragment = NbEnterOtpFragment()
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Holds the only live timer: startCountDownTimer cancels it before replacing it, so two
     * countdowns never update the label at once.
     */
    private var countDownTimer: CountDownTimer? = null
    /**
     * Stays null until onActivityCreated, so blink calls made earlier post nothing;
     * removeCallbacksAndMessages(null) on it is what stops the blink loop.
     */
    var cursorHandler: Handler? = null

    lateinit var tvInfo: TextView
    lateinit var tvErrorText: TextView
    lateinit var btnContinue: NbButton
    lateinit var tvResendOtp: TextView
    lateinit var tvTimeCounter: TextView
    lateinit var btnBack: ImageView
    lateinit var etPev: EditText
    lateinit var llPevTextlayout: LinearLayout

    private var viewModel: NbLoginViewModel? = null

    /**
     * Holds the four slots in screen order, so the number of typed characters is also the index of
     * the next empty slot.
     */
    private val tvPinList: ArrayList<TextView> = ArrayList()

    // The login identifier is treated as an e-mail address when it contains "@"
    val isEmail: Boolean?
        get() = viewModel?.contactForLogin?.identifier?.contains("@")

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        initListener()
    }

    /**
     * onViewCreated has already run at this point, so the lateinit views that setUpData touches
     * are bound; the view model is scoped to the activity, so its state is shared with other
     * fragments of that activity.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        cursorHandler = Handler(Looper.getMainLooper())
        viewModel = ViewModelProviders.of(requireActivity())
            .get(NbLoginViewModel::class.java)
        setUpData()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.f_enter_otp,
            container, false
        )
    }

    override fun onDestroyView() {
        // Without this, the self-reposting blink loop and the timer would keep changing views
        // after they are destroyed.
        cursorHandler?.removeCallbacksAndMessages(null)
        countDownTimer?.cancel()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Posting delays the focus and keyboard request until the EditText has been attached.
        etPev.post {
            etPev.requestFocus()
            NbHelper.showKeyboard(requireActivity(), etPev)
        }
    }

    /**
     * Each run sets the text, then posts itself again with the flag flipped, so the slot shows "|"
     * at 500 ms, is empty at 1000 ms, and so on until the handler's callbacks are removed.
     */
    private fun blink(tv: TextView, showCursor: Boolean) {
        cursorHandler?.postDelayed({
            if (showCursor) {
                tv.text = "|"
            } else {
                tv.text = ""
            }

            blink(tv, !showCursor)
        }, 500)
    }

    private fun blinkCursor() {
        // The text length chooses the slot: with 0 characters slot 0 blinks, with 3 slot 3 blinks,
        // and at 4 the loop is stopped.
        val length = etPev.text.toString().trim().length
        if (length < 4) {
            blink(tvPinList[length], true)
        } else {
            cursorHandler?.removeCallbacksAndMessages(null)
        }
    }

    private fun handleContinue(context: Context) {
        // When offline, the progress indicator is hidden and no login call is made.
        if (!NbCommonApp.systemState.isConnected) {
            viewModel?.showNoInternetConnection()
            btnContinue.hideProgressBar()
            return
        }
        val pin = etPev.text.toString().trim()
        // Each error string that the login callback reports goes to handleError; a null one only
        // hides the progress indicator.
        viewModel?.login(context, pin) { thrown ->

            handleError(thrown)
        }
    }

    private fun handleCountDownOnFinish() {
        tvTimeCounter.visibility = View.GONE
        tvResendOtp.visibility = View.VISIBLE
    }

    private fun handleError(thrown: String?) {
        // Posting to the button moves the work onto its UI thread, whatever thread the callback
        // runs on.
        btnContinue.post {
            btnContinue.hideProgressBar()

            if (thrown == null) return@post

            // A string that is not valid NbError JSON leaves error null, so the message that is
            // set below is null as well.
            val error: NbError? = try {
                NbGsonProvider.getGson().fromJson(thrown, NbError::class.java)
            } catch (e: JsonParseException) {
                null
            }


            NbCommonApp.appExecutors.mainThread().execute {
                // isEmail is null when the view model or its identifier is missing, and that null
                // is passed to the event unchanged.
                NbEventManager.pushWrongOtpEnteredEvent(isEmail)
                tvErrorText.setText(error?.message)
                tvErrorText.setVisibility(View.VISIBLE)
                btnContinue.hideProgressBar()
                updateLinesColorRed()
            }
        }
    }

    private fun initListener() {
        btnContinue.setOnClickListener {
            handleContinue(requireContext())
        }

        // A resend restarts the 60-second countdown and hides the resend link before the request
        // is made.
        tvResendOtp.setOnClickListener {

            if (!NbCommonApp.systemState.isConnected) {
                viewModel?.showNoInternetConnection()
            } else {
                showTimerText()
                startCountDownTimer()
                NbEventManager.pushResendOtpEvent(isEmail)

                viewModel?.resendOtp()

            }
        }

        btnBack.setOnClickListener {
            viewModel?.navigation?.popCurrentFragment()
        }


        // Tapping the info text leaves the screen the same way back does, but it also records a
        // change-contact event.
        tvInfo.setOnClickListener {
            viewModel?.navigation?.popCurrentFragment()
            NbEventManager.pushLoginChangeContactEvent(isEmail)
        }

        // afterTextChanged also fires for programmatic setText calls, so any text set inside
        // handleOtpChange triggers it again.
        etPev.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                handleOtpChange()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
    }

    private fun initViews(view: View) {
        tvInfo = view.findViewById(R.id.tv_info)
        tvErrorText = view.findViewById(R.id.tv_error_text)
        btnContinue = view.findViewById(R.id.btn_continue)
        tvResendOtp = view.findViewById(R.id.tv_resend_otp)
        tvTimeCounter = view.findViewById(R.id.tv_time_counter)
        btnBack = view.findViewById(R.id.btn_back)
        tvPinList.clear()
        tvPinList.add(view.findViewById(R.id.tv_pin_1))
        tvPinList.add(view.findViewById(R.id.tv_pin_2))
        tvPinList.add(view.findViewById(R.id.tv_pin_3))
        tvPinList.add(view.findViewById(R.id.tv_pin_4))
        etPev = view.findViewById(R.id.et_pev)
        // Limits input to four characters, one for each pin slot, so a slot index computed from
        // the text length stays within tvPinList.
        etPev.filters = arrayOf(InputFilter.LengthFilter(4))
        llPevTextlayout = view.findViewById(R.id.ll_pev_textlayout)

    }

    private fun setUpData() {

        btnContinue.setText(R.string.action_verify)
        btnContinue.isEnabled = false

        val string =
            getString(R.string.message_phone_number_on_sms_sent, viewModel?.contactForLogin?.identifier)
        val spannableString = SpannableString(string)

        // Colours and bolds the last six characters, which requires at least six; for a
        // 40-character string the span covers indices 34 to 40.
        spannableString.setSpan(
            ForegroundColorSpan(requireContext().getColor(R.color.primary)),
            string.length - 6,
            string.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            StyleSpan(Typeface.BOLD),
            string.length - 6,
            string.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        tvInfo.setText(spannableString, TextView.BufferType.SPANNABLE)

        // Highlights the last six characters of the resend prompt in the same way.
        val resendText = getString(R.string.didn_t_receive_otp_resend)
        val resendSpannable = SpannableString(resendText)
        resendSpannable.setSpan(
            ForegroundColorSpan(requireContext().getColor(R.color.primary)),
            resendText.length - 6,
            resendText.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        tvResendOtp.setText(resendSpannable, TextView.BufferType.SPANNABLE)
        // The resend link stays hidden until this first countdown finishes.
        startCountDownTimer()
        blinkCursor()
    }

    private fun showTimerText() {
        tvTimeCounter.visibility = View.VISIBLE
        tvResendOtp.visibility = View.GONE
    }

    private fun startCountDownTimer() {
        showTimerText()
        countDownTimer?.cancel()
        // Runs for 60000 ms and ticks once a second; each tick passes the remaining milliseconds
        // to updateTimerTextUi.
        object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                handleCountDownOnFinish()
            }

            override fun onTick(millisUntilFinished: Long) {
                updateTimerTextUi(millisUntilFinished)
            }
        }.also {
            countDownTimer = it
        }

        countDownTimer?.start()
    }

    private fun updateLinesColorOriginal() {
        // Goes through the main-thread executor, so callers on any thread can reset the
        // underlines.
        NbCommonApp.appExecutors.mainThread().execute {
            tvPinList.forEach {
                it.setBackgroundResource(R.drawable.nb_horizontal_line)
            }
        }
    }

    internal fun updateLinesColorRed() {
        NbCommonApp.appExecutors.mainThread().execute {
            tvPinList.forEach {
                it.setBackgroundResource(R.drawable.nb_horizontal_line_red)
            }
        }
    }

    private fun updateTimerTextUi(millisUntilFinished: Long) {
        // Skips label updates once the fragment is detached or being removed.
        if (isDetached || isRemoving) {
            return
        }
        // The remaining milliseconds are divided into whole seconds, so 45300 shows "00:45" and
        // 59999 shows "00:59"; the minutes stay "00" because the timer never exceeds 60 seconds.
        tvTimeCounter.text = String.format(
            Locale.getDefault(), "00:%02d",
            millisUntilFinished / 1000
        )
    }

    fun handleOtpChange() {
        // Stops the current blink loop before blinkCursor starts a new one, so only one slot
        // blinks at a time.
        cursorHandler?.removeCallbacksAndMessages(null)
        // Any edit clears the previous error text and the red underlines.
        tvErrorText.text = ""
        updateLinesColorOriginal()
        val otp = etPev.text.toString().trim()
        val length = otp.length
        if (length > 4) {
            etPev.setText(otp.substring(0, 3))
            return
        }

        // All slots are cleared before they are refilled, so deleted characters leave their
        // trailing slots empty.
        tvPinList.forEach {
            it.text = ""
        }

        // For "57", slot 0 shows "5" and slot 1 shows "7", slots 2 and 3 stay empty, and the
        // cursor then blinks in slot 2.
        var listIndex = 0
        otp.forEach {
            tvPinList[listIndex++].text = it.toString()
        }

        // Verification is possible only when exactly four characters are present.
        btnContinue.isEnabled = otp.length == 4

        blinkCursor()
    }
}
