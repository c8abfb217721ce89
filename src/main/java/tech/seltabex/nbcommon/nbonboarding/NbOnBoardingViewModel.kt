/*
 * Runs the onboarding flow. It calls the backend through a Retrofit service, decides which
 * onboarding screen to show through the `navigation` object, records onboarding events and loads
 * device contacts for team invitations. State shared between methods lives in the view model:
 * `teamWithEvents` is filled by `fetchEvents` and read by `launchCorrectView`, `teamSelected` sets
 * `selectedTeam` before the event push that needs it, and `isAdminOnboarding` is set during
 * routing and later read by `createUser`. Every screen launch and toast goes through `navigation`,
 * so a host must assign it before calling anything that navigates. Failed responses follow one
 * pattern: a 401 goes to `NbCommonApp.handleApiError`, other errors are parsed as `NbError` JSON
 * and shown as a toast, and network failures show a generic toast.
 */
package tech.seltabex.nbcommon.nbonboarding

import android.content.Context
import android.database.Cursor
import android.provider.ContactsContract
import android.text.TextUtils
import android.widget.Toast

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.google.gson.JsonObject
import com.google.gson.JsonParseException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.api.NbGsonProvider
import tech.seltabex.nbcommon.api.NbRetrofitProvider
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.managers.NbEventManager
import tech.seltabex.nbcommon.model.NbHomeTeam
import tech.seltabex.nbcommon.model.NbUser
import tech.seltabex.nbcommon.model.enums.NbBuildType
import tech.seltabex.nbcommon.navigation.NbWelcomeNoticeNavigation
import tech.seltabex.nbcommon.nbonboarding.dataModel.MemberDetailsDone
import tech.seltabex.nbcommon.nbonboarding.dataModel.NbCreateTeamDataModel
import tech.seltabex.nbcommon.nbonboarding.dataModel.NbCreateUserDataModel
import tech.seltabex.nbcommon.nbonboarding.dataModel.NbError
import tech.seltabex.nbcommon.nbonboarding.dataModel.NbEventPost
import tech.seltabex.nbcommon.nbonboarding.dataModel.NbInviteTeamMemberDataModel
import tech.seltabex.nbcommon.nbonboarding.dataModel.NbTeamInfoDataModel
import tech.seltabex.nbcommon.nbonboarding.dataModel.NbTeamSummary
import tech.seltabex.nbcommon.nbonboarding.dataModel.NbTeamWithEvents
import tech.seltabex.nbcommon.nbonboarding.dataModel.PreOnBoardingScreensDataModel
import tech.seltabex.nbcommon.util.NbOnboardingEventManager
import tech.seltabex.nbcommon.util.NbOnboardingEvents

/**
 * Holds onboarding state across fragments. Network callbacks write into its fields and then call
 * back into `navigation` to move the user on.
 */
class NbOnBoardingViewModel : ViewModel() {
    /**
     * Created once per view model from the shared Retrofit instance. Every network call in this
     * class goes through it.
     */
    private val service: NbOnboardingService = NbRetrofitProvider.retrofit.create(NbOnboardingService::class.java)
    /**
     * Set by `teamSelected`. `pushTeamSelectDoneEvent` dereferences it with `!!`, so it must be
     * set before that runs.
     */
    var selectedTeam: NbTeamSummary? = null
    /**
     * Nullable host for screen changes and the activity context. While it is null, every
     * `navigation?.launch…` call here is skipped silently.
     */
    var navigation: NbOnboardingNavigation? = null
    var nbUser: NbUser? = null
    /**
     * Filled from the `getAllTeam` response in `fetchEvents`. A null value is routed the same way
     * as an empty team list.
     */
    var teamWithEvents: NbTeamWithEvents? = null
    /**
     * Receives the member's name from `getMemberDetails`, and only when the server returns a
     * non-empty name.
     */
    val memberName = MutableLiveData<String>()
    /**
     * Starts as true. `launchCorrectView` reassigns it, and `createUser` reads it to choose
     * between the create-team screen and the welcome notice.
     */
    var isAdminOnboarding = true
    /**
     * Pages for the admin pre-onboarding carousel, built in `init` with four entries. The member
     * list below has three.
     */
    var nbAdminOnBoardingInfoGraphic: ArrayList<PreOnBoardingScreensDataModel>
    var nbMemberOnboardingInfoGraphic: ArrayList<PreOnBoardingScreensDataModel>

