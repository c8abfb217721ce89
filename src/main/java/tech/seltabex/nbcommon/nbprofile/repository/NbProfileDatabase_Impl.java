/*
 * Implements the Room database with one table, NbTeamMemberR, at schema version 2.
 * createOpenHelper wraps a RoomOpenHelper delegate in a SQLite helper configuration, and the
 * helper then calls the delegate's hooks to create, drop, open, migrate and validate that table.
 * An invalidation tracker watches the same table, clearAllTables empties it, and teamMemberDao
 * lazily creates one DAO per database instance. The create SQL, the validation column map and the
 * hash strings must all describe the same schema.
 */
package tech.seltabex.nbcommon.nbprofile.repository;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import tech.seltabex.nbcommon.nbprofile.repository.dao.NbTeamMemberRDao;
import tech.seltabex.nbcommon.nbprofile.repository.dao.NbTeamMemberRDao_Impl;

@SuppressWarnings({"unchecked", "deprecation"})
public final class NbProfileDatabase_Impl extends NbProfileDatabase {
  // Volatile so a DAO published by one thread inside teamMemberDao's lock is seen by threads that
  // read it without taking the lock.
  private volatile NbTeamMemberRDao _nbTeamMemberRDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration _configuration) {
    // Version 2 and the two hash strings passed after the delegate are checked against the stored
    // database when it opens.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(_configuration, new RoomOpenHelper.Delegate(2) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // main_id is the primary key; the integer columns and metadata_list are NOT NULL, and the
        // other text columns accept null, exactly as onValidateSchema expects.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `NbTeamMemberR` (`main_id` INTEGER NOT NULL, `user_id` INTEGER NOT NULL, `community_id` INTEGER NOT NULL, `board_id` INTEGER NOT NULL, `name` TEXT, `role_id` INTEGER NOT NULL, `enabled` INTEGER NOT NULL, `avatar` TEXT, `email` TEXT, `phone` TEXT, `emp_id` TEXT, `doj` TEXT, `dob` TEXT, `location` TEXT, `department` TEXT, `designation` TEXT, `metadata_list` TEXT NOT NULL, PRIMARY KEY(`main_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE with a fixed id keeps a single row holding the same hash that is
        // passed to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5fecf88b0fe30e4906a6cda806f61896')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `NbTeamMemberR`");
        // The table is dropped first, then each registered callback is told about the destructive
        // migration.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before the invalidation tracker and callbacks run, so they see it
        // as open.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops any full-text-search sync triggers before the migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity of 17 equals the number of columns. In each Column, the third argument is
        // the NOT NULL flag and the fourth is the primary-key position, which is 1 only for
        // main_id.
        final HashMap<String, TableInfo.Column> _columnsNbTeamMemberR = new HashMap<String, TableInfo.Column>(17);
        _columnsNbTeamMemberR.put("main_id", new TableInfo.Column("main_id", "INTEGER", true, 1, null, 1));
        _columnsNbTeamMemberR.put("user_id", new TableInfo.Column("user_id", "INTEGER", true, 0, null, 1));
        _columnsNbTeamMemberR.put("community_id", new TableInfo.Column("community_id", "INTEGER", true, 0, null, 1));
        _columnsNbTeamMemberR.put("board_id", new TableInfo.Column("board_id", "INTEGER", true, 0, null, 1));
        _columnsNbTeamMemberR.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsNbTeamMemberR.put("role_id", new TableInfo.Column("role_id", "INTEGER", true, 0, null, 1));
        _columnsNbTeamMemberR.put("enabled", new TableInfo.Column("enabled", "INTEGER", true, 0, null, 1));
        _columnsNbTeamMemberR.put("avatar", new TableInfo.Column("avatar", "TEXT", false, 0, null, 1));
        _columnsNbTeamMemberR.put("email", new TableInfo.Column("email", "TEXT", false, 0, null, 1));
        _columnsNbTeamMemberR.put("phone", new TableInfo.Column("phone", "TEXT", false, 0, null, 1));
        _columnsNbTeamMemberR.put("emp_id", new TableInfo.Column("emp_id", "TEXT", false, 0, null, 1));
        _columnsNbTeamMemberR.put("doj", new TableInfo.Column("doj", "TEXT", false, 0, null, 1));
        _columnsNbTeamMemberR.put("dob", new TableInfo.Column("dob", "TEXT", false, 0, null, 1));
        _columnsNbTeamMemberR.put("location", new TableInfo.Column("location", "TEXT", false, 0, null, 1));
        _columnsNbTeamMemberR.put("department", new TableInfo.Column("department", "TEXT", false, 0, null, 1));
        _columnsNbTeamMemberR.put("designation", new TableInfo.Column("designation", "TEXT", false, 0, null, 1));
        _columnsNbTeamMemberR.put("metadata_list", new TableInfo.Column("metadata_list", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNbTeamMemberR = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNbTeamMemberR = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNbTeamMemberR = new TableInfo("NbTeamMemberR", _columnsNbTeamMemberR, _foreignKeysNbTeamMemberR, _indicesNbTeamMemberR);
        final TableInfo _existingNbTeamMemberR = TableInfo.read(_db, "NbTeamMemberR");
        // Any difference between the expected and the existing table yields a failed result whose
        // message shows both descriptions.
        if (! _infoNbTeamMemberR.equals(_existingNbTeamMemberR)) {
          return new RoomOpenHelper.ValidationResult(false, "NbTeamMemberR(tech.seltabex.nbcommon.nbprofile.repository.models.NbTeamMemberR).\n"
                  + " Expected:\n" + _infoNbTeamMemberR + "\n"
                  + " Found:\n" + _existingNbTeamMemberR);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "5fecf88b0fe30e4906a6cda806f61896", "ee674108e89fb42ae266cb108464d909");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(_configuration.context)
        .name(_configuration.name)
        .callback(_openCallback)
        .build();
    // The factory taken from the configuration builds the helper with this database's name and the
    // open callback.
    final SupportSQLiteOpenHelper _helper = _configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so the tracker watches only NbTeamMemberR.
    HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "NbTeamMemberR");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, because it does blocking disk work.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The DELETE commits only if setTransactionSuccessful is reached.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `NbTeamMemberR`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs inside finally, even if the DELETE throws: a full WAL checkpoint, then VACUUM, which
      // SQLite forbids inside a transaction, hence the inTransaction check.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public NbTeamMemberRDao teamMemberDao() {
    // A lock-free fast path; the synchronized block checks again, so concurrent first calls still
    // create only one DAO.
    if (_nbTeamMemberRDao != null) {
      return _nbTeamMemberRDao;
    } else {
      synchronized(this) {
        if(_nbTeamMemberRDao == null) {
          _nbTeamMemberRDao = new NbTeamMemberRDao_Impl(this);
        }
        return _nbTeamMemberRDao;
      }
    }
  }
}
