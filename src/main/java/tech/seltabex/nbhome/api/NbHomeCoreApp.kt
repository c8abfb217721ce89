/*
 * Turns requests posted on the Otto bus into REST calls: each @Subscribe handler takes an init
 * event, builds a Retrofit call from nbHomeService or noticeService, and enqueues it with a
 * callback object that receives this instance and usually the init. The main shared state is
 * boardId, the current board. Handlers whose init carries no board, or a board id of 0, fall back
 * to it, and writeBoardId keeps it in step with NbCommonApp and shared preferences. The single
 * instance comes from the companion's instance getter, and construction registers it on the bus,
 * so handlers receive events only once instance has been read. updateRetrofitClient rebuilds both
 * services, so calls made after it use the new client.
 */
package tech.seltabex.nbhome.api

import android.net.Uri
import android.os.Handler
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.api.NbNoticeService
import tech.seltabex.nbcommon.api.NbRetrofitProvider
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider
import tech.seltabex.nbcommon.events.done.NbGetDraftIdDone
import tech.seltabex.nbcommon.events.done.NbSelectCommunityDone
import tech.seltabex.nbcommon.events.done.NbSendTextDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.GetLocationGeofenceInit
import tech.seltabex.nbcommon.events.init.NbAcknowledgeInit
import tech.seltabex.nbcommon.events.init.NbAddUserLocationIdInit
import tech.seltabex.nbcommon.events.init.NbArchiveNoticeInit
import tech.seltabex.nbcommon.events.init.NbCanPostBoardInit
import tech.seltabex.nbcommon.events.init.NbCheckAttendanceInit
import tech.seltabex.nbcommon.events.init.NbCheckNotificationsforCommunityInit
import tech.seltabex.nbcommon.events.init.NbCommunityUpgradeInit
import tech.seltabex.nbcommon.events.init.NbCurrentUserInit
import tech.seltabex.nbcommon.events.init.NbDbCleanUpInit
import tech.seltabex.nbcommon.events.init.NbDeactivateBoardInit
import tech.seltabex.nbcommon.events.init.NbDeleteCommentInit
import tech.seltabex.nbcommon.events.init.NbDeletePostInit
import tech.seltabex.nbcommon.events.init.NbDeleteVoteInit
import tech.seltabex.nbcommon.events.init.NbFetchCommentsInit
import tech.seltabex.nbcommon.events.init.NbFetchDraftsInit
import tech.seltabex.nbcommon.events.init.NbGetAttendanceHistoryInit
import tech.seltabex.nbcommon.events.init.NbGetBoardInit
import tech.seltabex.nbcommon.events.init.NbGetBoardOpenInviteInit
import tech.seltabex.nbcommon.events.init.NbGetDraftIdInit
import tech.seltabex.nbcommon.events.init.NbGetHomeV2Init
import tech.seltabex.nbcommon.events.init.NbGetNoticeInit
import tech.seltabex.nbcommon.events.init.NbGetNoticeInit2
import tech.seltabex.nbcommon.events.init.NbGetNoticeUserActionInit
import tech.seltabex.nbcommon.events.init.NbGetPinnedInit
import tech.seltabex.nbcommon.events.init.NbGetPostInit
import tech.seltabex.nbcommon.events.init.NbGetWebViewData
import tech.seltabex.nbcommon.events.init.NbInboxPostInit
import tech.seltabex.nbcommon.events.init.NbJoinBoardInit
import tech.seltabex.nbcommon.events.init.NbLeaveBoardInit
import tech.seltabex.nbcommon.events.init.NbLikeInit
import tech.seltabex.nbcommon.events.init.NbLikeInitNew
import tech.seltabex.nbcommon.events.init.NbMakeBoardMemberInit
import tech.seltabex.nbcommon.events.init.NbMakeModInit
import tech.seltabex.nbcommon.events.init.NbMakePublisherInit
import tech.seltabex.nbcommon.events.init.NbMarkAttendanceInit
import tech.seltabex.nbcommon.events.init.NbMuteBoardInit
import tech.seltabex.nbcommon.events.init.NbNewBoardInit
import tech.seltabex.nbcommon.events.init.NbNewNoticeInit
import tech.seltabex.nbcommon.events.init.NbNewPostInit
import tech.seltabex.nbcommon.events.init.NbNoticeOpenInit
import tech.seltabex.nbcommon.events.init.NbNotifyUnreadUserInit
import tech.seltabex.nbcommon.events.init.NbOlderPostInit
import tech.seltabex.nbcommon.events.init.NbPinInit
import tech.seltabex.nbcommon.events.init.NbPostCommentInit
import tech.seltabex.nbcommon.events.init.NbQuickPostInit
import tech.seltabex.nbcommon.events.init.NbSaveBoardInit
import tech.seltabex.nbcommon.events.init.NbSendTextInit
import tech.seltabex.nbcommon.events.init.NbReadInit
import tech.seltabex.nbcommon.events.init.NbRecentPostInit
import tech.seltabex.nbcommon.events.init.NbRemoveBoardMemberTeamInit
import tech.seltabex.nbcommon.events.init.NbRepostInit
import tech.seltabex.nbcommon.events.init.NbRetrofitClientChangedInit
import tech.seltabex.nbcommon.events.init.NbSelectBoardInit
import tech.seltabex.nbcommon.events.init.NbSelectCommunityInit
import tech.seltabex.nbcommon.events.init.NbSubmitRecordInit
import tech.seltabex.nbcommon.events.init.NbSubmitTaskInit
import tech.seltabex.nbcommon.events.init.NbTasksInit
import tech.seltabex.nbcommon.events.init.NbUnMuteBoardInit
import tech.seltabex.nbcommon.events.init.NbUnlikeInit
import tech.seltabex.nbcommon.events.init.NbUnpinInit
import tech.seltabex.nbcommon.events.init.NbUpdateBoardInit
import tech.seltabex.nbcommon.events.init.NbUpdateNoticeInit
import tech.seltabex.nbcommon.events.init.NbUpdateVisibilityInit
import tech.seltabex.nbcommon.events.init.NbVoteInit
import tech.seltabex.nbcommon.model.enums.NbBuildType
import tech.seltabex.nbcommon.nbimage.cloudinary.NbImageProvider
import tech.seltabex.nbhome.worker.NBSubmitChecklist
import java.io.File
import java.util.ArrayList
import java.util.Calendar

