/*
 * Lets the user pick contacts to invite during onboarding, shown as chips in a ChipGroup, and
 * sends them through the shared view model. Contacts and already-invited users load in parallel
 * after a 300 ms delay, and whichever callback finishes second marks the invited contacts. Typing
 * in the search field is debounced by 400 ms, then filtered on the disk IO executor. When a query
 * matches nothing, a standalone row offers the raw text as a new entry. Adapter row taps arrive in
 * onItemClick, which keeps selectedHashSet and the chips in step and enables Continue while any
 * are selected.
 */
package tech.seltabex.nbcommon.nbonboarding.fragments

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.chip.ChipGroup

import java.util.Locale

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.customui.NbButton
import tech.seltabex.nbcommon.customui.NbChip
import tech.seltabex.nbcommon.managers.NbEventManager
import tech.seltabex.nbcommon.nbimage.NbImageView
import tech.seltabex.nbcommon.nbonboarding.NbOnBoardingViewModel
import tech.seltabex.nbcommon.nbonboarding.adapters.NbInviteTeamMemberAdapter
import tech.seltabex.nbcommon.nbonboarding.dataModel.NbInviteTeamMemberDataModel

/**
 * Implements the adapter's callback so that row taps come back through onItemClick.
 */
class NbInviteTeamMemberFragment : Fragment(), NbInviteTeamMemberAdapter.AdapterCallback {

    companion object {
        const val TAG = "tech.seltabex.nbcommon.nbonboarding.NbInviteTeamMemberFragment"

        /**
         * Builds the fragment with an empty argument bundle, and none of the shown code reads
         * arguments back.
         */
        fun newInstance() : NbInviteTeamMemberFragment{
            val b = Bundle()
            val f = NbInviteTeamMemberFragment()
            f.arguments = b
            return f
        }
    }

    lateinit var btnBack: ImageView
    lateinit var btnSkip: AppCompatButton
    lateinit var tvInviteTitle: TextView
    lateinit var etSearchText: AppCompatEditText
    lateinit var btnContinue: NbButton
    lateinit var rvContactList: RecyclerView
    lateinit var progressBar: ProgressBar
    lateinit var cgInvite: ChipGroup
    lateinit var ivChipScroll: ScrollView
    /**
     * The vh-prefixed fields make up a single standalone row, shown when a query matches nothing,
     * through which a typed email or phone can be added.
     */
    lateinit var vhOneItem: LinearLayout
    lateinit var vhTvUserName: TextView
    lateinit var vhIvUserPic: NbImageView
    lateinit var vhTvUserContact: TextView
    lateinit var vhIvUncheck: ImageView
    lateinit var vhIvCheck: ImageView
    /**
     * Created in onActivityCreated; until then it is null, so the search debounce posts nothing.
     */
    var handler: Handler? = null

    lateinit var viewModel: NbOnBoardingViewModel
    /**
     * Null until the invited-users request finishes, and set to an empty set on failure so that a
     * later contact load still runs updateList.
     */
    @Volatile
    private var invitedUserSet: HashSet<String>? = null

    @Volatile
    var contactList = ArrayList<NbInviteTeamMemberDataModel>(300)
    /**
     * Holds the current filter result; right after loading it is the same list object as
     * contactList.
     */
    var displayList = ArrayList<NbInviteTeamMemberDataModel>(300)
    /**
     * Keyed by contact string, so each contact can have at most one chip; its size decides whether
     * Continue is enabled.
     */
    var selectedHashSet = HashMap<String, NbChip>()

    private val adapter = NbInviteTeamMemberAdapter(this)


    /**
     * Runs on the handler once the debounce ends and reads the field text at that moment, not when
     * the key was pressed.
     */
    val queryRunnable = Runnable {
        updateQueryList(etSearchText.text.toString())
    }

    /**
     * Both loads run independently: if the invited set is already here it is applied now,
     * otherwise onInvitedListReceived applies it to these contacts when it arrives.
     */
    private val contactLoadCallback = object : NbOnBoardingViewModel.NbContactLoaderCallback {
        override fun onLoadComplete(list: ArrayList<NbInviteTeamMemberDataModel>) {
            contactList = list
            // The invited list may have arrived first: mark those contacts now.
            invitedUserSet?.let { viewModel.updateList(list, it) }
            displayList = contactList

            updateAdapter(displayList)
        }
    }

