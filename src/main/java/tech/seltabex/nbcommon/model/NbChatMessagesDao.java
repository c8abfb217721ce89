/*
 * Maps NbChatMessages entities to rows of the NB_CHAT_MESSAGES SQLite table for greenDAO, with the
 * String requestId as primary key. createTable and dropTable manage the schema. The two bindValues
 * overloads copy an entity's 26 fields into an insert or update statement, and the two readEntity
 * overloads build or refill an entity from a cursor row. The Properties ordinals, the column order
 * in createTable, the 1-based bind positions and the 0-based cursor offsets all follow one column
 * order, so adding, removing or moving a column means changing every one of them together.
 */
package tech.seltabex.nbcommon.model;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * DAO for table "NB_CHAT_MESSAGES".
*/
public class NbChatMessagesDao extends AbstractDao<NbChatMessages, String> {

    /**
     * Must match the quoted table name in createTable and dropTable, which spell the name out
     * instead of using this constant.
     */
    public static final String TABLENAME = "NB_CHAT_MESSAGES";

    /**
     * Properties of entity NbChatMessages, one per column.
     */
    public static class Properties {
        /**
         * Each Property gives ordinal, Java type, field name, primary-key flag and column name.
         * The ordinal equals the column's position in createTable and its cursor offset, and is
         * one less than its bind position, so Data (ordinal 3) is bound at 4 and read at offset +
         * 3. Only RequestId is flagged as the key.
         */
        public final static Property RequestId = new Property(0, String.class, "requestId", true, "REQUEST_ID");
        public final static Property MessageId = new Property(1, long.class, "messageId", false, "MESSAGE_ID");
        public final static Property ChannelUrl = new Property(2, String.class, "channelUrl", false, "CHANNEL_URL");
        public final static Property Data = new Property(3, String.class, "data", false, "DATA");
        public final static Property CustomType = new Property(4, String.class, "customType", false, "CUSTOM_TYPE");
        public final static Property CreatedAt = new Property(5, long.class, "createdAt", false, "CREATED_AT");
        public final static Property UpdatedAt = new Property(6, long.class, "updatedAt", false, "UPDATED_AT");
        /**
         * Boolean properties such as this one are stored as INTEGER 1 or 0 and read back as true
         * for any non-zero value.
         */
        public final static Property GlobalBlocked = new Property(7, boolean.class, "globalBlocked", false, "GLOBAL_BLOCKED");
        public final static Property MessageType = new Property(8, int.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property Message = new Property(9, String.class, "message", false, "MESSAGE");
        public final static Property Edited = new Property(10, boolean.class, "edited", false, "EDITED");
        public final static Property IsContinuous = new Property(11, boolean.class, "isContinuous", false, "IS_CONTINUOUS");
        public final static Property IsNewDay = new Property(12, boolean.class, "isNewDay", false, "IS_NEW_DAY");
        public final static Property SenderName = new Property(13, String.class, "senderName", false, "SENDER_NAME");
        public final static Property IsDistinct = new Property(14, boolean.class, "isDistinct", false, "IS_DISTINCT");
        public final static Property SenderTextColor = new Property(15, int.class, "senderTextColor", false, "SENDER_TEXT_COLOR");
        public final static Property SenderUserId = new Property(16, String.class, "senderUserId", false, "SENDER_USER_ID");
        public final static Property FileMimeType = new Property(17, String.class, "fileMimeType", false, "FILE_MIME_TYPE");
        public final static Property FileName = new Property(18, String.class, "fileName", false, "FILE_NAME");
        public final static Property FileSize = new Property(19, long.class, "fileSize", false, "FILE_SIZE");
        public final static Property ImageThumbnailUrl = new Property(20, String.class, "imageThumbnailUrl", false, "IMAGE_THUMBNAIL_URL");
        public final static Property UrlPreview = new Property(21, boolean.class, "urlPreview", false, "URL_PREVIEW");
        public final static Property HasReply = new Property(22, boolean.class, "hasReply", false, "HAS_REPLY");
        public final static Property Forwarded = new Property(23, boolean.class, "forwarded", false, "FORWARDED");
        public final static Property MsgStatus = new Property(24, int.class, "msgStatus", false, "MSG_STATUS");
        public final static Property TempUriString = new Property(25, String.class, "tempUriString", false, "TEMP_URI_STRING");
    }

