/*
 * Maps NbNotificationAudit records to the two-column NB_NOTIFICATION_AUDIT table for greenDAO. The
 * table declares no primary key and the key type is Void, so every key hook returns null and
 * hasKey returns false. bindValues writes rows and readEntity reads them back by position,
 * MESSAGE_ID first and RECEIVED_ON second.
 */
package tech.seltabex.nbcommon.model;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class NbNotificationAuditDao extends AbstractDao<NbNotificationAudit, Void> {
    public static final String TABLENAME = "NB_NOTIFICATION_AUDIT";

    public NbNotificationAuditDao(DaoConfig config) {
        super(config);
    }

    public NbNotificationAuditDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // MESSAGE_ID is nullable TEXT with no unique constraint, so the same message id can be
        // inserted more than once. RECEIVED_ON is NOT NULL because it comes from a primitive long
        // that is always bound.
        db.execSQL("CREATE TABLE " + constraint + "\"NB_NOTIFICATION_AUDIT\" (" + "\"MESSAGE_ID\" TEXT," + "\"RECEIVED_ON\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_NOTIFICATION_AUDIT\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NbNotificationAudit entity) {
        // Clears old parameters so that a null messageId is sent as NULL instead of a value left
        // over from a previous bind.
        stmt.clearBindings();
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(1, messageId);
        }

        stmt.bindLong(2, entity.getReceivedOn());
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NbNotificationAudit entity) {
        stmt.clearBindings();
        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(1, messageId);
        }

        stmt.bindLong(2, entity.getReceivedOn());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    @Override
    public NbNotificationAudit readEntity(Cursor cursor, int offset) {
        // Constructor arguments match the column order: a NULL MESSAGE_ID becomes null, and
        // RECEIVED_ON is read directly as a long.
        NbNotificationAudit entity = new NbNotificationAudit(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), cursor.getLong(offset + 1));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NbNotificationAudit entity, int offset) {
        entity.setMessageId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setReceivedOn(cursor.getLong(offset + 1));
    }

    @Override
    public final Void updateKeyAfterInsert(NbNotificationAudit entity, long rowId) {
        // The generated rowId is discarded, since the entity has no field to hold a key.
        return null;
    }

    @Override
    public Void getKey(NbNotificationAudit entity) {
        return null;
    }

    @Override
    public boolean hasKey(NbNotificationAudit entity) {
        // Returns false for every entity, which matches the null keys above.
        return false;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    public static class Properties {
        public static final Property MessageId;
        public static final Property ReceivedOn;

        public Properties() {
        }

        static {
            // Ordinals 0 and 1 match the cursor offsets, and neither property is marked as a
            // primary key.
            MessageId = new Property(0, String.class, "messageId", false, "MESSAGE_ID");
            ReceivedOn = new Property(1, Long.TYPE, "receivedOn", false, "RECEIVED_ON");
        }
    }
}
