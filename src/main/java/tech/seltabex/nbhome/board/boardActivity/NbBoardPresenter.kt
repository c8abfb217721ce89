/*
 * Presenter for a board screen that talks to the rest of the app only through an event bus: public
 * actions post Init events, and @Subscribe handlers receive Done events, update shared state
 * (board, boardId, posts, paging counters) and report back to the activity through numeric request
 * codes. Older-post pages from the API are never put into the list directly; each page only grows
 * a row count, and the list is then reloaded from the local database with that count on a disk
 * thread and swapped in on the main thread. registerOnBus must run before any handler can fire,
 * and initPresenter starts the board fetch, the optional community fetch, the first page request
 * and a database load.
 */
package tech.seltabex.nbhome.board.boardActivity

import android.content.Context

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

import com.squareup.otto.Subscribe

import kotlin.coroutines.CoroutineContext

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider
import tech.seltabex.nbcommon.events.NbApiError
import tech.seltabex.nbcommon.events.done.NbDeletePostDone
import tech.seltabex.nbcommon.events.done.NbGetBoardDone
import tech.seltabex.nbcommon.events.done.NbGetCurrentUserIdDone
import tech.seltabex.nbcommon.events.done.NbJoinBoardDone
import tech.seltabex.nbcommon.events.done.NbLeaveBoardDone
import tech.seltabex.nbcommon.events.done.NbMuteBoardDone
import tech.seltabex.nbcommon.events.done.NbNewNoticeDone
import tech.seltabex.nbcommon.events.done.NbOlderPostDoneWithResponses
import tech.seltabex.nbcommon.events.done.NbPinDone
import tech.seltabex.nbcommon.events.done.NbQuickPostDone
import tech.seltabex.nbcommon.events.done.NbRepostDone
import tech.seltabex.nbcommon.events.done.NbUnMuteBoardDone
import tech.seltabex.nbcommon.events.done.NbUnlikeDone
import tech.seltabex.nbcommon.events.done.NbUnpinDone
import tech.seltabex.nbcommon.events.done.NbUpdateNoticeDone
import tech.seltabex.nbcommon.events.init.NbDeletePostInit
import tech.seltabex.nbcommon.events.init.NbGetBoardInit
import tech.seltabex.nbcommon.events.init.NbGetHomeV2Init
import tech.seltabex.nbcommon.events.init.NbInboxPostInit
import tech.seltabex.nbcommon.events.init.NbJoinBoardInit
import tech.seltabex.nbcommon.events.init.NbLeaveBoardInit
import tech.seltabex.nbcommon.events.init.NbLikeInit
import tech.seltabex.nbcommon.events.init.NbMuteBoardInit
import tech.seltabex.nbcommon.events.init.NbOlderPostInit
import tech.seltabex.nbcommon.events.init.NbPinInit
import tech.seltabex.nbcommon.events.init.NbQuickPostInit
import tech.seltabex.nbcommon.events.init.NbRecentPostInit
import tech.seltabex.nbcommon.events.init.NbSelectCommunityInit
import tech.seltabex.nbcommon.events.init.NbSetUserLevelInit
import tech.seltabex.nbcommon.events.init.NbUnMuteBoardInit
import tech.seltabex.nbcommon.events.init.NbUnlikeInit
import tech.seltabex.nbcommon.events.init.NbUnpinInit
import tech.seltabex.nbcommon.model.NbBoard
import tech.seltabex.nbcommon.model.NbCommunity
import tech.seltabex.nbcommon.model.NbNotice
import tech.seltabex.nbcommon.model.NbNoticePost
import tech.seltabex.nbcommon.model.NbUser
import tech.seltabex.nbcommon.repository.NbCommonDao
import tech.seltabex.nbhome.analytics.NbHomeAnalytics
import tech.seltabex.nbhome.board.NbBoardInterface
import tech.seltabex.nbhome.board.NbBoardPresenterAbstract
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

/**
 * A boardId of 0 stands for an inbox board whose real id is not yet known; non-inbox ids are first
 * mapped through NbCommonApp.getBoardId in init.
 */
