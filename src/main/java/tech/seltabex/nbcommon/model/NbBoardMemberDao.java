/*
 * Maps NbBoardMember entities to and from the NB_BOARD_MEMBER SQLite table through greenDAO's
 * AbstractDao. The ordinal of each entry in Properties fixes that column's place everywhere:
 * bindValues binds it at index ordinal + 1, readEntity reads it at cursor column offset + ordinal,
 * and createTable declares it in that position. All three must change together when a column is
 * added or moved. Nullable object fields are left unbound after clearBindings and so stored as
 * NULL, while primitive fields are always bound.
 */
package tech.seltabex.nbcommon.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NB_BOARD_MEMBER".
*/
public class NbBoardMemberDao extends AbstractDao<NbBoardMember, Long> {

    /**
     * Must match the quoted table name used in createTable and dropTable.
     */
    public static final String TABLENAME = "NB_BOARD_MEMBER";

    /**
     * Properties of entity NbBoardMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, marked by the true argument; its column "_id" is the one
         * readKey reads at offset + 0.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, long.class, "userId", false, "USER_ID");
        public final static Property CommunityId = new Property(2, long.class, "communityId", false, "COMMUNITY_ID");
        public final static Property BoardId = new Property(3, long.class, "boardId", false, "BOARD_ID");
        public final static Property Name = new Property(4, String.class, "name", false, "NAME");
        public final static Property RoleId = new Property(5, long.class, "roleId", false, "ROLE_ID");
        /**
         * A Java boolean kept in an INTEGER column: bindValues writes 1 or 0, and readEntity
         * treats any non-zero value as true.
         */
        public final static Property Enabled = new Property(6, boolean.class, "enabled", false, "ENABLED");
        /**
         * Dates are stored as epoch milliseconds from Date.getTime and rebuilt with new
         * Date(long); for example, a Date at 1000 ms is stored as 1000 and read back as an equal
         * Date.
         */
        public final static Property CreatedOn = new Property(7, Date.class, "createdOn", false, "CREATED_ON");
        public final static Property LastModifiedOn = new Property(8, Date.class, "lastModifiedOn", false, "LAST_MODIFIED_ON");
        public final static Property Avatar = new Property(9, String.class, "avatar", false, "AVATAR");
        public final static Property Email = new Property(10, String.class, "email", false, "EMAIL");
        public final static Property Phone = new Property(11, String.class, "phone", false, "PHONE");
    }


    public NbBoardMemberDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes both the config and the session on to AbstractDao.
     */
    public NbBoardMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // "_id" INTEGER PRIMARY KEY aliases the SQLite row id, so inserting with a null id lets
        // SQLite assign one, which updateKeyAfterInsert copies back. NOT NULL columns hold
        // primitive Java fields.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"NB_BOARD_MEMBER\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" INTEGER NOT NULL ," + // 1: userId
                "\"COMMUNITY_ID\" INTEGER NOT NULL ," + // 2: communityId
                "\"BOARD_ID\" INTEGER NOT NULL ," + // 3: boardId
                "\"NAME\" TEXT," + // 4: name
                "\"ROLE_ID\" INTEGER NOT NULL ," + // 5: roleId
                "\"ENABLED\" INTEGER NOT NULL ," + // 6: enabled
                "\"CREATED_ON\" INTEGER," + // 7: createdOn
                "\"LAST_MODIFIED_ON\" INTEGER," + // 8: lastModifiedOn
                "\"AVATAR\" TEXT," + // 9: avatar
                "\"EMAIL\" TEXT," + // 10: email
                "\"PHONE\" TEXT);"); // 11: phone
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist makes SQLite report an error
        // through execSQL.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_BOARD_MEMBER\"");
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NbBoardMember entity) {
        // Only non-null fields are bound below, so clearing first stops a value bound for a
        // previous entity from staying in place of a NULL when the statement is reused.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one more than the property ordinal: id (ordinal 0) binds
            // at index 1, and phone (ordinal 11) at 12.
            stmt.bindLong(1, id);
        }
        // userId, communityId and boardId are primitives, so they are always bound, which matches
        // their NOT NULL columns.
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getCommunityId());
        stmt.bindLong(4, entity.getBoardId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        stmt.bindLong(6, entity.getRoleId());
        // true becomes 1 and false becomes 0; these are the only values this DAO writes to
        // ENABLED.
        stmt.bindLong(7, entity.getEnabled() ? 1L: 0L);
 
        Date createdOn = entity.getCreatedOn();
        if (createdOn != null) {
            // Milliseconds since the epoch; a null date leaves the column NULL.
            stmt.bindLong(8, createdOn.getTime());
        }
 
        Date lastModifiedOn = entity.getLastModifiedOn();
        if (lastModifiedOn != null) {
            stmt.bindLong(9, lastModifiedOn.getTime());
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(10, avatar);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(11, email);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(12, phone);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, but for the platform SQLiteStatement; the
     * two bodies must stay identical, or rows written through one path would differ from those
     * written through the other.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, NbBoardMember entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getUserId());
        stmt.bindLong(3, entity.getCommunityId());
        stmt.bindLong(4, entity.getBoardId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(5, name);
        }
        stmt.bindLong(6, entity.getRoleId());
        stmt.bindLong(7, entity.getEnabled() ? 1L: 0L);
 
        Date createdOn = entity.getCreatedOn();
        if (createdOn != null) {
            stmt.bindLong(8, createdOn.getTime());
        }
 
        Date lastModifiedOn = entity.getLastModifiedOn();
        if (lastModifiedOn != null) {
            stmt.bindLong(9, lastModifiedOn.getTime());
        }
 
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(10, avatar);
        }
 
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(11, email);
        }
 
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(12, phone);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, and it is non-zero when
        // the row holds more than this table's columns. A NULL key gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public NbBoardMember readEntity(Cursor cursor, int offset) {
        // Calls the all-fields constructor with arguments in ordinal order. Nullable columns are
        // checked with isNull first and become null, while NOT NULL columns are read directly.
        NbBoardMember entity = new NbBoardMember( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // userId
            cursor.getLong(offset + 2), // communityId
            cursor.getLong(offset + 3), // boardId
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // name
            cursor.getLong(offset + 5), // roleId
            cursor.getShort(offset + 6) != 0, // enabled
            cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)), // createdOn
            cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)), // lastModifiedOn
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // avatar
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // email
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11) // phone
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NbBoardMember entity, int offset) {
        // Refills an existing instance in place instead of allocating a new one, using the same
        // column mapping and null handling as the constructor overload.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUserId(cursor.getLong(offset + 1));
        entity.setCommunityId(cursor.getLong(offset + 2));
        entity.setBoardId(cursor.getLong(offset + 3));
        entity.setName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRoleId(cursor.getLong(offset + 5));
        // getShort(...) != 0 maps the stored 1 to true and 0 to false.
        entity.setEnabled(cursor.getShort(offset + 6) != 0);
        entity.setCreatedOn(cursor.isNull(offset + 7) ? null : new Date(cursor.getLong(offset + 7)));
        entity.setLastModifiedOn(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
        entity.setAvatar(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEmail(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPhone(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
     }
    
    @Override
    public final Long updateKeyAfterInsert(NbBoardMember entity, long rowId) {
        // rowId is the id SQLite gave the inserted row; writing it into the entity makes getKey
        // and hasKey report it from then on.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NbBoardMember entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NbBoardMember entity) {
        // Unlike getKey, this dereferences the entity without a null check. It is false while the
        // id is null, for example before updateKeyAfterInsert has filled it in.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