    /**
     * Builds both carousel lists. Entries keep the order written here, and each holds a drawable,
     * a title and a description.
     */
    init {
        nbMemberOnboardingInfoGraphic = arrayListOf(
            PreOnBoardingScreensDataModel(
                R.drawable.nb_ic_communicate_effectavilyboard_onboarding_membershi,
                "Communicate Effectively",
                "Receive important company updates, share photos and communicate seamlessly with your colleagues"
            ),
            PreOnBoardingScreensDataModel(
                R.drawable.nb_ic_train_smater_explore_training,
                "Train Smarter",
                "Complete your Training, receive certifications and improve your skills in the workplace"
            ),
            PreOnBoardingScreensDataModel(
                R.drawable.nb_ic_work_smarterexplore_compliance,
                "Work Smarter",
                "Complete your digital checklists and daily tasks and be a top performer"
            )
        )
        nbAdminOnBoardingInfoGraphic = arrayListOf(
            PreOnBoardingScreensDataModel(
                R.drawable.nb_ic_create_team_preonboarding_teams,
                "Create your Team",
                "Create your Team on Noticeboard and add all your staff members by inviting them via their phone or email."
            ),
            PreOnBoardingScreensDataModel(
                R.drawable.nb_ic_communicate_effectavilyboard_onboarding_membershi,
                "Engage",
                "Create Boards (groups) and post messages around company updates, rewards and recognition, safety tips etc."
            ),
            PreOnBoardingScreensDataModel(
                R.drawable.nb_ic_train_smater_explore_training,
                "Train",
                "Run remote training for your staff on Noticeboard and track results"
            ),
            PreOnBoardingScreensDataModel(
                R.drawable.nb_ic_work_smarterexplore_compliance,
                "Manage",
                "Assign checklists to your staff and get work done while having complete visibility"
            )
        )
    }

    /**
     * Loads the user's teams and onboarding events, then routes through `launchCorrectView`. A
     * network failure shows the generic toast, a 401 is handed to the app-level handler, and any
     * other error body goes to `handleError`.
     */
    fun fetchEvents() {
        getAllTeam(object : Callback<NbTeamWithEvents> {
            override fun onFailure(call: Call<NbTeamWithEvents>, t: Throwable) {
                showSomethingWentWrong()
            }

            override fun onResponse(
                call: Call<NbTeamWithEvents>,
                response: Response<NbTeamWithEvents>
            ) {
                // true when the call succeeded
                if (response.isSuccessful) {
                    // The body may be null. `launchCorrectView` then takes the no-team branch.
                    teamWithEvents = response.body()
                    launchCorrectView()
                } else {
                    // The HTTP status is read from the raw OkHttp response, so a 401 can be
                    // singled out before the error body is parsed.
                    val code = response.raw().code
                    if (code == 401) {
                        val nbApiCallFails = NbApiCallFails(code, "")
                        NbCommonApp.handleApiError(nbApiCallFails, navigation?.activity)
                    } else {
                        val error = response.errorBody()?.string()
                        handleError(error)
                    }
                }
            }
        })
    }

    /**
     * Public so that callers can supply their own callback. `fetchEvents` uses it with the routing
     * callback.
     */
    fun getAllTeam(callback: Callback<NbTeamWithEvents>) {
        service.getAllTeam().enqueue(callback)
    }

    /**
     * Team id comes from `teamState` and member id from shared preferences, so both must already
     * be stored. Failures and unsuccessful responses are ignored, leaving `memberName` unchanged.
     */
    fun getMemberDetails() {
        val teamId = NbCommonApp.teamState.getTeamId(navigation?.activity)
        val memberId = NbSharedPreferenceProvider.readTeamMemberId(navigation?.activity)
        service.getMemberDetails(teamId, memberId).enqueue(object : Callback<MemberDetailsDone> {
            override fun onResponse(
                call: Call<MemberDetailsDone>,
                response: Response<MemberDetailsDone>
            ) {
                if (response.isSuccessful) {
                    response.body()?.let { memberDetails ->
                        if (!TextUtils.isEmpty(memberDetails.name)) {
                            // Only a non-empty name is published. Observers of `memberName` never
                            // receive an empty value from this call.
                            NbCommonApp.appExecutors.mainThread().execute { memberName.postValue(memberDetails.name) }
                        }
                    }
                }
            }

            override fun onFailure(call: Call<MemberDetailsDone>, t: Throwable) {
            }
        })
    }

