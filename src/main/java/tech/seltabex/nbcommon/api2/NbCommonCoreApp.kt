/*
 * Serves as the event-driven entry point for team, board, session and device requests: once init()
 * registers this object on the Otto bus, each @Subscribe method takes an init event, builds a
 * request through nbCommonService and enqueues it with a callback. The two inline callbacks post
 * their result back through handler, so done or failure events reach subscribers on the handler's
 * thread. Team-scoped requests read the selected team id from NbCommonApp.teamState at the moment
 * the event arrives. nbCommonService is shared mutable state: it is rebuilt from
 * NbRetrofitProvider when the client changes and during logout, and later requests use the new
 * instance.
 */
package tech.seltabex.nbcommon.api2

import android.content.Context
import android.os.Handler
import android.text.TextUtils

import androidx.core.app.NotificationManagerCompat

import com.google.firebase.messaging.FirebaseMessaging

import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

import java.util.ArrayList

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.api.NbRetrofitProvider
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider
import tech.seltabex.nbcommon.core.NbUtil
import tech.seltabex.nbcommon.events.done.NbAuthDone
import tech.seltabex.nbcommon.events.done.NbBoardInviteInit
import tech.seltabex.nbcommon.events.init.NbBoardInviteInitNew
import tech.seltabex.nbcommon.events.init.NbCheckAppUpdateInit
import tech.seltabex.nbcommon.events.init.NbCheckForceAppUpdateInit
import tech.seltabex.nbcommon.events.init.NbCheckNotificationsInit
import tech.seltabex.nbcommon.events.init.NbCommunityInviteInit
import tech.seltabex.nbcommon.events.init.NbDeactivateCommunityInit
import tech.seltabex.nbcommon.events.init.NbDeeplinkDataInit
import tech.seltabex.nbcommon.events.init.NbGetBoardListInit
import tech.seltabex.nbcommon.events.init.NbGetHomeInit
import tech.seltabex.nbcommon.events.init.NbLeaveTeamInit
import tech.seltabex.nbcommon.events.done.NBLeaveTeamDone
import tech.seltabex.nbcommon.events.done.NbGetHomeDone
import tech.seltabex.nbcommon.events.done.NbGetMyCommunitiesDone
import tech.seltabex.nbcommon.events.done.NbRemoveCommunityMemberTeamDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.model.NbCommunitySummary
import tech.seltabex.nbcommon.model.NbHomeSummary
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.events.init.NbGetBoardMemberInit
import tech.seltabex.nbcommon.events.init.NbGetCommunityInit
import tech.seltabex.nbcommon.events.init.NbGetCommunityOpenInviteInit
import tech.seltabex.nbcommon.events.init.NbGetHomeTeamInit
import tech.seltabex.nbcommon.events.init.NbGetMyCommunitiesInit
import tech.seltabex.nbcommon.events.init.NbGetRemoteConfigInit
import tech.seltabex.nbcommon.events.init.NbGetTeamMembersInit
import tech.seltabex.nbcommon.events.init.NbJoinBoardInit
import tech.seltabex.nbcommon.events.init.NbLogoutInit
import tech.seltabex.nbcommon.events.init.NbMakeAdminInit
import tech.seltabex.nbcommon.events.init.NbMakeTeamMemberInit
import tech.seltabex.nbcommon.events.init.NbNewCommunityInit
import tech.seltabex.nbcommon.events.init.NbRemoveCommunityMemberTeamInit
import tech.seltabex.nbcommon.events.init.NbRetrofitClientChangedInit
import tech.seltabex.nbcommon.events.init.NbSessionValidationInit
import tech.seltabex.nbcommon.events.init.NbSetDomainInit
import tech.seltabex.nbcommon.events.init.NbSetNameInit
import tech.seltabex.nbcommon.events.init.NbUpdateCommunityInit
import tech.seltabex.nbcommon.events.init.NbUpdateMetadataInit
import tech.seltabex.nbcommon.events.init.NbUserDeviceRegisterInit
import tech.seltabex.nbcommon.events.init.NbUserSdkLoginInit
import tech.seltabex.nbcommon.events.init.UpdateExtendedMetadataInit
import tech.seltabex.nbcommon.interfaces.NotificationCounterCallback
import tech.seltabex.nbcommon.model.NbOpenInvite
import tech.seltabex.nbcommon.nbonboarding.NbOnboardingService
import tech.seltabex.nbcommon.nbonboarding.dataModel.MemberDetailsInit
import tech.seltabex.nbcommon.repository.NbCommonDao

