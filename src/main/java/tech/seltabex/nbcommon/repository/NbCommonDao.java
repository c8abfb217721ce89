/*
 * Keeps the app's local greenDAO database of users, communities, boards, members, invites,
 * contacts, notifications and deeplink mappings behind static methods. init opens the database,
 * fills every static DAO field from one session and prepares the shared contact query, so it has
 * to run before any method that uses those fields without checking them first. Reads mostly filter
 * by a community or board id, and several of them fall back to the current community or board from
 * app state or shared preferences when given a non-positive id. The list savers replace what is
 * stored for a scope with the given list, and two of them do this on the disk IO executor.
 */
package tech.seltabex.nbcommon.repository;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import app.board.posting.PostBoardListDone;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;
import tech.seltabex.nbcommon.model.DaoMaster;
import tech.seltabex.nbcommon.model.DaoSession;
import tech.seltabex.nbcommon.model.NbBoard;
import tech.seltabex.nbcommon.model.NbBoardDao;
import tech.seltabex.nbcommon.model.NbBoardMember;
import tech.seltabex.nbcommon.model.NbBoardMemberDao;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbCommunityDao;
import tech.seltabex.nbcommon.model.NbContact;
import tech.seltabex.nbcommon.model.NbContactDao;
import tech.seltabex.nbcommon.model.NbCustomNotification;
import tech.seltabex.nbcommon.model.NbCustomNotificationDao;
import tech.seltabex.nbcommon.model.NbDeeplinkMapping;
import tech.seltabex.nbcommon.model.NbDeeplinkMappingDao;
import tech.seltabex.nbcommon.model.NbHomeSummary;
import tech.seltabex.nbcommon.model.NbHomeSummaryDao;
import tech.seltabex.nbcommon.model.NbHomeTeam;
import tech.seltabex.nbcommon.model.NbHomeTeamDao;
import tech.seltabex.nbcommon.model.NbMember;
import tech.seltabex.nbcommon.model.NbNotificationAudit;
import tech.seltabex.nbcommon.model.NbNotificationAuditDao;
import tech.seltabex.nbcommon.model.NbOpenInvite;
import tech.seltabex.nbcommon.model.NbOpenInviteDao;
import tech.seltabex.nbcommon.model.NbTeamHomeSummary;
import tech.seltabex.nbcommon.model.NbTeamHomeSummaryDao;
import tech.seltabex.nbcommon.model.NbTeamMember;
import tech.seltabex.nbcommon.model.NbTeamMemberDao;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.model.NbUserDao;

public class NbCommonDao {

    /**
     * Written only by setTeamId; nothing in this class reads it.
     */
    private static long teamId;

    /**
     * One DAO per entity table, all taken from daoSession in init; they stay null until init runs.
     */
    private static NbUserDao userDao;
    private static NbTeamHomeSummaryDao teamHomeSummaryDao;
    private static NbHomeSummaryDao homeDao;
    private static NbHomeTeamDao homeTeamDao;
    private static NbCommunityDao communityDao;
    private static NbCustomNotificationDao notificationDao;
    private static NbBoardMemberDao boardMemberDao;
    private static NbTeamMemberDao teamMemberDao;
    private static NbBoardDao boardDao;
    private static NbOpenInviteDao inviteDao;
    private static NbContactDao contactDao;
    private static NbNotificationAuditDao notificationAuditDao;
    private static NbDeeplinkMappingDao deeplinkMappingDao;
    /**
     * Session that created every DAO above, so all of them share its identity scope.
     */
    private static DaoSession daoSession;

    // Prepared in init(); parameters: data pattern, name pattern, email flag
    private static Query<NbContact> contactQuery;

    /**
     * insertInTx with a single entity still runs that one insert inside a transaction.
     */
    public static void addNotificationAudit(NbNotificationAudit nbNotificationAudit) {
        notificationAuditDao.insertInTx(nbNotificationAudit);
    }

    /**
     * Deletes the board row only; its members in the board member table are left in place.
     */
    public static void deleteBoard(Long boardId) {
        boardDao.deleteByKey(boardId);
    }

