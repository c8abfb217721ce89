/*
 * Stores and reads team members in the NbTeamMemberR SQLite table through Room. The constructor
 * builds one adapter that writes a whole member as a 17-column INSERT OR REPLACE row, and one that
 * deletes a member by main_id. The four write methods each wrap one of those adapters in a
 * transaction. The two read methods run a SELECT, look up every column index once, then rebuild
 * NbTeamMemberR objects field by field, turning the stored 0/1 enabled value back into a boolean
 * and the metadata_list text back into a list through NbUserCommunityMetadataListConverterR. Every
 * method uses the RoomDatabase passed to the constructor.
 */
package tech.seltabex.nbcommon.nbprofile.repository.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import androidx.room.util.CursorUtil;

import java.util.List;

import tech.seltabex.nbcommon.nbprofile.repository.models.NbTeamMemberR;
import tech.seltabex.nbcommon.nbprofile.repository.models.NbUserCommunityMetadataListConverterR;
import tech.seltabex.nbcommon.nbprofile.repository.models.NbUserCommunityMetadataR;

public final class NbTeamMemberRDao_Impl implements NbTeamMemberRDao {
  /**
   * Database that all statements and transactions go through; both adapters below are bound to it
   * as well.
   */
  private final RoomDatabase __db;

  /**
   * Writes members with INSERT OR REPLACE, so a row that clashes with an existing row on a unique
   * key replaces it instead of raising a conflict error.
   */
  private final EntityInsertionAdapter<NbTeamMemberR> __insertionAdapterOfNbTeamMemberR;

  /**
   * Deletes members by main_id only; no other field of the passed object is read.
   */
  private final EntityDeletionOrUpdateAdapter<NbTeamMemberR> __deletionAdapterOfNbTeamMemberR;

