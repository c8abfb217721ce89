package tech.seltabex.nbcommon.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "NB_TRAINING_RESPONSES".
*/
public class NbTrainingResponsesDao extends AbstractDao<NbTrainingResponses, Long> {

    public static final String TABLENAME = "NB_TRAINING_RESPONSES";

    /**
     * Properties of entity NbTrainingResponses.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the ordinal. It fixes the bind index (ordinal + 1), the cursor
         * column (offset + ordinal) and the column's place in createTable.
         */
        public final static Property ResponseId = new Property(0, long.class, "responseId", true, "_id");
        public final static Property TrainingId = new Property(1, long.class, "trainingId", false, "TRAINING_ID");
        public final static Property UserId = new Property(2, long.class, "userId", false, "USER_ID");
        /**
         * The response is stored as TEXT JSON produced by NbSectionResponseDataModelConverter.
         */
        public final static Property Response = new Property(3, String.class, "response", false, "RESPONSE");
    }

    private final NbSectionResponseDataModelConverter responseConverter = new NbSectionResponseDataModelConverter();

    public NbTrainingResponsesDao(DaoConfig config) {
        super(config);
    }
    
    public NbTrainingResponsesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // NOT NULL columns hold primitive Java fields, which bindValues always binds.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"NB_TRAINING_RESPONSES\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: responseId
                "\"TRAINING_ID\" INTEGER NOT NULL ," + // 1: trainingId
                "\"USER_ID\" INTEGER NOT NULL ," + // 2: userId
                "\"RESPONSE\" TEXT);"); // 3: response
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists, SQLite raises an error when the table is absent.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_TRAINING_RESPONSES\"");
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NbTrainingResponses entity) {
        // Clearing first leaves the response column NULL when the response is null.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getResponseId());
        stmt.bindLong(2, entity.getTrainingId());
        stmt.bindLong(3, entity.getUserId());
 
        NbSectionResponseDataModel response = entity.getResponse();
        if (response != null) {
            stmt.bindString(4, responseConverter.convertToDatabaseValue(response));
        }
    }

    /**
     * Writes the same values as the DatabaseStatement overload, but to a raw SQLiteStatement. Both
     * must keep the same indices and null rules.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, NbTrainingResponses entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getResponseId());
        stmt.bindLong(2, entity.getTrainingId());
        stmt.bindLong(3, entity.getUserId());
 
        NbSectionResponseDataModel response = entity.getResponse();
        if (response != null) {
            stmt.bindString(4, responseConverter.convertToDatabaseValue(response));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is declared NOT NULL, so no null check is made.
        return cursor.getLong(offset + 0);
    }    

    @Override
    public NbTrainingResponses readEntity(Cursor cursor, int offset) {
        NbTrainingResponses entity = new NbTrainingResponses( //
            cursor.getLong(offset + 0), // responseId
            cursor.getLong(offset + 1), // trainingId
            cursor.getLong(offset + 2), // userId
            cursor.isNull(offset + 3) ? null : responseConverter.convertToEntityProperty(cursor.getString(offset + 3)) // response
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NbTrainingResponses entity, int offset) {
        // Refreshes an existing instance in place, with the same null handling as above.
        entity.setResponseId(cursor.getLong(offset + 0));
        entity.setTrainingId(cursor.getLong(offset + 1));
        entity.setUserId(cursor.getLong(offset + 2));
        entity.setResponse(cursor.isNull(offset + 3) ? null : responseConverter.convertToEntityProperty(cursor.getString(offset + 3)));
     }
    
    @Override
    public final Long updateKeyAfterInsert(NbTrainingResponses entity, long rowId) {
        // _id is declared INTEGER PRIMARY KEY, which makes it SQLite's rowid alias, so the
        // insert's rowId is the stored key.
        entity.setResponseId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(NbTrainingResponses entity) {
        if(entity != null) {
            return entity.getResponseId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NbTrainingResponses entity) {
        // Always throws UnsupportedOperationException. The key is a primitive long, so there is no
        // unset state to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    /**
     * Inserts the row, or replaces the row that has the same responseId. The base save() calls
     * hasKey, which always throws here because the key is a primitive long.
     */
    @Override
    public void save(NbTrainingResponses entity) {
        insertOrReplace(entity);
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
