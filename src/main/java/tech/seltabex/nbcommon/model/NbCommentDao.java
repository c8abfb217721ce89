/*
 * Maps NbComment entities to the NB_COMMENT table for greenDAO, keyed by the long id held in the
 * _id column. bindValues writes an entity into an insert or update statement, and readEntity
 * builds or refills one from a cursor row. createdOn is kept as epoch milliseconds, and the
 * creator is turned into a string by NbUserConverter. The id is the third column, so its ordinal,
 * bind position and cursor offset are 2, 3 and offset + 2.
 */
package tech.seltabex.nbcommon.model;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "NB_COMMENT".
*/
public class NbCommentDao extends AbstractDao<NbComment, Long> {

    public static final String TABLENAME = "NB_COMMENT";

    /**
     * Properties of entity NbComment, one per column.
     */
    public static class Properties {
        public final static Property CreatedOn = new Property(0, Date.class, "createdOn", false, "CREATED_ON");
        public final static Property Creator = new Property(1, String.class, "creator", false, "CREATOR");
        /**
         * _id is declared INTEGER PRIMARY KEY, which in SQLite makes it an alias of the rowid;
         * updateKeyAfterInsert relies on that.
         */
        public final static Property Id = new Property(2, long.class, "id", true, "_id");
        public final static Property Text = new Property(3, String.class, "text", false, "TEXT");
        public final static Property ObjectKey = new Property(4, String.class, "objectKey", false, "OBJECT_KEY");
    }

    /**
     * Turns an NbUser into the String kept in the CREATOR column and back. One instance serves
     * both bindValues overloads and both readEntity overloads.
     */
    private final NbUserConverter creatorConverter = new NbUserConverter();

    public NbCommentDao(DaoConfig config) {
        super(config);
    }
    
    public NbCommentDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // CREATED_ON holds Date.getTime() milliseconds as INTEGER. Only _id is NOT NULL, since id
        // is the one primitive field.
        db.execSQL("CREATE TABLE " + constraint + "\"NB_COMMENT\" (" +
                "\"CREATED_ON\" INTEGER," + // 0: createdOn
                "\"CREATOR\" TEXT," + // 1: creator
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 2: id
                "\"TEXT\" TEXT," + // 3: text
                "\"OBJECT_KEY\" TEXT);"); // 4: objectKey
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_COMMENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, NbComment entity) {
        stmt.clearBindings();
 
        // A null createdOn leaves column 1 NULL, which readEntity maps back to a null Date.
        Date createdOn = entity.getCreatedOn();
        if (createdOn != null) {
            stmt.bindLong(1, createdOn.getTime());
        }
 
        // getCreator replaces a null creator with a new NbUser, so this branch always runs and the
        // converter's form of an empty user is stored instead of NULL.
        NbUser creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(2, creatorConverter.convertToDatabaseValue(creator));
        }
        // id is a primitive, so it is always bound, including its default 0.
        stmt.bindLong(3, entity.getId());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
 
        String objectKey = entity.getObjectKey();
        if (objectKey != null) {
            stmt.bindString(5, objectKey);
        }
    }

    /**
     * Same bindings on Android's SQLiteStatement; keep it in step with the overload above.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, NbComment entity) {
        stmt.clearBindings();
 
        Date createdOn = entity.getCreatedOn();
        if (createdOn != null) {
            stmt.bindLong(1, createdOn.getTime());
        }
 
        NbUser creator = entity.getCreator();
        if (creator != null) {
            stmt.bindString(2, creatorConverter.convertToDatabaseValue(creator));
        }
        stmt.bindLong(3, entity.getId());
 
        String text = entity.getText();
        if (text != null) {
            stmt.bindString(4, text);
        }
 
        String objectKey = entity.getObjectKey();
        if (objectKey != null) {
            stmt.bindString(5, objectKey);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Read from offset + 2 because _id is the third column.
        return cursor.getLong(offset + 2);
    }    

    /** @inheritdoc */
    @Override
    public NbComment readEntity(Cursor cursor, int offset) {
        // Column 1 goes through creatorConverter, so the creator comes back as whatever
        // convertToEntityProperty builds from the stored string.
        NbComment entity = new NbComment(
            cursor.isNull(offset + 0) ? null : new java.util.Date(cursor.getLong(offset + 0)), // createdOn
            cursor.isNull(offset + 1) ? null : creatorConverter.convertToEntityProperty(cursor.getString(offset + 1)), // creator
            cursor.getLong(offset + 2), // id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // text
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4) // objectKey
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NbComment entity, int offset) {
        entity.setCreatedOn(cursor.isNull(offset + 0) ? null : new java.util.Date(cursor.getLong(offset + 0)));
        entity.setCreator(cursor.isNull(offset + 1) ? null : creatorConverter.convertToEntityProperty(cursor.getString(offset + 1)));
        entity.setId(cursor.getLong(offset + 2));
        entity.setText(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setObjectKey(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(NbComment entity, long rowId) {
        // Because _id aliases the SQLite rowid, the insert's rowId is the comment's id; it is
        // written back to the entity and returned as the key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NbComment entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(NbComment entity) {
        // id is a primitive long, so there is no absent-key state to test, and any call throws
        // instead of answering.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
