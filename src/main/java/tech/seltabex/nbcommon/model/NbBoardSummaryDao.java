package tech.seltabex.nbcommon.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NB_BOARD_SUMMARY".
*/
public class NbBoardSummaryDao extends AbstractDao<NbBoardSummary, Long> {

    public static final String TABLENAME = "NB_BOARD_SUMMARY";

    /**
     * Properties of entity NbBoardSummary.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal. It fixes the bind index (ordinal + 1), the cursor
         * column (offset + ordinal) and the column's place in createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ContentType = new Property(1, String.class, "contentType", false, "CONTENT_TYPE");
    }


    public NbBoardSummaryDao(DaoConfig config) {
        super(config);
    }
    
    public NbBoardSummaryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // "_id" INTEGER PRIMARY KEY aliases the SQLite row id, so inserting with a null id lets
        // SQLite assign one, which updateKeyAfterInsert copies back.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"NB_BOARD_SUMMARY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CONTENT_TYPE\" TEXT);"); // 1: contentType
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, SQLite raises an error when the table is absent.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_BOARD_SUMMARY\"");
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NbBoardSummary entity) {
        // Null fields are skipped rather than bound, so clearing first is what leaves them NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(2, contentType);
        }
    }

    /**
     * Writes the same values as the DatabaseStatement overload, but to a raw SQLiteStatement. Both
     * must keep the same indices and null rules.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, NbBoardSummary entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(2, contentType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public NbBoardSummary readEntity(Cursor cursor, int offset) {
        NbBoardSummary entity = new NbBoardSummary( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // contentType
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NbBoardSummary entity, int offset) {
        // Refreshes an existing instance in place, with the same null handling as above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setContentType(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
     }
    
    @Override
    public final Long updateKeyAfterInsert(NbBoardSummary entity, long rowId) {
        // rowId equals _id because the key column aliases the SQLite row id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NbBoardSummary entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NbBoardSummary entity) {
        // An entity with a null id is treated as not yet stored.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
