/*
 * Stores NbDeeplinkMapping pairs in NB_DEEPLINK_MAPPING, a two-column table keyed by the
 * encryptedValue text. Column 0 is the primary key and column 1 holds the NOT NULL decryptedValue.
 * Those positions are shared by Properties, createTable, the 1-based bind indexes and the cursor
 * offsets. The key comes from the entity itself rather than from a generated rowid, so the key
 * hooks all return encryptedValue.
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
 * DAO for table "NB_DEEPLINK_MAPPING".
*/
public class NbDeeplinkMappingDao extends AbstractDao<NbDeeplinkMapping, String> {

    public static final String TABLENAME = "NB_DEEPLINK_MAPPING";

    /**
     * Properties of entity NbDeeplinkMapping.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks encryptedValue as the primary key, and it is the only property that
         * has it.
         */
        public final static Property EncryptedValue = new Property(0, String.class, "encryptedValue", true, "ENCRYPTED_VALUE");
        public final static Property DecryptedValue = new Property(1, String.class, "decryptedValue", false, "DECRYPTED_VALUE");
    }


    public NbDeeplinkMappingDao(DaoConfig config) {
        super(config);
    }
    
    public NbDeeplinkMappingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TEXT PRIMARY KEY NOT NULL lets each encryptedValue appear at most once, so inserting a
        // second mapping with the same value conflicts instead of adding a row.
        db.execSQL("CREATE TABLE " + constraint + "\"NB_DEEPLINK_MAPPING\" (" +
                "\"ENCRYPTED_VALUE\" TEXT PRIMARY KEY NOT NULL ," + // 0: encryptedValue
                "\"DECRYPTED_VALUE\" TEXT NOT NULL );"); // 1: decryptedValue
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_DEEPLINK_MAPPING\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NbDeeplinkMapping entity) {
        stmt.clearBindings();
 
        // A null encryptedValue is left unbound and so reaches the statement as NULL, which the
        // NOT NULL primary key column rejects.
        String encryptedValue = entity.getEncryptedValue();
        if (encryptedValue != null) {
            stmt.bindString(1, encryptedValue);
        }
        // decryptedValue is bound directly, matching its NOT NULL column.
        stmt.bindString(2, entity.getDecryptedValue());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NbDeeplinkMapping entity) {
        stmt.clearBindings();
 
        String encryptedValue = entity.getEncryptedValue();
        if (encryptedValue != null) {
            stmt.bindString(1, encryptedValue);
        }
        stmt.bindString(2, entity.getDecryptedValue());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    @Override
    public NbDeeplinkMapping readEntity(Cursor cursor, int offset) {
        NbDeeplinkMapping entity = new NbDeeplinkMapping(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // encryptedValue
            cursor.getString(offset + 1) // decryptedValue
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NbDeeplinkMapping entity, int offset) {
        entity.setEncryptedValue(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setDecryptedValue(cursor.getString(offset + 1));
     }
    
    @Override
    public final String updateKeyAfterInsert(NbDeeplinkMapping entity, long rowId) {
        return entity.getEncryptedValue();
    }
    
    @Override
    public String getKey(NbDeeplinkMapping entity) {
        if(entity != null) {
            return entity.getEncryptedValue();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NbDeeplinkMapping entity) {
        return entity.getEncryptedValue() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
