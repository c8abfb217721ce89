/*
 * Maps NbResponses entities to rows of the NB_RESPONSES table for greenDAO and back again.
 * createTable and dropTable manage the schema. The two bindValues overloads write an entity's
 * eighteen fields into an insert or update statement, and the readEntity methods rebuild an entity
 * from a cursor row in the same column order. Date fields are stored as epoch milliseconds,
 * Boolean fields as 1 or 0, and the response list as a string made by one shared converter
 * instance. After an insert, the database row id is copied back into the entity, which is how a
 * new entity gets its key.
 */
package tech.seltabex.nbcommon.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class NbResponsesDao extends AbstractDao<NbResponses, Long> {

    public static final String TABLENAME = "NB_RESPONSES";
    /**
     * Both bindValues overloads and both readEntity overloads share this converter, so the text
     * written to RESPONSES must be text that convertToEntityProperty accepts back when a row is
     * read.
     */
    private final NbResponseElementListConverter responsesConverter = new NbResponseElementListConverter();

    /**
     * Properties of entity NbResponses.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column position. It must match the column order in
         * createTable, the 1-based bind index minus one in bindValues, and the cursor offset in
         * readEntity. Only id is marked as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property NoticeId = new Property(1, long.class, "noticeId", false, "NOTICE_ID");
        public final static Property ObjectKey = new Property(2, String.class, "objectKey", false, "OBJECT_KEY");
        public final static Property CommunityId = new Property(3, long.class, "communityId", false, "COMMUNITY_ID");
        public final static Property BoardId = new Property(4, long.class, "boardId", false, "BOARD_ID");
        public final static Property ContentType = new Property(5, String.class, "contentType", false, "CONTENT_TYPE");
        public final static Property State = new Property(6, String.class, "state", false, "STATE");
        public final static Property DraftId = new Property(7, long.class, "draftId", false, "DRAFT_ID");
        public final static Property CreatedBy = new Property(8, long.class, "createdBy", false, "CREATED_BY");
        public final static Property CreatedOn = new Property(9, Date.class, "createdOn", false, "CREATED_ON");
        public final static Property LastModifiedOn = new Property(10, Date.class, "lastModifiedOn", false, "LAST_MODIFIED_ON");
        public final static Property Pending = new Property(11, Boolean.class, "pending", false, "PENDING");
        public final static Property SyncPeriodic = new Property(12, Boolean.class, "syncPeriodic", false, "SYNC_PERIODIC");
        public final static Property IsComplete = new Property(13, boolean.class, "isComplete", false, "IS_COMPLETE");
        public final static Property DraftSyncPending = new Property(14, boolean.class, "draftSyncPending", false, "DRAFT_SYNC_PENDING");
        public final static Property Responses = new Property(15, String.class, "responses", false, "RESPONSES");
        public final static Property ExpiresAt = new Property(16, long.class, "expiresAt", false, "EXPIRES_AT");
        public final static Property SubmittedAt = new Property(17, long.class, "submittedAt", false, "SUBMITTED_AT");
    }

    public NbResponsesDao(DaoConfig config) {
        super(config);
    }

    public NbResponsesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Columns backed by Java primitives are NOT NULL, while those backed by boxed types,
        // strings, dates and the response list accept NULL. Because _id is INTEGER PRIMARY KEY,
        // inserting a NULL id makes SQLite assign a new row id.
        db.execSQL(("CREATE TABLE " + constraint + "\"NB_RESPONSES\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"NOTICE_ID\" INTEGER NOT NULL ," + // 1: noticeId
                "\"OBJECT_KEY\" TEXT," + // 2: objectKey
                "\"COMMUNITY_ID\" INTEGER NOT NULL ," + // 3: communityId
                "\"BOARD_ID\" INTEGER NOT NULL ," + // 4: boardId
                "\"CONTENT_TYPE\" TEXT," + // 5: contentType
                "\"STATE\" TEXT," + // 6: state
                "\"DRAFT_ID\" INTEGER NOT NULL ," + // 7: draftId
                "\"CREATED_BY\" INTEGER NOT NULL ," + // 8: createdBy
                "\"CREATED_ON\" INTEGER," + // 9: createdOn
                "\"LAST_MODIFIED_ON\" INTEGER," + // 10: lastModifiedOn
                "\"PENDING\" INTEGER," + // 11: pending
                "\"SYNC_PERIODIC\" INTEGER," + // 12: syncPeriodic
                "\"IS_COMPLETE\" INTEGER NOT NULL ," + // 13: isComplete
                "\"DRAFT_SYNC_PENDING\" INTEGER NOT NULL ," + // 14: draftSyncPending
                "\"RESPONSES\" TEXT," + // 15: responses
                "\"EXPIRES_AT\" INTEGER NOT NULL ," + // 16: expiresAt
                "\"SUBMITTED_AT\" INTEGER NOT NULL );")); // 17: submittedAt
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_RESPONSES\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NbResponses entity) {
        // Clearing first matters because the statement is reused: any nullable field skipped below
        // stays NULL instead of keeping the value bound for the previous entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id is left unbound so the database assigns a key on insert, which
        // updateKeyAfterInsert then copies into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive fields are bound unconditionally, so a value never set on the entity is
        // written as 0 rather than NULL.
        stmt.bindLong(2, entity.getNoticeId());

        String objectKey = entity.getObjectKey();
        if (objectKey != null) {
            stmt.bindString(3, objectKey);
        }
        stmt.bindLong(4, entity.getCommunityId());
        stmt.bindLong(5, entity.getBoardId());

        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(6, contentType);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(7, state);
        }
        stmt.bindLong(8, entity.getDraftId());
        stmt.bindLong(9, entity.getCreatedBy());

        Date createdOn = entity.getCreatedOn();
        if (createdOn != null) {
            // Stored as milliseconds since the epoch, so a Date of 1000 ms binds 1000 and
            // readEntity rebuilds it as new Date(1000).
            stmt.bindLong(10, createdOn.getTime());
        }

        Date lastModifiedOn = entity.getLastModifiedOn();
        if (lastModifiedOn != null) {
            stmt.bindLong(11, lastModifiedOn.getTime());
        }

        Boolean pending = entity.getPending();
        if (pending != null) {
            // Three states survive the round trip: true binds 1, false binds 0, and null stays
            // unbound, so the column reads back as NULL and the entity gets null again.
            stmt.bindLong(12, pending ? 1L : 0L);
        }

        Boolean syncPeriodic = entity.getSyncPeriodic();
        if (syncPeriodic != null) {
            stmt.bindLong(13, syncPeriodic ? 1L : 0L);
        }
        // Both flags are primitive, so they always bind 1 or 0 and satisfy the NOT NULL
        // constraints.
        stmt.bindLong(14, entity.getIsComplete() ? 1L : 0L);
        stmt.bindLong(15, entity.getDraftSyncPending() ? 1L : 0L);

        List<NbResponseElement> responses = entity.getResponses();
        if (responses != null) {
            // An empty list still goes through the converter; only a null list leaves the column
            // NULL.
            stmt.bindString(16, responsesConverter.convertToDatabaseValue(responses));
        }
        stmt.bindLong(17, entity.getExpiresAt());
        stmt.bindLong(18, entity.getSubmittedAt());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NbResponses entity) {
        // Same column mapping as the DatabaseStatement overload above; a change to one must be
        // made to the other so that both statement paths write identical rows.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getNoticeId());

        String objectKey = entity.getObjectKey();
        if (objectKey != null) {
            stmt.bindString(3, objectKey);
        }
        stmt.bindLong(4, entity.getCommunityId());
        stmt.bindLong(5, entity.getBoardId());

        String contentType = entity.getContentType();
        if (contentType != null) {
            stmt.bindString(6, contentType);
        }

        String state = entity.getState();
        if (state != null) {
            stmt.bindString(7, state);
        }
        stmt.bindLong(8, entity.getDraftId());
        stmt.bindLong(9, entity.getCreatedBy());

        Date createdOn = entity.getCreatedOn();
        if (createdOn != null) {
            stmt.bindLong(10, createdOn.getTime());
        }

        Date lastModifiedOn = entity.getLastModifiedOn();
        if (lastModifiedOn != null) {
            stmt.bindLong(11, lastModifiedOn.getTime());
        }

        Boolean pending = entity.getPending();
        if (pending != null) {
            stmt.bindLong(12, pending ? 1L : 0L);
        }

        Boolean syncPeriodic = entity.getSyncPeriodic();
        if (syncPeriodic != null) {
            stmt.bindLong(13, syncPeriodic ? 1L : 0L);
        }
        stmt.bindLong(14, entity.getIsComplete() ? 1L : 0L);
        stmt.bindLong(15, entity.getDraftSyncPending() ? 1L : 0L);

        List<NbResponseElement> responses = entity.getResponses();
        if (responses != null) {
            stmt.bindString(16, responsesConverter.convertToDatabaseValue(responses));
        }
        stmt.bindLong(17, entity.getExpiresAt());
        stmt.bindLong(18, entity.getSubmittedAt());
    }

    @Override
    public final Long updateKeyAfterInsert(NbResponses entity, long rowId) {
        // Called after an insert with the row id the database assigned. For example, with row id
        // 42 the entity now has id 42, so later updates or deletes target that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        int index = offset + 0;
        // Columns are read at offset plus their position, so the same code works when the entity's
        // columns begin partway through a wider joined row.
        return cursor.isNull(index) ? null : cursor.getLong(index);
    }

    @Override
    public NbResponses readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull before reading, so NULL comes back as null
        // rather than 0 or false; NOT NULL columns are read directly. Booleans are read as a
        // short, and any nonzero value counts as true.
        NbResponses entity = new NbResponses(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // noticeId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // objectKey
                cursor.getLong(offset + 3), // communityId
                cursor.getLong(offset + 4), // boardId
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // contentType
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // state
                cursor.getLong(offset + 7), // draftId
                cursor.getLong(offset + 8), // createdBy
                cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)), // createdOn
                cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)), // lastModifiedOn
                cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // pending
                cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0, // syncPeriodic
                cursor.getShort(offset + 13) != 0, // isComplete
                cursor.getShort(offset + 14) != 0, // draftSyncPending
                cursor.isNull(offset + 15) ? null : responsesConverter.convertToEntityProperty(cursor.getString(offset + 15)), // responses
                cursor.getLong(offset + 16), // expiresAt
                cursor.getLong(offset + 17) // submittedAt
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NbResponses entity, int offset) {
        // Fills an existing instance in place, using the same offsets and null rules as the
        // constructing overload, so an entity already held in memory can be refreshed from its
        // row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setNoticeId(cursor.getLong(offset + 1));
        entity.setObjectKey(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCommunityId(cursor.getLong(offset + 3));
        entity.setBoardId(cursor.getLong(offset + 4));
        entity.setContentType(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setState(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDraftId(cursor.getLong(offset + 7));
        entity.setCreatedBy(cursor.getLong(offset + 8));
        entity.setCreatedOn(cursor.isNull(offset + 9) ? null : new Date(cursor.getLong(offset + 9)));
        entity.setLastModifiedOn(cursor.isNull(offset + 10) ? null : new Date(cursor.getLong(offset + 10)));
        entity.setPending(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setSyncPeriodic(cursor.isNull(offset + 12) ? null : cursor.getShort(offset + 12) != 0);
        entity.setIsComplete(cursor.getShort(offset + 13) != 0);
        entity.setDraftSyncPending(cursor.getShort(offset + 14) != 0);
        entity.setResponses(cursor.isNull(offset + 15) ? null : responsesConverter.convertToEntityProperty(cursor.getString(offset + 15)));
        entity.setExpiresAt(cursor.getLong(offset + 16));
        entity.setSubmittedAt(cursor.getLong(offset + 17));
    }

    @Override
    public Long getKey(NbResponses entity) {
        // Returns null both for a null entity and for one not yet inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NbResponses entity) {
        // False until an insert assigns an id or the caller sets one.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