    /**
     * Empties every entity table except the deeplink mappings. All deletes share one try block, so
     * if one table fails, the tables after it in this order are not emptied.
     */
    public static void doCleanUp() {
        try {
            userDao.deleteAll();
            teamHomeSummaryDao.deleteAll();
            homeDao.deleteAll();
            homeTeamDao.deleteAll();
            communityDao.deleteAll();
            notificationDao.deleteAll();
            boardMemberDao.deleteAll();
            teamMemberDao.deleteAll();
            boardDao.deleteAll();
            inviteDao.deleteAll();
            contactDao.deleteAll();
            notificationAuditDao.deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void doTeamCleanUp() {

    }

    /*
     * The sign-out clean-ups, one per kind of stored data; together they empty the same tables as
     * doCleanUp. The context is not needed: the DAOs are open from init.
     */
    public static void cleanTeamsMember(Context context) {
        teamMemberDao.deleteAll();
    }

    public static void cleanTeamsAdmin(Context context) {
        communityDao.deleteAll();
    }

    public static void cleanNbHomeTeam(Context context) {
        homeTeamDao.deleteAll();
    }

    public static void cleanAllInfos(Context context) {
        userDao.deleteAll();
        contactDao.deleteAll();
        inviteDao.deleteAll();
        notificationDao.deleteAll();
        notificationAuditDao.deleteAll();
    }

    public static void cleanConfig(Context context) {
        homeDao.deleteAll();
    }

    public static void cleanBoardTeam(Context context) {
        boardMemberDao.deleteAll();
        boardDao.deleteAll();
    }

    public static void cleanHomeTeam(Context context) {
        teamHomeSummaryDao.deleteAll();
    }

    /**
     * Returns boards of a community whose name contains key and that the user either has a role in
     * (MembershipRole 0 to 6) or whose visibility is not PRIVATE. For example, teamId 0 is
     * replaced by the current community id, and key "news" becomes the pattern "%news%".
     */
    public static List<NbBoard> getAllBoards(Context context, long teamId, String key) {
        if (0 >= teamId) {
            teamId = getCommunityId(context);
        }
        // This builder is used only to combine w2 and w3 with or(); the query itself is built on
        // mainQb.
        QueryBuilder<NbBoard> qb = boardDao.queryBuilder();

        WhereCondition w1 = NbBoardDao.Properties.CommunityId.eq(teamId);
        WhereCondition w2 = NbBoardDao.Properties.MembershipRole.between(0, 6);
        WhereCondition w3 = NbBoardDao.Properties.Visibility.notEq("PRIVATE");
        WhereCondition w4 = NbBoardDao.Properties.DisplayName.like(getLikeStr(key));

        QueryBuilder<NbBoard> mainQb = boardDao.queryBuilder();
        // The three conditions are joined with AND, so a board must match the community, the
        // role-or-visibility test and the name.
        mainQb.where(w1, qb.or(w2, w3), w4);

        return mainQb.list();
    }

    public static List<NbHomeTeam> getAllHomeTeams() {
        return homeTeamDao.loadAll();
    }

    /**
     * Returns null when the DAOs are not open and no context is available to open them. An id of 0
     * or below means the board id stored in shared preferences, and load returns null when no row
     * has that key.
     */
    public static NbBoard getBoard(Context context, long boardId) {
        if (null == boardDao) {
            if (null == context) {
                return null;
            }
            init(context);
        }

        if (0 >= boardId) {
            boardId = NbSharedPreferenceProvider.readBoardId(context);
        }

        return boardDao.load(boardId);
    }

    public static long getBoardId(Context context) {
        return NbSharedPreferenceProvider.readBoardId(context);
    }

    /**
     * Lists every member of one board, with blank or null names sorted last and the rest sorted by
     * name without regard to case.
     */
    public static List<NbBoardMember> getBoardMembers(long boardId) {
        QueryBuilder<NbBoardMember> builder = boardMemberDao.queryBuilder();

        builder.where(NbBoardMemberDao.Properties.BoardId.eq(boardId));
        // Members without a name are listed last
        builder.orderRaw(" (CASE WHEN TRIM(T.\"NAME\") = '' OR T.\"NAME\" IS NULL THEN 1 ELSE 0 END), T.\"NAME\" COLLATE NOCASE");
        // Comes after the raw ordering, so it only breaks ties left by the case-insensitive name
        // sort.
        builder.orderAsc(NbBoardMemberDao.Properties.Name);

        return builder.list();
    }

    /**
     * Searches the members of the board stored in preferences by name, and also by phone or email
     * when isContacts is true. Each field is matched as a substring.
     */
    public static List<NbBoardMember> getBoardMembers(Context context, String key, boolean isContacts) {
        long boardId = getBoardId(context);

        QueryBuilder<NbBoardMember> qb = boardMemberDao.queryBuilder();
        WhereCondition where2 = NbBoardMemberDao.Properties.BoardId.eq(boardId);

        WhereCondition where3 = NbBoardMemberDao.Properties.Name.like(getLikeStr(key));

        // The name condition is wrapped into one OR group so that the board id filter still
        // applies to every alternative.
        if (isContacts) {
            where3 = qb.or(where3, NbBoardMemberDao.Properties.Phone.like(getLikeStr(key)), NbBoardMemberDao.Properties.Email.like(getLikeStr(key)));
        }

        qb.where(where2, where3);
        // Members without a name are listed last
        qb.orderRaw(" (CASE WHEN TRIM(T.\"NAME\") = '' OR T.\"NAME\" IS NULL THEN 1 ELSE 0 END), T.\"NAME\" COLLATE NOCASE");

        return qb.list();
    }

    /**
     * Only an id of exactly 0 falls back to the current community; negative ids are looked up as
     * they are. The DAOs are opened on demand, which needs a non-null context.
     */
    public static NbCommunity getCommunity(Context context, long id) {
        if (0 == id) {
            id = NbCommonDao.getCommunityId(context);
        }

        if (null == communityDao) {
            init(context);
        }

        return communityDao.load(id);
    }

    public static long getCommunityId(Context context) {
        return NbCommonApp.INSTANCE.getTeamState().getTeamId(context);
    }

    /**
     * Fills the three placeholders of the query built in init: positions 0 and 1 take the
     * substring pattern for the data and name columns and position 2 takes the email flag. For
     * example, key "ann" with isEmail false finds non-email contacts whose data or name contains
     * "ann". The query object is shared, so each call overwrites the previous parameters.
     */
    public static List<NbContact> getContacts(String key, boolean isEmail) {
        // Builds the same pattern as getLikeStr; a null key becomes the text "null" inside the
        // wildcards.
        String pKey = String.format("%%%s%%", key);
        contactQuery.setParameter(0, pKey);
        contactQuery.setParameter(1, pKey);
        contactQuery.setParameter(2, isEmail);

        return contactQuery.list();
    }

    public static NbDeeplinkMapping getDeepLinkValue(String key) {
        return deeplinkMappingDao.load(key);
    }

    /**
     * The home summary is read from the row with key 1, so only that row counts as the home.
     */
    public static NbHomeSummary getHome() {
        return homeDao.load(1L);
    }

    /**
     * Looks up the home team under the community id stored in shared preferences, not the one from
     * the app team state.
     */
    public static NbHomeTeam getHomeTeam(Context context) {
        return homeTeamDao.load(NbSharedPreferenceProvider.readCommunityId(context));
    }

    public static void setTeamId(long teamId) {
        NbCommonDao.teamId = teamId;
    }

    public static void updateBoard(NbBoard board) {
        boardDao.updateInTx(board);
    }

    /**
     * Wraps key in SQL LIKE wildcards so it matches anywhere in the column; "%%" in the format
     * string produces a literal percent sign.
     */
    private static String getLikeStr(String key) {
        return String.format("%%%s%%", key);
    }

    /**
     * Unlike getAllBoards there is no name filter and no visibility fallback: only boards with a
     * membership role between 0 and 6 are returned.
     */
    public static List<NbBoard> getMemberBoards(long communityId) {

        WhereCondition w1 = NbBoardDao.Properties.CommunityId.eq(communityId);
        WhereCondition w2 = NbBoardDao.Properties.MembershipRole.between(0, 6);

        QueryBuilder<NbBoard> mainQb = boardDao.queryBuilder();
        mainQb.where(w1, w2);

        return mainQb.list();
    }

    public static List<NbNotificationAudit> getNotificationAudit() {
        return notificationAuditDao.queryBuilder().list();
    }

    /**
     * Newest first, by DateTime. isBoardPromo selects the promo or non-promo notifications of that
     * community.
     */
    public static List<NbCustomNotification> getNotificationForCommunity(long communityId, boolean isBoardPromo) {
        WhereCondition w1 = NbCustomNotificationDao.Properties.CommunityId.eq(communityId);
        WhereCondition w2 = NbCustomNotificationDao.Properties.Promo.eq(isBoardPromo);

        QueryBuilder<NbCustomNotification> mainQb = notificationDao.queryBuilder();
        mainQb.where(w1, w2);
        mainQb.orderDesc(NbCustomNotificationDao.Properties.DateTime);

        return mainQb.list();
    }

    /**
     * Finds the member whose phone or email equals data, among community members when isCommunity
     * is true and among board members otherwise, and returns that member's role id. If no member
     * matches, the result is -1. unique() expects at most one match for the scope.
     */
    public static long getRoleForContact(String data, boolean isCommunity, long id) {
        NbMember model;
        if (isCommunity) {
            WhereCondition w1 = NbTeamMemberDao.Properties.CommunityId.eq(id);
            WhereCondition w2 = NbTeamMemberDao.Properties.Phone.eq(data);
            WhereCondition w3 = NbTeamMemberDao.Properties.Email.eq(data);

            QueryBuilder<NbTeamMember> qb = teamMemberDao.queryBuilder();
            qb.where(w1, qb.or(w2, w3));

            model = qb.unique();
        } else {
            WhereCondition w1 = NbBoardMemberDao.Properties.BoardId.eq(id);
            WhereCondition w2 = NbBoardMemberDao.Properties.Phone.eq(data);
            WhereCondition w3 = NbBoardMemberDao.Properties.Email.eq(data);

            QueryBuilder<NbBoardMember> qb = boardMemberDao.queryBuilder();
            qb.where(w1, qb.or(w2, w3));

            model = qb.unique();
        }

        // Both member types are read through NbMember, so the role is taken the same way in either
        // branch.
        return (null != model) ? model.getRoleId() : -1L;
    }

    public static NbTeamHomeSummary getTeamHomeSummary(long id) {
        return teamHomeSummaryDao.load(id);
    }

    /**
     * Sorted by name with the default column collation, unlike the searches that put blank names
     * last.
     */
    public static List<NbTeamMember> getTeamMembers(long communityId) {
        QueryBuilder<NbTeamMember> builder = teamMemberDao.queryBuilder();

        builder.where(NbTeamMemberDao.Properties.CommunityId.eq(communityId));
        builder.orderAsc(NbTeamMemberDao.Properties.Name);

        return builder.list();
    }

    public static List<NbTeamMember> getTeamMemberWithUserId(long communityId, long userId) {
        QueryBuilder<NbTeamMember> qb = teamMemberDao.queryBuilder();
        WhereCondition w1 = NbTeamMemberDao.Properties.CommunityId.eq(communityId);
        WhereCondition w2 = NbTeamMemberDao.Properties.UserId.eq(userId);
        // and() combines the same two conditions that where() would also join with AND.
        qb.where(qb.and(w1, w2));

        return qb.list();
    }

    /**
     * Same search as the board variant, scoped to the current community from app state instead of
     * the stored board.
     */
    public static List<NbTeamMember> getTeamMembers(Context context, String key, boolean isContacts) {
        long communityId = getCommunityId(context);

        QueryBuilder<NbTeamMember> qb = teamMemberDao.queryBuilder();
        WhereCondition where2 = NbTeamMemberDao.Properties.CommunityId.eq(communityId);

        WhereCondition where3 = NbTeamMemberDao.Properties.Name.like(getLikeStr(key));

        if (isContacts) {
            where3 = qb.or(where3, NbTeamMemberDao.Properties.Phone.like(getLikeStr(key)), NbTeamMemberDao.Properties.Email.like(getLikeStr(key)));
        }

        qb.where(where2, where3);
        // Members without a name are listed last
        qb.orderRaw(" (CASE WHEN TRIM(T.\"NAME\") = '' OR T.\"NAME\" IS NULL THEN 1 ELSE 0 END), T.\"NAME\" COLLATE NOCASE");

        return qb.list();
    }

    public static NbUser getUser(long id) {
        return userDao.load(id);
    }

    /**
     * Each call opens the database again and replaces every static DAO and the contact query, so
     * objects taken from an earlier session are no longer the ones this class uses.
     */
    public static void init(Context context) {
        // The greenDAO DevOpenHelper drops and recreates all tables when the schema version
        // changes.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "en-common-db", null);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Write-ahead logging lets reads go on while a write is running, for example while the
        // disk IO executor is saving lists.
        db.enableWriteAheadLogging();

        daoSession = new DaoMaster(db).newSession();
        userDao = daoSession.getNbUserDao();
        teamHomeSummaryDao = daoSession.getNbTeamHomeSummaryDao();
        homeDao = daoSession.getNbHomeSummaryDao();
        homeTeamDao = daoSession.getNbHomeTeamDao();
        communityDao = daoSession.getNbCommunityDao();
        notificationDao = daoSession.getNbCustomNotificationDao();
        boardMemberDao = daoSession.getNbBoardMemberDao();
        teamMemberDao = daoSession.getNbTeamMemberDao();
        boardDao = daoSession.getNbBoardDao();
        inviteDao = daoSession.getNbOpenInviteDao();
        contactDao = daoSession.getNbContactDao();
        notificationAuditDao = daoSession.getNbNotificationAuditDao();
        deeplinkMappingDao = daoSession.getNbDeeplinkMappingDao();

        QueryBuilder<NbContact> qb = contactDao.queryBuilder();
        // The empty LIKE values are placeholders only; getContacts sets them, in this order,
        // before each run.
        qb.where(qb.or(NbContactDao.Properties.Data.like(""), NbContactDao.Properties.Name.like("")), NbContactDao.Properties.TypeEmail.eq(true));
        contactQuery = qb.build();
    }

    /**
     * Passing 0 checks the current community. A missing community or one without a role counts as
     * not admin.
     */
    public static boolean isAdmin(Context context, long communityId) {
        NbCommunity communityModel = NbCommonDao.getCommunity(context, communityId);

        if (null != communityModel && null != communityModel.getMembershipRole()) {
            return communityModel.getMembershipRole().isAdmin();
        }

        return false;
    }

    /**
     * An invite matches when its data, its kind (community or board) and the id for that kind are
     * all equal. The result only reports whether such a row exists.
     */
    public static boolean isInvited(String data, boolean isCommunity, long id) {
        NbOpenInvite globalModel;

        WhereCondition w1 = NbOpenInviteDao.Properties.Data.eq(data);
        WhereCondition w2 = NbOpenInviteDao.Properties.TypeCommunity.eq(isCommunity);
        if (isCommunity) {
            WhereCondition w3 = NbOpenInviteDao.Properties.CommunityId.eq(id);
            QueryBuilder<NbOpenInvite> qb = inviteDao.queryBuilder();
            qb.where(w1, w2, w3);
            globalModel = qb.unique();
        } else {
            WhereCondition w3 = NbOpenInviteDao.Properties.BoardId.eq(id);
            QueryBuilder<NbOpenInvite> qb = inviteDao.queryBuilder();
            qb.where(w1, w2, w3);
            globalModel = qb.unique();
        }

        return null != globalModel;
    }

    /**
     * Both role checks read the board whose id is stored in preferences, by passing 0 to getBoard.
     */
    public static boolean isModerator(Context context) {
        NbBoard boardModel = NbCommonDao.getBoard(context, 0);

        if (null != boardModel && null != boardModel.getMembershipRole()) {
            return boardModel.getMembershipRole().isModerator();
        }

        return false;
    }

    public static boolean isPublisher(Context context) {
        NbBoard boardModel = NbCommonDao.getBoard(context, 0);

        if (null != boardModel && null != boardModel.getMembershipRole()) {
            return boardModel.getMembershipRole().isPublisher();
        }

        return false;
    }

    public static void newNotification(NbCustomNotification entity) {
        notificationDao.insertInTx(entity);
    }

    /**
     * The DAOs are opened on demand only when a context is given; the delete runs as one SQL
     * statement.
     */
    public static void removeCommunityNotifications(Context context, long communityId, boolean isBoard) {

        if (null == notificationDao && null != context) {
            init(context);
        }

        WhereCondition w1 = NbCustomNotificationDao.Properties.CommunityId.eq(communityId);
        WhereCondition w2 = NbCustomNotificationDao.Properties.Promo.eq(isBoard);
        QueryBuilder<NbCustomNotification> mainQb = notificationDao.queryBuilder();
        mainQb.where(w1, w2);

        DeleteQuery<NbCustomNotification> bd = mainQb.buildDelete();
        // Rows are removed in the database, but entities already loaded into the session's
        // identity scope stay there.
        bd.executeDeleteWithoutDetachingEntities();
    }

    public static void removeNotificationAudit() {
        notificationAuditDao.deleteAll();
    }

    /**
     * Runs on the disk IO executor. The caller returns at once, and failures are silently dropped.
     */
    public static void saveAllHomeTeams(List<NbHomeTeam> members) {
        NbCommonApp.INSTANCE.getAppExecutors().diskIO().execute(() -> {
            try {
                List<NbHomeTeam> dbMembers = homeTeamDao.loadAll();
                // Matching by equals, this keeps only the stored home teams that are missing from
                // the new list. For example, stored A, B and C with new list B and D deletes A and
                // C, then writes B and D.
                dbMembers.removeAll(members);
                homeTeamDao.deleteInTx(dbMembers);
                homeTeamDao.insertOrReplaceInTx(members);
            } catch (Exception ignored) {
            }
        });
    }

    public static void saveBoard(Context context, NbBoard nbBoard) {
        if (null == boardDao) {
            init(context);
        }

        boardDao.insertOrReplace(nbBoard);
    }

    /**
     * Replaces the stored boards of one community with the given list on the disk IO executor,
     * then posts PostBoardListDone to the main thread. If communityId is 0 or below, nothing is
     * deleted and the boards are only upserted.
     */
    public static void saveBoardList(final long communityId, List<NbBoard> boards) {
        NbCommonApp.INSTANCE.getAppExecutors().diskIO().execute(() -> {
            try {
                if (communityId > 0) {
                    QueryBuilder<NbBoard> qb = boardDao.queryBuilder();
                    WhereCondition w1 = NbBoardDao.Properties.CommunityId.eq(communityId);
                    qb.where(w1);

                    List<NbBoard> dbMembers = qb.list();
                    // Boards that are still in the new list are dropped from the delete set; they
                    // are rewritten by the upsert below.
                    dbMembers.removeAll(boards);
                    boardDao.deleteInTx(dbMembers);
                }

                boardDao.insertOrReplaceInTx(boards);
                // Posted only after both writes succeed; an exception skips it and just prints the
                // stack trace.
                NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(new PostBoardListDone(communityId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    /**
     * Upserts come first and deletions by key second, so an id that appears in both lists ends up
     * deleted. A null list skips its step.
     */
    public static void saveBoardMember(List<NbBoardMember> boardMembers, List<Long> memberIds) {
        if (null != boardMembers) {
            boardMemberDao.insertOrReplaceInTx(boardMembers);
        }

        if (null != memberIds) {
            boardMemberDao.deleteByKeyInTx(memberIds);
        }
    }

    public static void saveCommunity(NbCommunity community) {
        communityDao.insertOrReplace(community);
    }

    public static void saveContacts(List<NbContact> contacts) {
        contactDao.insertOrReplaceInTx(contacts);
    }

    public static void saveDeeplinkValue(String key, String value) {
        deeplinkMappingDao.save(new NbDeeplinkMapping(key, value));
    }

    public static void saveHome(NbHomeSummary home) {
        homeDao.insertOrReplaceInTx(home);
    }

    public static void saveHomeTeam(NbHomeTeam member) {
        homeTeamDao.insertOrReplace(member);
    }

    /**
     * Each invite receives the community and board ids before the query, and the stored invites
     * for that pair are read before they are overwritten.
     */
    public static void saveInvitations(List<NbOpenInvite> invites, long communityId, long boardId) {
        for (NbOpenInvite invite : invites) {
            invite.update(communityId, boardId);
        }

        QueryBuilder<NbOpenInvite> qb = inviteDao.queryBuilder();
        qb.where(NbOpenInviteDao.Properties.CommunityId.eq(communityId), NbOpenInviteDao.Properties.BoardId.eq(boardId));
        List<NbOpenInvite> inviteModels = qb.list();
        inviteDao.insertOrReplaceInTx(invites);
        // Whatever stored invites are not in the new list get deleted, so an empty list removes
        // every invite for that community and board pair.
        inviteModels.removeAll(invites);
        inviteDao.deleteInTx(inviteModels);
    }

    public static void saveTeamHomeSummary(NbTeamHomeSummary summary) {
        teamHomeSummaryDao.insertOrReplace(summary);
    }

    public static void saveTeamList(List<NbCommunity> communities) {
        communityDao.insertOrReplaceInTx(communities);
    }

    /**
     * Same order as saveBoardMember: upserts first, then deletions by key, so the deletion wins
     * for an id in both lists.
     */
    public static void saveTeamMember(List<NbTeamMember> teamMembers, List<Long> memberIds) {
        if (null != teamMembers) {
            teamMemberDao.insertOrReplaceInTx(teamMembers);
        }

        if (null != memberIds) {
            teamMemberDao.deleteByKeyInTx(memberIds);
        }
    }

    /**
     * Does nothing when no home team row has this id, so the team must already be stored.
     */
    public static void saveTeamSettings(Long teamId, HashMap<String, String> settings) {
        NbHomeTeam homeTeamModel = homeTeamDao.load(teamId);

        if (null != homeTeamModel) {
            homeTeamModel.setSettings(settings);
            homeTeamDao.insertOrReplace(homeTeamModel);
        }
    }

    public static void saveUser(NbUser current) {
        userDao.insertOrReplace(current);
    }
}
