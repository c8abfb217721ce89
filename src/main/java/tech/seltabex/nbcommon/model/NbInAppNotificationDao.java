/*
 * Maps NbInAppNotification objects to rows of the NB_IN_APP_NOTIFICATION SQLite table for
 * greenDAO's AbstractDao, which calls these overrides during inserts, updates and queries.
 * createTable and dropTable manage the schema. Both bindValues overloads write an entity's fields
 * into a prepared statement. The readKey and readEntity methods rebuild entities from a cursor,
 * and updateKeyAfterInsert stores the database-assigned row id back on a new entity. The
 * Properties ordinals, the column order in createTable, the bind indexes and the cursor offsets
 * all follow one order and must change together.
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
 * DAO for table "NB_IN_APP_NOTIFICATION".
*/
public class NbInAppNotificationDao extends AbstractDao<NbInAppNotification, Long> {

    /**
     * Table name also written literally into the SQL of createTable and dropTable, so a rename
     * must touch all three.
     */
    public static final String TABLENAME = "NB_IN_APP_NOTIFICATION";

    /**
     * Properties of entity NbInAppNotification.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column ordinal, used as cursor column offset + ordinal and
         * bind index ordinal + 1. The true flag marks the _id primary key, boxed Long so a
         * not-yet-inserted notification can have no id.
         */
        public final static Property NotificationId = new Property(0, Long.class, "notificationId", true, "_id");
        public final static Property ClientTimeStamp = new Property(1, Date.class, "clientTimeStamp", false, "CLIENT_TIME_STAMP");
        public final static Property SentById = new Property(2, Long.class, "sentById", false, "SENT_BY_ID");
        public final static Property SentByName = new Property(3, String.class, "sentByName", false, "SENT_BY_NAME");
        public final static Property SentByAvatar = new Property(4, String.class, "sentByAvatar", false, "SENT_BY_AVATAR");
        public final static Property Event = new Property(5, String.class, "event", false, "EVENT");
        public final static Property Action = new Property(6, String.class, "action", false, "ACTION");
        /**
         * Primitive long properties pair with NOT NULL columns, so they are always bound and read
         * without a null check.
         */
        public final static Property CommunityId = new Property(7, long.class, "communityId", false, "COMMUNITY_ID");
        public final static Property BoardId = new Property(8, long.class, "boardId", false, "BOARD_ID");
        public final static Property TaskId = new Property(9, long.class, "taskId", false, "TASK_ID");
        public final static Property NoticeId = new Property(10, long.class, "noticeId", false, "NOTICE_ID");
        public final static Property Message = new Property(11, String.class, "message", false, "MESSAGE");
        /**
         * Stored as INTEGER 1 or 0, since SQLite has no boolean type.
         */
        public final static Property IsRead = new Property(12, boolean.class, "isRead", false, "IS_READ");
    }


    public NbInAppNotificationDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Takes the DaoSession as well as the config, passed straight through to AbstractDao.
     */
    public NbInAppNotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it
        // against an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is INTEGER PRIMARY KEY without NOT NULL, so SQLite makes it the rowid alias and
        // assigns a value when NULL is inserted.
        db.execSQL("CREATE TABLE " + constraint + "\"NB_IN_APP_NOTIFICATION\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: notificationId
                "\"CLIENT_TIME_STAMP\" INTEGER," + // 1: clientTimeStamp
                "\"SENT_BY_ID\" INTEGER," + // 2: sentById
                "\"SENT_BY_NAME\" TEXT," + // 3: sentByName
                "\"SENT_BY_AVATAR\" TEXT," + // 4: sentByAvatar
                "\"EVENT\" TEXT," + // 5: event
                "\"ACTION\" TEXT," + // 6: action
                "\"COMMUNITY_ID\" INTEGER NOT NULL ," + // 7: communityId
                "\"BOARD_ID\" INTEGER NOT NULL ," + // 8: boardId
                "\"TASK_ID\" INTEGER NOT NULL ," + // 9: taskId
                "\"NOTICE_ID\" INTEGER NOT NULL ," + // 10: noticeId
                "\"MESSAGE\" TEXT," + // 11: message
                "\"IS_READ\" INTEGER NOT NULL );"); // 12: isRead
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_IN_APP_NOTIFICATION\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NbInAppNotification entity) {
        // Bindings persist on a reused statement, so clearing first resets every parameter to
        // NULL; otherwise a null field would silently reuse the previous entity's value.
        stmt.clearBindings();
 
        Long notificationId = entity.getNotificationId();
        // A null id is left unbound (NULL), letting SQLite pick the row id; updateKeyAfterInsert
        // then copies it onto the entity.
        if (notificationId != null) {
            stmt.bindLong(1, notificationId);
        }
 
        Date clientTimeStamp = entity.getClientTimeStamp();
        if (clientTimeStamp != null) {
            // Dates are stored as epoch milliseconds from getTime(), e.g. new Date(1500) binds
            // 1500; readEntity reverses this with new Date(long).
            stmt.bindLong(2, clientTimeStamp.getTime());
        }
 
        Long sentById = entity.getSentById();
        if (sentById != null) {
            stmt.bindLong(3, sentById);
        }
 
        String sentByName = entity.getSentByName();
        if (sentByName != null) {
            stmt.bindString(4, sentByName);
        }
 
        String sentByAvatar = entity.getSentByAvatar();
        if (sentByAvatar != null) {
            stmt.bindString(5, sentByAvatar);
        }
 
        String event = entity.getEvent();
        if (event != null) {
            stmt.bindString(6, event);
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(7, action);
        }
        // Primitive fields are bound unconditionally at indexes 8 to 11, matching ordinals 7 to
        // 10.
        stmt.bindLong(8, entity.getCommunityId());
        stmt.bindLong(9, entity.getBoardId());
        stmt.bindLong(10, entity.getTaskId());
        stmt.bindLong(11, entity.getNoticeId());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(12, message);
        }
        // Ordinal 12 maps to bind index 13: true binds 1, false binds 0.
        stmt.bindLong(13, entity.getIsRead() ? 1L: 0L);
    }

    /**
     * Same binding as the DatabaseStatement overload, for the plain Android SQLiteStatement; the
     * two bodies must stay identical.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, NbInAppNotification entity) {
        stmt.clearBindings();
 
        Long notificationId = entity.getNotificationId();
        if (notificationId != null) {
            stmt.bindLong(1, notificationId);
        }
 
        Date clientTimeStamp = entity.getClientTimeStamp();
        if (clientTimeStamp != null) {
            stmt.bindLong(2, clientTimeStamp.getTime());
        }
 
        Long sentById = entity.getSentById();
        if (sentById != null) {
            stmt.bindLong(3, sentById);
        }
 
        String sentByName = entity.getSentByName();
        if (sentByName != null) {
            stmt.bindString(4, sentByName);
        }
 
        String sentByAvatar = entity.getSentByAvatar();
        if (sentByAvatar != null) {
            stmt.bindString(5, sentByAvatar);
        }
 
        String event = entity.getEvent();
        if (event != null) {
            stmt.bindString(6, event);
        }
 
        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(7, action);
        }
        stmt.bindLong(8, entity.getCommunityId());
        stmt.bindLong(9, entity.getBoardId());
        stmt.bindLong(10, entity.getTaskId());
        stmt.bindLong(11, entity.getNoticeId());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(12, message);
        }
        stmt.bindLong(13, entity.getIsRead() ? 1L: 0L);
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is nullable, so a NULL _id yields a null key rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NbInAppNotification readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, so with offset 5 the MESSAGE
        // column is read from column 16. Arguments follow the constructor's parameter order, which
        // matches the column order.
        NbInAppNotification entity = new NbInAppNotification( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // notificationId
            cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)), // clientTimeStamp
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // sentById
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sentByName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // sentByAvatar
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // event
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // action
            cursor.getLong(offset + 7), // communityId
            cursor.getLong(offset + 8), // boardId
            cursor.getLong(offset + 9), // taskId
            cursor.getLong(offset + 10), // noticeId
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // message
            cursor.getShort(offset + 12) != 0 // isRead
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NbInAppNotification entity, int offset) {
        // Fills an existing instance in place with the same column mapping as the constructing
        // readEntity.
        entity.setNotificationId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setClientTimeStamp(cursor.isNull(offset + 1) ? null : new java.util.Date(cursor.getLong(offset + 1)));
        entity.setSentById(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setSentByName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSentByAvatar(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEvent(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAction(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCommunityId(cursor.getLong(offset + 7));
        entity.setBoardId(cursor.getLong(offset + 8));
        entity.setTaskId(cursor.getLong(offset + 9));
        entity.setNoticeId(cursor.getLong(offset + 10));
        entity.setMessage(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setIsRead(cursor.getShort(offset + 12) != 0);
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(NbInAppNotification entity, long rowId) {
        // rowId is the value SQLite assigned to _id, since _id aliases the rowid.
        entity.setNotificationId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NbInAppNotification entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getNotificationId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(NbInAppNotification entity) {
        // True only once the entity has an id, either set by the caller or copied in after insert.
        return entity.getNotificationId() != null;
    }

}