    public NbChatMessagesDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passes the DaoSession on to AbstractDao together with the config; the other constructor
     * takes the config alone.
     */
    public NbChatMessagesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table is already there. With false, creating an existing table makes execSQL
        // fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns for Java primitives (long, int, boolean) are NOT NULL, while String columns
        // accept NULL. REQUEST_ID is both primary key and NOT NULL, so a row cannot be stored
        // without it.
        db.execSQL("CREATE TABLE " + constraint + "\"NB_CHAT_MESSAGES\" (" +
                "\"REQUEST_ID\" TEXT PRIMARY KEY NOT NULL ," + // 0: requestId
                "\"MESSAGE_ID\" INTEGER NOT NULL ," + // 1: messageId
                "\"CHANNEL_URL\" TEXT," + // 2: channelUrl
                "\"DATA\" TEXT," + // 3: data
                "\"CUSTOM_TYPE\" TEXT," + // 4: customType
                "\"CREATED_AT\" INTEGER NOT NULL ," + // 5: createdAt
                "\"UPDATED_AT\" INTEGER NOT NULL ," + // 6: updatedAt
                "\"GLOBAL_BLOCKED\" INTEGER NOT NULL ," + // 7: globalBlocked
                "\"MESSAGE_TYPE\" INTEGER NOT NULL ," + // 8: messageType
                "\"MESSAGE\" TEXT," + // 9: message
                "\"EDITED\" INTEGER NOT NULL ," + // 10: edited
                "\"IS_CONTINUOUS\" INTEGER NOT NULL ," + // 11: isContinuous
                "\"IS_NEW_DAY\" INTEGER NOT NULL ," + // 12: isNewDay
                "\"SENDER_NAME\" TEXT," + // 13: senderName
                "\"IS_DISTINCT\" INTEGER NOT NULL ," + // 14: isDistinct
                "\"SENDER_TEXT_COLOR\" INTEGER NOT NULL ," + // 15: senderTextColor
                "\"SENDER_USER_ID\" TEXT," + // 16: senderUserId
                "\"FILE_MIME_TYPE\" TEXT," + // 17: fileMimeType
                "\"FILE_NAME\" TEXT," + // 18: fileName
                "\"FILE_SIZE\" INTEGER NOT NULL ," + // 19: fileSize
                "\"IMAGE_THUMBNAIL_URL\" TEXT," + // 20: imageThumbnailUrl
                "\"URL_PREVIEW\" INTEGER NOT NULL ," + // 21: urlPreview
                "\"HAS_REPLY\" INTEGER NOT NULL ," + // 22: hasReply
                "\"FORWARDED\" INTEGER NOT NULL ," + // 23: forwarded
                "\"MSG_STATUS\" INTEGER NOT NULL ," + // 24: msgStatus
                "\"TEMP_URI_STRING\" TEXT);"); // 25: tempUriString
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping an absent table makes execSQL fail; with true the drop is
        // then a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_CHAT_MESSAGES\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    public final void bindValues(DatabaseStatement stmt, NbChatMessages entity) {
        // Clearing first matters because a null String field is simply not bound. Only a cleared
        // slot makes it go in as NULL instead of a value bound earlier on the same statement.
        stmt.clearBindings();
 
        String requestId = entity.getRequestId();
        // A null requestId leaves position 1 as NULL, which the NOT NULL primary key on REQUEST_ID
        // rejects.
        if (requestId != null) {
            stmt.bindString(1, requestId);
        }
        // Primitive fields are bound unconditionally, since they cannot be null and their columns
        // are NOT NULL.
        stmt.bindLong(2, entity.getMessageId());
 
        String channelUrl = entity.getChannelUrl();
        if (channelUrl != null) {
            stmt.bindString(3, channelUrl);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(4, data);
        }
 
