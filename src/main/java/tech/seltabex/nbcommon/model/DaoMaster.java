/*
 * Defines the greenDAO database schema for the notice board's local storage and opens sessions on
 * it. createAllTables and dropAllTables forward to each entity DAO's static createTable or
 * dropTable. OpenHelper pins every database it opens to SCHEMA_VERSION and builds all tables when
 * the database is first created. DevOpenHelper handles a version change by dropping and rebuilding
 * everything. Each DaoMaster constructor registers every DAO class into daoConfigMap, and
 * newSession passes those configs to a DaoSession, so a DaoMaster must be built on an open
 * Database before any session is made.
 */
package tech.seltabex.nbcommon.model;

import org.greenrobot.greendao.database.DatabaseOpenHelper;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

import tech.seltabex.nbcommon.model.training.NbCourseWithProgressDao;
import tech.seltabex.nbcommon.model.training.NbLanguageDetailsDao;

/**
 * Master of DAO (schema version 110): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * The helpers pass this number to Android's SQLiteOpenHelper. A database stored at a lower
     * version, for example 109, triggers onUpgrade(db, 109, 110) on its next open, which
     * DevOpenHelper handles by wiping every table.
     */
    public static final int SCHEMA_VERSION = 110;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // The flag goes unchanged to every DAO. In greenDAO it decides whether IF NOT EXISTS is
        // added, so false makes SQLite fail on a table that already exists. An entity added to the
        // schema must appear here, in dropAllTables and in the constructor's registration list, or
        // it will lack a table or a session DAO.
        tech.seltabex.nbcommon.model.NbAttendanceHistoryDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbAttendanceUserSummaryDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbBoardDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbBoardMemberDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbBoardSummaryDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbChannelListDataDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbChatMessagesDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbCommentDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbCommunityDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbContactDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbCurrentStateDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbCustomNotificationDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbDeeplinkMappingDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbHomeSummaryDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbHomeTeamDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbInAppNotificationDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbLocationTrackingStatusDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbNoticeDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbNoticePostDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbNotificationAuditDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbOpenInviteDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbResponseElementDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbResponsesDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbRoleDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbTeamHomeSummaryDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbTeamMemberDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbTrainingResponsesDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbUserDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbUserContactDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.NbUserNoticeActionsDao.createTable(db, ifNotExists);
        // The training DAOs live in a subpackage but are created in the same pass as the others,
        // so the training tables appear and disappear together with the rest of the schema.
        tech.seltabex.nbcommon.model.training.NbCourseWithProgressDao.createTable(db, ifNotExists);
        tech.seltabex.nbcommon.model.training.NbLanguageDetailsDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // DevOpenHelper passes true, so a table that is missing, for example one added to the
        // schema since the database was built, is skipped instead of stopping the drop partway
        // through.
        tech.seltabex.nbcommon.model.NbAttendanceHistoryDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbAttendanceUserSummaryDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbBoardDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbBoardMemberDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbBoardSummaryDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbChannelListDataDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbChatMessagesDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbCommentDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbCommunityDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbContactDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbCurrentStateDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbCustomNotificationDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbDeeplinkMappingDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbHomeSummaryDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbHomeTeamDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbInAppNotificationDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbLocationTrackingStatusDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbNoticeDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbNoticePostDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbNotificationAuditDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbOpenInviteDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbResponseElementDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbResponsesDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbRoleDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbTeamHomeSummaryDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbTeamMemberDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbTrainingResponsesDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbUserDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbUserContactDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.NbUserNoticeActionsDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.training.NbCourseWithProgressDao.dropTable(db, ifExists);
        tech.seltabex.nbcommon.model.training.NbLanguageDetailsDao.dropTable(db, ifExists);
    }
    
    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        /**
         * Opens with the default cursor factory and the schema version fixed by OpenHelper.
         */
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        /**
         * Same as above, but uses the given cursor factory for every query made through this
         * helper.
         */
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        /**
         * Ignores both version numbers: any change to SCHEMA_VERSION, whether up by one or by
         * several, erases every stored row.
         */
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            // The drop must come before onCreate, because onCreate creates tables with ifNotExists
            // false and would fail on tables that still exist.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    /**
     * Fixes the database version to SCHEMA_VERSION for every subclass and supplies table creation.
     * The upgrade path is chosen by the subclass.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        /**
         * SQLiteOpenHelper calls this only when the database has no version yet, that is on first
         * creation, so every table is created from scratch.
         */
        @Override
        public void onCreate(Database db) {
            // Uses false because the database is new at this point; a leftover table would fail
            // loudly instead of being silently reused with an old layout.
            createAllTables(db, false);
        }
    }

    /**
     * Wraps a raw platform SQLiteDatabase in greenDAO's StandardDatabase adapter, so both
     * constructors share one registration path.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }
    
    /**
     * super stores the database and checks its version against SCHEMA_VERSION.
     */
    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration builds a DaoConfig for that DAO class in daoConfigMap. Every
        // DaoSession created later builds its DAOs from this map, so a class left out here has no
        // DAO in any session even if its table exists.
        registerDaoClass(NbAttendanceHistoryDao.class);
        registerDaoClass(NbAttendanceUserSummaryDao.class);
        registerDaoClass(NbBoardDao.class);
        registerDaoClass(NbBoardMemberDao.class);
        registerDaoClass(NbBoardSummaryDao.class);
        registerDaoClass(NbChannelListDataDao.class);
        registerDaoClass(NbChatMessagesDao.class);
        registerDaoClass(NbCommentDao.class);
        registerDaoClass(NbCommunityDao.class);
        registerDaoClass(NbContactDao.class);
        registerDaoClass(NbCurrentStateDao.class);
        registerDaoClass(NbCustomNotificationDao.class);
        registerDaoClass(NbDeeplinkMappingDao.class);
        registerDaoClass(NbHomeSummaryDao.class);
        registerDaoClass(NbHomeTeamDao.class);
        registerDaoClass(NbInAppNotificationDao.class);
        registerDaoClass(NbLocationTrackingStatusDao.class);
        registerDaoClass(NbNoticeDao.class);
        registerDaoClass(NbNoticePostDao.class);
        registerDaoClass(NbNotificationAuditDao.class);
        registerDaoClass(NbOpenInviteDao.class);
        registerDaoClass(NbResponseElementDao.class);
        registerDaoClass(NbResponsesDao.class);
        registerDaoClass(NbRoleDao.class);
        registerDaoClass(NbTeamHomeSummaryDao.class);
        registerDaoClass(NbTeamMemberDao.class);
        registerDaoClass(NbTrainingResponsesDao.class);
        registerDaoClass(NbUserDao.class);
        registerDaoClass(NbUserContactDao.class);
        registerDaoClass(NbUserNoticeActionsDao.class);
        registerDaoClass(NbCourseWithProgressDao.class);
        registerDaoClass(NbLanguageDetailsDao.class);
    }
    
    /**
     * Uses the Session identity scope, so within one session, loading the same row twice returns
     * the same cached entity object.
     */
    @Override
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    /**
     * Lets the caller choose the identity scope, for example IdentityScopeType.None to turn off
     * entity caching for this session.
     */
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Each call opens a new helper and DaoMaster. Because DevOpenHelper is used, opening a
     * database stored at another schema version deletes all its data.
     */
    public static DaoSession newDevSession(Context context, String name) {
        // getWritableDb opens or creates the file and runs onCreate or onUpgrade as needed, so the
        // tables exist before the session is built.
        Database db = new DaoMaster.DevOpenHelper(context,name).getWritableDb();
        DaoMaster daoMaster = new DaoMaster(db);
        return daoMaster.newSession();
    }

}