object NbCommonCoreApp {
  /**
   * Guards init() so this object is registered on the bus at most once; within this object it is
   * only ever set to true.
   */
  var isBusRegistered = false
  val handler: Handler
  internal val bus: Bus
  /**
   * A var because updateRetrofitClient and logout replace it with a service built from the current
   * Retrofit instance.
   */
  var nbCommonService: NbCommonService

  /**
   * Runs on first access to the object, so NbRetrofitProvider.retrofit and NbCommonApp's handler
   * and bus must already be usable at that point.
   */
  init {
    nbCommonService = NbRetrofitProvider.retrofit.create(NbCommonService::class.java)
    handler = NbCommonApp.handler
    bus = NbCommonApp.bus
  }

  fun init() {
    if (!isBusRegistered) {
      bus.register(this)
      isBusRegistered = true
    }
  }

  /**
   * Splits the work between executors: database cleanup goes to the disk executor and the
   * live-team cleanup to the main thread. An exception thrown while handing either runnable over
   * is printed, not rethrown.
   */
  fun cleanup() {
    try {
      NbCommonApp.appExecutors.diskIO().execute(CleanupRunnable)
      NbCommonApp.appExecutors.mainThread().execute(CleanupLiveTeamRunnable)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * Keeps the token in userState, in NbCommonApp.authToken and in preferences. The team id is
   * written to preferences before selectTeam is called. The token write uses the given context,
   * while both team-id steps use the application.
   */
  fun writeAuthDoneData(context: Context?, done: NbAuthDone) {
    NbCommonApp.userState.token = done.token
    NbCommonApp.userState.user = done.user
    NbCommonApp.authToken = done.token
    NbSharedPreferenceProvider.writeToken(context, done.token)
    NbSharedPreferenceProvider.writeSdkTeamId(NbCommonApp.application, done.teamId)
    NbCommonApp.teamState.selectTeam(NbCommonApp.application, done.teamId)
  }

  /**
   * Read from the DAO on every access, never cached, so each board request uses the board stored
   * at that moment.
   */
  val boardId: Long
    get() = NbCommonDao.getBoardId(NbCommonApp.application)

  val authToken: String
    get() = NbCommonApp.authToken

  fun saveInviteList(list: List<NbOpenInvite>, communityId: Long, boardId: Long) {
    NbCommonDao.saveInvitations(list, communityId, boardId)
  }

  fun getTeamSettings() {
    val team = NbCommonApp.teamState.getTeam(NbCommonApp.application)
    val id = team.id
    // The same id goes to both the request and the callback, so the callback gets the id the
    // request was made for.
    nbCommonService.getTeamConfig(id).enqueue(GetTeamSettingsCallback(id))
  }

  fun getNotificationCount(callback: NotificationCounterCallback) {
    // Only the enqueue call runs on the network executor; the request itself still completes
    // asynchronously through the callback.
    NbCommonApp.appExecutors.networkIO().execute { nbCommonService.getUnreadCount().enqueue(NotificationCountCallback(callback)) }
  }

  @Subscribe
  fun inviteToTeam(inviteInit: NbCommunityInviteInit) {
    // The contact list is copied into a new ArrayList before it is sent. The whole event goes to
    // the callback.
    nbCommonService.invite(inviteInit.communityId, ArrayList(inviteInit.contactList)).enqueue(InviteToTeamCallback(inviteInit))
  }

  @Subscribe
  fun inviteToBoard(inviteInit: NbBoardInviteInit) {
    // The target board comes from the stored boardId, not from the event.
    nbCommonService.inviteBoard(boardId, ArrayList(inviteInit.contactList)).enqueue(InviteToBoardCallback(inviteInit))
  }

  @Subscribe
  fun inviteToBoardNew(inviteInit: NbBoardInviteInitNew) {
    nbCommonService.inviteBoardNew(boardId, inviteInit.inviteList).enqueue(InviteToBoardNewCallback(inviteInit))
  }

  @Subscribe
  fun updateUserMetadata(init: NbUpdateMetadataInit?) {
    val sdkKey = NbCommonApp.sdkKey
    // init must be non-null: the !! throws before any request is built.
    nbCommonService.updateMetadata(NbCommonApp.sdkTeamId, init!!.memberId, init).enqueue(UpdateUserMetadataCallback())
  }

  @Subscribe
  fun getHomeTeamInit(init: NbGetHomeTeamInit) {
    nbCommonService.getUserTeams().enqueue(HomeTeamInitCallback(init))
  }

  @Subscribe
  fun joinBoard(joinBoardInit: NbJoinBoardInit) {
    // This local shadows the boardId property, so the board being joined comes from the event, not
    // from the DAO.
    val boardId = joinBoardInit.boardId
    nbCommonService.join(boardId).enqueue(JoinBoardCallback(joinBoardInit, boardId))
  }

  @Subscribe
  fun getAllBoards(init: NbGetBoardListInit?) {
    // Read once and handed to both the request and the callback, so both see the same team even if
    // the selection changes before the reply.
    val communityId = NbCommonApp.teamState.getTeamId(NbCommonApp.application)
    nbCommonService.getAllBoards(communityId).enqueue(GetAllBoardsCallback(communityId, init!!))
  }

  @Subscribe
  fun getBoardMemberInit(init: NbGetBoardMemberInit?) {
    nbCommonService.getBoardTeam(boardId).enqueue(BoardMemberInitCallback(init!!))
  }

  @Subscribe
  fun getTeamMembersInit(init: NbGetTeamMembersInit?) {
    // Unlike the other team lookups here, this one uses the event's own context rather than the
    // application.
    val communityId = NbCommonApp.teamState.getTeamId(init!!.context)
    nbCommonService.getCommunityTeam(communityId).enqueue(GetTeamMembersCallback(communityId, init))
  }

  @Subscribe
  fun createCommunity(init: NbNewCommunityInit?) {
    // With a null init, the call object is built but init!! throws before enqueue, so nothing is
    // sent.
    nbCommonService.createCommunity(init).enqueue(CreateCommunityCallback(init!!))
  }

  @Subscribe
  fun updateCommunity(updateCommunityInit: NbUpdateCommunityInit) {
    nbCommonService.updateCommunity(updateCommunityInit.id, updateCommunityInit).enqueue(UpdateCommunityCallback(updateCommunityInit))
  }

  @Subscribe
  fun deactivateCommunity(init: NbDeactivateCommunityInit) {
    nbCommonService.deactivateCommunity(init.communityId, init).enqueue(DeactivateCommunityCallback(init))
  }

  @Subscribe
  fun getDeeplinkData(init: NbDeeplinkDataInit) {
    // The current auth token is passed explicitly together with the encrypted value from the
    // event.
    nbCommonService.getDecryptedData(authToken, init.encryptedValue).enqueue(DeeplinkDataCallback())
  }

  @Subscribe
  fun getMemberDetails(init: MemberDetailsInit) {
    // A new NbOnboardingService is created from the current Retrofit instance on each event
    // instead of being kept.
    NbRetrofitProvider.retrofit.create(NbOnboardingService::class.java).getMemberDetails(init.teamId, init.memberId).enqueue(MemberDetailsCallback())
  }

  @Subscribe
  fun checkNotifications(init: NbCheckNotificationsInit) {
    // The beacon asks what the user has missed since the last visit.
    nbCommonService.checkNotifications(NbSharedPreferenceProvider.readLastUserVisitedTime(NbCommonApp.application)).enqueue(CheckNotificationsCallback())
  }

  @Subscribe
  fun getAllCommunities(init: NbGetMyCommunitiesInit?) {
    nbCommonService.getMyCommunities().enqueue(GetAllCommunitiesCallback(init!!))
  }

  /** The no-team home and the team screens ask for the user's teams, each as a summary without boards. */
  @Subscribe
  fun getHome(init: NbGetHomeInit) {
    nbCommonService.getMyCommunities().enqueue(object : Callback<NbGetMyCommunitiesDone> {
      override fun onResponse(call: Call<NbGetMyCommunitiesDone>, response: Response<NbGetMyCommunitiesDone>) {
        // A missing body, or a body whose communities list is null, leaves summaries null and
        // produces a failure event with the HTTP code. For example, a 500 with no body posts
        // NbApiCallFails(500, init).
        val summaries = response.body()?.communities?.map { NbCommunitySummary().apply { community = it } }
        handler.post { bus.post(if (summaries != null) NbGetHomeDone(NbHomeSummary(1L, summaries), NbCommonApp.teamState.getTeamId(NbCommonApp.application)) else NbApiCallFails(response.code(), init)) }
      }

      override fun onFailure(call: Call<NbGetMyCommunitiesDone>, t: Throwable) {
        // A transport failure is reported with code 0, which keeps it apart from real HTTP status
        // codes.
        handler.post { bus.post(NbApiCallFails(0, init)) }
      }
    })
  }

  /** Leaving a team removes the user's own membership of it. */
  @Subscribe
  fun leaveTeam(init: NbLeaveTeamInit) {
    // The member id comes from preferences, so the membership removed is the current user's own.
    nbCommonService.removeMember(init.communityId, NbSharedPreferenceProvider.readTeamMemberId(NbCommonApp.application)).enqueue(object : Callback<NbRemoveCommunityMemberTeamDone> {
      override fun onResponse(call: Call<NbRemoveCommunityMemberTeamDone>, response: Response<NbRemoveCommunityMemberTeamDone>) {
        // Only the status is checked (isSuccessful means a 2xx code); the response body is
        // ignored.
        handler.post { bus.post(if (response.isSuccessful) NBLeaveTeamDone() else NbApiCallFails(response.code(), init)) }
      }

      override fun onFailure(call: Call<NbRemoveCommunityMemberTeamDone>, t: Throwable) {
        handler.post { bus.post(NbApiCallFails(0, init)) }
      }
    })
  }

  @Subscribe
  fun getCommunity(init: NbGetCommunityInit?) {
    nbCommonService.getCommunity(NbCommonApp.teamState.getTeamId(NbCommonApp.application)).enqueue(CommunityCallback(init!!))
  }

  @Subscribe
  fun updateRetrofitClient(init: NbRetrofitClientChangedInit) {
    // Calls already enqueued keep the old client; only later calls use the new one.
    nbCommonService = NbRetrofitProvider.retrofit.create(NbCommonService::class.java)
  }

  @Subscribe
  fun logout(init: NbLogoutInit?) {
    try {
      // The token is read before anything is cleared; the logout request carries it.
      val token = NbCommonApp.userState.token
      // The database cleanup is scheduled whether or not a token exists.
      NbCommonApp.appExecutors.mainThread().execute(DbCleanUpRunnable)
      // With no token, the in-memory reset, the local table cleanup and both server calls are
      // skipped, and only the finally block runs.
      if (token != null) {
        NbCommonApp.appExecutors.networkIO().execute {
          // The rest of this block runs on the network executor, asynchronously to the finally
          // block below, so cleanup() and LogoutRunnable are not ordered against it.
          NbCommonApp.userState.token = null
          NbCommonApp.userState.user = null
          NbCommonApp.teamState.clearSelectedTeam(NbCommonApp.application)
          NbRetrofitProvider.resetRetrofit()
          // Rebuilt from the reset Retrofit instance so later requests go through the fresh
          // client. The captured token is still passed explicitly to the two calls below.
          nbCommonService = NbRetrofitProvider.retrofit.create(NbCommonService::class.java)
          NbCommonDao.cleanTeamsMember(null)
          NbCommonDao.cleanTeamsAdmin(null)
          NbCommonDao.cleanNbHomeTeam(null)
          NbCommonDao.cleanAllInfos(null)
          NbCommonDao.cleanConfig(null)
          NbCommonDao.cleanBoardTeam(null)
          NbCommonDao.cleanHomeTeam(null)
          NbCommonDao.cleanNbHomeTeam(null)
          try {
            // This call runs synchronously on the network thread. Its failure is only printed, so
            // the logout request below is still sent.
            nbCommonService.deregisterImei(token).execute()
          } catch (e: Exception) {
            e.printStackTrace()
          }
          // The server's answer to logout is ignored in every case.
          nbCommonService.logout("Bearer $token").enqueue(object : DefaultValueCallbackListener<Boolean?>() {
            override fun response(value: Boolean?) {}
            override fun error(message: String) {}
            override fun tokenInvalidated() {}
          })
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    } finally {
      // Runs even if scheduling above threw, so local cleanup and LogoutRunnable are attempted on
      // every logout.
      cleanup()
      NbCommonApp.appExecutors.mainThread().execute(LogoutRunnable)
    }
  }

  @Subscribe
  fun doAutoLogin(init: NbUserSdkLoginInit?) {
    // The SDK key, not the user token, is sent as the bearer credential.
    nbCommonService.autoSdkLogin("Bearer " + NbCommonApp.sdkKey, init).enqueue(DoAutoLoginCallback(init))
  }

  @Subscribe
  fun registerDevice(init: NbUserDeviceRegisterInit?) {
    // Safe calls mean a null init skips every field assignment. The event is filled from app state
    // before the device id is checked.
    init?.userId = NbCommonApp.userState.getUserId()
    init?.clientId = NbCommonApp.clientId
    init?.appVersion = NbCommonApp.nbVersionName
    init?.appVersionCode = NbCommonApp.nbVersionCode
    init?.model = NbHelper.getDeviceName()
    init?.sdk = NbUtil.isSdk()
    // A null init also counts as empty here, so it goes down the token path and reaches
    // performRegisterApiCall(null).
    if (TextUtils.isEmpty(init?.deviceId)) {
      FirebaseMessaging.getInstance().token.addOnCompleteListener { tokenTask ->
        if (!tokenTask.isSuccessful) return@addOnCompleteListener
        init?.deviceId = tokenTask.result
        // The notifications-enabled flag is set only on this path; when the event already carries
        // a deviceId, enabled keeps whatever value it had.
        init?.enabled = NotificationManagerCompat.from(NbCommonApp.application!!).areNotificationsEnabled()
        performRegisterApiCall(init)
      }
    } else {
      performRegisterApiCall(init)
    }
  }

  fun performRegisterApiCall(init: NbUserDeviceRegisterInit?) {
    // The rooted check runs on the caller's thread, before the request moves to the network
    // executor.
    init?.rooted = NbHelper.isRooted(NbCommonApp.application)
    NbCommonApp.appExecutors.networkIO().execute(PerformRegisterApiCallRunnable(init))
  }

  @Subscribe
  fun getRemoteConfig(init: NbGetRemoteConfigInit?) {
    nbCommonService.getRemoteConfig().enqueue(GetRemoteConfigCallback())
  }

  @Subscribe
  fun validateSession(init: NbSessionValidationInit?) {
    // Without a token, no request is sent: the empty-session runnable is posted and apiCallDone()
    // is signalled right away.
    if (NbCommonApp.userState.token == null) {
      handler.post(ValidateSessionEmptyRunnable)
      NbCommonApp.apiCallDone()
      return
    }
    var sessionSetTrue = false
    // A stored user with a positive id gets the user runnable posted before the server answers.
    // The flag tells the callback that this has already happened. A user id of 0 leaves the flag
    // false.
    if (NbCommonApp.userState.user != null && NbCommonApp.userState.user.id!! > 0L) {
      sessionSetTrue = true
      handler.post(ValidateSessionUserRunnable)
    }
    nbCommonService.validateSession().enqueue(ValidateSessionCallback(sessionSetTrue))
  }

  @Subscribe
  fun removeCommunityMember(init: NbRemoveCommunityMemberTeamInit) {
    // The team is the currently selected one; only the member id comes from the event.
    nbCommonService.removeMember(NbCommonApp.teamState.getTeamId(NbCommonApp.application), init.memberId).enqueue(RemoveCommunityMemberCallback(init))
  }

  @Subscribe
  fun makeTeamMember(demoteMod: NbMakeTeamMemberInit) {
    nbCommonService.makeMember(NbCommonApp.teamState.getTeamId(NbCommonApp.application), demoteMod.memberId, demoteMod).enqueue(MakeTeamMemberCallback(demoteMod))
  }

  @Subscribe
  fun appointAdmin(appointAdmin: NbMakeAdminInit) {
    nbCommonService.makeAdmin(NbCommonApp.teamState.getTeamId(NbCommonApp.application), appointAdmin.memberId, appointAdmin).enqueue(AppointAdminCallback(appointAdmin))
  }

  @Subscribe
  fun setDomain(init: NbSetDomainInit?) {
    nbCommonService.setDomain(NbCommonApp.teamState.getTeamId(NbCommonApp.application), init).enqueue(SetDomainCallback(init!!))
  }

  @Subscribe
  fun setName(newName: NbSetNameInit) {
    nbCommonService.updateMyProfileName(NbCommonApp.authToken, newName).enqueue(SetNameCallback(newName))
  }

  @Subscribe
  fun checkAppUpdate(init: NbCheckAppUpdateInit?) {
    // An update is reported when the published version is greater than the installed version code.
    // For example, published 120 and installed 118 gives true; 118 against 118 gives false.
    var updateAvailable = false
    if (NbUtil.isSdk()) {
      // A non-loose SDK build never reports an update
      if (NbUtil.isLooseSdk(NbCommonApp.application)) {
        if (NbRemoteConfig.getLatestSdkAppVersion() > NbHelper.getApplicationVersionCode(NbCommonApp.application)) updateAvailable = true
      }
    } else {
      if (NbRemoteConfig.getLatestAppVersion() > NbHelper.getApplicationVersionCode(NbCommonApp.application)) updateAvailable = true
    }
    // The result is delivered on the handler's thread, together with the original event.
    handler.post(CheckAppUpdateRunnable(updateAvailable, init))
  }

  @Subscribe
  fun checkForceAppUpdate(init: NbCheckForceAppUpdateInit?) {
    // Here the comparison uses the lowest supported version, so an update is forced only when the
    // installed code is below it. For example, lowest 110 and installed 105 forces an update;
    // installed 110 does not.
    var updateAvailable = false
    if (NbUtil.isSdk()) {
      // A non-loose SDK build never forces an update
      if (NbUtil.isLooseSdk(NbCommonApp.application)) {
        if (NbRemoteConfig.getLowestSdkAppVersion() > NbHelper.getApplicationVersionCode(NbCommonApp.application)) updateAvailable = true
      }
    } else {
      if (NbRemoteConfig.getLowestAppVersion() > NbHelper.getApplicationVersionCode(NbCommonApp.application)) updateAvailable = true
    }
    handler.post(CheckForceAppUpdateRunnable(updateAvailable))
  }

  @Subscribe
  fun getCommunityOpenInvite(init: NbGetCommunityOpenInviteInit?) {
    val teamId = NbCommonApp.teamState.getTeamId(NbCommonApp.application)
    // The same team id is given to both the request and the callback.
    nbCommonService.getCommunityOpenInvite(teamId).enqueue(CommunityOpenInviteCallback(teamId, init!!))
  }

  @Subscribe
  fun updateExtendedUserMetadata(updateExtendedMetadata: UpdateExtendedMetadataInit) {
    val sdkKey = NbCommonApp.sdkKey
    // The team id is the SDK team from NbCommonApp, not the selected team; the member id and the
    // list come from the event.
    nbCommonService.updateExtendedMetadata(NbCommonApp.sdkTeamId, updateExtendedMetadata.memberId, updateExtendedMetadata.list).enqueue(UpdateExtendedUserMetadataCallback())
  }
}