        String customType = entity.getCustomType();
        if (customType != null) {
            stmt.bindString(5, customType);
        }
        // createdAt and updatedAt are stored as the plain long values the entity holds; no unit
        // conversion happens here.
        stmt.bindLong(6, entity.getCreatedAt());
        stmt.bindLong(7, entity.getUpdatedAt());
        // Booleans become 1L or 0L because SQLite has no boolean type; readEntity turns them back
        // with != 0.
        stmt.bindLong(8, entity.getGlobalBlocked() ? 1L: 0L);
        stmt.bindLong(9, entity.getMessageType());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(10, message);
        }
        stmt.bindLong(11, entity.getEdited() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsContinuous() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsNewDay() ? 1L: 0L);
 
        String senderName = entity.getSenderName();
        if (senderName != null) {
            stmt.bindString(14, senderName);
        }
        stmt.bindLong(15, entity.getIsDistinct() ? 1L: 0L);
        // senderTextColor, an int, is widened to long for binding and read back with getInt, which
        // returns every int value unchanged.
        stmt.bindLong(16, entity.getSenderTextColor());
 
        String senderUserId = entity.getSenderUserId();
        if (senderUserId != null) {
            stmt.bindString(17, senderUserId);
        }
 
        String fileMimeType = entity.getFileMimeType();
        if (fileMimeType != null) {
            stmt.bindString(18, fileMimeType);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(19, fileName);
        }
        stmt.bindLong(20, entity.getFileSize());
 
        String imageThumbnailUrl = entity.getImageThumbnailUrl();
        if (imageThumbnailUrl != null) {
            stmt.bindString(21, imageThumbnailUrl);
        }
        stmt.bindLong(22, entity.getUrlPreview() ? 1L: 0L);
        stmt.bindLong(23, entity.getHasReply() ? 1L: 0L);
        stmt.bindLong(24, entity.getForwarded() ? 1L: 0L);
        stmt.bindLong(25, entity.getMsgStatus());
 