    /**
     * This and the following `push…Event` wrappers each send the name of an `NbOnboardingEvents`
     * constant through `pushEvent`. Some of them also notify `NbEventManager`.
     */
    fun pushProfileImageSetEvent() {
        pushEvent(NbOnboardingEvents.PROFILE_IMAGE_SET.name)
    }

    fun pushProfileCreatedEvent() {
        pushEvent(NbOnboardingEvents.PROFILE_SET.name)
    }

    fun pushTeamCreatedEvent() {
        pushEvent(NbOnboardingEvents.OWNER_TEAM_CREATED.name)
    }


    fun pushTeamLogoSetEvent() {
        pushEvent(NbOnboardingEvents.TEAM_LOGO_SET.name)
    }

    fun pushTeamInviteSentEvent() {
        pushEvent(NbOnboardingEvents.TEAM_INVITE_SENT.name)
    }

    /**
     * Requires `selectedTeam` to be set; the `!!` throws otherwise. `teamSelected` assigns it just
     * before calling this.
     */
    private fun pushTeamSelectDoneEvent() {
        NbEventManager.pushMemberOnboardingStartedEvent(selectedTeam!!.id)
        pushEvent(NbOnboardingEvents.MEMBER_ONBOARDING_INIT.name)

    }

    /**
     * Reports the admin start both to `NbEventManager` and to the onboarding events endpoint.
     */
    fun pushAdminGetStartedEvent() {
        NbEventManager.pushAdminOnboardingStartedEvent()
        pushEvent(NbOnboardingEvents.OWNER_ONBOARDING_INIT.name)
    }

    fun pushTeamInviteSkipEvent() {
        pushEvent(NbOnboardingEvents.TEAM_INVITE_SKIP.name)
    }

    fun pushNoTeamFoundEvent() {
        pushEvent(NbOnboardingEvents.USER_TEAM_MISSING.name)
    }


    /**
     * Fire-and-forget: both callbacks are empty. A failed post is neither retried nor shown to the
     * user.
     */
    private fun pushEvent(eventName: String) {
        service.postEvent(NbEventPost(eventName)).enqueue(object : Callback<Void> {
            override fun onFailure(call: Call<Void>, t: Throwable) {}
            override fun onResponse(call: Call<Void>, response: Response<Void>) {}
        })
    }

