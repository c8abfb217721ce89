/*
 * Adapts NbResponseElement to greenDAO's AbstractDao, which calls these hooks to insert, update,
 * load and query rows of NB_RESPONSE_ELEMENT. Column positions are fixed, and four places must
 * agree: the Properties ordinals 0 to 7, the CREATE TABLE order, the 1-based bind indexes (ordinal
 * plus one) and the cursor offsets. Adding or reordering a column therefore means editing all of
 * them. Dates are stored as epoch milliseconds in INTEGER columns, and null references become SQL
 * NULL.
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
 * DAO for table "NB_RESPONSE_ELEMENT".
*/
public class NbResponseElementDao extends AbstractDao<NbResponseElement, Long> {

    public static final String TABLENAME = "NB_RESPONSE_ELEMENT";

    /**
     * Properties of entity NbResponseElement.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The true flag marks the primary key, and the Java field id maps to the column named _id.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property ResponseId = new Property(1, long.class, "responseId", false, "RESPONSE_ID");
        public final static Property ElementId = new Property(2, long.class, "elementId", false, "ELEMENT_ID");
        public final static Property DataType = new Property(3, String.class, "dataType", false, "DATA_TYPE");
        public final static Property Data = new Property(4, String.class, "data", false, "DATA");
        /**
         * Date properties map to INTEGER columns that hold Date.getTime() milliseconds.
         */
        public final static Property CreatedOn = new Property(5, java.util.Date.class, "createdOn", false, "CREATED_ON");
        public final static Property LastModifiedOn = new Property(6, java.util.Date.class, "lastModifiedOn", false, "LAST_MODIFIED_ON");
        public final static Property DisplayData = new Property(7, String.class, "displayData", false, "DISPLAY_DATA");
    }


    public NbResponseElementDao(DaoConfig config) {
        super(config);
    }
    
    public NbResponseElementDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // When ifNotExists is true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // on a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Because _id is INTEGER PRIMARY KEY, SQLite treats it as the rowid. RESPONSE_ID and
        // ELEMENT_ID are NOT NULL to match their primitive fields, while the other columns accept
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NB_RESPONSE_ELEMENT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"RESPONSE_ID\" INTEGER NOT NULL ," + // 1: responseId
                "\"ELEMENT_ID\" INTEGER NOT NULL ," + // 2: elementId
                "\"DATA_TYPE\" TEXT," + // 3: dataType
                "\"DATA\" TEXT," + // 4: data
                "\"CREATED_ON\" INTEGER," + // 5: createdOn
                "\"LAST_MODIFIED_ON\" INTEGER," + // 6: lastModifiedOn
                "\"DISPLAY_DATA\" TEXT);"); // 7: displayData
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // When ifExists is true, dropping a table that is not there does nothing instead of
        // raising an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_RESPONSE_ELEMENT\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, NbResponseElement entity) {
        // Statements are reused from row to row, so clearing the bindings first lets each skipped
        // null field below end up as NULL rather than keep the previous row's value.
        stmt.clearBindings();
        // The id is bound even when it is 0, because the primitive field has no absent state.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getResponseId());
        stmt.bindLong(3, entity.getElementId());
 
        String dataType = entity.getDataType();
        if (dataType != null) {
            stmt.bindString(4, dataType);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(5, data);
        }
 
        java.util.Date createdOn = entity.getCreatedOn();
        if (createdOn != null) {
            // The date is stored as milliseconds from getTime(); readEntity rebuilds it with new
            // Date(long).
            stmt.bindLong(6, createdOn.getTime());
        }
 
        java.util.Date lastModifiedOn = entity.getLastModifiedOn();
        if (lastModifiedOn != null) {
            stmt.bindLong(7, lastModifiedOn.getTime());
        }
 
        String displayData = entity.getDisplayData();
        if (displayData != null) {
            stmt.bindString(8, displayData);
        }
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(SQLiteStatement stmt, NbResponseElement entity) {
        // Binds exactly the same columns as the DatabaseStatement overload above, so any change to
        // the columns has to be made in both overloads.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getResponseId());
        stmt.bindLong(3, entity.getElementId());
 
        String dataType = entity.getDataType();
        if (dataType != null) {
            stmt.bindString(4, dataType);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(5, data);
        }
 
        java.util.Date createdOn = entity.getCreatedOn();
        if (createdOn != null) {
            stmt.bindLong(6, createdOn.getTime());
        }
 
        java.util.Date lastModifiedOn = entity.getLastModifiedOn();
        if (lastModifiedOn != null) {
            stmt.bindLong(7, lastModifiedOn.getTime());
        }
 
        String displayData = entity.getDisplayData();
        if (displayData != null) {
            stmt.bindString(8, displayData);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is column 0 counted from offset, which lets the DAO read its columns from a
        // cursor that carries other columns before them.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NbResponseElement readEntity(Cursor cursor, int offset) {
        // Builds a new entity from eight consecutive columns starting at offset. Nullable columns
        // are tested with isNull first, so a SQL NULL comes back as a null reference; the two NOT
        // NULL ids are read directly.
        NbResponseElement entity = new NbResponseElement( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // responseId
            cursor.getLong(offset + 2), // elementId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // dataType
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // data
            cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)), // createdOn
            cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)), // lastModifiedOn
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // displayData
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NbResponseElement entity, int offset) {
        // Refills an existing entity in place using the same column layout, overwriting every
        // field, id included.
        entity.setId(cursor.getLong(offset + 0));
        entity.setResponseId(cursor.getLong(offset + 1));
        entity.setElementId(cursor.getLong(offset + 2));
        entity.setDataType(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setData(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreatedOn(cursor.isNull(offset + 5) ? null : new java.util.Date(cursor.getLong(offset + 5)));
        entity.setLastModifiedOn(cursor.isNull(offset + 6) ? null : new java.util.Date(cursor.getLong(offset + 6)));
        entity.setDisplayData(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(NbResponseElement entity, long rowId) {
        // Copies the rowid SQLite reported back into the entity; since _id is INTEGER PRIMARY KEY,
        // this is the row's _id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NbResponseElement entity) {
        // Returns null only for a null entity; any real entity yields its id, even when it is 0.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */    
    @Override
    public boolean hasKey(NbResponseElement entity) {
        // Always throws, because a primitive id has no null state that could show whether a key is
        // present.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
