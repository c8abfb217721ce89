/*
 * Maps NbCustomNotification objects to and from rows of the NB_CUSTOM_NOTIFICATION table for
 * greenDAO. One sequence of 23 columns is shared by the Properties ordinals, the column order in
 * createTable, the 1-based parameter indexes in both bindValues overloads and the cursor offsets
 * in both readEntity methods, so adding or moving a field means changing all of them together.
 * Strings go to nullable TEXT columns, longs to INTEGER NOT NULL, and booleans to INTEGER holding
 * 1 or 0. The table has no primary key, so every key hook reports that no key exists.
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
 * DAO for table "NB_CUSTOM_NOTIFICATION".
*/
public class NbCustomNotificationDao extends AbstractDao<NbCustomNotification, Void> {

    /**
     * Same string as the quoted table name written into createTable and dropTable, which do not
     * read this constant, so a rename must touch all three places.
     */
    public static final String TABLENAME = "NB_CUSTOM_NOTIFICATION";

    /**
     * Properties of entity NbCustomNotification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position shared by createTable order, cursor offset and
         * bind index minus one. The fourth argument is false here and in every other property, so
         * no column is a primary key.
         */
        public final static Property DateTime = new Property(0, long.class, "dateTime", false, "DATE_TIME");
        public final static Property CommunityId = new Property(1, long.class, "communityId", false, "COMMUNITY_ID");
        public final static Property CommunityLogoImageUrl = new Property(2, String.class, "communityLogoImageUrl", false, "COMMUNITY_LOGO_IMAGE_URL");
        public final static Property CommunityName = new Property(3, String.class, "communityName", false, "COMMUNITY_NAME");
        public final static Property BoardId = new Property(4, long.class, "boardId", false, "BOARD_ID");
        public final static Property TaskId = new Property(5, long.class, "taskId", false, "TASK_ID");
        public final static Property BoardName = new Property(6, String.class, "boardName", false, "BOARD_NAME");
        public final static Property UserId = new Property(7, long.class, "userId", false, "USER_ID");
        public final static Property UserName = new Property(8, String.class, "userName", false, "USER_NAME");
        public final static Property NoticeId = new Property(9, long.class, "noticeId", false, "NOTICE_ID");
        public final static Property Event = new Property(10, String.class, "event", false, "EVENT");
        public final static Property Message = new Property(11, String.class, "message", false, "MESSAGE");
        public final static Property MessageFull = new Property(12, String.class, "messageFull", false, "MESSAGE_FULL");
        /**
         * Declared as boolean but stored in an INTEGER column; single and promo are the only two
         * boolean properties.
         */
        public final static Property Single = new Property(13, boolean.class, "single", false, "SINGLE");
        public final static Property Promo = new Property(14, boolean.class, "promo", false, "PROMO");
        public final static Property ContentType = new Property(15, String.class, "contentType", false, "CONTENT_TYPE");
        public final static Property NotificationId = new Property(16, long.class, "notificationId", false, "NOTIFICATION_ID");
        public final static Property CourseId = new Property(17, long.class, "courseId", false, "COURSE_ID");
        public final static Property CourseProgressId = new Property(18, long.class, "courseProgressId", false, "COURSE_PROGRESS_ID");
        public final static Property CourseName = new Property(19, String.class, "courseName", false, "COURSE_NAME");
        public final static Property LanguageCode = new Property(20, String.class, "languageCode", false, "LANGUAGE_CODE");
        /**
         * Id is an ordinary NOT NULL column, not a primary key, which is why the DAO's key type is
         * Void. The table has no unique constraint, so it accepts duplicate ids.
         */
        public final static Property Id = new Property(21, long.class, "id", false, "ID");
        public final static Property TeamId = new Property(22, long.class, "teamId", false, "TEAM_ID");
    }


    public NbCustomNotificationDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Variant that also hands the owning DaoSession to AbstractDao; the one-argument form passes
     * only the config.
     */
    public NbCustomNotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, the IF NOT EXISTS clause makes the call a no-op on an existing
        // table; with false, SQLite reports an error if the table is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The order here fixes positions 0 to 22. TEXT columns allow NULL while every INTEGER
        // column is NOT NULL, which matches the string fields being the only ones null-checked
        // when binding.
        db.execSQL("CREATE TABLE " + constraint + "\"NB_CUSTOM_NOTIFICATION\" (" +
                "\"DATE_TIME\" INTEGER NOT NULL ," + // 0: dateTime
                "\"COMMUNITY_ID\" INTEGER NOT NULL ," + // 1: communityId
                "\"COMMUNITY_LOGO_IMAGE_URL\" TEXT," + // 2: communityLogoImageUrl
                "\"COMMUNITY_NAME\" TEXT," + // 3: communityName
                "\"BOARD_ID\" INTEGER NOT NULL ," + // 4: boardId
                "\"TASK_ID\" INTEGER NOT NULL ," + // 5: taskId
                "\"BOARD_NAME\" TEXT," + // 6: boardName
                "\"USER_ID\" INTEGER NOT NULL ," + // 7: userId
                "\"USER_NAME\" TEXT," + // 8: userName
                "\"NOTICE_ID\" INTEGER NOT NULL ," + // 9: noticeId
                "\"EVENT\" TEXT," + // 10: event
                "\"MESSAGE\" TEXT," + // 11: message
                "\"MESSAGE_FULL\" TEXT," + // 12: messageFull
                "\"SINGLE\" INTEGER NOT NULL ," + // 13: single
                "\"PROMO\" INTEGER NOT NULL ," + // 14: promo
                "\"CONTENT_TYPE\" TEXT," + // 15: contentType
                "\"NOTIFICATION_ID\" INTEGER NOT NULL ," + // 16: notificationId
                "\"COURSE_ID\" INTEGER NOT NULL ," + // 17: courseId
                "\"COURSE_PROGRESS_ID\" INTEGER NOT NULL ," + // 18: courseProgressId
                "\"COURSE_NAME\" TEXT," + // 19: courseName
                "\"LANGUAGE_CODE\" TEXT," + // 20: languageCode
                "\"ID\" INTEGER NOT NULL ," + // 21: id
                "\"TEAM_ID\" INTEGER NOT NULL );"); // 22: teamId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, SQLite reports an error when the table is missing; true turns that
        // case into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_CUSTOM_NOTIFICATION\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NbCustomNotification entity) {
        // Clearing first resets every parameter to NULL. A null string skipped below is then
        // stored as NULL instead of keeping a value left from an earlier use of the statement.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDateTime());
        stmt.bindLong(2, entity.getCommunityId());
 
        // Null strings are not passed to bindString; they stay unbound and the earlier
        // clearBindings makes them NULL in the row.
        String communityLogoImageUrl = entity.getCommunityLogoImageUrl();
        if (communityLogoImageUrl != null) {
            stmt.bindString(3, communityLogoImageUrl);
        }
 
        String communityName = entity.getCommunityName();
        if (communityName != null) {
            stmt.bindString(4, communityName);
        }
        stmt.bindLong(5, entity.getBoardId());
        stmt.bindLong(6, entity.getTaskId());
 
        String boardName = entity.getBoardName();
        if (boardName != null) {
            stmt.bindString(7, boardName);
        }
        stmt.bindLong(8, entity.getUserId());
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(9, userName);
        }
        stmt.bindLong(10, entity.getNoticeId());
 
        String event = entity.getEvent();
        if (event != null) {
            stmt.bindString(11, event);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(12, message);
        }
 
        String messageFull = entity.getMessageFull();
        if (messageFull != null) {
            stmt.bindString(13, messageFull);
        }
        // true is stored as 1 and false as 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(14, entity.getSingle() ? 1L: 0L);
        stmt.bindLong(15, entity.getPromo() ? 1L: 0L);
 
        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(16, contentType);
        }
        stmt.bindLong(17, entity.getNotificationId());
        stmt.bindLong(18, entity.getCourseId());
        stmt.bindLong(19, entity.getCourseProgressId());
 
        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(20, courseName);
        }
 
        String languageCode = entity.getLanguageCode();
        if (languageCode != null) {
            stmt.bindString(21, languageCode);
        }
        // id is bound like any other long, as plain data rather than as a row key.
        stmt.bindLong(22, entity.getId());
        stmt.bindLong(23, entity.getTeamId());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NbCustomNotification entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getDateTime());
        stmt.bindLong(2, entity.getCommunityId());
 
        String communityLogoImageUrl = entity.getCommunityLogoImageUrl();
        if (communityLogoImageUrl != null) {
            stmt.bindString(3, communityLogoImageUrl);
        }
 
        String communityName = entity.getCommunityName();
        if (communityName != null) {
            stmt.bindString(4, communityName);
        }
        stmt.bindLong(5, entity.getBoardId());
        stmt.bindLong(6, entity.getTaskId());
 
        String boardName = entity.getBoardName();
        if (boardName != null) {
            stmt.bindString(7, boardName);
        }
        stmt.bindLong(8, entity.getUserId());
 
        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(9, userName);
        }
        stmt.bindLong(10, entity.getNoticeId());
 
        String event = entity.getEvent();
        if (event != null) {
            stmt.bindString(11, event);
        }
 
        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(12, message);
        }
 
        String messageFull = entity.getMessageFull();
        if (messageFull != null) {
            stmt.bindString(13, messageFull);
        }
        stmt.bindLong(14, entity.getSingle() ? 1L: 0L);
        stmt.bindLong(15, entity.getPromo() ? 1L: 0L);
 
        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(16, contentType);
        }
        stmt.bindLong(17, entity.getNotificationId());
        stmt.bindLong(18, entity.getCourseId());
        stmt.bindLong(19, entity.getCourseProgressId());
 
        String courseName = entity.getCourseName();
        if (courseName != null) {
            stmt.bindString(20, courseName);
        }
 
        String languageCode = entity.getLanguageCode();
        if (languageCode != null) {
            stmt.bindString(21, languageCode);
        }
        stmt.bindLong(22, entity.getId());
        stmt.bindLong(23, entity.getTeamId());
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }    

    @Override
    public NbCustomNotification readEntity(Cursor cursor, int offset) {
        // String cells are tested with isNull so a NULL becomes a Java null; long cells are read
        // directly because their columns are NOT NULL.
        NbCustomNotification entity = new NbCustomNotification(
            cursor.getLong(offset + 0), // dateTime
            cursor.getLong(offset + 1), // communityId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // communityLogoImageUrl
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // communityName
            cursor.getLong(offset + 4), // boardId
            cursor.getLong(offset + 5), // taskId
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // boardName
            cursor.getLong(offset + 7), // userId
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // userName
            cursor.getLong(offset + 9), // noticeId
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // event
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // message
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // messageFull
            cursor.getShort(offset + 13) != 0, // single
            cursor.getShort(offset + 14) != 0, // promo
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // contentType
            cursor.getLong(offset + 16), // notificationId
            cursor.getLong(offset + 17), // courseId
            cursor.getLong(offset + 18), // courseProgressId
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // courseName
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // languageCode
            cursor.getLong(offset + 21), // id
            cursor.getLong(offset + 22) // teamId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, NbCustomNotification entity, int offset) {
        entity.setDateTime(cursor.getLong(offset + 0));
        entity.setCommunityId(cursor.getLong(offset + 1));
        entity.setCommunityLogoImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCommunityName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setBoardId(cursor.getLong(offset + 4));
        entity.setTaskId(cursor.getLong(offset + 5));
        entity.setBoardName(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUserId(cursor.getLong(offset + 7));
        entity.setUserName(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setNoticeId(cursor.getLong(offset + 9));
        entity.setEvent(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setMessage(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMessageFull(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // Comparing against 0 maps stored 1 to true and 0 to false, mirroring the 1L/0L binding.
        entity.setSingle(cursor.getShort(offset + 13) != 0);
        entity.setPromo(cursor.getShort(offset + 14) != 0);
        entity.setContentType(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setNotificationId(cursor.getLong(offset + 16));
        entity.setCourseId(cursor.getLong(offset + 17));
        entity.setCourseProgressId(cursor.getLong(offset + 18));
        entity.setCourseName(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setLanguageCode(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setId(cursor.getLong(offset + 21));
        entity.setTeamId(cursor.getLong(offset + 22));
     }
    
    @Override
    public final Void updateKeyAfterInsert(NbCustomNotification entity, long rowId) {
        return null;
    }
    
    @Override
    public Void getKey(NbCustomNotification entity) {
        return null;
    }

    @Override
    public boolean hasKey(NbCustomNotification entity) {
        return false;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
