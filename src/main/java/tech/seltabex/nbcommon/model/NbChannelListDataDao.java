/*
 * Maps NbChannelListData to the SQLite table NB_CHANNEL_LIST_DATA through greenDAO's AbstractDao,
 * using the channelUrl string as the primary key. createTable and dropTable manage the schema.
 * Both bindValues overloads copy an entity into statement parameters 1 to 13, and the two
 * readEntity methods copy cursor columns offset+0 to offset+12 back. The Property ordinals, the
 * CREATE TABLE column order, the bind indices (ordinal plus one) and the cursor offsets must all
 * stay aligned, because each method addresses columns by position and not by name.
 */
package tech.seltabex.nbcommon.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class NbChannelListDataDao extends AbstractDao<NbChannelListData, String>{
    public static final String TABLENAME = "NB_CHANNEL_LIST_DATA";
    /**
     * Each Property ordinal is the column's position in the table. The true flag on ChannelUrl
     * marks the primary key. The last argument is the column name that greenDAO uses when it
     * builds queries.
     */
    public static class Properties {
        public static final Property ChannelUrl = new Property(0, String.class, "channelUrl", true, "CHANNEL_URL");
        public static final Property ChannelName = new Property(1, String.class, "channelName", false, "CHANNEL_NAME");
        public static final Property LastSenderName = new Property(2, String.class, "lastSenderName", false, "LAST_SENDER_NAME");
        public static final Property LastMessage = new Property(3, String.class, "lastMessage", false, "LAST_MESSAGE");
        public static final Property LastMessageTime = new Property(4, String.class, "lastMessageTime", false, "LAST_MESSAGE_TIME");
        public static final Property LastMessageUnixTime = new Property(5, long.class, "lastMessageUnixTime", false, "LAST_MESSAGE_UNIX_TIME");
        public final static Property PushEnable = new Property(6, boolean.class, "pushEnable", false, "PUSH_ENABLE");
        public final static Property CoverImageUrl = new Property(7, String.class, "coverImageUrl", false, "COVER_IMAGE_URL");
        public final static Property UserId = new Property(8, Long.class, "userId", false, "USER_ID");
        public final static Property UnReadCount = new Property(9, int.class, "unReadCount", false, "UN_READ_COUNT");
        public final static Property IsTyping = new Property(10, boolean.class, "isTyping", false, "IS_TYPING");
        public final static Property IsDistinct = new Property(11, boolean.class, "isDistinct", false, "IS_DISTINCT");
        public final static Property TeamId = new Property(12, long.class, "teamId", false, "TEAM_ID");
    }
    public NbChannelListDataDao(DaoConfig config) {
        super(config);
    }

    public NbChannelListDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }


    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, running this against an existing table does nothing instead of
        // raising an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Booleans are stored as INTEGER 0 or 1. The columns without NOT NULL are exactly the TEXT
        // columns and USER_ID, which are the fields bindValues may skip when they are null.
        db.execSQL("CREATE TABLE " + constraint + "\"NB_CHANNEL_LIST_DATA\" (" +
                "\"CHANNEL_URL\" TEXT PRIMARY KEY NOT NULL ," + // 0: channelUrl
                "\"CHANNEL_NAME\" TEXT," + // 1: channelName
                "\"LAST_SENDER_NAME\" TEXT," + // 2: lastSenderName
                "\"LAST_MESSAGE\" TEXT," + // 3: lastMessage
                "\"LAST_MESSAGE_TIME\" TEXT," + // 4: lastMessageTime
                "\"LAST_MESSAGE_UNIX_TIME\" INTEGER NOT NULL ," + // 5: lastMessageUnixTime
                "\"PUSH_ENABLE\" INTEGER NOT NULL ," + // 6: pushEnable
                "\"COVER_IMAGE_URL\" TEXT," + // 7: coverImageUrl
                "\"USER_ID\" INTEGER," + // 8: userId
                "\"UN_READ_COUNT\" INTEGER NOT NULL ," + // 9: unReadCount
                "\"IS_TYPING\" INTEGER NOT NULL ," + // 10: isTyping
                "\"IS_DISTINCT\" INTEGER NOT NULL ," + // 11: isDistinct
                "\"TEAM_ID\" INTEGER NOT NULL );"); // 12: teamId


    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, dropping a table that is absent does not raise an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_CHANNEL_LIST_DATA\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NbChannelListData entity) {
        // Clearing first resets every parameter to NULL. A null field that is skipped below is
        // then written as NULL instead of reusing a value bound for the previous entity on the
        // same statement.
        stmt.clearBindings();
 
        // Bind indices are 1-based, one above the Property ordinal: channelUrl has ordinal 0 and
        // is bound at 1.
        String channelUrl = entity.getChannelUrl();
        if (channelUrl != null) {
            stmt.bindString(1, channelUrl);
        }
 
        String channelName = entity.getChannelName();
        if (channelName != null) {
            stmt.bindString(2, channelName);
        }
 
        String lastSenderName = entity.getLastSenderName();
        if (lastSenderName != null) {
            stmt.bindString(3, lastSenderName);
        }
 
        String lastMessage = entity.getLastMessage();
        if (lastMessage != null) {
            stmt.bindString(4, lastMessage);
        }
 
        String lastMessageTime = entity.getLastMessageTime();
        if (lastMessageTime != null) {
            stmt.bindString(5, lastMessageTime);
        }
        stmt.bindLong(6, entity.getLastMessageUnixTime());
        // Booleans become 1L or 0L to match the INTEGER column, and readEntity turns any nonzero
        // value back into true.
        stmt.bindLong(7, entity.getPushEnable() ? 1L: 0L);
 
        String coverImageUrl = entity.getCoverImageUrl();
        if (coverImageUrl != null) {
            stmt.bindString(8, coverImageUrl);
        }
 
        // userId is the only numeric field that can be null, so it is the only one guarded. All
        // other numbers bind directly into NOT NULL columns.
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(9, userId);
        }
        // The int count is widened to long, since SQLite binds every integer as a 64-bit value.
        stmt.bindLong(10, entity.getUnReadCount());
        stmt.bindLong(11, entity.getIsTyping() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsDistinct() ? 1L: 0L);
        stmt.bindLong(13, entity.getTeamId());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NbChannelListData entity) {
        // Repeats the DatabaseStatement overload for Android's SQLiteStatement with the same
        // indices. Any column change must be made in both overloads.
        stmt.clearBindings();
 
        String channelUrl = entity.getChannelUrl();
        if (channelUrl != null) {
            stmt.bindString(1, channelUrl);
        }
 
        String channelName = entity.getChannelName();
        if (channelName != null) {
            stmt.bindString(2, channelName);
        }
 
        String lastSenderName = entity.getLastSenderName();
        if (lastSenderName != null) {
            stmt.bindString(3, lastSenderName);
        }
 
        String lastMessage = entity.getLastMessage();
        if (lastMessage != null) {
            stmt.bindString(4, lastMessage);
        }
 
        String lastMessageTime = entity.getLastMessageTime();
        if (lastMessageTime != null) {
            stmt.bindString(5, lastMessageTime);
        }
        stmt.bindLong(6, entity.getLastMessageUnixTime());
        stmt.bindLong(7, entity.getPushEnable() ? 1L: 0L);
 
        String coverImageUrl = entity.getCoverImageUrl();
        if (coverImageUrl != null) {
            stmt.bindString(8, coverImageUrl);
        }
 
        Long userId = entity.getUserId();
        if (userId != null) {
            stmt.bindLong(9, userId);
        }
        stmt.bindLong(10, entity.getUnReadCount());
        stmt.bindLong(11, entity.getIsTyping() ? 1L: 0L);
        stmt.bindLong(12, entity.getIsDistinct() ? 1L: 0L);
        stmt.bindLong(13, entity.getTeamId());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of the entity's columns. offset lets those columns start later in a
        // wider row: with offset 3 the key is read from column 3 and teamId from column 15.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public NbChannelListData readEntity(Cursor cursor, int offset) {
        // Arguments follow the constructor's parameter order, which matches the column order. A
        // NULL TEXT column becomes null here, not the empty-string default the field would
        // otherwise hold.
        NbChannelListData entity = new NbChannelListData( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // channelUrl
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // channelName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // lastSenderName
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lastMessage
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastMessageTime
                cursor.getLong(offset + 5), // lastMessageUnixTime
                cursor.getShort(offset + 6) != 0, // pushEnable
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // coverImageUrl
                cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8), // userId
                cursor.getInt(offset + 9), // unReadCount
                cursor.getShort(offset + 10) != 0, // isTyping
                cursor.getShort(offset + 11) != 0, // isDistinct
                cursor.getLong(offset + 12) // teamId
        );
        return entity;
    }
    
    @Override
    public void readEntity(Cursor cursor, NbChannelListData entity, int offset) {
        // Refills an existing instance in place with the same column mapping as the
        // constructor-based readEntity. The two methods must change together.
        entity.setChannelUrl(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setChannelName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLastSenderName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLastMessage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastMessageTime(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLastMessageUnixTime(cursor.getLong(offset + 5));
        entity.setPushEnable(cursor.getShort(offset + 6) != 0);
        entity.setCoverImageUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // A NULL USER_ID is loaded as null rather than 0, because the field is a boxed Long.
        entity.setUserId(cursor.isNull(offset + 8) ? null : cursor.getLong(offset + 8));
        entity.setUnReadCount(cursor.getInt(offset + 9));
        entity.setIsTyping(cursor.getShort(offset + 10) != 0);
        entity.setIsDistinct(cursor.getShort(offset + 11) != 0);
        entity.setTeamId(cursor.getLong(offset + 12));
     }
    
    @Override
    public final String updateKeyAfterInsert(NbChannelListData entity, long rowId) {
        // The key is the channelUrl the caller set, so the SQLite rowId is ignored and the entity
        // is left unchanged after insert.
        return entity.getChannelUrl();
    }
    
    @Override
    public String getKey(NbChannelListData entity) {
        // Returns null for a null entity instead of throwing.
        if(entity != null) {
            return entity.getChannelUrl();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NbChannelListData entity) {
        // Only null counts as missing. An empty channelUrl, the field's default, still reports a
        // key.
        return entity.getChannelUrl() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO run updates on entities of this type.
        return true;
    }
    
}