    /**
     * Chooses the next onboarding screen. With no teams it goes to the no-team screen. A TIGHT_SDK
     * build goes to profile creation. With no stored team id it goes to team selection. Otherwise
     * the choice depends on the admin/member flow and on the welcome notice. Example: an admin
     * whose stored team 42 has 1 member and an incomplete invite flow for "42" lands on the invite
     * splash.
     */
    fun launchCorrectView() {
        val application = NbCommonApp.application
        // Local copies of the mutable properties let Kotlin smart-cast `teamWithEvents` after the
        // null check below. It cannot smart-cast a `var` property.
        val teamWithEvents = teamWithEvents
        val navigation = navigation

        // Events are persisted and handed to `NbOnboardingEventManager` before any branch. The
        // `isAdminFlow` and `isInviteFlowCompleted` checks below depend on them.
        NbSharedPreferenceProvider.writeOnBoardingEvents(application, teamWithEvents?.event)
        NbOnboardingEventManager.setEvents(teamWithEvents?.event)
        // An empty team list counts the same as a missing response. The user is treated as a
        // prospective admin.
        if (teamWithEvents == null || teamWithEvents.team.isEmpty()) {
            isAdminOnboarding = true
            navigation?.launchNoTeamFoundFragment()
        } else {
            // In TIGHT_SDK builds the team matching `NbCommonApp.sdkTeamId` is stored and
            // selected. If none matches, nothing is saved, but profile creation is still launched.
            if (NbBuildType.TIGHT_SDK == NbCommonApp.buildType) {
                teamWithEvents.team.firstOrNull { it.id == NbCommonApp.sdkTeamId }
                    ?.let {
                        val nbHomeTeam = NbHomeTeam(
                            it.id, it.displayName, it.logoImageUrl,
                            it.roleId, 0, false, it.members, it.createdBy, HashMap<String, String>()
                        )
                        NbCommonApp.teamState.saveTeam(navigation?.activity, nbHomeTeam)
                        NbCommonApp.teamState.setTeamId(navigation?.activity, it.id)
                        NbCommonApp.teamState.selectTeam(navigation?.activity, it.id)
                    }

                navigation?.launchCreateProfile()
            } else if (NbCommonApp.teamState.getTeamId(navigation?.activity) <= 0) {
                navigation?.launchTeamSelectFragment()
            } else {
                // Admin versus member is decided from the events stored above, not from the team
                // data.
                isAdminOnboarding = NbOnboardingEventManager.isAdminFlow()
                if (isAdminOnboarding) {
                    // The invite step is resumed only while the invite flow for this team id is
                    // incomplete and the team has at most one member. Otherwise the admin falls
                    // through to the welcome-notice check.
                    if ((!NbOnboardingEventManager.isInviteFlowCompleted(NbCommonApp.teamState.getTeam(navigation?.activity).id.toString()))
                        && NbCommonApp.teamState.getTeam(navigation?.activity).members <= 1
                    ) {
                        NbEventManager.pushAdminOnboardingResumeEvent()
                        navigation?.launchInviteTeamSplashFragment()
                        return
                    }
                } else {
                    // A member without a name must create a profile first. The member splash comes
                    // before that only if the pre-onboarding screens have not been seen yet.
                    val user = NbCommonApp.userState.user
                    if (TextUtils.isEmpty(user.getName())) {
                        var hasSeenPreOnboardings = NbSharedPreferenceProvider.hasSeenMemberPreOnBoardingScreen(
                            NbCommonApp.application
                        )
                        if (!hasSeenPreOnboardings) {
                            navigation?.launchMemberOnboardingSplashFragment()
                        } else
                            navigation?.launchCreateProfile()
                        return
                    }
                }
                // Both admins and named members reach this point. Home opens only after the
                // welcome notice module reports completion; admins resuming there are also
                // reported to `NbEventManager`.
                if (!NbWelcomeNoticeNavigation.areYouCompleted()) {
                    if (isAdminOnboarding) {
                        NbEventManager.pushAdminOnboardingResumeEvent()
                    }
                    navigation?.launchWelcomeNoticeModule(isAdminOnboarding);
                } else {
                    navigation?.launchHomeActivity()
                }
            }
        }
    }

    /**
     * Parses a server error body into `NbError` and toasts its message. Malformed JSON falls back
     * to the generic toast instead. A null body string makes Gson return null, so the toast
     * message is then null as well.
     */
    private fun handleError(errorJson: String?) {
        val error: NbError? = try {
            NbGsonProvider.getGson().fromJson(errorJson, NbError::class.java)
        } catch (e: JsonParseException) {
            showSomethingWentWrong()
            return
        }
        // The toast is posted through the main-thread executor, as in the other toast helpers, so
        // callers need not be on the UI thread.
        NbCommonApp.appExecutors.mainThread().execute { Toast.makeText(navigation?.activity?.applicationContext, error?.message, Toast.LENGTH_SHORT).show() }
    }


