/*
 * Maps NbUser to the NB_USER table for greenDAO, with id as primary key _id. The contact is stored
 * as a JSON string through NbUserContactConverter, createdOn as epoch milliseconds, and active as
 * 1 or 0. Writes go through bindValues. Reads come in two forms: building a new NbUser with its
 * constructor, or refilling an existing one through setters, which adds setIdentifier's effect on
 * the contact. Property ordinals, column order and bind indexes must stay aligned.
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
 * DAO for table "NB_USER".
 */
public class NbUserDao extends AbstractDao<NbUser, Long> {

    public static final String TABLENAME = "NB_USER";

    /**
     * Properties of entity NbUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        /**
         * Declared as String because the column holds the contact's JSON, not a foreign key.
         */
        public final static Property Contact = new Property(2, String.class, "contact", false, "CONTACT");
        public final static Property Identifier = new Property(3, String.class, "identifier", false, "IDENTIFIER");
        public final static Property Uuid = new Property(4, String.class, "uuid", false, "UUID");
        public final static Property UserLevel = new Property(5, String.class, "userLevel", false, "USER_LEVEL");
        public final static Property Active = new Property(6, boolean.class, "active", false, "ACTIVE");
        public final static Property ProfilePic = new Property(7, String.class, "profilePic", false, "PROFILE_PIC");
        /**
         * Stored as INTEGER holding Date.getTime(), milliseconds since the epoch.
         */
        public final static Property CreatedOn = new Property(8, java.util.Date.class, "createdOn", false, "CREATED_ON");
    }

    /**
     * One converter per DAO, used both when binding and when reading the CONTACT column.
     */
    private final NbUserContactConverter contactConverter = new NbUserContactConverter();

    public NbUserDao(DaoConfig config) {
        super(config);
    }
    
    public NbUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Every column except ACTIVE allows NULL, matching the null checks in bindValues and
        // readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"NB_USER\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NAME\" TEXT," + // 1: name
                "\"CONTACT\" TEXT," + // 2: contact
                "\"IDENTIFIER\" TEXT," + // 3: identifier
                "\"UUID\" TEXT," + // 4: uuid
                "\"USER_LEVEL\" TEXT," + // 5: userLevel
                "\"ACTIVE\" INTEGER NOT NULL ," + // 6: active
                "\"PROFILE_PIC\" TEXT," + // 7: profilePic
                "\"CREATED_ON\" INTEGER);"); // 8: createdOn
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_USER\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NbUser entity) {
        // A parameter left unbound after clearBindings is written as NULL, which is how a null
        // field reaches the table.
        stmt.clearBindings();
 
        // getId substitutes 0 for a null id, so this branch always binds and writes 0 for an unset
        // id.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        // getName returns "" for a null name, so NAME is always bound.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        NbUserContact contact = entity.getContact();
        if (contact != null) {
            stmt.bindString(3, contactConverter.convertToDatabaseValue(contact));
        }
 
        // getIdentifier returns the derived identity and is never null. With no identifier set,
        // this writes the contact's email or phone, or "". For example, a contact with phone "123"
        // and an empty email stores "123" here.
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(4, identifier);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(5, uuid);
        }
 
        String userLevel = entity.getUserLevel();
        if (userLevel != null) {
            stmt.bindString(6, userLevel);
        }
        stmt.bindLong(7, entity.getActive() ? 1L: 0L);
 
        String profilePic = entity.getProfilePic();
        if (profilePic != null) {
            stmt.bindString(8, profilePic);
        }
 
        // A null date leaves CREATED_ON NULL.
        Date createdOn = entity.getCreatedOn();
        if (createdOn != null) {
            stmt.bindLong(9, createdOn.getTime());
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NbUser entity) {
        // Same bindings for the platform SQLiteStatement; keep both overloads in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        NbUserContact contact = entity.getContact();
        if (contact != null) {
            stmt.bindString(3, contactConverter.convertToDatabaseValue(contact));
        }
 
        String identifier = entity.getIdentifier();
        if (identifier != null) {
            stmt.bindString(4, identifier);
        }
 
        String uuid = entity.getUuid();
        if (uuid != null) {
            stmt.bindString(5, uuid);
        }
 
        String userLevel = entity.getUserLevel();
        if (userLevel != null) {
            stmt.bindString(6, userLevel);
        }
        stmt.bindLong(7, entity.getActive() ? 1L: 0L);
 
        String profilePic = entity.getProfilePic();
        if (profilePic != null) {
            stmt.bindString(8, profilePic);
        }
 
        Date createdOn = entity.getCreatedOn();
        if (createdOn != null) {
            stmt.bindLong(9, createdOn.getTime());
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NbUser readEntity(Cursor cursor, int offset) {
        // The constructor stores identifier and contact exactly as read and does not sync them.
        NbUser entity = new NbUser( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : contactConverter.convertToEntityProperty(cursor.getString(offset + 2)), // contact
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // identifier
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // uuid
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // userLevel
            cursor.getShort(offset + 6) != 0, // active
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // profilePic
            cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)) // createdOn
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NbUser entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // A NULL name is stored as null here; getName still reports "".
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // setContact must run before setIdentifier. setIdentifier then writes the identifier into
        // this freshly read contact, or creates one if the column was NULL. In reverse order,
        // setContact would discard that write.
        entity.setContact(cursor.isNull(offset + 2) ? null : contactConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setIdentifier(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUuid(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUserLevel(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // Any nonzero stored value reads back as true.
        entity.setActive(cursor.getShort(offset + 6) != 0);
        entity.setProfilePic(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setCreatedOn(cursor.isNull(offset + 8) ? null : new Date(cursor.getLong(offset + 8)));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(NbUser entity, long rowId) {
        // _id aliases SQLite's rowid as an INTEGER PRIMARY KEY, so rowId is the stored id; the
        // long overload of setId is chosen.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NbUser entity) {
        if(entity != null) {
            // Goes through getId, so an unset id is reported as 0 rather than null.
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public boolean hasKey(NbUser entity) {
        // getId never returns null, so this is true for every entity.
        return entity.getId() != null;
    }

}