  public NbTeamMemberRDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNbTeamMemberR = new EntityInsertionAdapter<NbTeamMemberR>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes the bind positions used in bind below: position 1 is
        // main_id, 5 is name and 17 is metadata_list, so reordering one side without the other
        // stores values in the wrong columns.
        return "INSERT OR REPLACE INTO `NbTeamMemberR` (`main_id`,`user_id`,`community_id`,`board_id`,`name`,`role_id`,`enabled`,`avatar`,`email`,`phone`,`emp_id`,`doj`,`dob`,`location`,`department`,`designation`,`metadata_list`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NbTeamMemberR value) {
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getUserId());
        stmt.bindLong(3, value.getCommunityId());
        stmt.bindLong(4, value.getBoardId());
        // bindString does not accept null, so each nullable text field is checked first and stored
        // as SQL NULL when absent.
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        stmt.bindLong(6, value.getRoleId());
        final int _tmp;
        // SQLite has no boolean type, so enabled is stored as 1 for true and 0 for false; the
        // readers turn any non-zero value back into true.
        _tmp = value.getEnabled() ? 1 : 0;
        stmt.bindLong(7, _tmp);
        if (value.getAvatar() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getAvatar());
        }
        if (value.getEmail() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getEmail());
        }
        if (value.getPhone() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getPhone());
        }
        if (value.getEmpId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getEmpId());
        }
        if (value.getDoj() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getDoj());
        }
        if (value.getDob() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getDob());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getLocation());
        }
        if (value.getDepartment() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getDepartment());
        }
        if (value.getDesignation() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, value.getDesignation());
        }
        // The metadata list is stored as one text value produced by the converter; when the
        // converter returns null, the column holds NULL.
        final String _tmp_1 = NbUserCommunityMetadataListConverterR.convertToDatabaseValue(value.getMetadata());
        if (_tmp_1 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfNbTeamMemberR = new EntityDeletionOrUpdateAdapter<NbTeamMemberR>(__db) {
      @Override
      public String createQuery() {
        // Matches on main_id alone, so the object used for insert also identifies the row to
        // remove.
        return "DELETE FROM `NbTeamMemberR` WHERE `main_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NbTeamMemberR value) {
        // Only main_id is bound; a member whose id is not in the table deletes nothing.
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public void insertTeamMember(final NbTeamMemberR item) {
    // Room's guard against calling this blocking method from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If insert throws, setTransactionSuccessful is skipped and endTransaction in the finally
      // block rolls the write back.
      __insertionAdapterOfNbTeamMemberR.insert(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertTeamMembers(final NbTeamMemberR... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All items are written inside this single transaction, so a failure on any item leaves none
      // of them stored.
      __insertionAdapterOfNbTeamMemberR.insert(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMember(final NbTeamMemberR item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the DELETE bound to the item's main_id; the affected row count that handle returns is
      // not passed on.
      __deletionAdapterOfNbTeamMemberR.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMembers(final NbTeamMemberR... items) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each item runs the same DELETE with its own main_id inside one transaction, so either all
      // the deletions commit or none do.
      __deletionAdapterOfNbTeamMemberR.handleMultiple(items);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public NbTeamMemberR getMember(final long userId) {
    // user_id is not the column that insert and delete key on; if several rows share a user_id,
    // only the first row the query returns is used.
    final String _sql = "SELECT * FROM NbTeamMemberR WHERE user_id = ?";
    // Takes a pooled statement with one argument slot; it must be released after use, which the
    // finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    // Runs on the calling thread, with the cursor not copied and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name; a missing column throws instead of reading from
      // a wrong index.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "main_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfCommunityId = CursorUtil.getColumnIndexOrThrow(_cursor, "community_id");
      final int _cursorIndexOfBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "board_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRoleId = CursorUtil.getColumnIndexOrThrow(_cursor, "role_id");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfEmpId = CursorUtil.getColumnIndexOrThrow(_cursor, "emp_id");
      final int _cursorIndexOfDoj = CursorUtil.getColumnIndexOrThrow(_cursor, "doj");
      final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "dob");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfDepartment = CursorUtil.getColumnIndexOrThrow(_cursor, "department");
      final int _cursorIndexOfDesignation = CursorUtil.getColumnIndexOrThrow(_cursor, "designation");
      final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata_list");
      final NbTeamMemberR _result;
      // moveToFirst is false for an empty result, which makes the method return null rather than
      // throw.
      if(_cursor.moveToFirst()) {
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final long _tmpCommunityId;
        _tmpCommunityId = _cursor.getLong(_cursorIndexOfCommunityId);
        final long _tmpBoardId;
        _tmpBoardId = _cursor.getLong(_cursorIndexOfBoardId);
        final String _tmpName;
        // getString returns null for a NULL column, so absent text fields come back as null,
        // matching how bind stored them.
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final long _tmpRoleId;
        _tmpRoleId = _cursor.getLong(_cursorIndexOfRoleId);
        final boolean _tmpEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        // Reverses the 0/1 encoding: a stored 1 gives true and a stored 0 gives false.
        _tmpEnabled = _tmp != 0;
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        final String _tmpEmpId;
        _tmpEmpId = _cursor.getString(_cursorIndexOfEmpId);
        final String _tmpDoj;
        _tmpDoj = _cursor.getString(_cursorIndexOfDoj);
        final String _tmpDob;
        _tmpDob = _cursor.getString(_cursorIndexOfDob);
        final String _tmpLocation;
        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        final String _tmpDepartment;
        _tmpDepartment = _cursor.getString(_cursorIndexOfDepartment);
        final String _tmpDesignation;
        _tmpDesignation = _cursor.getString(_cursorIndexOfDesignation);
        final List<NbUserCommunityMetadataR> _tmpMetadata;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfMetadata);
        // The raw text, which may be null, goes through the same converter used on insert and
        // comes back as the member's metadata list.
        _tmpMetadata = NbUserCommunityMetadataListConverterR.convertToEntityProperty(_tmp_1);
        _result = new NbTeamMemberR(_tmpId,_tmpUserId,_tmpCommunityId,_tmpBoardId,_tmpName,_tmpRoleId,_tmpEnabled,_tmpAvatar,_tmpEmail,_tmpPhone,_tmpEmpId,_tmpDoj,_tmpDob,_tmpLocation,_tmpDepartment,_tmpDesignation,_tmpMetadata);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on both a normal return and an exception, closing the cursor before the statement
      // goes back to the pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public NbTeamMemberR[] getAllMembers() {
    // No WHERE clause, so every stored member is returned; an empty table gives an empty array,
    // not null.
    final String _sql = "SELECT * FROM NbTeamMemberR";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "main_id");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "user_id");
      final int _cursorIndexOfCommunityId = CursorUtil.getColumnIndexOrThrow(_cursor, "community_id");
      final int _cursorIndexOfBoardId = CursorUtil.getColumnIndexOrThrow(_cursor, "board_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfRoleId = CursorUtil.getColumnIndexOrThrow(_cursor, "role_id");
      final int _cursorIndexOfEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "enabled");
      final int _cursorIndexOfAvatar = CursorUtil.getColumnIndexOrThrow(_cursor, "avatar");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
      final int _cursorIndexOfEmpId = CursorUtil.getColumnIndexOrThrow(_cursor, "emp_id");
      final int _cursorIndexOfDoj = CursorUtil.getColumnIndexOrThrow(_cursor, "doj");
      final int _cursorIndexOfDob = CursorUtil.getColumnIndexOrThrow(_cursor, "dob");
      final int _cursorIndexOfLocation = CursorUtil.getColumnIndexOrThrow(_cursor, "location");
      final int _cursorIndexOfDepartment = CursorUtil.getColumnIndexOrThrow(_cursor, "department");
      final int _cursorIndexOfDesignation = CursorUtil.getColumnIndexOrThrow(_cursor, "designation");
      final int _cursorIndexOfMetadata = CursorUtil.getColumnIndexOrThrow(_cursor, "metadata_list");
      // The array is sized from the row count up front, and _index fills it in cursor order.
      final NbTeamMemberR[] _result = new NbTeamMemberR[_cursor.getCount()];
      int _index = 0;
      // The cursor starts before the first row, so the first moveToNext lands on row 0 and the
      // loop ends after the last row.
      while(_cursor.moveToNext()) {
        final NbTeamMemberR _item;
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        final long _tmpUserId;
        _tmpUserId = _cursor.getLong(_cursorIndexOfUserId);
        final long _tmpCommunityId;
        _tmpCommunityId = _cursor.getLong(_cursorIndexOfCommunityId);
        final long _tmpBoardId;
        _tmpBoardId = _cursor.getLong(_cursorIndexOfBoardId);
        final String _tmpName;
        _tmpName = _cursor.getString(_cursorIndexOfName);
        final long _tmpRoleId;
        _tmpRoleId = _cursor.getLong(_cursorIndexOfRoleId);
        final boolean _tmpEnabled;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfEnabled);
        _tmpEnabled = _tmp != 0;
        final String _tmpAvatar;
        _tmpAvatar = _cursor.getString(_cursorIndexOfAvatar);
        final String _tmpEmail;
        _tmpEmail = _cursor.getString(_cursorIndexOfEmail);
        final String _tmpPhone;
        _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
        final String _tmpEmpId;
        _tmpEmpId = _cursor.getString(_cursorIndexOfEmpId);
        final String _tmpDoj;
        _tmpDoj = _cursor.getString(_cursorIndexOfDoj);
        final String _tmpDob;
        _tmpDob = _cursor.getString(_cursorIndexOfDob);
        final String _tmpLocation;
        _tmpLocation = _cursor.getString(_cursorIndexOfLocation);
        final String _tmpDepartment;
        _tmpDepartment = _cursor.getString(_cursorIndexOfDepartment);
        final String _tmpDesignation;
        _tmpDesignation = _cursor.getString(_cursorIndexOfDesignation);
        final List<NbUserCommunityMetadataR> _tmpMetadata;
        final String _tmp_1;
        _tmp_1 = _cursor.getString(_cursorIndexOfMetadata);
        _tmpMetadata = NbUserCommunityMetadataListConverterR.convertToEntityProperty(_tmp_1);
        // Built the same way as in getMember; a change to the column mapping must be made in both
        // readers and in bind.
        _item = new NbTeamMemberR(_tmpId,_tmpUserId,_tmpCommunityId,_tmpBoardId,_tmpName,_tmpRoleId,_tmpEnabled,_tmpAvatar,_tmpEmail,_tmpPhone,_tmpEmpId,_tmpDoj,_tmpDob,_tmpLocation,_tmpDepartment,_tmpDesignation,_tmpMetadata);
        _result[_index] = _item;
        _index ++;
      }
      return _result;
    } finally {
      // The cursor and the pooled statement are freed whether the loop finishes or throws.
      _cursor.close();
      _statement.release();
    }
  }
}