class NbBoardPresenter(private val context: Context, boardId: Long, var commId: Long, private val activity: NbBoardInterface, val isInboxBoard: Boolean) : NbBoardPresenterAbstract(), CoroutineScope {
    var board: NbBoard? = null
    internal var community: NbCommunity? = null
    var isTeamAdmin = false
        private set
    /**
     * Number of rows fetchPostsAsyncTask reads from the database; it grows by each older page
     * after the first, e.g. pages of 10 then 10 give 10 then 20.
     */
    private var currentCount = 10
    /**
     * Size of the last page requested, compared with the size actually returned to decide
     * hasMorePosts.
     */
    private var requestedCount = 10
    var currentUserId: Long = 0
        private set
    var posts: MutableList<NbNoticePost>?
        private set
    var user: NbUser? = null
    /**
     * Stays false until the first page arrives, so that page does not grow currentCount, whose
     * starting value of 10 already covers it.
     */
    var updateBatchSize = false
    private val contentType = "NOTICE"
    var isReposted = false
    /**
     * Paging cursor: id of the last post in the list when the next page was asked for, -1 for the
     * first page.
     */
    internal var lastPostId: Long
    val isAdmin: Boolean
        get() = NbCommonDao.isAdmin(context, commId)

    var hasMorePosts = true
    var boardId: Long = 0

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default

    init {
        if (isInboxBoard) {
            this.boardId = boardId
        } else {
            this.boardId = NbCommonApp.getBoardId(boardId)
        }
        posts = ArrayList()
        lastPostId = -1
    }

    override fun registerOnBus() {
        getBus().register(this)
    }

    override fun deregisterFromBus() {
        getBus().unregister(this)
    }

    /**
     * Reads currentCount posts for boardId on the disk executor and flags each one that has
     * non-empty draft responses. Any exception while flagging is swallowed, so flags set before it
     * stay and later posts keep their default. If the DAO returns null the loop is skipped and
     * posts becomes null.
     */
    private fun fetchPostsAsyncTask(stateAllPostObtained: Int) {
        NbCommonApp.appExecutors.diskIO().execute {
            val fetched = NbHomeDaoProvider.getBoardPosts(context, boardId, currentCount)
            try {
                for (post in fetched!!) {
                    post.setIsDraftAvailable(NbHomeDaoProvider.getDraftResponsesWithNoticeId(context, post.notice.id)?.responses?.let { it.isNotEmpty() } == true)
                }
            } catch (e: Exception) {
            }
            // posts and the activity callbacks are only touched on the main thread; state 4 also
            // gets a postRequest call after responseHandler.
            NbCommonApp.appExecutors.mainThread().execute {
                posts = fetched
                activity.responseHandler(stateAllPostObtained)
                if (stateAllPostObtained == 4)
                    activity.postRequest(stateAllPostObtained)
            }
        }
    }

