/*
 * Maps NbUserContact to the NB_USER_CONTACT table for greenDAO, with userId as the primary key
 * column _id. Property ordinals, column order in createTable, bind indexes and cursor offsets all
 * follow one order: phone, email, userId, verified, enabled. A column change must update all four.
 * Booleans are stored as 1 or 0.
 */
package tech.seltabex.nbcommon.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NB_USER_CONTACT".
 */
public class NbUserContactDao extends AbstractDao<NbUserContact, Long> {

    public static final String TABLENAME = "NB_USER_CONTACT";

    /**
     * Properties of entity NbUserContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position. Only UserId is marked as the primary key, under
         * the column name _id.
         */
        public final static Property Phone = new Property(0, String.class, "phone", false, "PHONE");
        public final static Property Email = new Property(1, String.class, "email", false, "EMAIL");
        public final static Property UserId = new Property(2, long.class, "userId", true, "_id");
        public final static Property Verified = new Property(3, boolean.class, "verified", false, "VERIFIED");
        public final static Property Enabled = new Property(4, boolean.class, "enabled", false, "ENABLED");
    }


    public NbUserContactDao(DaoConfig config) {
        super(config);
    }
    
    public NbUserContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, a repeated call leaves an existing table alone instead of
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NB_USER_CONTACT\" (" + //
                "\"PHONE\" TEXT NOT NULL ," + // 0: phone
                "\"EMAIL\" TEXT NOT NULL ," + // 1: email
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 2: userId
                "\"VERIFIED\" INTEGER NOT NULL ," + // 3: verified
                "\"ENABLED\" INTEGER NOT NULL );"); // 4: enabled
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_USER_CONTACT\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NbUserContact entity) {
        // Clears earlier values because the statement is reused. Each bind index is the property
        // ordinal plus one, so phone is 1 and userId is 3.
        stmt.clearBindings();
 
        // Bound without null checks, so phone and email must be non-null to fit the NOT NULL
        // columns.
        stmt.bindString(1, entity.getPhone());
        stmt.bindString(2, entity.getEmail());
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getVerified() ? 1L: 0L);
        stmt.bindLong(5, entity.getEnabled() ? 1L: 0L);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NbUserContact entity) {
        // Same bindings for the platform SQLiteStatement; keep both overloads in step.
        stmt.clearBindings();
 
        stmt.bindString(1, entity.getPhone());
        stmt.bindString(2, entity.getEmail());
        stmt.bindLong(3, entity.getUserId());
        stmt.bindLong(4, entity.getVerified() ? 1L: 0L);
        stmt.bindLong(5, entity.getEnabled() ? 1L: 0L);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // userId is the third column, hence offset + 2. The column is NOT NULL, so there is no
        // null check.
        return cursor.getLong(offset + 2);
    }    

    /** @inheritdoc */
    @Override
    public NbUserContact readEntity(Cursor cursor, int offset) {
        // Any nonzero stored flag reads back as true.
        NbUserContact entity = new NbUserContact( //
            cursor.getString(offset + 0), // phone
            cursor.getString(offset + 1), // email
            cursor.getLong(offset + 2), // userId
            cursor.getShort(offset + 3) != 0, // verified
            cursor.getShort(offset + 4) != 0 // enabled
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NbUserContact entity, int offset) {
        entity.setPhone(cursor.getString(offset + 0));
        entity.setEmail(cursor.getString(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
        entity.setVerified(cursor.getShort(offset + 3) != 0);
        entity.setEnabled(cursor.getShort(offset + 4) != 0);
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(NbUserContact entity, long rowId) {
        // An INTEGER PRIMARY KEY column is SQLite's rowid alias, so the row id equals the userId
        // that was bound.
        entity.setUserId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NbUserContact entity) {
        // Returns the boxed userId, which is null only for a null entity.
        if(entity != null) {
            return entity.getUserId();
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
    public boolean hasKey(NbUserContact entity) {
        // Every call throws; the key is a primitive long with no absent state.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

}