class NbHomeCoreApp {
    /**
     * Taken from NbCommonApp; sendText and getDraftId post their results through it rather than
     * straight from the thread that produced them.
     */
    internal val handler: Handler
    internal val bus: Bus
    internal val lock = Any()
    /**
     * A var because updateRetrofitClient swaps it. Every handler reads it at the time of the
     * event, so no handler keeps an older service.
     */
    internal var nbHomeService: NbHomeService
    var noticeService: NbNoticeService

    /**
     * The current board. 0 means no board has been selected, and handlers that fall back to it
     * then send 0 to the server.
     */
    var boardId: Long = 0
    /**
     * Read once by getDraftId and then reset to 0.
     */
    internal var draftId: Long = 0

    var isBusRegistered: Boolean = false

    /**
     * Read again on every access, so a token changed in NbCommonApp is used by the next call
     * without rebuilding anything.
     */
    private val authToken: String
        get() = NbCommonApp.authToken

    init {
        // Both services are created before the bus registration below, so an event delivered right
        // after registering already finds them set.
        nbHomeService = NbRetrofitProvider.retrofit.create(NbHomeService::class.java)
        noticeService = NbRetrofitProvider.retrofit.create(NbNoticeService::class.java)
        handler = NbCommonApp.handler
        bus = NbCommonApp.bus
        if (!isBusRegistered) {
            bus.register(this)
            isBusRegistered = true
        }
    }