    /**
     * Generic error toast shared by the network-failure and parse-failure paths.
     */
    private fun showSomethingWentWrong() {
        NbCommonApp.appExecutors.mainThread().execute {
            Toast.makeText(
                navigation?.activity?.applicationContext,
                "Something went wrong...",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Public helper with the same main-thread toast pattern as `showSomethingWentWrong`.
     */
    fun showNoInternetConnection() {
        NbCommonApp.appExecutors.mainThread().execute {
            Toast.makeText(
                navigation?.activity?.applicationContext,
                "No Internet connection",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Creates a team. On success it stores the team locally as the selected one and moves to the
     * invite splash. On failure the caller's `ErrorCallback` gets the raw error body, or null for
     * a network failure, before the toast or 401 handling. If the service returns null, nothing is
     * sent and no callback fires.
     */
    fun createTeam(createTeamDataModel: NbCreateTeamDataModel, callback: ErrorCallback) {
        service.createTeam(createTeamDataModel)?.enqueue(object : Callback<NbTeamInfoDataModel> {
            override fun onFailure(
                call: Call<NbTeamInfoDataModel>,
                t: Throwable
            ) {
                callback.onError(null)
                showSomethingWentWrong()
            }

            override fun onResponse(
                call: Call<NbTeamInfoDataModel>,
                response: Response<NbTeamInfoDataModel>
            ) {
                if (response.isSuccessful) {
                    val body = response.body()
                    if (body != null) {
                        // The new team is stored with role id 1 and 1 member, and its creator is
                        // the current user. The `!!` requires `userState.user.id` to be set. That
                        // single member keeps a fresh team inside the members-at-most-1 test in
                        // `launchCorrectView`.
                        NbCommonApp.teamId = body.id
                        val team = NbHomeTeam(
                            body.id,
                            body.displayName,
                            body.logoImageUrl,
                            1,
                            0,
                            false,
                            1,
                            NbCommonApp.userState.user.id!!,
                            HashMap<String, String>()
                        )
                        NbCommonApp.teamState.saveTeam(navigation?.activity, team);
                        NbCommonApp.teamState.setTeamId(navigation?.activity, body.id);
                        NbCommonApp.teamState.selectTeam(navigation?.activity, team.id)
                    }
                    // The invite splash opens even when the success body is null, in which case no
                    // team is stored.
                    navigation?.launchInviteTeamSplashFragment()
                } else {
                    val error = response.errorBody()?.string()
                    callback.onError(error)
                    val code = response.raw().code
                    if (code == 401) {
                        val nbApiCallFails = NbApiCallFails(code, "")
                        NbCommonApp.handleApiError(nbApiCallFails, navigation?.activity)
                    } else {
                        handleError(error)
                    }
                }
            }
        })
    }

    /**
     * Runs on the disk IO executor. It merges phone contacts, then email contacts, keeps the first
     * entry for each contact string and sorts by name. The callback runs on that background
     * thread. If an exception escapes, it is printed and the callback is not called.
     */
    fun getAllContacts(context: Context, callback: NbContactLoaderCallback?) {
        NbCommonApp.appExecutors.diskIO().execute {
            try {
                val totalContactList = getPhoneContacts(context)
                totalContactList.addAll(getEmailContacts(context))
                val finalContactList = ArrayList<NbInviteTeamMemberDataModel>(totalContactList.size)
                val contactSet = HashMap<String, NbInviteTeamMemberDataModel>(totalContactList.size)
                // Duplicate detection uses the contact string after space removal. Example: phone
                // rows "0123 456" and "0123456" both become "0123456", so only the first is kept.
                for (contactDataModel in totalContactList) {
                    if (!contactSet.containsKey(contactDataModel.contact)) {
                        contactSet[contactDataModel.contact!!] = contactDataModel
                        finalContactList.add(contactDataModel)
                    }
                }
                // `sortBy` on a nullable name places null names first. The rest follow `String`
                // natural order, which is case-sensitive.
                if (finalContactList.size > 1)
                    finalContactList.sortBy { it.name };
                callback?.onLoadComplete(finalContactList)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Reads every row of the contacts Phone table. `data1` is the column that holds the number for
     * phone rows. An exception stops the read and returns the rows collected so far; the cursor is
     * closed in `finally` either way.
     */
    private fun getPhoneContacts(context: Context): ArrayList<NbInviteTeamMemberDataModel> {
        val phoneList: ArrayList<NbInviteTeamMemberDataModel> = ArrayList(200)
        var phones: Cursor? = null
        try {
            val cr = context.contentResolver
            val projection =
                arrayOf("_id", "display_name", "photo_uri", "data1")
            phones = cr.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection,
                null, null, null
            )

            if ((phones != null) && phones.moveToFirst()) {
                do {
                    val name =
                        phones.getString(phones.getColumnIndex("display_name"))
                    val imageUrl =
                        phones.getString(phones.getColumnIndex("photo_uri"))
                    val phoneNumber =
                        phones.getString(phones.getColumnIndex("data1"))
                            .replace(" ", "")
                    val nbInviteTeamMemberDataModel =
                        NbInviteTeamMemberDataModel(
                            phoneNumber, name, imageUrl, false, false,
                            false, null
                        )
                    phoneList.add(nbInviteTeamMemberDataModel)
                } while (phones.moveToNext())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            phones?.close()
        }
        return phoneList
    }

    /**
     * Mirrors `getPhoneContacts` for the Email table, where `data1` holds the address. The same
     * partial-result and cursor-closing behaviour applies.
     */
    private fun getEmailContacts(context: Context): ArrayList<NbInviteTeamMemberDataModel> {
        val emailList = ArrayList<NbInviteTeamMemberDataModel>(200)
        var emailCur: Cursor? = null
        try {
            val cr = context.contentResolver
            val projection =
                arrayOf("_id", "display_name", "photo_uri", "data1")
            emailCur = cr.query(
                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                projection, null, null, null
            )
            if ((emailCur != null) && emailCur.moveToFirst()) {
                do {
                    val name =
                        emailCur.getString(emailCur.getColumnIndex("display_name"))
                    val imageUrl =
                        emailCur.getString(emailCur.getColumnIndex("photo_uri"))
                    val email =
                        emailCur.getString(emailCur.getColumnIndex("data1")).replace(" ", "")
                    val nbInviteTeamMemberDataModel = NbInviteTeamMemberDataModel(
                        email,
                        name, imageUrl, true, false, false, null
                    )
                    emailList.add(nbInviteTeamMemberDataModel)
                } while (emailCur.moveToNext())
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            emailCur?.close()
        }
        return emailList
    }

    /**
     * A null or empty list sends nothing and fires no callback. On success it records the invite
     * event, reports the invite count to `NbEventManager` and shows the invite-sent screen. Errors
     * follow the same path as `createTeam`.
     */
    fun inviteUser(list: ArrayList<NbInviteTeamMemberDataModel>?, callback: ErrorCallback) {
        if (list != null && list.size > 0) {
            service.inviteUsers(list).enqueue(object : Callback<Void> {
                override fun onResponse(
                    call: Call<Void>,
                    response: Response<Void>
                ) {
                    if (response.isSuccessful) {
                        pushTeamInviteSentEvent()
                        NbEventManager.pushAdminOnboardingInviteDone(list.size)
                        navigation?.launchInviteSentFragment()
                    } else {
                        val error = response.errorBody()?.string()
                        callback.onError(error)
                        val code = response.raw().code
                        if (code == 401) {
                            val nbApiCallFails = NbApiCallFails(code, "")
                            NbCommonApp.handleApiError(nbApiCallFails, navigation?.activity)
                        } else {
                            handleError(error)
                        }
                    }
                }

                override fun onFailure(call: Call<Void>, t: Throwable) {
                    callback.onError(null)
                    showSomethingWentWrong()
                }
            })
        }
    }

    /**
     * Stores the chosen team as the current one, then sets `selectedTeam` before pushing the
     * select event, which needs it. It then re-runs routing, which now sees a positive team id and
     * skips team selection.
     */
    fun teamSelected(team: NbTeamSummary, context: Context) {
        selectedTeam = team
        NbCommonApp.teamId = team.id
        val nbHomeTeam = NbHomeTeam(
            team.id,
            team.displayName,
            team.logoImageUrl,
            team.roleId,
            0,
            false,
            team.members,
            team.createdBy,
            HashMap<String, String>()
        )

        NbCommonApp.teamState.saveTeam(navigation?.activity, nbHomeTeam);
        NbCommonApp.teamState.setTeamId(navigation?.activity, team.id);
        NbCommonApp.teamState.selectTeam(navigation?.activity, team.id)
        pushTeamSelectDoneEvent()
        launchCorrectView()
    }

    /**
     * Filters contacts by search text. An empty or null search returns the input list itself. The
     * text is split on single spaces. One word must appear in the name or in the contact, ignoring
     * case. With more words, the first two must both appear in the name, or both in the contact.
     * Example: "jo sm" matches name "John Smith".
     */
    fun getQueriedList(
        searchText: String?,
        list: ArrayList<NbInviteTeamMemberDataModel>
    ): ArrayList<NbInviteTeamMemberDataModel> {
        val searchList = ArrayList<NbInviteTeamMemberDataModel>(300)
        if (TextUtils.isEmpty(searchText)) {
            return list
        }
        val splitName = searchText!!.split(" ")
        for (contactModel in list) {
            try {
                val name = contactModel.name
                val contact = contactModel.contact
                var nameMatches = false
                var contactMatches = false

                // Words after the second are ignored in the else branch.
                if (splitName.size == 1) {
                    nameMatches = name != null && name.contains(splitName[0], true)
                    contactMatches = contact != null && contact.contains(splitName[0], true)
                } else {
                    nameMatches = name != null && name.contains(splitName[0], true) && name.contains(splitName[1], true)
                    contactMatches =
                        contact != null && contact.contains(splitName[0], true) && contact.contains(splitName[1], true)
                }
                if (contactMatches || nameMatches)
                    searchList.add(contactModel)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return searchList
    }

    /**
     * Keeps contacts that are selected and not yet invited. Contacts without "@" are treated as
     * phone numbers and rewritten in place by `NbHelper.formatPhone`, so the objects in the input
     * list change too. The `!!` requires a non-null contact on every selected, uninvited entry.
     */
    fun getSelectedUserList(list: ArrayList<NbInviteTeamMemberDataModel>): ArrayList<NbInviteTeamMemberDataModel> {
        val refinedList = ArrayList<NbInviteTeamMemberDataModel>(list.size)
        for (inviteTeamMember in list) {
            if (!inviteTeamMember.isInvited && inviteTeamMember.isSelected) {
                if (!inviteTeamMember.contact!!.contains("@"))
                    inviteTeamMember.contact =
                        NbHelper.formatPhone(navigation?.activity, inviteTeamMember.contact)
                refinedList.add(inviteTeamMember)
            }
        }
        return refinedList
    }

    /**
     * Marks entries whose contact is in `invitedUser` as invited. It mutates and returns the same
     * list and never clears an existing invited flag.
     */
    fun updateList(
        list: ArrayList<NbInviteTeamMemberDataModel>,
        invitedUser: HashSet<String>
    ): ArrayList<NbInviteTeamMemberDataModel> {
        for (inviteTeamMember in list) {
            if (invitedUser.contains(inviteTeamMember.contact)) {
                inviteTeamMember.isInvited = true
            }
        }
        return list
    }

    /**
     * Builds the set of contacts already invited or already members. A missing body, or a body
     * with neither "invite" nor "members", yields an empty set. With one key present, that key's
     * set is returned. With both, their union is returned. Unsuccessful responses and network
     * failures call `onFailure`.
     */
    fun getInvitedUsers(callback: NbInviteUserListCallback) {
        service.getInvitedList().enqueue(object : Callback<JsonObject> {
            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                callback.onFailure()
            }

            override fun onResponse(
                call: Call<JsonObject>,
                response: Response<JsonObject>
            ) {
                if (response.isSuccessful) {
                    val nbInviteResponseDataModel = response.body()
                    if (nbInviteResponseDataModel != null) {
                        val invitedContact: HashSet<String>? =
                            if (nbInviteResponseDataModel.has("invite")) getInvitedSetJsonObject(
                                nbInviteResponseDataModel.getAsJsonObject("invite")
                            ) else null
                        val memberSet: HashSet<String>? =
                            if (nbInviteResponseDataModel.has("members")) getMemberSetFromJsonObject(
                                nbInviteResponseDataModel.getAsJsonObject("members")
                            ) else null
                        if (invitedContact == null && memberSet == null)
                            callback.onSuccess(HashSet())
                        else
                            if (invitedContact != null && memberSet != null) {
                                // Capacity is twice the combined size, so the union fits without
                                // rehashing under the default load factor.
                                val finalHashSet =
                                    HashSet<String>((invitedContact.size + memberSet.size) * 2)
                                finalHashSet.addAll(invitedContact)
                                finalHashSet.addAll(memberSet)
                                callback.onSuccess(finalHashSet)
                            } else {
                                if (invitedContact != null)
                                    callback.onSuccess(invitedContact)
                                else if (memberSet != null)
                                    callback.onSuccess(memberSet)
                            }
                    } else {
                        callback.onSuccess(HashSet())
                    }
                } else {
                    callback.onFailure()
                }
            }
        })
    }

    /**
     * Each key of the invite object maps to an object whose "contact" string is collected. An
     * entry that is not an object or lacks "contact" is printed and skipped.
     */
    private fun getInvitedSetJsonObject(invitedContact: JsonObject): HashSet<String> {
        val invitedContactSet = HashSet<String>(invitedContact.keySet().size * 2)
        for (invitedMember in invitedContact.keySet()) {
            try {
                val memberInfo = invitedContact.getAsJsonObject(invitedMember)
                val contact = memberInfo.get("contact").asString
                invitedContactSet.add(contact)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        return invitedContactSet
    }

    /**
     * For each member, the phone is taken if present, otherwise the email. A member with neither
     * adds nothing. A malformed entry is printed and skipped.
     */
    private fun getMemberSetFromJsonObject(membersList: JsonObject): HashSet<String> {
        val memberSet = HashSet<String>(membersList.keySet().size * 2)
        try {
            for (memberId in membersList.keySet()) {
                try {
                    val memberDetails = membersList.getAsJsonObject(memberId)
                    if (memberDetails.has("phone")) {
                        memberSet.add(memberDetails.get("phone").asString)
                    } else if (memberDetails.has("email")) {
                        memberSet.add(memberDetails.get("email").asString)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return memberSet
    }

    /**
     * Updates the user and routes on success. TIGHT_SDK builds go home, admins go to team creation
     * and members go to the welcome notice. The `ErrorCallback` is used only on failure.
     */
    fun createUser(
        createUserDataModel: NbCreateUserDataModel,
        callback: ErrorCallback
    ) {
        service.updateUser(createUserDataModel).enqueue(object : Callback<NbUser> {
            override fun onFailure(call: Call<NbUser>, t: Throwable) {
                callback.onError(null)
                showSomethingWentWrong()
            }

            override fun onResponse(
                call: Call<NbUser>,
                response: Response<NbUser>
            ) {
                if (response.isSuccessful) {
                    val nbUser = response.body()
                    // The response user is stored app-wide and kept on this view model before any
                    // navigation.
                    NbCommonApp.userState.setUser(nbUser)
                    this@NbOnBoardingViewModel.nbUser = nbUser
                    if (NbCommonApp.buildType == NbBuildType.TIGHT_SDK) {
                        navigation?.launchHomeActivity()
                    } else {
                        if (isAdminOnboarding)
                            navigation?.launchCreateTeamFragment()
                        else
                            navigation?.launchWelcomeNoticeModule(isAdminOnboarding);
                    }
                } else {
                    val error = response.errorBody()?.string()
                    callback.onError(error)
                    val code = response.raw().code
                    if (code == 401) {
                        val nbApiCallFails = NbApiCallFails(code, "")
                        NbCommonApp.handleApiError(nbApiCallFails, navigation?.activity)
                    } else {
                        handleError(error)
                    }
                }
            }
        })
    }

    /**
     * Same request and error handling as the overload above, but it does not navigate. The
     * successful `NbUser` is handed to `onSuccess`, and the caller decides what happens next.
     */
    fun createUser(
        createUserDataModel: NbCreateUserDataModel,
        callback: NetworkCallback
    ) {
        service.updateUser(createUserDataModel).enqueue(object : Callback<NbUser> {
            override fun onFailure(call: Call<NbUser>, t: Throwable) {
                callback.onError(null)
                showSomethingWentWrong()
            }

            override fun onResponse(
                call: Call<NbUser>,
                response: Response<NbUser>
            ) {
                if (response.isSuccessful) {
                    val nbUser = response.body()
                    NbCommonApp.userState.setUser(nbUser)
                    this@NbOnBoardingViewModel.nbUser = nbUser
                    callback.onSuccess(nbUser)
                } else {
                    val error = response.errorBody()?.string()
                    callback.onError(error)
                    val code = response.raw().code
                    if (code == 401) {
                        val nbApiCallFails = NbApiCallFails(code, "")
                        NbCommonApp.handleApiError(nbApiCallFails, navigation?.activity)
                    } else {
                        handleError(error)
                    }
                }
            }
        })
    }

    /**
     * Receives the raw error body string, or null when the request failed without a response.
     */
    fun interface ErrorCallback {
        fun onError(message: String?)
    }

    /**
     * Callback pair for the non-navigating `createUser`. `onSuccess` may receive a null user if
     * the response had no body.
     */
    interface NetworkCallback {
        fun onSuccess(nbUser: NbUser?)
        fun onError(message: String?)
    }

    /**
     * Called from the disk IO thread by `getAllContacts`, so implementations must switch threads
     * before touching views.
     */
    fun interface NbContactLoaderCallback {
        fun onLoadComplete(contactList: ArrayList<NbInviteTeamMemberDataModel>)
    }

    /**
     * `onSuccess` receives contact strings (phone numbers or emails) that the server already
     * knows. `onFailure` carries no detail.
     */
    interface NbInviteUserListCallback {
        fun onSuccess(invitedUsers: HashSet<String>)
        fun onFailure()
    }
}