    /**
     * Page size choice, e.g. cursor -1 with an empty list asks for 10, with initialId 30 asks for
     * 30, with 25 posts and initialId 0 asks for 25; any real cursor asks for 10. A null size
     * leaves requestedCount unchanged.
     */
    private fun getAllPostsInit(lastServedId: Long, showProgressBar: Boolean, initialId: Int) {
        try {
            // An inbox board without a resolved id has nothing to page yet.
            if (isInboxBoard && boardId <= 0)
                return

            if (showProgressBar) {
                activity.preRequest(NbBoardInterface.REQUEST_ALL_POST_API)
            }
            val id: Int? =
                    when {
                        lastServedId < 0 -> {
                            if (posts?.size == 0) {
                                10
                            } else if (initialId > 0) {
                                initialId
                            } else {
                                posts?.size
                            }
                        }
                        else -> 10
                    }
            if (id != null) requestedCount = id
            bus.post(if (id == null) null else NbOlderPostInit(lastServedId, id))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * With boardId 0 the first inbox page for the community is requested instead; otherwise the
     * cached board is read at once so board is set before NbGetBoardDone replaces it.
     */
    private fun getBoardInit() {
        try {
            if (boardId == 0L)
                bus.post(NbInboxPostInit(-1L, 10, commId))
            else {
                bus.post(NbGetBoardInit(boardId))
                board = NbCommonDao.getBoard(context, boardId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getCommunityInit() {
        try {
            bus.post(NbSelectCommunityInit(commId))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The progress bar is shown only when the list is still empty, and the database load runs
     * alongside the API request so cached posts can appear first.
     */
    fun initPresenter(size: Int) {
        try {
            getBoardInit()
            if (commId > 0)
                getCommunityInit()
            getAllPostsInit(-1, posts?.isEmpty() == true, size)
            fetchPostsAsyncTask(NbBoardInterface.REQUEST_ALL_POST_DB)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun quickPost(quickPostText: String) {
        bus.post(NbQuickPostInit(boardId, quickPostText))
    }

    /**
     * Runs on the main thread so posts is read there; the cursor is the id of the last post. With
     * an empty list or no more posts, the activity is told the request ended so it can stop
     * loading.
     */
    fun loadNextDataFromApi() {
        try {
            NbCommonApp.appExecutors.mainThread().execute {
                val offset = posts?.size

                if (offset != null) {
                    if (offset > 0 && hasMorePosts) {
                        lastPostId = posts?.get(offset - 1)?.id ?: -1
                        getAllPostsInit(lastPostId, true, 10)
                    } else {
                        activity.postRequest(NbBoardInterface.REQUEST_ALL_POST_API)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getContentType(): String? = board?.contentType

    @Subscribe
    fun apiError(error: NbApiError) {
        activity.errorHandler(0)
    }

    /**
     * Inserted at the top directly, without a database reload, so the new post appears at once.
     */
    @Subscribe
    fun quickNoticeDone(quickNoticeDone: NbQuickPostDone) {
        val noticePost = quickNoticeDone.noticePost
        noticePost.content.read()
        if (posts != null)
            posts!!.add(0, noticePost)
    }

    /**
     * Announces the repost to the activity, asks for recent posts, then logs analytics with the
     * locally stored notice, or null when the response has no notice.
     */
    @Subscribe
    fun repostDone(repostDone: NbRepostDone) {
        try {
            isReposted = repostDone.isRepost
            activity.responseHandler(NbBoardInterface.REQUEST_RE_POST)
            bus.post(NbRecentPostInit(boardId))
            var notice: NbNotice? = null
            if (repostDone.noticePost != null && repostDone.noticePost.notice != null)
                notice = NbHomeDaoProvider.getNotice(context, repostDone.noticePost.notice.id)
            NbHomeAnalytics.pushRepostEvent(notice, board, "BoardPage")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun muteBoard() {
        bus.post(NbMuteBoardInit(boardId))
    }

    fun unMuteBoard() {
        bus.post(NbUnMuteBoardInit(boardId))
    }

    /**
     * The list is not changed here; deletePostDone reloads it from the database once the delete
     * finishes.
     */
    fun deletePostInit(postId: Long) {
        try {
            bus.post(NbDeletePostInit(postId))
            val post = NbHomeDaoProvider.getNoticePost(context, postId)
            NbHomeAnalytics.pushPostRemovedEvent(post.content, board, "BoardPage")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun joinBoard() {
        bus.post(NbJoinBoardInit(context, boardId, board?.contentType))
    }

    /**
     * Joining, muting and unmuting all refetch the board so its stored state is refreshed.
     */
    @Subscribe
    fun joinDone(joinDone: NbJoinBoardDone) {
        getBoardInit()
    }

    @Subscribe
    fun getCurrentUserIdDone(getCurrentID: NbGetCurrentUserIdDone) {
        currentUserId = getCurrentID.id
        activity.responseHandler(NbBoardInterface.REQUEST_USER_ID)
    }

    /**
     * Adopts the server's board id, which can differ from the one the presenter started with.
     */
    @Subscribe
    fun getBoardDone(boardDone: NbGetBoardDone) {
        boardId = boardDone.board.id
        board = boardDone.board
        activity.responseHandler(NbBoardInterface.REQUEST_GET_BOARD)
    }

    @Subscribe
    fun pinDone(pinDone: NbPinDone) {
        activity.responseHandler(NbBoardInterface.REQUEST_PIN_DONE)
    }

    /**
     * For an inbox board the id comes from the first page; initPresenter then reruns once with it,
     * since boardId is no longer 0 on later pages.
     */
    @Subscribe
    fun olderPostDone(olderPostDone: NbOlderPostDoneWithResponses) {
        if (boardId == 0L) {
            boardId = olderPostDone.boardId
            initPresenter(10)
        }
        // A full page of the requested size means more may follow; a short page ends paging.
        hasMorePosts = olderPostDone.boardNoticePostEntries.size >= requestedCount

        if (!updateBatchSize)
            updateBatchSize = true
        else
            currentCount += olderPostDone.boardNoticePostEntries.size

        // The reload reads the updated currentCount, so the list grows by the page just received.
        NbCommonApp.appExecutors.diskIO().execute {
            fetchPostsAsyncTask(NbBoardInterface.REQUEST_ALL_POST_API)
        }
        // Unserved posts are now seen: the home feed is refreshed and the count is cleared and
        // saved locally.
        if ((board?.unservedPostsCount ?: 0) > 0) {
            bus.post(NbGetHomeV2Init(NbCommonApp.teamState.getTeamId(context), NbSharedPreferenceProvider.readLastUserVisitedTime(context)))
            board?.unservedPostsCount = 0
            NbCommonDao.saveBoard(context, board)
        }
    }

    @Subscribe
    fun deletePostDone(deletePostDone: NbDeletePostDone) {
        fetchPostsAsyncTask(NbBoardInterface.REQUEST_ALL_POST_DB)
    }

    @Subscribe
    fun leaveBoardDone(leaveDone: NbLeaveBoardDone) {
        activity.responseHandler(NbBoardInterface.REQUEST_LEAVE_BOARD)
    }

    @Subscribe
    fun muteBoardDone(muteBoardDone: NbMuteBoardDone) {
        getBoardInit()
    }

    @Subscribe
    fun unmuteBoardDone(unmuteBoardDone: NbUnMuteBoardDone) {
        getBoardInit()
    }

    /**
     * Deletable by the author or a board moderator; a missing post counts as not owned, and any
     * error returns false. currentUserId is 0 until NbGetCurrentUserIdDone arrives.
     */
    fun canDeletePost(postId: Long): Boolean {
        try {
            val post = NbHomeDaoProvider.getPost(context, postId)
            val isOwner = post?.let {
                it.postedBy.id == currentUserId
            } ?: false
            val isModerator = board?.role?.isModerator ?: false
            return (isOwner || isModerator)
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Events without a team or membership role are ignored, leaving the previous community values
     * in place.
     */
    @Subscribe
    fun getTeam(team: NbCommunity?) {
        if (team == null || team.membershipRole == null) return
        commId = team.id
        isTeamAdmin = team.membershipRole.isAdmin
        community = team
    }

    /**
     * Analytics uses the locally stored notice and the current board, which may still be null.
     */
    fun likeNotice(noticeId: Long) {
        try {
            bus.post(NbLikeInit(boardId, noticeId))
            NbHomeAnalytics.pushPostLikeEvent(NbHomeDaoProvider.getNotice(context, noticeId), board, "BoardPage")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe
    fun likeNoticeDone(likeNoticeDone: NbLikeInit) {
    }

    fun unlikeNotice(noticeId: Long) {
        try {
            bus.post(NbUnlikeInit(boardId, noticeId))
            NbHomeAnalytics.pushPostUnLikeEvent(NbHomeDaoProvider.getNotice(context, noticeId), board, "BoardPage")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe
    fun unlikeNoticeDone(unlikeNoticeDone: NbUnlikeDone) {
    }

    fun leaveBoard() {
        bus.post(NbLeaveBoardInit(boardId))
    }

    @Subscribe
    fun getUser(user: NbUser) {
        this.user = user
        setUserLevel()
    }

    /**
     * Posts only when the user is known and not onboarded and the board is loaded and personal; if
     * the board arrives later, nothing is re-sent from here.
     */
    private fun setUserLevel() {
        if (user?.isOnboarded == false) {
            board?.let {
                if (it.isPersonalBoard) {
                    bus.post(NbSetUserLevelInit(2))
                }
            }
        }
    }

    @Subscribe
    fun newNoticeDone(newNoticeDone: NbNewNoticeDone) {
    }

    @Subscribe
    fun updateNoticeDone(updatePostDone: NbUpdateNoticeDone) {
    }

    @Subscribe
    fun unpinNoticeDone(unpinDone: NbUnpinDone) {
    }

    fun pinNotice(noticeId: Long) {
        bus.post(NbPinInit(noticeId))
    }

    fun unpinNotice(noticeId: Long) {
        bus.post(NbUnpinInit(noticeId))
    }

    /**
     * Removes locally stored notifications for commId, passing the muted flag through to the DAO.
     */
    fun removeNotificationsFroDB(isMuted: Boolean) {
        NbCommonDao.removeCommunityNotifications(context, commId, isMuted)
    }
}