    private val onInvitedListReceived = object : NbOnBoardingViewModel.NbInviteUserListCallback {
        override fun onFailure() {
            invitedUserSet = HashSet()
        }

        // This callback may arrive off the main thread, so only the notify is posted there. The
        // loaded contacts are marked, whichever of the two callbacks comes first.
        override fun onSuccess(set: HashSet<String>) {
            invitedUserSet = set
            viewModel.updateList(contactList, set)
            adapter.setUserList(displayList)
            NbCommonApp.appExecutors.mainThread().execute {
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Close icon on a chip: removes it from the map and the ChipGroup, clears the model's
     * selection flag so the row redraws unchecked, and restores the search hint once nothing is
     * selected.
     */
    private val closeIconClick = object : NbChip.ChipCloseListener {
        override fun onClick(chip: NbChip?) {
            // The cast relies on referenceData holding a data model, which onItemClick sets before
            // attaching this listener.
            val data = chip?.referenceData as NbInviteTeamMemberDataModel
            if (selectedHashSet.containsKey(data.contact)) {
                selectedHashSet.remove(data.contact)
            }
            cgInvite.removeView(chip)
            data.isSelected = false
            btnContinue.isEnabled = selectedHashSet.size > 0
            if (selectedHashSet.size == 0) {
                updateExitText()
            }

            adapter.notifyDataSetChanged()
        }

    }

    /**
     * Tap on the standalone row: checks the displayed text again, puts a new model at the front of
     * contactList and clears the search field.
     */
    private val addItemListener = View.OnClickListener {
        var etValue = vhTvUserContact.text.toString()
        etValue = etValue.trim()
        if (NbHelper.validateEmail(etValue) || NbHelper.isValidPhone(requireContext(), etValue)) {
            val newItem =
                NbInviteTeamMemberDataModel(etValue, null, null, false, true, false, null)

            contactList.add(0, newItem)

            // Clearing the text fires afterTextChanged, so the debounced query runs again against
            // the list that now holds the new entry.
            etSearchText.setText(null)

            etSearchText.hint = " "
        } else {
            NbCommonApp.appExecutors.mainThread().execute {
                Toast.makeText(
                    requireContext().applicationContext,
                    "Invalid email/phone",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }


    }

    /**
     * Called from the disk IO thread, so every view change is posted to the main thread. For
     * example, a valid address shows the row with the unchecked icon and makes it clickable, while
     * "abc" shows the row but leaves it unclickable.
     */
    private fun addDataToViewHolder(contact: String) {
        NbCommonApp.appExecutors.mainThread().execute {
            vhTvUserName.visibility = View.GONE
            vhTvUserContact.visibility = View.VISIBLE
            vhTvUserContact.text = contact
            vhIvUncheck.visibility = View.GONE
            vhIvCheck.visibility = View.GONE
            vhIvUserPic.setName(contact)
            showViewHolder()
            if (NbHelper.validateEmail(contact) || NbHelper.isValidPhone(requireContext(), contact)) {
                vhOneItem.setOnClickListener(addItemListener)
                vhOneItem.isClickable = true
                vhIvUncheck.visibility = View.VISIBLE
                vhTvUserContact.text = NbHelper.formatPhone(requireContext(), contact)
            } else {
                vhOneItem.setOnClickListener(null)
                vhOneItem.isClickable = false
            }
        }
    }

    /**
     * Only stops the Continue button's progress spinner, and posts this to the main thread because
     * the error callback may run on a worker.
     */
    private fun handleApiError(){
        NbCommonApp.appExecutors.mainThread().execute {
            btnContinue.hideProgressBar()
        }
    }

    /**
     * The selected users are collected from contactList on the disk IO executor; when offline, the
     * view model shows its no-connection notice and the spinner stops at once.
     */
    private fun handleContinue() {
        if(NbCommonApp.systemState.isConnected) {
            NbCommonApp.appExecutors.diskIO().execute {
                val selectedUserList = viewModel.getSelectedUserList(contactList)
                viewModel.inviteUser(selectedUserList, object : NbOnBoardingViewModel.ErrorCallback{
                    override fun onError(error: String?) {
                     handleApiError()
                    }
                })

            }
        } else {
            viewModel.showNoInternetConnection()
            handleApiError()
        }

    }

    private fun hideViewHolder() {
        NbCommonApp.appExecutors.mainThread().execute {
            vhOneItem.visibility = View.GONE
        }

    }

    private fun initViewHolder(view: View) {
        vhTvUserName = view.findViewById(R.id.tv_user_name)
        vhIvUserPic = view.findViewById(R.id.iv_user_pic)
        vhTvUserContact = view.findViewById(R.id.tv_user_contact)
        vhIvUncheck = view.findViewById(R.id.iv_uncheck)
        vhIvCheck = view.findViewById(R.id.iv_check)
    }

    private fun initViews(view: View) {
        btnBack = view.findViewById(R.id.btn_back)
        btnSkip = view.findViewById(R.id.btn_skip)
        tvInviteTitle = view.findViewById(R.id.tv_invite_title)

        // The search field is created in code, not inflated, and is added as the last child of the
        // ChipGroup so that chips can be inserted before it.
        etSearchText = AppCompatEditText(requireContext())


        btnContinue = view.findViewById(R.id.btn_continue)
        rvContactList = view.findViewById(R.id.rv_contact_list)
        progressBar = view.findViewById(R.id.progress_bar)
        cgInvite = view.findViewById(R.id.cg_invite)
        ivChipScroll = view.findViewById(R.id.iv_chip_scroll)
        vhOneItem = view.findViewById(R.id.vh_one_item)

        // The standalone row stays hidden until a query returns no matches.
        hideViewHolder()
        initViewHolder(vhOneItem)

        rvContactList.layoutManager = LinearLayoutManager(requireContext())
        rvContactList.adapter = adapter
        adapter.setRecyclerView(rvContactList)

        // Continue stays disabled until at least one chip exists.
        btnContinue.isEnabled = false

        cgInvite.addView(etSearchText)
        etSearchText.imeOptions = EditorInfo.IME_ACTION_SEARCH
    }

    private fun setOnClickListener() {
        btnContinue.setOnClickListener {
            handleContinue()
        }

        btnSkip.setOnClickListener {
            viewModel.pushTeamInviteSkipEvent()

            NbEventManager.pushAdminOnboardingInviteSkip()
            viewModel.navigation?.launchWelcomeNoticeModule(
                viewModel.isAdminOnboarding
            )
        }

        btnBack.setOnClickListener {
            viewModel.navigation?.onBackPressedTop()
        }

        etSearchText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Each keystroke cancels all pending posts on this handler and schedules the query
                // 400 ms later; this also drops the initial 300 ms load if the user types before
                // it runs.
                handler?.removeCallbacksAndMessages(null)
                handler?.postDelayed(queryRunnable, 400)
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        // Tapping the chip area focuses the search field and opens the keyboard.
        cgInvite.setOnClickListener {
            etSearchText.post {
                etSearchText.requestFocus()
                NbHelper.showKeyboard(requireActivity(), etSearchText)
            }
        }
        etSearchText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                etSearchText.post {
                    NbHelper.hideKeyboard(requireActivity(), etSearchText)
                }
            }
            // Returning true consumes every editor action, not only the search action.
            true
        }
    }

    private fun showViewHolder() {
        NbCommonApp.appExecutors.mainThread().execute {
            vhOneItem.visibility = View.VISIBLE
        }
    }

    /**
     * Called from worker threads; only the progress bar change is posted, while setUserList runs
     * on the caller's thread.
     */
    private fun updateAdapter(adapterList: ArrayList<NbInviteTeamMemberDataModel>) {
        NbCommonApp.appExecutors.mainThread().execute {
            progressBar.visibility = View.GONE
        }
        adapter.setUserList(adapterList)
    }

    /**
     * Resets the look and hint of the search field. It runs at startup and whenever the selection
     * becomes empty, because adding a chip blanks the hint.
     */
    private fun updateExitText() {
        val manager = requireContext().applicationContext.assets
        val typeface = Typeface.createFromAsset(manager, String.format(Locale.US, "%s", "opensans_regular.ttf"))


        etSearchText.setBackgroundColor(Color.TRANSPARENT)
        etSearchText.isCursorVisible = true
        etSearchText.hint = "Search for a phone no. or email…"
        etSearchText.typeface = typeface
        etSearchText.textSize = 14f
        etSearchText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
        etSearchText.post {
            etSearchText.requestFocus()
        }
    }

    /**
     * The adapter receives a copy of displayList. When nothing matches, the raw query is offered
     * as a new entry, except when it equals the signed-in user's own identifier.
     */
    private fun updateQueryList(queryString: String) {

        NbCommonApp.appExecutors.diskIO().execute {
            displayList= viewModel.getQueriedList(queryString, contactList)
            var adapterList = ArrayList<NbInviteTeamMemberDataModel>(displayList)
            updateAdapter(adapterList)
            if (displayList.size == 0) {
                if (!TextUtils.equals(queryString,
                        NbCommonApp.userState.user.identifier)) { // not the user itself
                    addDataToViewHolder(queryString)
                } else {
                    hideViewHolder()
                }
            } else {
                hideViewHolder()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Lifecycle callbacks run on the main thread, so the handler and the debounced query post
        // there.
        handler = Handler(Looper.myLooper()!!)
        // Scoped to the activity, so navigation and onboarding flags come from the same instance
        // the other onboarding steps use.
        viewModel = ViewModelProviders.of(requireActivity()).get(NbOnBoardingViewModel::class.java)

        // Both requests start together 300 ms after creation, and the two callbacks handle
        // whichever order they finish in.
        handler?.postDelayed({
            viewModel.getAllContacts(requireContext(), contactLoadCallback)
            viewModel.getInvitedUsers(onInvitedListReceived)
        }, 300)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.f_invite_team_member, container, false)
    }

    override fun onDestroyView() {
        // Cancels the pending load and any debounced query before the views go away.
        handler?.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    /**
     * Compares chip membership with the model's isSelected flag. If a chip exists but the model is
     * deselected, the chip is removed. If no chip exists but the model is selected, a chip is
     * created, labelled with the name, or with the contact when the name is empty. Any other
     * combination changes nothing.
     */
    override fun onItemClick(data: NbInviteTeamMemberDataModel, ivChecked: ImageView, ivUnchecked: ImageView) {
        if (selectedHashSet.containsKey(data.contact)) {
            if (!data.isSelected) {
                cgInvite.removeView(selectedHashSet[data.contact])
                selectedHashSet.remove(data.contact)
            }
        } else {
            if (data.isSelected) {
                etSearchText.hint = " "
                val itemChip = NbChip(requireContext())
                itemChip.referenceData = data

                if (TextUtils.isEmpty(data.name)){
                    itemChip.setData(data.contact)
                } else {
                    itemChip.setData(data.name)
                }
                itemChip.setIvChecked(ivChecked)
                itemChip.setIvUnchecked(ivUnchecked)

               itemChip.setListener(closeIconClick)
                selectedHashSet[data.contact] = itemChip

                NbCommonApp.appExecutors.mainThread().execute {
                    etSearchText.setText(null)
                    // The field is removed and added again after the chip so that it stays the
                    // last child of the ChipGroup.
                    cgInvite.removeView(etSearchText)
                    cgInvite.addView(itemChip)
                    cgInvite.addView(etSearchText)
                    etSearchText.post {
                        etSearchText.requestFocus()
                    }
                }
                // The scroll is posted so it runs after layout, when the new chip can be scrolled
                // into view.
                ivChipScroll.post {
                    ivChipScroll.fullScroll(ScrollView.FOCUS_DOWN)
                }

            }
        }
        btnContinue.isEnabled = selectedHashSet.size > 0

        if (selectedHashSet.size == 0) {
            updateExitText()
        }
    }

    /**
     * initViews must run first because updateExitText and setOnClickListener use the search field
     * it creates.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
        updateExitText()
        setOnClickListener()
    }
}
