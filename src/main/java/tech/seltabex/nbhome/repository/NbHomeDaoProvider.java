/*
 * Keeps a local SQLite cache of boards, notice posts, notices, comments, task responses,
 * per-notice user actions and attendance data, all exposed as static methods over DAO fields that
 * init fills from one shared greenDAO session. Methods that take a Context call init themselves
 * when their DAO is still null; the others assume init has already run. Most writes replace data:
 * they query the rows a fresh server page covers, delete them, then insert the new list with
 * insertOrReplace so rows sharing a primary key are overwritten. Saving posts also stores each
 * post's embedded notice and its responses, and updateResponse merges a local draft with an
 * incoming one by last-modified time.
 */
package tech.seltabex.nbhome.repository;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Keep;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;
import tech.seltabex.nbcommon.model.DaoMaster;
import tech.seltabex.nbcommon.model.DaoSession;
import tech.seltabex.nbcommon.model.NbAttendanceHistory;
import tech.seltabex.nbcommon.model.NbAttendanceHistoryDao;
import tech.seltabex.nbcommon.model.NbAttendanceUserSummary;
import tech.seltabex.nbcommon.model.NbAttendanceUserSummaryDao;
import tech.seltabex.nbcommon.model.NbBoard;
import tech.seltabex.nbcommon.model.NbBoardDao;
import tech.seltabex.nbcommon.model.NbComment;
import tech.seltabex.nbcommon.model.NbCommentDao;
import tech.seltabex.nbcommon.model.NbCommunitySummary;
import tech.seltabex.nbcommon.model.NbNotice;
import tech.seltabex.nbcommon.model.NbNoticeDao;
import tech.seltabex.nbcommon.model.NbNoticePost;
import tech.seltabex.nbcommon.model.NbNoticePostDao;
import tech.seltabex.nbcommon.model.NbResponses;
import tech.seltabex.nbcommon.model.NbResponsesDao;
import tech.seltabex.nbcommon.model.NbUserNoticeActions;
import tech.seltabex.nbcommon.model.NbUserNoticeActionsDao;

@Keep
public class NbHomeDaoProvider {
    /**
     * All DAO fields are static and set together by init, so every caller shares one session. A
     * method without a Context parameter fails with a NullPointerException if it runs before init.
     */
    private static NbBoardDao boardDao;
    private static NbNoticeDao noticeDao;
    private static NbCommentDao commentDao;
    private static NbNoticePostDao postDao;
    private static DaoSession daoSession;
    private static NbResponsesDao responseDao;
    private static NbUserNoticeActionsDao userNoticeActionsDao;
    private static NbAttendanceHistoryDao attendanceHistoryDao;
    private static NbAttendanceUserSummaryDao attendanceUserSummaryDao;


