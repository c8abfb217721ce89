/*
 * Stores NbLanguageDetails entities in the NB_LANGUAGE_DETAILS table through greenDAO's
 * AbstractDao, keyed by the language code string rather than a row id. All six fields are plain
 * strings, so values are bound and read directly with no converters. Column order comes from the
 * Properties ordinals: bindValues binds ordinal + 1 and readEntity reads offset + ordinal, so
 * these and the CREATE TABLE statement must change together. Because the key is supplied by the
 * entity, an entity needs its code set before insert, and the code identifies it for updates,
 * deletes and lookups.
 */
package tech.seltabex.nbcommon.model.training;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import tech.seltabex.nbcommon.model.DaoSession;

/**
 * DAO for table "NB_LANGUAGE_DETAILS".
 */
public class NbLanguageDetailsDao extends AbstractDao<NbLanguageDetails, String> {

    public static final String TABLENAME = "NB_LANGUAGE_DETAILS";

    /**
     * Properties of entity NbLanguageDetails.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key; unlike an id-keyed table, its column is named "CODE" and
         * holds text.
         */
        public final static Property Code = new Property(0, String.class, "code", true, "CODE");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property PlainImage = new Property(2, String.class, "plainImage", false, "PLAIN_IMAGE");
        public final static Property SelectedImage = new Property(3, String.class, "selectedImage", false, "SELECTED_IMAGE");
        public final static Property UnSelectedImage = new Property(4, String.class, "unSelectedImage", false, "UN_SELECTED_IMAGE");
        public final static Property DisplayName = new Property(5, String.class, "displayName", false, "DISPLAY_NAME");
    }

    public NbLanguageDetailsDao(DaoConfig config) {
        super(config);
    }

    public NbLanguageDetailsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // CODE is TEXT PRIMARY KEY NOT NULL, so SQLite rejects a row without a code and a second
        // row with the same code; the other five columns may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NB_LANGUAGE_DETAILS\" (" +
                "\"CODE\" TEXT PRIMARY KEY NOT NULL ," + // 0: code
                "\"NAME\" TEXT," + // 1: name
                "\"PLAIN_IMAGE\" TEXT," + // 2: plainImage
                "\"SELECTED_IMAGE\" TEXT," + // 3: selectedImage
                "\"UN_SELECTED_IMAGE\" TEXT," + // 4: unSelectedImage
                "\"DISPLAY_NAME\" TEXT);"); // 5: displayName
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes execSQL throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_LANGUAGE_DETAILS\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NbLanguageDetails entity) {
        // Clearing stops a reused statement from carrying the previous entity's values into fields
        // that are null and left unbound here.
        stmt.clearBindings();

        String code = entity.getCode();
        if (code != null) {
            // If the code is null, parameter 1 stays unbound (NULL) and the NOT NULL constraint
            // makes the insert fail.
            stmt.bindString(1, code);
        }

        String name = entity.getName();
        if (name != null) {
            // Parameters 2 to 6 follow ordinals 1 to 5; any null field becomes NULL in its column.
            stmt.bindString(2, name);
        }

        String plainImage = entity.getPlainImage();
        if (plainImage != null) {
            stmt.bindString(3, plainImage);
        }

        String selectedImage = entity.getSelectedImage();
        if (selectedImage != null) {
            stmt.bindString(4, selectedImage);
        }

        String unSelectedImage = entity.getUnSelectedImage();
        if (unSelectedImage != null) {
            stmt.bindString(5, unSelectedImage);
        }

        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(6, displayName);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NbLanguageDetails entity) {
        // Same binding as the DatabaseStatement overload above, for a raw Android statement; the
        // two must stay in step.
        stmt.clearBindings();

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(1, code);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }

        String plainImage = entity.getPlainImage();
        if (plainImage != null) {
            stmt.bindString(3, plainImage);
        }

        String selectedImage = entity.getSelectedImage();
        if (selectedImage != null) {
            stmt.bindString(4, selectedImage);
        }

        String unSelectedImage = entity.getUnSelectedImage();
        if (unSelectedImage != null) {
            stmt.bindString(5, unSelectedImage);
        }

        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(6, displayName);
        }
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is read as a string from the first column of this entity's block, which starts
        // at offset.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public NbLanguageDetails readEntity(Cursor cursor, int offset) {
        // Each column is copied as-is, with SQL NULL mapped to a Java null.
        NbLanguageDetails entity = new NbLanguageDetails( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // code
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // plainImage
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // selectedImage
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // unSelectedImage
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5) // displayName
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NbLanguageDetails entity, int offset) {
        // Overwrites every field of an existing entity, including its code, from the cursor row.
        entity.setCode(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPlainImage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSelectedImage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setUnSelectedImage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setDisplayName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
    }

    @Override
    public final String updateKeyAfterInsert(NbLanguageDetails entity, long rowId) {
        // The key is the language code, so the row id is not used
        return entity.getCode();
    }

    @Override
    public String getKey(NbLanguageDetails entity) {
        // Accepts null and then returns null.
        if (entity != null) {
            return entity.getCode();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NbLanguageDetails entity) {
        // Dereferences the entity, so it needs a non-null argument; returns true whenever a code
        // is set, whether or not a row exists for it.
        return entity.getCode() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Lets greenDAO refresh existing entity objects through their setters.
        return true;
    }

}