        String tempUriString = entity.getTempUriString();
        if (tempUriString != null) {
            // Position 26 is the last of the 26 columns; each bind position is its Property
            // ordinal plus one.
            stmt.bindString(26, tempUriString);
        }
    }

    /**
     * Same bindings as the DatabaseStatement overload, applied to Android's SQLiteStatement
     * directly. The two overloads must stay in step whenever a column changes.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, NbChatMessages entity) {
        stmt.clearBindings();
 
        String requestId = entity.getRequestId();
        if (requestId != null) {
            stmt.bindString(1, requestId);
        }
        stmt.bindLong(2, entity.getMessageId());
 
        String channelUrl = entity.getChannelUrl();
        if (channelUrl != null) {
            stmt.bindString(3, channelUrl);
        }
 
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(4, data);
        }
 
        String customType = entity.getCustomType();
        if (customType != null) {
            stmt.bindString(5, customType);
        }
        stmt.bindLong(6, entity.getCreatedAt());
        stmt.bindLong(7, entity.getUpdatedAt());
        stmt.bindLong(8, entity.getGlobalBlocked() ? 1L: 0L);
        stmt.bindLong(9, entity.getMessageType());
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(10, message);
        }
        stmt.bindLong(11, entity.getEdited() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsContinuous() ? 1L: 0L);
        stmt.bindLong(13, entity.getIsNewDay() ? 1L: 0L);
 
        String senderName = entity.getSenderName();
        if (senderName != null) {
            stmt.bindString(14, senderName);
        }
        stmt.bindLong(15, entity.getIsDistinct() ? 1L: 0L);
        stmt.bindLong(16, entity.getSenderTextColor());
 
        String senderUserId = entity.getSenderUserId();
        if (senderUserId != null) {
            stmt.bindString(17, senderUserId);
        }
 
        String fileMimeType = entity.getFileMimeType();
        if (fileMimeType != null) {
            stmt.bindString(18, fileMimeType);
        }
 
        String fileName = entity.getFileName();
        if (fileName != null) {
            stmt.bindString(19, fileName);
        }
        stmt.bindLong(20, entity.getFileSize());
 
        String imageThumbnailUrl = entity.getImageThumbnailUrl();
        if (imageThumbnailUrl != null) {
            stmt.bindString(21, imageThumbnailUrl);
        }
        stmt.bindLong(22, entity.getUrlPreview() ? 1L: 0L);
        stmt.bindLong(23, entity.getHasReply() ? 1L: 0L);
        stmt.bindLong(24, entity.getForwarded() ? 1L: 0L);
        stmt.bindLong(25, entity.getMsgStatus());
 
        String tempUriString = entity.getTempUriString();
        if (tempUriString != null) {
            stmt.bindString(26, tempUriString);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the requestId in this entity's first column. offset is where the entity's
        // columns start in the cursor row, and a NULL there yields null.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NbChatMessages readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor, reading column i at offset + i.
        // For offset 0, messageId comes from column 1 and tempUriString from column 25. Text
        // columns are checked with isNull so NULL maps to Java null, while NOT NULL numeric
        // columns are read directly.
        NbChatMessages entity = new NbChatMessages(
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // requestId
            cursor.getLong(offset + 1), // messageId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // channelUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // data
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // customType
            cursor.getLong(offset + 5), // createdAt
            cursor.getLong(offset + 6), // updatedAt
            cursor.getShort(offset + 7) != 0, // globalBlocked
            cursor.getInt(offset + 8), // messageType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // message
            cursor.getShort(offset + 10) != 0, // edited
            cursor.getShort(offset + 11) != 0, // isContinuous
            cursor.getShort(offset + 12) != 0, // isNewDay
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // senderName
            cursor.getShort(offset + 14) != 0, // isDistinct
            cursor.getInt(offset + 15), // senderTextColor
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // senderUserId
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // fileMimeType
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // fileName
            cursor.getLong(offset + 19), // fileSize
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // imageThumbnailUrl
            cursor.getShort(offset + 21) != 0, // urlPreview
            cursor.getShort(offset + 22) != 0, // hasReply
            cursor.getShort(offset + 23) != 0, // forwarded
            cursor.getInt(offset + 24), // msgStatus
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25) // tempUriString
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NbChatMessages entity, int offset) {
        // Refills an existing entity in place with the same column-to-field mapping as the
        // constructor-based overload, overwriting every field including the key.
        entity.setRequestId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setMessageId(cursor.getLong(offset + 1));
        entity.setChannelUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setData(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setCustomType(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setCreatedAt(cursor.getLong(offset + 5));
        entity.setUpdatedAt(cursor.getLong(offset + 6));
        entity.setGlobalBlocked(cursor.getShort(offset + 7) != 0);
        entity.setMessageType(cursor.getInt(offset + 8));
        entity.setMessage(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setEdited(cursor.getShort(offset + 10) != 0);
        entity.setIsContinuous(cursor.getShort(offset + 11) != 0);
        entity.setIsNewDay(cursor.getShort(offset + 12) != 0);
        entity.setSenderName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIsDistinct(cursor.getShort(offset + 14) != 0);
        entity.setSenderTextColor(cursor.getInt(offset + 15));
        entity.setSenderUserId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFileMimeType(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setFileName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setFileSize(cursor.getLong(offset + 19));
        entity.setImageThumbnailUrl(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setUrlPreview(cursor.getShort(offset + 21) != 0);
        entity.setHasReply(cursor.getShort(offset + 22) != 0);
        entity.setForwarded(cursor.getShort(offset + 23) != 0);
        entity.setMsgStatus(cursor.getInt(offset + 24));
        entity.setTempUriString(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
     }
    
    /** @inheritdoc */
    @Override
    public final String updateKeyAfterInsert(NbChatMessages entity, long rowId) {
        // The key is the requestId the entity already carries, so the SQLite rowId from the insert
        // is ignored and the entity is left unchanged.
        return entity.getRequestId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(NbChatMessages entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getRequestId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(NbChatMessages entity) {
        // An entity whose requestId is null counts as having no key. Unlike getKey, there is no
        // null check on entity itself, so a null entity throws NullPointerException.
        return entity.getRequestId() != null;
    }

    /** @inheritdoc */
    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update existing entity objects through their setters, as
        // the three-argument readEntity does.
        return true;
    }

}
