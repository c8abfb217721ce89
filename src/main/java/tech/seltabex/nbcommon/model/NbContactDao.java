/*
 * Maps NbContact objects to rows of the NB_CONTACT SQLite table for greenDAO, keyed by the
 * contact's own data string. createTable and dropTable manage the schema. bindValues writes an
 * entity's fields into a prepared statement in column order, and readKey and both readEntity
 * methods read them back from a cursor in that same order. Because the key is a field of the
 * entity rather than the SQLite row id, inserting never changes the entity.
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
 * DAO for table "NB_CONTACT".
 */
public class NbContactDao extends AbstractDao<NbContact, String> {

    public static final String TABLENAME = "NB_CONTACT";

    /**
     * Properties of entity NbContact.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 4 must match the column order in createTable and the cursor offsets used
         * in readEntity. The true flag marks Data as the primary key.
         */
        public final static Property Data = new Property(0, String.class, "data", true, "DATA");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property PhotoUrl = new Property(2, String.class, "photoUrl", false, "PHOTO_URL");
        public final static Property RoleId = new Property(3, int.class, "roleId", false, "ROLE_ID");
        public final static Property TypeEmail = new Property(4, boolean.class, "typeEmail", false, "TYPE_EMAIL");
    }


    public NbContactDao(DaoConfig config) {
        super(config);
    }
    
    public NbContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DATA is TEXT PRIMARY KEY NOT NULL, so a contact needs a non-null data string before it
        // can be inserted. ROLE_ID and TYPE_EMAIL are NOT NULL because they come from primitive
        // fields.
        db.execSQL("CREATE TABLE " + constraint + "\"NB_CONTACT\" (" + //
                "\"DATA\" TEXT PRIMARY KEY NOT NULL ," + // 0: data
                "\"NAME\" TEXT," + // 1: name
                "\"PHOTO_URL\" TEXT," + // 2: photoUrl
                "\"ROLE_ID\" INTEGER NOT NULL ," + // 3: roleId
                "\"TYPE_EMAIL\" INTEGER NOT NULL );"); // 4: typeEmail
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_CONTACT\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NbContact entity) {
        // Statements are reused, so bindings are cleared first; a null field skipped below is then
        // bound as SQL NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(1, data);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(3, photoUrl);
        }
        // Statement parameters are 1-based, one more than the Property ordinal, so roleId (ordinal
        // 3) binds at index 4.
        stmt.bindLong(4, entity.getRoleId());
        // The boolean is stored as INTEGER 1 or 0, and readEntity treats any nonzero value as
        // true.
        stmt.bindLong(5, entity.getTypeEmail() ? 1L: 0L);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NbContact entity) {
        // Same binding as the DatabaseStatement overload but for Android's SQLiteStatement, so the
        // two must stay in step.
        stmt.clearBindings();
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(1, data);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String photoUrl = entity.getPhotoUrl();
        if (photoUrl != null) {
            stmt.bindString(3, photoUrl);
        }
        stmt.bindLong(4, entity.getRoleId());
        stmt.bindLong(5, entity.getTypeEmail() ? 1L: 0L);
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row; column 0 is DATA, the
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NbContact readEntity(Cursor cursor, int offset) {
        // Nullable TEXT columns come back as null, while roleId and typeEmail are read directly
        // because their columns are NOT NULL.
        NbContact entity = new NbContact( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // data
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // photoUrl
            cursor.getInt(offset + 3), // roleId
            cursor.getShort(offset + 4) != 0 // typeEmail
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NbContact entity, int offset) {
        // Refills an existing object in place, reading the same columns in the same order as the
        // constructing overload.
        entity.setData(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPhotoUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRoleId(cursor.getInt(offset + 3));
        entity.setTypeEmail(cursor.getShort(offset + 4) != 0);
     }
    
    /** @inheritdoc */
    @Override
    public final String updateKeyAfterInsert(NbContact entity, long rowId) {
        // The key is the data string, so the SQLite rowId is ignored and the entity is left
        // unchanged.
        return entity.getData();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(NbContact entity) {
        if(entity != null) {
            return entity.getData();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(NbContact entity) {
        // A contact without a data string counts as having no key; unlike getKey, this reads from
        // the entity without checking it for null.
        return entity.getData() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
 
}