    /**
     * Empties each of the eight cached tables in turn.
     */
    public static void doCleanUp() {

        // Any exception is caught and only printed, including the one thrown before init has run.
        // A failure partway leaves the tables after that point untouched.
        try {
            boardDao.deleteAll();
            postDao.deleteAll();
            noticeDao.deleteAll();
            commentDao.deleteAll();
            responseDao.deleteAll();
            userNoticeActionsDao.deleteAll();
            attendanceHistoryDao.deleteAll();
            attendanceUserSummaryDao.deleteAll();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens or creates the "en-home-db" database and binds every DAO field to one new session.
     * Calling it again replaces all fields with a fresh session. greenDAO's DevOpenHelper drops
     * and recreates all tables when the schema version changes, so cached rows do not survive an
     * upgrade.
     */
    public static void init(Context context) {
        // regular SQLite database
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "en-home-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Write-ahead logging lets reads run while a write transaction is open on the same
        // database.
        db.enableWriteAheadLogging();

        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
        boardDao = daoSession.getNbBoardDao();
        postDao = daoSession.getNbNoticePostDao();
        noticeDao = daoSession.getNbNoticeDao();
        commentDao = daoSession.getNbCommentDao();
        responseDao = daoSession.getNbResponsesDao();
        userNoticeActionsDao = daoSession.getNbUserNoticeActionsDao();
        attendanceHistoryDao = daoSession.getNbAttendanceHistoryDao();
        attendanceUserSummaryDao = daoSession.getNbAttendanceUserSummaryDao();
    }

    /**
     * Replaces one page of a board's cached posts, then stores the new page through the list-only
     * overload, which also writes each post's notice and responses. The page size passed to limit
     * is categoryId.
     */
    public static void saveNoticePosts(long boardId, long nextToken,
                                       int categoryId, List<NbNoticePost> list) {

        WhereCondition boardWhereClause =
                NbNoticePostDao.Properties.BoardId.eq(boardId);

        // A token of zero or less means the first page, so the newest posts of the board are the
        // ones cleared.
        if (nextToken <= 0) {
            QueryBuilder b = postDao.queryBuilder();
            b.where(boardWhereClause);
            b.orderDesc(NbNoticePostDao.Properties.Id);
            // Caps the deletion at categoryId rows. For example, with 20 only the 20 highest post
            // ids of this board are removed.
            b.limit(categoryId);

            List<NbNoticePost> lists = b.list();
            postDao.deleteInTx(lists);
        } else {

            // Only posts older than the paging token are replaced
            WhereCondition where = new WhereCondition.PropertyCondition(
                    NbNoticePostDao.Properties.Id, "<?", nextToken);
            QueryBuilder b = postDao.queryBuilder();
            b.where(boardWhereClause, where);
            b.orderDesc(NbNoticePostDao.Properties.Id);
            b.limit(categoryId);

            List<NbNoticePost> lists = b.list();
            postDao.deleteInTx(lists);


        }
        saveNoticePosts(list);
    }

    /**
     * Returns every stored action for the notice, highest id first.
     */
    public static ArrayList<NbUserNoticeActions> getUserNoticeActions(long noticeId) {
        QueryBuilder where = userNoticeActionsDao.queryBuilder();
        where.where(NbUserNoticeActionsDao.Properties.NoticeId.eq(noticeId));
        where.orderDesc(NbUserNoticeActionsDao.Properties.Id);

        return (ArrayList<NbUserNoticeActions>) where.list();
    }

    /**
     * Replaces all stored actions of a notice with the given list. It first stamps each action
     * with the notice id and a new random key.
     */
    public static void setUserNoticeActions(long noticeId, ArrayList<NbUserNoticeActions> actions) {

        for (NbUserNoticeActions action : actions) {
            action.setNoticeId(noticeId);
            // Dividing a random long by 10^13 limits the key to about plus or minus 922337, since
            // Long.MAX_VALUE is about 9.22 × 10^18.
            action.setId(Long.valueOf(new Random().nextLong() / 10000000000000l));
        }
        QueryBuilder where = userNoticeActionsDao.queryBuilder();
        where.where(NbUserNoticeActionsDao.Properties.NoticeId.eq(noticeId));

        List<NbUserNoticeActions> listDel = where.list();
        // Old rows are deleted first, so actions missing from the new list do not linger.
        userNoticeActionsDao.deleteInTx(listDel);

        userNoticeActionsDao.insertOrReplaceInTx(actions);

    }


    /**
     * Returns a board's posts, highest id first. A positive limit caps the count, while zero or
     * less returns them all. A board id of zero or less yields an empty list without touching the
     * database.
     */
    public static List<NbNoticePost> getBoardPosts(Context context, long boardId, int limit) {
        if (postDao == null) init(context);

        if (boardId <= 0)
            return new ArrayList<>();

        WhereCondition where = NbNoticePostDao.Properties.BoardId.eq(boardId);
        if (limit > 0) {

            QueryBuilder b = postDao.queryBuilder();
            b.where(where);
            b.orderDesc(NbNoticePostDao.Properties.Id);
            b.limit(limit);

            return b.list();
        } else {
            QueryBuilder queryBuilder = postDao.queryBuilder();
            queryBuilder.where(where);
            queryBuilder.orderDesc(NbNoticePostDao.Properties.Id);
            return queryBuilder.list();
        }
    }

    /**
     * Unlike getPost, this never returns null: a missing row gives an empty NbNoticePost. When the
     * DAO is unset and the context is null, init is skipped.
     */
    public static NbNoticePost getNoticePost(Context context, long postId) {
        if (postDao == null) {
            if (context != null)
                init(context);
        }
        NbNoticePost post = postDao.load(postId);
        return post == null ? new NbNoticePost() : post;
    }

    /**
     * Returns null when no post has this id.
     */
    public static NbNoticePost getPost(Context context, long postId) {
        if (postDao == null) {
            if (context != null)
                init(context);
        }
        return postDao.load(postId);
    }

    /**
     * A notice found in the cache is marked unparsed before it is returned, while a missing one
     * comes back as a new empty NbNotice without that flag set.
     */
    public static NbNotice getNotice(Context context, long noticeId) {
        if (noticeDao == null) {
            init(context);
        }
        NbNotice notice = noticeDao.load(noticeId);
        if (notice == null) {
            notice = new NbNotice();
        }else{
            notice.setUnparsed(true);
        }
        return notice;
    }

    /**
     * setPinned is called before the write, as savePinnedNotices, saveNoticePosts and saveTasks
     * also do.
     */
    public static void saveNotice(NbNotice notice) {
        notice.setPinned();
        noticeDao.insertOrReplaceInTx(notice);
    }

    /**
     * Deletes a window of up to five stored comments for the notice, skipping the categoryId
     * newest ones, then saves the incoming comments. For example, with categoryId 10 the 11th to
     * 15th newest stored comments are examined.
     */
    public static void saveComments(long noticeId, int categoryId, List<NbComment> comments) {

        // Comments are keyed to their notice by an object key of the form notice:<id>. getComments
        // and addComment match the same string.
        WhereCondition where1 = NbCommentDao.Properties.ObjectKey.eq(String.format("notice:%d", noticeId));
        QueryBuilder qb = commentDao.queryBuilder();
        qb.where(where1);
        qb.orderDesc(NbCommentDao.Properties.Id);

        qb.offset(categoryId);
        qb.limit(5);

        List<NbComment> lists = qb.list();
        // Stored comments that are equal to an incoming one are kept out of the delete; the insert
        // below overwrites them.
        lists.removeAll(comments);
        commentDao.deleteInTx(lists);

        commentDao.insertOrReplaceInTx(comments);
    }

    /**
     * Loads the five newest stored comments of the notice, appends the new one, then deletes and
     * re-inserts the whole batch. The net result is that the new comment is stored and the five
     * others are rewritten.
     */
    public static void addComment(long noticeId, NbComment comment) {

        QueryBuilder qb = commentDao.queryBuilder();
        WhereCondition where = NbCommentDao.Properties.ObjectKey.eq(String.format("notice:%d", noticeId));
        qb.where(where);
        qb.orderDesc(NbCommentDao.Properties.Id);
        qb.limit(5);
        List<NbComment> lists = qb.list();
        lists.add(comment);
        commentDao.deleteInTx(lists);
        commentDao.insertOrReplaceInTx(lists);
    }

    /**
     * Returns at most limit comments for the notice, highest id first.
     */
    public static List<NbComment> getComments(Context context, long noticeId, int limit) {
        if (commentDao == null) init(context);
        QueryBuilder qb = commentDao.queryBuilder();
        WhereCondition where = NbCommentDao.Properties.ObjectKey.eq(String.format("notice:%d", noticeId));
        qb.where(where);
        qb.orderDesc(NbCommentDao.Properties.Id);
        qb.limit(limit);
        return qb.list();
    }

    public static void deleteComment(long id, long commentId) {
        commentDao.deleteByKey(commentId);
    }

    /**
     * Drafts are written as they are, without the setPinned call the other notice saves make.
     */
    public static void saveDrafts(List<NbNotice> drafts) {

        noticeDao.insertOrReplaceInTx(drafts);
    }


    /**
     * Category 0 clears every pinned notice before saving, so it replaces the pinned set. Any
     * other category adds to or overwrites the stored pinned notices.
     */
    public static void savePinnedNotices(int cat, List<NbNotice> notices) {

        if (cat == 0) {

            QueryBuilder qb = noticeDao.queryBuilder();
            qb.where(NbNoticeDao.Properties.IsPinned.eq(true));
            List<NbNotice> lists = qb.list();
            noticeDao.deleteInTx(lists);
        }

        for (NbNotice notice : notices) {
            notice.setPinned();
        }
        noticeDao.insertOrReplaceInTx(notices);
    }

    /**
     * Returns at most three urgent, unacknowledged notices whose expiry, in epoch milliseconds, is
     * not yet past. The latest expiry comes first.
     */
    public static List<NbNotice> getUrgentNoticeList() {

        WhereCondition where = NbNoticeDao.Properties.Urgent.eq(true);
        WhereCondition notAcknowledged = NbNoticeDao.Properties.IsAck.eq(false);
        WhereCondition notExpired = NbNoticeDao.Properties.Expiry.ge(new Date().getTime());

        QueryBuilder qb = noticeDao.queryBuilder();
        qb.where(where, notAcknowledged, notExpired);
        qb.orderDesc(NbNoticeDao.Properties.Expiry);
        qb.limit(3);

        return qb.list();
    }

    public static List<NbNotice> getPinned() {

        WhereCondition where = NbNoticeDao.Properties.IsPinned.eq(true);
        QueryBuilder qb = noticeDao.queryBuilder();
        qb.where(where);
        qb.orderDesc(NbNoticeDao.Properties.Id);

        return qb.list();
    }

    /**
     * Drafts are notices whose status is exactly "draft". removeDrafts deletes this same set.
     */
    public static List<NbNotice> getDrafts() {

        WhereCondition where = NbNoticeDao.Properties.Status.eq("draft");
        QueryBuilder qb = noticeDao.queryBuilder();
        qb.where(where);
        qb.orderDesc(NbNoticeDao.Properties.Id);

        return qb.list();
    }

    public static void removeDrafts() {

        noticeDao.deleteInTx(getDrafts());
    }

    /**
     * Unlike the id overload, this does not change the pin counter. It only reapplies setPinned to
     * the notice it is given and saves it, so the caller passes a notice that has already been
     * changed.
     */
    public static void unPinNotice(Context context, NbNotice notice) {
        if (noticeDao == null) init(context);

        notice.setPinned();
        noticeDao.insertOrReplace(notice);
    }

    /**
     * Lowers the stored notice's pin count by one and re-derives the pinned state before saving. A
     * missing id makes load return null and the call fail.
     */
    public static void unPinNotice(long noticeId) {
        NbNotice notice = noticeDao.load(noticeId);
        notice.getPin().downtick();
        notice.setPinned();
        noticeDao.insertOrReplace(notice);
    }

    public static void deleteNotice(Context context, long noticeId) {

        if (noticeDao == null) init(context);
        noticeDao.deleteByKey(noticeId);
    }

    public static void updateNotice(NbNotice notice) {

        noticeDao.insertOrReplace(notice);
    }

    public static void deletePost(long postId) {

        postDao.deleteByKey(postId);
    }

    /**
     * Stores the posts, the notice embedded in each post and that notice's responses. Posts
     * without content are saved alone.
     */
    public static void saveNoticePosts(List<NbNoticePost> list) {

        ArrayList<NbNotice> ls = new ArrayList<>();

        for (NbNoticePost post : list) {
            NbNotice content = post.getContent();
            if (content != null) {
                content.setPinned();
                ls.add(content);

                List<NbResponses> responses = content.getResponses();
                responseDao.insertOrReplaceInTx(responses);
            }
        }
        // Posts are written after the responses and before the notices. Each call runs in its own
        // transaction.
        postDao.insertOrReplaceInTx(list);
        noticeDao.insertOrReplaceInTx(ls);
    }

    public static void deleteNotice(List<Long> ids) {

        noticeDao.deleteByKeyInTx(ids);
    }

    /**
     * A board id of zero or less falls back to the board id saved in shared preferences.
     */
    public static NbBoard getBoard(Context context, long board_id) {

        if (boardDao == null) init(context);

        long boardId = board_id > 0 ? board_id : NbSharedPreferenceProvider.readBoardId(context);

        return boardDao.load(boardId);
    }

    /**
     * Matches responses that are both pending and complete on the given board, highest id first.
     * Repeated where calls are combined with AND.
     */
    public static List<NbResponses> getPendingTasksForBoard(long aLong) {
        WhereCondition pending = NbResponsesDao.Properties.Pending.eq(true);
        WhereCondition completed = NbResponsesDao.Properties.IsComplete.eq(true);
        WhereCondition boardId = NbResponsesDao.Properties.BoardId.eq(aLong);

        QueryBuilder queryBuilder = responseDao.queryBuilder();
        queryBuilder.where(boardId);
        queryBuilder.where(pending);
        queryBuilder.where(completed);
        queryBuilder.orderDesc(NbResponsesDao.Properties.Id);
        return queryBuilder.list();
    }

    /**
     * The condition named completed filters by notice id, and the one named expired keeps only
     * responses whose ExpiresAt is now or later.
     */
    public static List<NbResponses> getPendingTasksForNoticeId(long noticeId, long communityId) {
        WhereCondition pending = NbResponsesDao.Properties.Pending.eq(true);
        WhereCondition community = NbResponsesDao.Properties.CommunityId.eq(communityId);
        WhereCondition completed = NbResponsesDao.Properties.NoticeId.eq(noticeId);
        WhereCondition expired = NbResponsesDao.Properties.ExpiresAt.ge(new Date().getTime());

        QueryBuilder queryBuilder = responseDao.queryBuilder();
        queryBuilder.where(community);
        queryBuilder.where(pending);
        queryBuilder.where(completed);
        queryBuilder.where(expired);
        queryBuilder.orderDesc(NbResponsesDao.Properties.Id);
        return queryBuilder.list();
    }

    /**
     * Completed here means Pending is false. Expiry is not checked, unlike the pending query.
     */
    public static List<NbResponses> getCompletedTasksForNoticeId(long noticeId, long communityId) {
        WhereCondition pending = NbResponsesDao.Properties.Pending.eq(false);
        WhereCondition community = NbResponsesDao.Properties.CommunityId.eq(communityId);
        WhereCondition noticeIdWhere = NbResponsesDao.Properties.NoticeId.eq(noticeId);

        QueryBuilder queryBuilder = responseDao.queryBuilder();
        queryBuilder.where(community);
        queryBuilder.where(pending);
        queryBuilder.where(noticeIdWhere);

        queryBuilder.orderDesc(NbResponsesDao.Properties.Id);
        return queryBuilder.list();
    }

    /**
     * status is used as a LIKE pattern on ContentType, so callers may pass % wildcards. Results
     * are sorted from the oldest id.
     */
    public static List<NbResponses> getAllSubmissionPendingChecklist(String status) {
        WhereCondition pending = NbResponsesDao.Properties.Pending.eq(true);
        WhereCondition complete = NbResponsesDao.Properties.IsComplete.eq(true);
        WhereCondition contentType = NbResponsesDao.Properties.ContentType.like(status);

        QueryBuilder queryBuilder = responseDao.queryBuilder();
        queryBuilder.where(complete);
        queryBuilder.where(pending);
        queryBuilder.where(contentType);

        queryBuilder.orderAsc(NbResponsesDao.Properties.Id);

        return queryBuilder.list();
    }

    /**
     * Returns an empty list when init has not run instead of failing. It matches incomplete drafts
     * that are still waiting to sync.
     */
    public static List<NbResponses> getAllPendingDraftTasks(String status) {
        if (responseDao == null) {
            return new ArrayList<NbResponses>();
        }

        WhereCondition pending = NbResponsesDao.Properties.DraftSyncPending.eq(true);
        WhereCondition incomplete = NbResponsesDao.Properties.IsComplete.eq(false);
        WhereCondition contentType = NbResponsesDao.Properties.ContentType.like(status);

        QueryBuilder queryBuilder = responseDao.queryBuilder();
        queryBuilder.where(contentType);
        queryBuilder.where(incomplete);
        queryBuilder.where(pending);

        return queryBuilder.list();
    }

    /**
     * Pending, unexpired responses of a community that match the content type. The ones expiring
     * soonest come first.
     */
    public static List<NbResponses> getAllPendingTasks(long communityId, String status) {
        WhereCondition pending = NbResponsesDao.Properties.Pending.eq(true);
        WhereCondition community = NbResponsesDao.Properties.CommunityId.eq(communityId);
        WhereCondition contentType = NbResponsesDao.Properties.ContentType.like(status);
        WhereCondition expired = NbResponsesDao.Properties.ExpiresAt.ge(new Date().getTime());

        QueryBuilder queryBuilder = responseDao.queryBuilder();
        queryBuilder.where(community);
        queryBuilder.where(contentType);
        queryBuilder.where(expired);
        queryBuilder.where(pending);

        queryBuilder.orderAsc(NbResponsesDao.Properties.ExpiresAt);
        return queryBuilder.list();
    }

    /**
     * Non-pending responses of a community that match the content type, most recently submitted
     * first.
     */
    public static List<NbResponses> getAllCompletedTasks(long communityId, String status) {
        WhereCondition pending = NbResponsesDao.Properties.Pending.eq(false);
        WhereCondition community = NbResponsesDao.Properties.CommunityId.eq(communityId);
        WhereCondition contentType = NbResponsesDao.Properties.ContentType.like(status);

        QueryBuilder queryBuilder = responseDao.queryBuilder();
        queryBuilder.where(pending);
        queryBuilder.where(community);
        queryBuilder.where(contentType);

        queryBuilder.orderDesc(NbResponsesDao.Properties.SubmittedAt);

        return queryBuilder.list();
    }

    public static List<NbResponses> getTasksForNoticeId(boolean pending, long noticeId, long communityId) {

        if (pending)
            return getPendingTasksForNoticeId(noticeId, communityId);
        else
            return getCompletedTasksForNoticeId(noticeId, communityId);
    }

    public static List<NbResponses> getAllTasks(boolean pending, long communityId, String status) {

        if (pending)
            return getAllPendingTasks(communityId, status);
        else
            return getAllCompletedTasks(communityId, status);
    }

    /**
     * Never returns null: a missing id gives an empty NbResponses.
     */
    public static NbResponses getResponsesWithDraftId(long draftId) {
        NbResponses responses = responseDao.load(draftId);
        return responses == null ? new NbResponses() : responses;
    }

    /**
     * No ordering is set, so when several responses share the notice id, the first row the query
     * returns is used. An empty result gives a new NbResponses.
     */
    public static NbResponses getResponsesWithNoticeId(long noticeId) {
        WhereCondition where = NbResponsesDao.Properties.NoticeId.eq(noticeId);

        QueryBuilder b = responseDao.queryBuilder();
        b.where(where);
        List<NbResponses> list = b.list();

        if (list != null && list.size() > 0)
            return list.get(0);


        return new NbResponses();
    }


    /**
     * Picks the first incomplete response of the notice, calling init first when the DAO is unset
     * and a context is given.
     */
    public static NbResponses getDraftResponsesWithNoticeId(Context context, long noticeId) {
        WhereCondition where = NbResponsesDao.Properties.NoticeId.eq(noticeId);
        WhereCondition where2 = NbResponsesDao.Properties.IsComplete.eq(false);

        if (responseDao == null && context != null)
            NbHomeDaoProvider.init(context);

        QueryBuilder b = responseDao.queryBuilder();
        b.where(where2);
        b.where(where);
        List<NbResponses> list = b.list();

        if (list != null && list.size() > 0)
            return list.get(0);

        return new NbResponses();
    }

    /**
     * Deletes every response of the notice, complete or not, one row at a time.
     * deleteTaskByNoticeId instead removes only incomplete ones.
     */
    public static void deleteResponsesForNoticeId(long noticeId) {
        WhereCondition where = NbResponsesDao.Properties.NoticeId.eq(noticeId);

        QueryBuilder b = responseDao.queryBuilder();
        b.where(where);

        List<NbResponses> list = b.list();
        if (list != null && list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                responseDao.delete(list.get(i));
            }
        }
    }

    /**
     * Stores the server id in the draftId field of the row keyed by the local draft id. A missing
     * row gives a fresh NbResponses, which is passed to update.
     */
    public static void setSubmittedIdServer(long drafId, long idServer) {
        NbResponses responses = responseDao.load(drafId);
        responses = responses == null ? new NbResponses() : responses;
        responses.setDraftId(idServer);
        responseDao.update(responses);
    }

    public static void setTask(NbResponses responses) {

        responseDao.insertOrReplace(responses);
    }

    /**
     * Complete responses of the notice are kept. Only incomplete ones are removed.
     */
    public static void deleteTaskByNoticeId(long noticeId) {

        WhereCondition where = NbResponsesDao.Properties.NoticeId.eq(noticeId);
        WhereCondition where2 = NbResponsesDao.Properties.IsComplete.eq(false);

        QueryBuilder<NbResponses> qb = responseDao.queryBuilder();
        qb.where(where, where2);

        for (NbResponses responses : qb.list()) {
            responseDao.delete(responses);
        }
    }

    /**
     * Moves the notice's first response to a new primary key equal to draftId. The old row must be
     * deleted first; otherwise insertOrReplace would add a second row and keep the one under the
     * old key.
     */
    public static void updateDraftId(long draftId, long noticeId) {
        WhereCondition where = NbResponsesDao.Properties.NoticeId.eq(noticeId);

        QueryBuilder b = responseDao.queryBuilder();
        b.where(where);
        List<NbResponses> list = b.list();

        if (list != null && list.size() > 0) {
            NbResponses responses = list.get(0);
            responseDao.delete(responses);

            responses.setDraftId(draftId);
            responses.setId(draftId);
            responseDao.insertOrReplace(responses);
        }
    }


    public static void deleteTask(long responseId) {
        responseDao.deleteByKey(responseId);
    }

    /**
     * updateTaskStatus and setTaskStatus do the same thing. getTask returns an empty NbResponses
     * for an unknown id, which is then passed to updateInTx.
     */
    public static void updateTaskStatus(long taskId, boolean pending) {
        NbResponses task = getTask(taskId);
        task.setPending(pending);
        responseDao.updateInTx(task);
    }

    public static void setTaskStatus(long taskId, boolean pending) {
        NbResponses task = getTask(taskId);
        task.setPending(pending);
        responseDao.updateInTx(task);
    }

    public static NbResponses getTask(long id) {
        NbResponses responses = responseDao.load(id);
        responses = responses == null ? new NbResponses() : responses;
        return responses;
    }

    /**
     * Unlike getTask, this returns null when the id is absent.
     */
    public static NbResponses getTaskById(long id) {
        return responseDao.load(id);
    }

    public static void updateResponse(NbResponses responses) {
        updateResponse(responses, false);
    }

    /**
     * Merges an incoming response with the stored incomplete one for the same notice. When
     * noCompleteOverRide is true and the row with the incoming id is already complete, nothing is
     * written.
     */
    public static void updateResponse(NbResponses responses, boolean noCompleteOverRide) {
        long noticeId = responses.getNoticeId();
        WhereCondition where = NbResponsesDao.Properties.NoticeId.eq(noticeId);
        WhereCondition where2 = NbResponsesDao.Properties.IsComplete.eq(false);

        NbResponses responseOld = responseDao.load(responses.getId());
        if (responseOld != null && responseOld.getIsComplete() && noCompleteOverRide) {
            return; // Complete tasks cannot be replaced this way
        }

        QueryBuilder b = responseDao.queryBuilder();
        b.where(where2);
        b.where(where);
        List<NbResponses> list = b.list();
        NbResponses storedResponses = null;
        if (list != null && list.size() > 0) {

            // Every incomplete row of the notice is deleted. storedResponses ends up as the last
            // one, and only that row can be written back below.
            for (int i = 0; i < list.size(); i++) {
                storedResponses = list.get(i);
                responseDao.delete(storedResponses);
            }
        }

        // The sentinel -10000 is never adopted, because ids are only copied over when they are
        // positive.
        long id = -10000l;
        if (storedResponses != null) {
            id = storedResponses.getId();
        }
        if (storedResponses != null && storedResponses.getId() > 0) {

            // The newer edit wins. For example, if the stored row has id 42 and was modified at
            // time 10 while the incoming row was modified at time 5, the stored row is re-inserted
            // and the incoming one is dropped. With the incoming row modified at time 12 and id
            // -7, it takes id 42 and replaces the stored row.
            if (storedResponses.getLastModifiedOn().after(responses.getLastModifiedOn())) {
                responseDao.insertOrReplace(storedResponses);
            } else {
                if (id > 0 && responses.getId() < 0)
                    responses.setId(id);

                responseDao.insertOrReplace(responses);
            }
        } else {
            if (id > 0 && responses.getId() < 0)
                responses.setId(id);

            responseDao.insertOrReplace(responses);
        }

    }

    /**
     * Each response is tagged with the board id and merged through updateResponse. The pending
     * argument is passed on as noCompleteOverRide, so true keeps complete rows from being
     * overwritten.
     */
    public static void updateResponsesList(List<NbResponses> listOld, long board_id, boolean pending) {

        for (NbResponses responses : listOld) {
            responses.setBoardId(board_id);
            updateResponse(responses, pending);
        }
    }

    /**
     * For each non-null notice, clears the stored responses that share its notice id, community
     * and pending flag, then saves the notice's fresh responses.
     */
    public static void saveTasks(List<NbNotice> list, boolean pending, long communityId) {

        for (NbNotice notice : list) {
            if (notice != null) {
                notice.setPinned();

                WhereCondition where = NbResponsesDao.Properties.Pending.eq(pending);
                WhereCondition where2 = NbResponsesDao.Properties.NoticeId.eq(notice.getId());
                WhereCondition where3 = NbResponsesDao.Properties.CommunityId.eq(communityId);

                QueryBuilder b = responseDao.queryBuilder();
                b.where(where2, where, where3);
                List<NbResponses> listDel = b.list();
                responseDao.deleteInTx(listDel);

                List<NbResponses> responsesList = notice.getResponses();
                NbNotice noticeLoad = noticeDao.load(notice.getId());
                // An already cached notice merges the new responses into itself through
                // updateResponses rather than being overwritten by the incoming copy.
                if (noticeLoad != null) {
                    noticeLoad.updateResponses(responsesList, pending);
                    noticeDao.insertOrReplace(noticeLoad);
                } else {
                    noticeDao.insertOrReplace(notice);
                }

                responseDao.insertOrReplaceInTx(responsesList);
            }
        }
    }

    /**
     * Matches complete responses of the community whose Pending flag equals isPending, highest id
     * first.
     */
    public static List<NbResponses> getAllPendingTasks(boolean isPending, long communityId) {
        WhereCondition pending = NbResponsesDao.Properties.Pending.eq(isPending);
        WhereCondition community = NbResponsesDao.Properties.CommunityId.eq(communityId);
        WhereCondition complete = NbResponsesDao.Properties.IsComplete.eq(true);

        QueryBuilder queryBuilder = responseDao.queryBuilder();
        queryBuilder.where(community);
        queryBuilder.where(pending);
        queryBuilder.where(complete);

        queryBuilder.orderDesc(NbResponsesDao.Properties.Id);

        return queryBuilder.list();
    }

    public static void updateDraftId() {

    }


    /**
     * deleteAll clears the history of every community, not only this one. Each entry is then
     * tagged with communityId before insertion.
     */
    public static void saveAttendanceHistory(long communityId, List<NbAttendanceHistory> list) {

        attendanceHistoryDao.deleteAll();
        for(NbAttendanceHistory attendanceHistory : list){
            attendanceHistory.setCommunityId(communityId);
        }
        attendanceHistoryDao.insertOrReplaceInTx(list);
    }

    public static List<NbAttendanceHistory> getAttendanceHistory(long communityId) {
        QueryBuilder builder = attendanceHistoryDao.queryBuilder();
        builder.where(NbAttendanceHistoryDao.Properties.CommunityId.eq(communityId));

        return builder.list();
    }

    public static void saveAttendanceSummary(NbAttendanceUserSummary summary) {
        attendanceUserSummaryDao.insertOrReplaceInTx(summary);
    }

    /**
     * Each summary is stored under its community's id as the primary key, so getAttendanceSummary
     * can load it directly by community id. Entries without an attendance summary are skipped.
     */
    public static void saveAttendanceSummaryList(List<NbCommunitySummary> summaries) {
        List<NbAttendanceUserSummary> list = new ArrayList<>();
        for(NbCommunitySummary summary : summaries){
            NbAttendanceUserSummary attendanceSummary = summary.getAttendanceUserSummary();
            if(attendanceSummary != null){
                attendanceSummary.setId(summary.getCommunity().getId());

                list.add(attendanceSummary);
            }

        }

        attendanceUserSummaryDao.insertOrReplaceInTx(list);
    }

    /**
     * Returns null when no summary is stored for the community.
     */
    public static NbAttendanceUserSummary getAttendanceSummary(long communityId) {

        return attendanceUserSummaryDao.load(communityId);
    }
}