    /**
     * Turns the uri into a File from its path and uploads it with NbImageProvider. On success it
     * returns the "public_id" entry as a string and deletes the local file. If that key is
     * missing, null is returned and the file is kept. Any exception, such as a null uri leaving no
     * path to build a File from, is printed and also gives null.
     */
    internal fun imageUploader(imageUri: String?): String? {
        try {
            val image = File(Uri.parse(imageUri).path)
            val uploadResult = NbImageProvider.getInstance().upload(image, null)
            return if (uploadResult.containsKey("public_id")) {
                image.delete()
                uploadResult["public_id"].toString()
            } else {
                null
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

    }

    internal fun writeBoardId(boardId: Long) {
        // Zero is ignored, so a missing id never clears the current board. Otherwise the id is
        // written to this object, to NbCommonApp and to shared preferences, so all three agree.
        if (boardId == 0L) return
        this.boardId = boardId
        NbCommonApp.setBoardId(boardId)
        NbSharedPreferenceProvider.writeBoardId(NbCommonApp.application, boardId)
    }

    @Subscribe
    fun acknowledgeNotice(acknowledgeInit: NbAcknowledgeInit?) {
        // The notice service takes the auth token as an explicit argument; the home service calls
        // here mostly do not.
        val call = noticeService.acknowledgeNotice(authToken, acknowledgeInit)
        call.enqueue(AcknowledgeNoticeCallback(this))
    }

    @Subscribe
    fun appointMod(appointMod: NbMakeModInit) {
        // The board comes from the current boardId, not from the init; only the member id is taken
        // from the event.
        val call = nbHomeService.makeMod(boardId, appointMod.memberId, appointMod)
        call.enqueue(AppointModCallback(this, appointMod))
    }

    @Subscribe
    fun archiveNotice(init: NbArchiveNoticeInit) {
        val call = nbHomeService.archiveNotice(init.noticeList)
        call.enqueue(ArchiveNoticeCallback(this, init))
    }

    @Subscribe
    fun attendanceHistory(init: NbGetAttendanceHistoryInit) {
        // The user id is read from NbCommonApp.userState when the event arrives; the init supplies
        // only community, date range and paging.
        val call = nbHomeService.attendanceHistoryV1(init.communityId, NbCommonApp.userState.userId, init.startDate, init.endDate, init.offset, init.limit)

        call.enqueue(AttendanceHistoryCallback(this, init))
    }

    @Subscribe
    fun canPostBoardInit(init: NbCanPostBoardInit) {
        val call = nbHomeService.getBoardsToPost(init.communityId, init.contentType)
        call.enqueue(CanPostBoardInitCallback(this, init))
    }

    @Subscribe
    fun canPunchIn(init: NbCheckAttendanceInit) {
        // The same community and coordinates go to either endpoint; isPunchIn alone picks which
        // one.
        val call = if (init.isPunchIn) {
            nbHomeService.canPunchIn(init.communityId, init.lat, init.lon)
        } else {
            nbHomeService.canPunchOut(init.communityId, init.lat, init.lon)
        }

        call.enqueue(CanPunchInCallback(this, init))
    }

    @Subscribe
    fun checkNotificationsForCommunity(init: NbCheckNotificationsforCommunityInit) {
        // The stored time is keyed by the current team id, so each team keeps its own last-read
        // time.
        val timestamp: Long = NbSharedPreferenceProvider
                .readLastUserReadNotificationTime(NbCommonApp.application, NbCommonApp.teamState.getTeamId(NbCommonApp.application))
        // A stored 0 means no read time has been saved, so the current time is used. For example,
        // a first check at 1,700,000 ms asks about notifications after 1,700,000.
        val timeToCheck: Long = if (timestamp == 0L) {
            Calendar.getInstance().timeInMillis
        } else {
            timestamp
        }
        var teamId = NbCommonApp.teamState.getTeamId(NbCommonApp.application)
        // In a LOOSE_SDK build with no team set, the SDK team id is used and also saved to
        // teamState, so later reads of the team id return it.
        if (teamId == 0L && NbCommonApp.buildType == NbBuildType.LOOSE_SDK) {
            teamId = NbCommonApp.sdkTeamId
            NbCommonApp.teamState.setTeamId(NbCommonApp.application, teamId)
        }
        val userId = NbCommonApp.userState.userId
        val call = nbHomeService.checkForCommunityNotifications(userId, timeToCheck, teamId)
        call.enqueue(CheckNotificationsForCommunityCallback(this, init))
    }

    @Subscribe
    fun communityUpgrade(init: NbCommunityUpgradeInit) {
        val call = nbHomeService.communityUpgrade(init.communityId)
        call.enqueue(CommunityUpgradeCallback(this, init))
    }

    @Subscribe
    fun createNotice(init: NbNewNoticeInit) {
        val call = nbHomeService.createNotice(init)
        call.enqueue(CreateNoticeCallback(this, init))
    }

    @Subscribe
    fun currentUser(init: NbCurrentUserInit) {
        val call = nbHomeService.getMyProfile()
        call.enqueue(CurrentUserCallback(this, init))
    }

    @Subscribe
    fun dbCleanUp(init: NbDbCleanUpInit) {
        val executor = NbCommonApp.appExecutors
        // The cleanup runs on the disk executor, away from the posting thread; nothing from the
        // init is used.
        executor.diskIO().execute(DbCleanUpTask)
    }

    @Subscribe
    fun deactivateBoard(init: NbDeactivateBoardInit) {
        val call = nbHomeService.deactivateBoard(init.boardId, init)
        call.enqueue(DeactivateBoardCallback(this, init))
    }

    @Subscribe
    fun deleteComment(init: NbDeleteCommentInit) {
        val call = nbHomeService.deleteComment(init.noticeId, init.commentId)
        call.enqueue(DeleteCommentCallback(this, init))
    }

    @Subscribe
    fun deletePost(init: NbDeletePostInit) {
        val call = nbHomeService.deletePost(boardId, init.postId)
        call.enqueue(DeletePostCallback(this, init))
    }

    @Subscribe
    fun deleteVote(init: NbDeleteVoteInit) {
        val call = nbHomeService.deleteVote(init)
        call.enqueue(DeleteVoteCallback(this, init))
    }

    @Subscribe
    fun fetchComments(commentsInit: NbFetchCommentsInit) {
        // Comments are fetched in fixed pages of 5 starting at the init's start, so start 10 asks
        // for comments 10 to 14.
        val call = nbHomeService.fetchComments(commentsInit.noticeId, commentsInit.start,
                5)
        call.enqueue(FetchCommentsCallback(this, commentsInit))
    }

    @Subscribe
    fun fetchDrafts(init: NbFetchDraftsInit) {
        // Drafts come in fixed pages of 20 from the given start.
        val call = nbHomeService.fetchDrafts(init.start,
                20)
        call.enqueue(FetchDraftsCallback(this, init))
    }

    @Subscribe
    fun getBoard(boardInit: NbGetBoardInit) {
        val boardIdTemp: Long
        // An init board of 0 reuses the current board and changes nothing. Any other id also
        // becomes the current board before the fetch, so an init with board 12 leaves boardId at
        // 12.
        if (boardInit.boardId == 0L) {
            boardIdTemp = boardId
        } else {
            boardIdTemp = boardInit.boardId
            writeBoardId(boardIdTemp)
        }

        val call = nbHomeService.getBoard(boardIdTemp)
        call.enqueue(GetBoardCallback(this, boardInit))
    }

    /** A board the home shows as a quick tool is fetched and stored, without becoming the current board. */
    @Subscribe
    fun saveBoard(init: NbSaveBoardInit) {
        // A fresh NbGetBoardInit is built from the id so the same callback as getBoard can handle
        // the response. writeBoardId is not called, so boardId is unchanged.
        nbHomeService.getBoard(init.boardId).enqueue(GetBoardCallback(this, NbGetBoardInit(init.boardId)))
    }

    @Subscribe
    fun getBoardOpenInvite(init: NbGetBoardOpenInviteInit) {
        val call = nbHomeService.getBoardOpenInvite(boardId)
        call.enqueue(GetBoardOpenInviteCallback(this, init))
    }

    @Subscribe
    fun getDraftId(init: NbGetDraftIdInit?) {
        // The value is captured before the reset below, so the posted result keeps it even though
        // the field is already 0 when the post runs. With draftId 42, one request gets 42 and the
        // next gets 0 until something sets it again.
        val currentDraftId = draftId
        if (handler != null) {
            handler.post(object : Runnable {
                override fun run() {
                    bus.post(NbGetDraftIdDone(currentDraftId))
                }
            })
        }
        this.draftId = 0
    }

    @Subscribe
    fun getGeofenceDetails(init: GetLocationGeofenceInit) {
        // This home-service call takes the auth token explicitly, like the notice service calls.
        val call = nbHomeService.getLocationGeofence(authToken, init)
        call.enqueue(GeofenceCallback(this, init))
    }

    @Subscribe
    fun getHomeV2(homeInit: NbGetHomeV2Init) {
        // A null last-refresh time is sent as 0.
        val lastRefreshed = if (homeInit.lastRefreshed != null) homeInit.lastRefreshed!! else 0L
        var teamId = homeInit.teamId
        // Same LOOSE_SDK fallback as checkNotificationsForCommunity, but here the SDK team id is
        // not saved to teamState. The resolved team id is passed to the callback as well.
        if (NbCommonApp.buildType == NbBuildType.LOOSE_SDK && teamId == 0L) {
            teamId = NbCommonApp.sdkTeamId
        }
        val call = nbHomeService.getUserHomeV2(teamId, lastRefreshed)
        call.enqueue(HomeV2Callback(this,teamId, homeInit))
    }

    @Subscribe
    fun getInboxPosts(init: NbInboxPostInit) {
        val call = nbHomeService.getInboxPost(init.communityId, init.lastSeenId, init
                .batchSize)
        call.enqueue(InboxPostsCallback(this, init))
    }

    @Subscribe
    fun getNotice(getNotice: NbGetNoticeInit) {
        val call = nbHomeService.getNotice(getNotice.noticeId)
        call.enqueue(NoticeCallback(this, getNotice))
    }

    @Subscribe
    fun getNoticeUserActions(init: NbGetNoticeUserActionInit) {
        val call = nbHomeService.getNoticeActions(init.noticeId)
        call.enqueue(NoticeUserActionsCallback(this, init))
    }

    @Subscribe
    fun getNoticeV2(getNotice: NbGetNoticeInit2) {
        val call = nbHomeService.getNoticeV2(getNotice.teamId, getNotice.boardId, getNotice.noticeId)
        // This callback receives only this instance and not the init.
        call.enqueue(NoticeV2Callback(this))
    }

    @Subscribe
    fun getOlderPosts(init: NbOlderPostInit) {
        // Older posts always come from the current board; the init supplies only the paging cursor
        // and batch size.
        val call = nbHomeService.getOlderPostsWithResponses(boardId, init.lastSeenId,
                init.batchSize)
        call.enqueue(OlderPostsCallback(this, init))
    }

    @Subscribe
    fun getPinned(getPinned: NbGetPinnedInit) {
        // Pinned notices are fetched in fixed pages of 10.
        val call = nbHomeService.getPinnedNotice(getPinned.start, 10)
        call.enqueue(PinnedCallback(this, getPinned))
    }

    @Subscribe
    fun getPost(post: NbGetPostInit) {
        val postCall = nbHomeService.getPost(post.postId)
        postCall.enqueue(PostCallback(this, post))
    }

    @Subscribe
    fun getRecentPosts(postInit: NbRecentPostInit) {
        var boardIdTemp = postInit.boardId
        // An init board of 0 falls back to the current board, but unlike getBoard a non-zero id
        // does not become current.
        if (boardIdTemp == 0L) {
            boardIdTemp = boardId
        }

        val call = nbHomeService.getRecentPosts(boardIdTemp)
        call.enqueue(RecentPostsCallback(this, postInit))
    }

    @Subscribe
    fun getTasks(init: NbTasksInit) {
        val call = nbHomeService.getTasks(init.commId, init.isPending)
        call.enqueue(TasksCallback(this, init))
    }

    @Subscribe
    fun getWebViewData(init: NbGetWebViewData) {
        val call = nbHomeService.getWebViewData(init.boardId)
        call.enqueue(GetWebViewDataCallback(this, init))
    }

    /** Not on the bus: NbCommonCoreApp.joinBoard sends the join, once. */
    fun joinBoard(joinBoardInit: NbJoinBoardInit) {
        // The board id is passed to the callback separately from the init.
        val id = joinBoardInit.boardId
        val call = nbHomeService.join(id)
        call.enqueue(BoardJoinCallback(this, id, joinBoardInit))
    }

    @Subscribe
    fun leaveBoard(init: NbLeaveBoardInit) {
        val call = nbHomeService.leave(init.id)
        call.enqueue(LeaveBoardCallback(this, init))
    }

    @Subscribe
    fun likeNotice(init: NbLikeInit?) {
        // A null event is dropped without a call.
        if (init == null) return
        val call = nbHomeService.likeNotice(init.boardId, init.noticeId, NbLikeInitNew(true))
        call.enqueue(LikeNoticeCallback(this, init))
    }

    @Subscribe
    fun makeBoardMember(makeMember: NbMakeBoardMemberInit) {
        // The member is made a board member of the current board, not of a board named in the
        // init.
        val call = nbHomeService.makeMember(boardId, makeMember.memberId, makeMember)
        call.enqueue(MakeBoardMemberCallback(this, makeMember))
    }

    @Subscribe
    fun makePublisher(makePub: NbMakePublisherInit) {
        // As with makeBoardMember, the current boardId is the board acted on.
        val call = nbHomeService.makePublisher(boardId, makePub.memberId, makePub)
        call.enqueue(MakePublisherCallback(this, makePub))
    }

    @Subscribe
    fun mapLocationTrackingId(init: NbAddUserLocationIdInit) {
        // No call is made when the tracker id is null or empty.
        if (init.deviceTrackerId == null || init.deviceTrackerId!!.isEmpty()) return
        val call = nbHomeService.mapLocationTrackingId(NbCommonApp.authToken, init)
        call.enqueue(MapLocationTrackingCallback(this))
    }

    @Subscribe
    fun markAttendance(init: NbMarkAttendanceInit) {
        val call = if (init.isPunchIn) {
            nbHomeService.punchIn(init.communityId, init)
        } else {
            nbHomeService.punchOut(init.communityId, init)
        }

        call.enqueue(MarkAttendanceCallback(this, init))
    }

    @Subscribe
    fun muteBoard(init: NbMuteBoardInit) {
        val boardId: Long
        // An id of 0 mutes the current board; the current board is left as it is.
        if (init.id == 0L) {
            boardId = this.boardId
        } else {
            boardId = init.id
        }

        val call = nbHomeService.muteBoard(boardId)
        call.enqueue(MuteBoardCallback(this, init))
    }

    @Subscribe
    fun newBoard(init: NbNewBoardInit) {
        // The new board is created under the team currently stored in teamState.
        val teamId = NbCommonApp.teamState.getTeamId(NbCommonApp.application)
        val call = nbHomeService.createBoard(teamId, init)
        call.enqueue(NewBoardCallback(this, init))
    }

    @Subscribe
    fun noticeOpenInit(openInit: NbNoticeOpenInit) {
        val call = nbHomeService.openNotice(openInit)
        call.enqueue(NoticeOpenInitCallback(this, openInit))
    }

    @Subscribe
    fun notifyUsersNoticeUnread(init: NbNotifyUnreadUserInit) {
        val call = nbHomeService.notifyUnreadUsers(init.boardId, init.noticeId)
        call.enqueue(NotifyUsersNoticeUnreadCallback(this, init))
    }

    @Subscribe
    fun pinNotice(init: NbPinInit) {
        val call = nbHomeService.pinNotice(init)
        call.enqueue(PinNoticeCallback(this, init))
    }

    @Subscribe
    fun postComment(comment: NbPostCommentInit) {
        val call = nbHomeService.postComment(comment.id, comment)
        call.enqueue(PostCommentCallback(this, comment))
    }

    @Subscribe
    fun quickPost(init: NbQuickPostInit) {
        // Quick posts always go to the current board.
        val call = nbHomeService.quickPost(boardId, init)
        call.enqueue(QuickPostCallback(this, init))
    }

    /** The text goes out to the current board's members and open invites, as the init asks. */
    @Subscribe
    fun sendText(init: NbSendTextInit) {
        // A success with a body posts that body as the result. A non-success status, or a success
        // with no body, posts NbApiCallFails with the HTTP code, for example 403. A network
        // failure posts code 0. Both outcomes are posted through handler.
        nbHomeService.sendText(boardId, init).enqueue(object : Callback<NbSendTextDone> {
            override fun onResponse(call: Call<NbSendTextDone>, response: Response<NbSendTextDone>) {
                val done = response.body()
                handler.post { bus.post(if (response.isSuccessful && done != null) done else NbApiCallFails(response.code(), init)) }
            }

            override fun onFailure(call: Call<NbSendTextDone>, t: Throwable) {
                handler.post { bus.post(NbApiCallFails(0, init)) }
            }
        })
    }

    @Subscribe
    fun readNotice(init: NbReadInit) {
        val call = nbHomeService.readNotice(init)
        call.enqueue(ReadNoticeCallback(this, init))
    }

    @Subscribe
    fun removeBoardMember(init: NbRemoveBoardMemberTeamInit) {
        val call = nbHomeService.removeMember(boardId, init.memberId)
        call.enqueue(RemoveBoardMemberCallback(this, init))
    }

    @Subscribe
    fun repostNotice(postInit: NbRepostInit) {

        // The selected entries are reduced to their ids for the request.
        val userL = postInit.selectList
        var ids = ArrayList<Long>()
        for (u in userL) {
            ids.add(u.id)
        }

        // The repost flag is sent together with its negation as two separate arguments.
        val call = nbHomeService.repostNotice(postInit.id, postInit.isRepost, !postInit.isRepost, ids)
        call.enqueue(RepostNoticeCallback(this, postInit))
    }

    @Subscribe
    fun richPost(postInit: NbNewPostInit) {

        val userL = postInit.selectList
        var ids = ArrayList<Long>()
        for (u in userL) {
            ids.add(u.id)
        }

        // Post flags come from the init and recipients are the ids of the selected entries.
        val call = nbHomeService.newPost(postInit.id, ids, postInit.important, postInit.urgent)
        call.enqueue(RichPostCallback(this, postInit))
    }

    @Subscribe
    fun selectBoard(sb: NbSelectBoardInit) {
        val boardId = sb.boardId
        // Zero and negative ids are ignored, so only a real board replaces the current one.
        if (boardId > 0L)
            writeBoardId(boardId)
    }

    @Subscribe
    fun selectCommunity(sc: NbSelectCommunityInit) {
        val communityId = sc.id
        val currentCommunityId = NbCommonApp.teamState.getTeamId(NbCommonApp.application)
        // With current team 5: an id of 5 skips the reload but still posts NbSelectCommunityDone
        // below; an id of 7 runs both the disk task and the home reload; an id of 0 does nothing
        // at all. A null id takes every branch.
        if (communityId == null || communityId != currentCommunityId) {
            if (communityId == null || communityId != 0L) {
                val executor = NbCommonApp.appExecutors
                // The disk task and the main-thread home request run on separate executors, and
                // this code sets no order between them.
                executor.diskIO().execute(SelectCommunityRunnable(this, sc))
                executor.mainThread().execute(object : Runnable {
                    override fun run() {
                        val lastUserVisitTime = NbSharedPreferenceProvider.readLastUserVisitedTime(NbCommonApp.application)

                        // The home request uses the requested id together with the last visit time
                        // saved in preferences.
                        bus.post(NbGetHomeV2Init(sc.id, lastUserVisitTime))
                    }
                })
            }
        }
        // The done event is posted for every id except 0, whether or not the community changed.
        if (communityId == null || communityId != 0L) {
            NbCommonApp.appExecutors.mainThread().execute(object : Runnable {
                override fun run() {
                    // Notify all listeners the communityId has been set for their usage.
                    bus.post(NbSelectCommunityDone())
                }
            })
        }
    }

    @Subscribe
    fun submitRecordInit(init: NbSubmitRecordInit) {

        val context = NbCommonApp.application.applicationContext
        val currentCommunityId = NbCommonApp.teamState.getTeamId(NbCommonApp.application)

        // A new syncer is built on each event, bound to the community current at that moment, and
        // is run on the thread that delivered the event.
        val syncer = NBSubmitChecklist(context, currentCommunityId)
        syncer.syncOneWithtaskId(init.checklistSubmittedId)
    }

    @Subscribe
    fun submitTaskInit(init: NbSubmitTaskInit) {
        val executor = NbCommonApp.appExecutors
        // The task is submitted on the network executor instead of running on the posting thread.
        executor.networkIO().execute(SubmitTaskInitRunnable(this, init))
    }

    @Subscribe
    fun unlikeNotice(init: NbUnlikeInit) {
        // Same endpoint shape as likeNotice, with the flag set to false.
        val call = nbHomeService.unlikeNotice(init.boardId, init.noticeId, NbLikeInitNew(false))
        call.enqueue(UnlikeNoticeCallback(this, init))
    }

    @Subscribe
    fun unmuteBoard(init: NbUnMuteBoardInit) {
        val boardId: Long
        // An id of 0 unmutes the current board, mirroring muteBoard.
        if (init.id == 0L) {
            boardId = this.boardId
        } else {
            boardId = init.id
        }

        val call = nbHomeService.unmuteBoard(boardId)
        call.enqueue(UnmuteBoardCallback(this, init))
    }

    @Subscribe
    fun unpinNotice(init: NbUnpinInit) {
        val call = nbHomeService.unpinNotice(init)
        call.enqueue(UnpinNoticeCallback(this, init))
    }

    @Subscribe
    fun updateBoard(init: NbUpdateBoardInit) {
        val call = nbHomeService.updateBoard(init.id, init)
        call.enqueue(UpdateBoardCallback(this, init))
    }

    @Subscribe
    fun updateBoardPrivacy(privacyInit: NbUpdateVisibilityInit) {
        val call = nbHomeService.updateBoardVisibility(privacyInit.boardId, privacyInit)
        call.enqueue(UpdateBoardPrivacyCallback(this, privacyInit))
    }

    @Subscribe
    fun updateNotice(init: NbUpdateNoticeInit) {
        val call = nbHomeService.updateNotice(init.id, init)
        call.enqueue(NbHomeCoreAppUpdateNoticeCallback(this, init))
    }

    @Subscribe
    fun updateRetrofitClient(init: NbRetrofitClientChangedInit) {
        // The services are rebuilt from whatever retrofit instance NbRetrofitProvider holds now.
        // Calls enqueued earlier are unaffected.
        nbHomeService = NbRetrofitProvider.retrofit.create(NbHomeService::class.java)
        noticeService = NbRetrofitProvider.retrofit.create(NbNoticeService::class.java)
    }

    @Subscribe
    fun vote(init: NbVoteInit) {
        val call = nbHomeService.vote(init)
        call.enqueue(NbHomeCoreAppVoteCallback(this, init))
    }

    companion object {

        /**
         * Holds the single instance after the first read of instance.
         */
        private var nbHomeCoreApp: NbHomeCoreApp? = null

        val instance: NbHomeCoreApp
            get() {
                if (nbHomeCoreApp != null) {
                    return nbHomeCoreApp!!
                }
                nbHomeCoreApp = NbHomeCoreApp()
                return nbHomeCoreApp!!
            }
    }
}
