/*
 * Drives a board screen by posting request events on the bus and handling the matching result
 * events in its `@Subscribe` methods, then reporting back to the `NbBoardInterface` through
 * request codes passed to `preRequest`, `responseHandler`, `postRequest` or `errorHandler`. The
 * handlers only fire between `registerOnBus` and `deregisterFromBus`. `initPresenter` stores the
 * context and starts the board, community and first-page post loads. Each post-list refresh
 * rereads every post of the board from the local database on the disk executor and swaps in a new
 * `posts` list. `boardId`, `board` and `posts` are written from both the main-thread executor and
 * the disk executor.
 */
package tech.seltabex.nbhome.board.reportActivity

import android.content.Context
import com.squareup.otto.Subscribe
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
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
import tech.seltabex.nbcommon.model.NbNoticePost
import tech.seltabex.nbcommon.model.NbUser
import tech.seltabex.nbcommon.repository.NbCommonDao
import tech.seltabex.nbhome.analytics.NbHomeAnalytics
import tech.seltabex.nbhome.board.NbBoardInterface
import tech.seltabex.nbhome.board.NbBoardPresenterAbstract
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

class  NbReportChecklistFragmentPresenter(boardId : Long, var commId : Long,
                                              private val activity: NbBoardInterface,val isInboxBoard : Boolean)
    : NbBoardPresenterAbstract(), CoroutineScope {

    /**
     * Coroutines launched here run on the Default dispatcher, but `fetchPostsAsyncTask`
     * immediately hands its work to the disk executor, so the coroutine only schedules that work.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default

    /**
     * Stays null until `initPresenter` runs, and every DAO call in this class reads it.
     */
    var context: Context? = null

    /**
     * The first older-post result only flips `updateBatchSize`, and later results add their entry
     * count: pages of 10, 10 and 4 entries give 10, 20, then 24.
     */
    private var currentCount : Int = 10

    /**
     * True only when the last older-post page held exactly 10 entries, so a page of 7 stops
     * `loadNextDataFromApi` from paging further.
     */
    var hasMorePosts = true
    var updateBatchSize = false
    var isReposted = false
    /**
     * Paging cursor taken from the last post in `posts`; the first page is requested with -1.
     */
    var lastPostId : Long = -1

    /**
     * A value of 0 makes `getBoardInit` request inbox posts instead of a board, and
     * `olderPostDone` later replaces it with the id carried by the response.
     */
    var boardId = boardId

    var user : NbUser? = null
    var community : NbCommunity? = null
    var board : NbBoard? = null
    var currentUserId = 0L
    /**
     * Only `fetchPostsAsyncTask` replaces this list, and only `quickNoticeDone` inserts into it.
     * It becomes null if the database read returns null.
     */
    var posts : MutableList<NbNoticePost>? = ArrayList()
        private set
    private val contentType : String = "NOTICE"
    /**
     * Recomputed from the DAO on every read, so it follows later changes to `commId` made by
     * `getTeam`.
     */
    val isAdmin : Boolean
        get() = NbCommonDao.isAdmin(context,commId)
    var isTeamAdmin = false
        private set(value) { field = value}

    init {
        // only regular boards are mapped to their resolved id
        if (!isInboxBoard) this.boardId = NbCommonApp.getBoardId(boardId)
    }

    /**
     * The context is stored first because the board and post loads read it. The progress indicator
     * is requested only while `posts` is empty, so a rerun from `olderPostDone` does not show it
     * again.
     */
    fun initPresenter(context: Context?, limit: Int = 10){
        try {
            this.context = context
            getBoardInit()
            if (this.commId > 0) getCommunityInit()
            getAllPostsInit(-1,posts?.size == 0,limit)
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * The delete event is posted before the database lookup, so if the lookup or the analytics
     * call throws, the delete has already been sent.
     */
    fun deletePostInit(id : Long){
        try {
            this.bus.post(NbDeletePostInit(id))
            val post = NbHomeDaoProvider.getNoticePost(context,id)
            NbHomeAnalytics.pushPostRemovedEvent(post.content,board,"BoardPage")
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    fun likeNotice(id : Long){
        try {
            this.bus.post(NbLikeInit(this.boardId,id))
            val notice = NbHomeDaoProvider.getNotice(context,id)
            NbHomeAnalytics.pushPostLikeEvent(notice,board,"BoardPage")
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    fun unlikeNotice(id: Long){
        try {
            this.bus.post(NbUnlikeInit(this.boardId,id))
            val notice = NbHomeDaoProvider.getNotice(context,id)
            NbHomeAnalytics.pushPostUnLikeEvent(notice,board,"BoardPage")
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * Only posts the request, and the result arrives in `pinDone`.
     */
    fun pinNotice(noticeId: Long){
        this.bus.post(NbPinInit(noticeId))
    }

    fun unpinNotice(noticeId: Long){
        this.bus.post(NbUnpinInit(noticeId))
    }

    override fun registerOnBus(){
        this.bus.register(this)
    }

    override fun deregisterFromBus(){
        this.bus.unregister(this)
    }

    // --- Initializing --- //
    private fun getAllPostsInit(lastSeenId : Long,showProgress: Boolean = false,count: Int){
        try {
            if(this.isInboxBoard) return
            if(showProgress)activity.preRequest(NbBoardInterface.REQUEST_ALL_POST_API)
            NbCommonApp.appExecutors.mainThread().execute {
                this.bus.post(NbOlderPostInit(lastSeenId,count))
            }
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    /**
     * When `boardId` is 0, this posts an inbox request for `commId` (cursor -1, 10 items).
     * Otherwise it reads the board from the database on the disk executor and asks the API only
     * when none is stored. The activity is notified only on that API path, through `getBoardDone`.
     */
    private fun getBoardInit(){
        try {
            if(boardId == 0L)
                NbCommonApp.bus.post(NbInboxPostInit(-1L,10,commId))
            else{
                NbCommonApp.appExecutors.diskIO().execute {
                    this.board = NbCommonDao.getBoard(context,boardId)
                    if(this.board == null){
                        NbCommonApp.appExecutors.mainThread().execute {
                            NbCommonApp.bus.post(NbGetBoardInit(boardId))
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun getCommunityInit() {
        try {
            this.bus.post(NbSelectCommunityInit(this.commId))
        }catch (e : Exception){e.printStackTrace()}
    }

    /**
     * Posts level 2 only for a user who is not onboarded and who is viewing a personal board. If
     * `board` is still loading, nothing is posted.
     */
    private fun setUserLevel() {
        if(this.user == null || this.user!!.isOnboarded) return
        if(this.board == null || !this.board!!.isPersonalBoard) return
        this.bus.post(NbSetUserLevelInit(2))
    }

    // Bus Getter Subscribe Methods
    @Subscribe
    fun getCurrentUserIdDone(userIdDone: NbGetCurrentUserIdDone) {
        this.currentUserId = userIdDone.id
        activity.responseHandler(NbBoardInterface.REQUEST_USER_ID)
    }

    @Subscribe
    fun getUser(userDone: NbUser) {
        this.user = userDone
        setUserLevel()
    }

    @Subscribe
    fun getTeam(teamDone : NbCommunity?) {
        if (teamDone == null || (teamDone.membershipRole == null)) return
        teamDone.let {
            this.commId = it.id
            this.isTeamAdmin = it.membershipRole!!.isAdmin
            this.community = it
        }
    }

    @Subscribe
    fun getBoardDone(boardDone: NbGetBoardDone) {
        this.boardId = boardDone.board.id
        this.board = boardDone.board
        activity.responseHandler(NbBoardInterface.REQUEST_GET_BOARD)
    }

    @Subscribe
    fun olderPostDone(publicInboxDone: NbOlderPostDoneWithResponses) {
        if(this.boardId == 0L) {
            this.boardId = publicInboxDone.boardId
            initPresenter(this.context)
        }
        hasMorePosts = publicInboxDone.boardNoticePostEntries.size == 10
        if(!updateBatchSize){
            updateBatchSize = true
        }else{
            currentCount += publicInboxDone.boardNoticePostEntries.size ?: 0
        }
        launch {
            fetchPostsAsyncTask(NbBoardInterface.REQUEST_ALL_POST_API)
        }
        if(board != null && board!!.unservedPostsCount > 0) {
            this.bus.post(NbGetHomeV2Init(NbCommonApp.teamState.getTeamId(this.context),
                NbSharedPreferenceProvider.readLastUserVisitedTime(this.context)))
            board?.unservedPostsCount = 0
            NbCommonDao.saveBoard(this.context, board)
        }
    }

    @Subscribe
    fun newNoticeDone(newNoticeDone: NbNewNoticeDone) {
        // do nothing for now
    }

    @Subscribe
    fun updateNoticeDone(updateNoticeDone: NbUpdateNoticeDone) {

    }

    @Subscribe
    fun pinDone(pinDone: NbPinDone){
        activity.responseHandler(NbBoardInterface.REQUEST_PIN_DONE)
    }

    @Subscribe
    fun unpinNoticeDone(unpinNoticeDone: NbUnpinDone){

    }

    @Subscribe
    fun likeNoticeDone(likeNoticeDone: NbLikeInit){

    }

    @Subscribe
    fun unlikeNoticeDone(unlikeNoticeDone: NbUnlikeDone){

    }

    /**
     * The new post is marked read and put at the front without notifying the activity. The next
     * database refresh replaces the list.
     */
    @Subscribe
    fun quickNoticeDone(quickNoticeDone: NbQuickPostDone){
        val newPost = quickNoticeDone.noticePost
        newPost.content.read()
        posts?.add(0,newPost)
    }

    @Subscribe
    fun deletePostDone(deletePostDone: NbDeletePostDone){
        launch {
            fetchPostsAsyncTask(NbBoardInterface.REQUEST_ALL_POST_DB)
        }
    }

    @Subscribe
    fun repostDone(repostN : NbRepostDone){
        try {
            this.isReposted = repostN.isRepost
            activity.responseHandler(NbBoardInterface.REQUEST_RE_POST)
            this.bus.post(NbRecentPostInit(this.boardId))
            val notice = if(repostN.noticePost == null || repostN.noticePost.notice == null) null else NbHomeDaoProvider.getNotice(this.context,repostN.noticePost.notice.id)
            NbHomeAnalytics.pushRepostEvent(notice,this.board,"BoardPage")
        }catch (e : Exception){
            e.printStackTrace()
        }
    }

    @Subscribe
    fun leaveBoardDone(leaveBoardN: NbLeaveBoardDone){
        activity.responseHandler(NbBoardInterface.REQUEST_LEAVE_BOARD)
    }

    @Subscribe
    fun joinDone(jonBoardN: NbJoinBoardDone) {
        getBoardInit()
    }

    @Subscribe
    fun muteBoardDone(mbN: NbMuteBoardDone) {
        getBoardInit()
    }

    @Subscribe
    fun unmuteBoardDone(mbN: NbUnMuteBoardDone) {
        getBoardInit()
    }

    @Subscribe
    fun apiError(apiErrorN: NbApiError) {
        activity.errorHandler(0)
    }

    /**
     * With 25 posts and more available, the cursor becomes the id of `posts[24]` and the next 10
     * are requested. With an empty list or no more pages, `postRequest` ends the loading state.
     * With a null list, nothing is called.
     */
    fun loadNextDataFromApi() {
        try {
            NbCommonApp.appExecutors.mainThread().execute {
                val currentSize = posts?.size
                if(currentSize != null) {
                    if(currentSize > 0 && hasMorePosts) {
                        lastPostId = posts?.get(currentSize - 1)?.id ?: -1
                        getAllPostsInit(lastPostId, true,10)
                    }else activity.postRequest(NbBoardInterface.REQUEST_ALL_POST_API)
                }
            }
        }catch (e : Exception){e.printStackTrace()}
    }

    /**
     * Reads every stored post of the board (cursor -1), not just a single page, and flags each
     * post whose draft responses are non-empty. The activity callbacks run on the disk executor
     * thread. `postRequest` follows only for the API request code.
     */
    fun fetchPostsAsyncTask(requestCode : Int) {
        NbCommonApp.appExecutors.diskIO().execute {
            try {
                val loaded = NbHomeDaoProvider.getBoardPosts(context ,this.boardId,-1)
                loaded?.forEach { post ->
                    val drResponses = NbHomeDaoProvider.getDraftResponsesWithNoticeId(this.context,post.notice.id)
                    drResponses.let {  post.isDraftAvailable = drResponses != null && drResponses.getResponses() != null && drResponses.getResponses()!!.size > 0 }
                }
                this.posts = loaded
                activity.responseHandler(requestCode)
                if (requestCode == NbBoardInterface.REQUEST_ALL_POST_API) activity.postRequest(requestCode)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Allowed for the post's author or a board moderator. The 0/1 flags are combined with a
     * bitwise or, so not author (0) with moderator (1) gives 1, which is true. A missing post
     * counts as not authored, and any exception returns false.
     */
    fun canDeletePost(postId: Long): Boolean {
        return try {
            val post = NbHomeDaoProvider.getPost(this.context, postId)
            val iAmAuthor = if (post != null && post.postedBy.id == this.currentUserId) 1 else 0
            val iAmMod = if (this.board != null && this.board!!.role != null && this.board!!.role!!.isModerator) 1 else 0
            iAmAuthor.or(iAmMod) != 0
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun muteBoard() {
        this.bus.post(NbMuteBoardInit(this.boardId))
    }

    fun unMuteBoard() {
        this.bus.post(NbUnMuteBoardInit(this.boardId))
    }

    fun leaveBoard() {
        this.bus.post(NbLeaveBoardInit(this.boardId))
    }

    fun joinBoard(){
        // The content type is null while `board` has not been loaded.
        this.bus.post(NbJoinBoardInit(this.context,this.boardId,this.board?.contentType))
    }

    /**
     * Uses the current `commId`, which `getTeam` may have replaced.
     */
    fun removeNotificationsFroDB(all: Boolean) {
        NbCommonDao.removeCommunityNotifications(this.context, this.commId, all)
    }

    /**
     * Comes from the loaded board and is null before it loads.
     */
    fun getContentType(): String? = board?.contentType

    fun quickPost(title: String) {
        this.bus.post(NbQuickPostInit(this.boardId,title))
    }

}
