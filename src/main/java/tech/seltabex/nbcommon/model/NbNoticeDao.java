/*
 * Maps NbNotice entities to the NB_NOTICE SQLite table for greenDAO's AbstractDao. createTable and
 * dropTable manage the schema; both bindValues methods write an entity's 27 fields into statement
 * parameters 1–27; readKey and the readEntity methods read them back from cursor columns offset+0
 * to offset+26. The Properties ordinals, the CREATE TABLE column order, the bind indexes and the
 * cursor offsets must all stay in the same order, because every mapping here works by position.
 * Booleans are stored as INTEGER 0/1 and dates as epoch milliseconds. The four converter fields
 * turn the list and user fields into TEXT and back.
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

import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;

/**
 * DAO for table "NB_NOTICE".
 */
public class NbNoticeDao extends AbstractDao<NbNotice, Long> {

    public static final String TABLENAME = "NB_NOTICE";
    /**
     * Each converter instance is shared by every bind and read call on this DAO. Its
     * convertToDatabaseValue result is stored with bindString in a TEXT column, and its
     * convertToEntityProperty rebuilds the field from that string, so the stored format is
     * whatever the converter class defines.
     */
    private final NbWidgetListConverter widgetsConverter = new NbWidgetListConverter();
    private final NbResponseListConverter responsesConverter = new NbResponseListConverter();
    private final NbUserConverter createdByConverter = new NbUserConverter();
    private final NbCTAListConverter actionCountsConverter = new NbCTAListConverter();


    /**
     * Properties of entity NbNotice.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal. It equals the cursor offset used in
         * readEntity, and the bind index is one higher: Title has ordinal 2, is bound at index 3
         * and is read at offset+2. Only Id is flagged as the primary key, under the column name
         * "_id".
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property DraftBoardId = new Property(1, long.class, "draftBoardId", false, "DRAFT_BOARD_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property AllowComment = new Property(3, boolean.class, "allowComment", false, "ALLOW_COMMENT");
        public final static Property Archived = new Property(4, boolean.class, "archived", false, "ARCHIVED");
        public final static Property AllowRepost = new Property(5, boolean.class, "allowRepost", false, "ALLOW_REPOST");
        public final static Property AllowLike = new Property(6, boolean.class, "allowLike", false, "ALLOW_LIKE");
        public final static Property Submittable = new Property(7, boolean.class, "submittable", false, "SUBMITTABLE");
        public final static Property Important = new Property(8, boolean.class, "important", false, "IMPORTANT");
        public final static Property Urgent = new Property(9, boolean.class, "urgent", false, "URGENT");
        public final static Property IsAck = new Property(10, boolean.class, "isAck", false, "IS_ACK");
        public final static Property Expiry = new Property(11, long.class, "expiry", false, "EXPIRY");
        public final static Property CommunityName = new Property(12, String.class, "communityName", false, "COMMUNITY_NAME");
        public final static Property CommunityId = new Property(13, long.class, "communityId", false, "COMMUNITY_ID");
        public final static Property ContentType = new Property(14, String.class, "contentType", false, "CONTENT_TYPE");
        public final static Property Downloadable = new Property(15, boolean.class, "downloadable", false, "DOWNLOADABLE");
        public final static Property DownloadUrl = new Property(16, String.class, "downloadUrl", false, "DOWNLOAD_URL");
        public final static Property Tag = new Property(17, String.class, "tag", false, "TAG");
        /**
         * Widgets, Responses, CreatedBy and ActionCounts are declared as String because the column
         * holds converter text, even though the entity field is a list or a user.
         */
        public final static Property Widgets = new Property(18, String.class, "widgets", false, "WIDGETS");
        public final static Property Responses = new Property(19, String.class, "responses", false, "RESPONSES");
        public final static Property CreatedBy = new Property(20, String.class, "createdBy", false, "CREATED_BY");
        /**
         * CreatedOn and LastModifiedOn are declared as Date but are stored as INTEGER
         * milliseconds.
         */
        public final static Property CreatedOn = new Property(21, Date.class, "createdOn", false, "CREATED_ON");
        public final static Property LastModifiedOn = new Property(22, Date.class, "lastModifiedOn", false, "LAST_MODIFIED_ON");
        public final static Property Unparsed = new Property(23, boolean.class, "unparsed", false, "UNPARSED");
        public final static Property IsPinned = new Property(24, boolean.class, "isPinned", false, "IS_PINNED");
        public final static Property Status = new Property(25, String.class, "status", false, "STATUS");
        public final static Property ActionCounts = new Property(26, String.class, "actionCounts", false, "ACTION_COUNTS");
    }

    public NbNoticeDao(DaoConfig config) {
        super(config);
    }

    public NbNoticeDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The same prefix goes into both the table and the index statement, so ifNotExists covers
        // both. With false, running this on a database that already has the table makes SQLite
        // reject the statement.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("CREATE TABLE " + constraint + "\"NB_NOTICE\" (");
        // An INTEGER PRIMARY KEY column is SQLite's alias for the rowid, which is why
        // updateKeyAfterInsert can copy the insert's rowId into the entity's id.
        stringBuilder.append("\"_id\" INTEGER PRIMARY KEY NOT NULL ,");
        // NOT NULL columns back primitive long and boolean fields, which always get bound. Columns
        // without NOT NULL back object fields that bindValues leaves unbound when they are null.
        stringBuilder.append("\"DRAFT_BOARD_ID\" INTEGER NOT NULL ,");
        stringBuilder.append("\"TITLE\" TEXT,");
        stringBuilder.append("\"ALLOW_COMMENT\" INTEGER NOT NULL ,");
        stringBuilder.append("\"ARCHIVED\" INTEGER NOT NULL ,");
        stringBuilder.append("\"ALLOW_REPOST\" INTEGER NOT NULL ,");
        stringBuilder.append("\"ALLOW_LIKE\" INTEGER NOT NULL ,");
        stringBuilder.append("\"SUBMITTABLE\" INTEGER NOT NULL ,");
        stringBuilder.append("\"IMPORTANT\" INTEGER NOT NULL ,");
        stringBuilder.append("\"URGENT\" INTEGER NOT NULL ,");
        stringBuilder.append("\"IS_ACK\" INTEGER NOT NULL ,");
        stringBuilder.append("\"EXPIRY\" INTEGER NOT NULL ,");
        stringBuilder.append("\"COMMUNITY_NAME\" TEXT,");
        stringBuilder.append("\"COMMUNITY_ID\" INTEGER NOT NULL ,");
        stringBuilder.append("\"CONTENT_TYPE\" TEXT,");
        stringBuilder.append("\"DOWNLOADABLE\" INTEGER NOT NULL ,");
        stringBuilder.append("\"DOWNLOAD_URL\" TEXT,");
        stringBuilder.append("\"TAG\" TEXT,");
        stringBuilder.append("\"WIDGETS\" TEXT,");
        stringBuilder.append("\"RESPONSES\" TEXT,");
        stringBuilder.append("\"CREATED_BY\" TEXT,");
        stringBuilder.append("\"CREATED_ON\" INTEGER,");
        stringBuilder.append("\"LAST_MODIFIED_ON\" INTEGER,");
        stringBuilder.append("\"UNPARSED\" INTEGER NOT NULL ,");
        stringBuilder.append("\"IS_PINNED\" INTEGER NOT NULL ,");
        stringBuilder.append("\"STATUS\" TEXT,");
        stringBuilder.append("\"ACTION_COUNTS\" TEXT);");
        db.execSQL(stringBuilder.toString());
        // CREATE UNIQUE INDEX
        db.execSQL("CREATE UNIQUE INDEX " + constraint
                + "IDX_NB_NOTICE__id ON \"NB_NOTICE\""
                + " (\"_id\" ASC);");
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is missing fails. SQLite drops the table's
        // index along with the table.
        String sql = "DROP TABLE "
                + ((ifExists) ? "IF EXISTS " : "")
                + "\"NB_NOTICE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement sqLiteStatement, NbNotice entity) {
        // The statement can be reused across entities, and null fields below are skipped rather
        // than bound. Clearing first makes each skipped parameter NULL; without it, the previous
        // entity's value would be written instead.
        sqLiteStatement.clearBindings();

        // The id is a primitive long, so it is always bound, and the row is written with exactly
        // the id the entity holds.
        sqLiteStatement.bindLong(1, entity.getId());
        sqLiteStatement.bindLong(2, entity.getDraftBoardId());

        String title = entity.getTitle();
        if (null != title) {
            sqLiteStatement.bindString(3, title);
        }
        // A boolean becomes 1 or 0. readEntity turns it back with getShort != 0, so any non-zero
        // stored value reads as true.
        sqLiteStatement.bindLong(4, entity.getAllowComment() ? 1 : 0);
        sqLiteStatement.bindLong(5, entity.getArchived() ? 1 : 0);
        sqLiteStatement.bindLong(6, entity.getAllowRepost() ? 1 : 0);
        sqLiteStatement.bindLong(7, entity.getAllowLike() ? 1 : 0);
        sqLiteStatement.bindLong(8, entity.getSubmittable() ? 1 : 0);
        sqLiteStatement.bindLong(9, entity.getImportant() ? 1 : 0);
        sqLiteStatement.bindLong(10, entity.getUrgent() ? 1 : 0);
        sqLiteStatement.bindLong(11, entity.getIsAck() ? 1 : 0);
        sqLiteStatement.bindLong(12, entity.getExpiry());

        String communityName = entity.getCommunityName();
        if (null != communityName) {
            sqLiteStatement.bindString(13, communityName);
        }
        sqLiteStatement.bindLong(14, entity.getCommunityId());

        String contentType = entity.getContentType();
        if (null != contentType) {
            sqLiteStatement.bindString(15, contentType);
        }
        sqLiteStatement.bindLong(16, entity.getDownloadable() ? 1 : 0);

        String downloadUrl = entity.getDownloadUrl();
        if (null != downloadUrl) {
            sqLiteStatement.bindString(17, downloadUrl);
        }

        String tag = entity.getTag();
        if (null != tag) {
            sqLiteStatement.bindString(18, tag);
        }

        // The converted text is bound only for a non-null list. A null list leaves the column
        // NULL, and readEntity then skips the converter and restores null.
        List<NbNoticeWidget> widgets = entity.getWidgets();
        if (null != widgets) {
            sqLiteStatement.bindString(19, widgetsConverter.convertToDatabaseValue(widgets));
        }

        List<NbResponses> responses = entity.getResponses();
        if (null != responses) {
            sqLiteStatement.bindString(20, responsesConverter.convertToDatabaseValue(responses));
        }

        NbUser createdBy = entity.getCreatedBy();
        if (null != createdBy) {
            sqLiteStatement.bindString(21, createdByConverter.convertToDatabaseValue(createdBy));
        }

        Date createdOn = entity.getCreatedOn();
        if (null != createdOn) {
            // The Date is stored as getTime() milliseconds. For example, a Date one second after
            // the epoch binds 1000, and readEntity rebuilds it with new Date(1000).
            sqLiteStatement.bindLong(22, createdOn.getTime());
        }

        Date lastModifiedOn = entity.getLastModifiedOn();
        if (null != lastModifiedOn) {
            sqLiteStatement.bindLong(23, lastModifiedOn.getTime());
        }
        sqLiteStatement.bindLong(24, entity.getUnparsed() ? 1 : 0);
        sqLiteStatement.bindLong(25, entity.getIsPinned() ? 1 : 0);

        String status = entity.getStatus();
        if (null != status) {
            sqLiteStatement.bindString(26, status);
        }

        List<NbCallToAction> actionCounts = entity.getActionCounts();
        if (null != actionCounts) {
            // Index 27 is the last parameter and matches ACTION_COUNTS, the last column in
            // createTable.
            sqLiteStatement.bindString(27, actionCountsConverter.convertToDatabaseValue(actionCounts));
        }
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NbNotice entity) {
        // Same mapping as the SQLiteStatement overload, through greenDAO's Database abstraction.
        // Both overloads must keep identical indexes and null handling, or rows would differ
        // depending on which statement type is used.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getDraftBoardId());

        String title = entity.getTitle();
        if (null != title) {
            stmt.bindString(3, title);
        }
        stmt.bindLong(4, entity.getAllowComment() ? 1L : 0L);
        stmt.bindLong(5, entity.getArchived() ? 1L : 0L);
        stmt.bindLong(6, entity.getAllowRepost() ? 1L : 0L);
        stmt.bindLong(7, entity.getAllowLike() ? 1L : 0L);
        stmt.bindLong(8, entity.getSubmittable() ? 1L : 0L);
        stmt.bindLong(9, entity.getImportant() ? 1L : 0L);
        stmt.bindLong(10, entity.getUrgent() ? 1L : 0L);
        stmt.bindLong(11, entity.getIsAck() ? 1L : 0L);
        stmt.bindLong(12, entity.getExpiry());

        String communityName = entity.getCommunityName();
        if (null != communityName) {
            stmt.bindString(13, communityName);
        }
        stmt.bindLong(14, entity.getCommunityId());

        String contentType = entity.getContentType();
        if (null != contentType) {
            stmt.bindString(15, contentType);
        }
        stmt.bindLong(16, entity.getDownloadable() ? 1L : 0L);

        String downloadUrl = entity.getDownloadUrl();
        if (null != downloadUrl) {
            stmt.bindString(17, downloadUrl);
        }

        String tag = entity.getTag();
        if (null != tag) {
            stmt.bindString(18, tag);
        }

        List<NbNoticeWidget> widgets = entity.getWidgets();
        if (null != widgets) {
            stmt.bindString(19, widgetsConverter.convertToDatabaseValue(widgets));
        }

        List<NbResponses> responses = entity.getResponses();
        if (null != responses) {
            stmt.bindString(20, responsesConverter.convertToDatabaseValue(responses));
        }

        NbUser createdBy = entity.getCreatedBy();
        if (null != createdBy) {
            stmt.bindString(21, createdByConverter.convertToDatabaseValue(createdBy));
        }

        Date createdOn = entity.getCreatedOn();
        if (null != createdOn) {
            stmt.bindLong(22, createdOn.getTime());
        }

        Date lastModifiedOn = entity.getLastModifiedOn();
        if (null != lastModifiedOn) {
            stmt.bindLong(23, lastModifiedOn.getTime());
        }
        stmt.bindLong(24, entity.getUnparsed() ? 1L : 0L);
        stmt.bindLong(25, entity.getIsPinned() ? 1L : 0L);

        String status = entity.getStatus();
        if (null != status) {
            stmt.bindString(26, status);
        }

        List<NbCallToAction> actionCounts = entity.getActionCounts();
        if (null != actionCounts) {
            stmt.bindString(27, actionCountsConverter.convertToDatabaseValue(actionCounts));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin. The key is always the
        // first of them, matching ordinal 0.
        return cursor.getLong(offset + 0);
    }

    @Override
    public NbNotice readEntity(Cursor cursor, int offset) {
        // The arguments follow the constructor's parameter order, which is the same as the column
        // order. Only nullable columns are checked with isNull. The converters and Date are
        // reached only for non-null values, so they never receive a NULL column.
        NbNotice entity = new NbNotice( //
                cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // draftBoardId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
                cursor.getShort(offset + 3) != 0, // allowComment
                cursor.getShort(offset + 4) != 0, // archived
                cursor.getShort(offset + 5) != 0, // allowRepost
                cursor.getShort(offset + 6) != 0, // allowLike
                cursor.getShort(offset + 7) != 0, // submittable
                cursor.getShort(offset + 8) != 0, // important
                cursor.getShort(offset + 9) != 0, // urgent
                cursor.getShort(offset + 10) != 0, // isAck
                cursor.getLong(offset + 11), // expiry
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // communityName
                cursor.getLong(offset + 13), // communityId
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // contentType
                cursor.getShort(offset + 15) != 0, // downloadable
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // downloadUrl
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // tag
                cursor.isNull(offset + 18) ? null : widgetsConverter.convertToEntityProperty(cursor.getString(offset + 18)), // widgets
                cursor.isNull(offset + 19) ? null : responsesConverter.convertToEntityProperty(cursor.getString(offset + 19)), // responses
                cursor.isNull(offset + 20) ? null : createdByConverter.convertToEntityProperty(cursor.getString(offset + 20)), // createdBy
                cursor.isNull(offset + 21) ? null : new Date(cursor.getLong(offset + 21)), // createdOn
                cursor.isNull(offset + 22) ? null : new Date(cursor.getLong(offset + 22)), // lastModifiedOn
                cursor.getShort(offset + 23) != 0, // unparsed
                cursor.getShort(offset + 24) != 0, // isPinned
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // status
                cursor.isNull(offset + 26) ? null : actionCountsConverter.convertToEntityProperty(cursor.getString(offset + 26)) // actionCounts
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NbNotice entity, int offset) {
        // Overwrites every field of an existing entity, including the id, from the same positions
        // that the constructor-based readEntity uses.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDraftBoardId(cursor.getLong(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAllowComment(cursor.getShort(offset + 3) != 0);
        entity.setArchived(cursor.getShort(offset + 4) != 0);
        entity.setAllowRepost(cursor.getShort(offset + 5) != 0);
        entity.setAllowLike(cursor.getShort(offset + 6) != 0);
        entity.setSubmittable(cursor.getShort(offset + 7) != 0);
        entity.setImportant(cursor.getShort(offset + 8) != 0);
        entity.setUrgent(cursor.getShort(offset + 9) != 0);
        entity.setIsAck(cursor.getShort(offset + 10) != 0);
        entity.setExpiry(cursor.getLong(offset + 11));
        entity.setCommunityName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setCommunityId(cursor.getLong(offset + 13));
        entity.setContentType(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setDownloadable(cursor.getShort(offset + 15) != 0);
        entity.setDownloadUrl(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setTag(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setWidgets(cursor.isNull(offset + 18) ? null : widgetsConverter.convertToEntityProperty(cursor.getString(offset + 18)));
        entity.setResponses(cursor.isNull(offset + 19) ? null : responsesConverter.convertToEntityProperty(cursor.getString(offset + 19)));
        entity.setCreatedBy(cursor.isNull(offset + 20) ? null : createdByConverter.convertToEntityProperty(cursor.getString(offset + 20)));
        entity.setCreatedOn(cursor.isNull(offset + 21) ? null : new Date(cursor.getLong(offset + 21)));
        entity.setLastModifiedOn(cursor.isNull(offset + 22) ? null : new Date(cursor.getLong(offset + 22)));
        entity.setUnparsed(cursor.getShort(offset + 23) != 0);
        entity.setIsPinned(cursor.getShort(offset + 24) != 0);
        entity.setStatus(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setActionCounts(cursor.isNull(offset + 26) ? null : actionCountsConverter.convertToEntityProperty(cursor.getString(offset + 26)));
    }

    @Override
    public final Long updateKeyAfterInsert(NbNotice entity, long rowId) {
        // For an insert, SQLite returns the new rowId, which equals _id because of the INTEGER
        // PRIMARY KEY alias. The rowId is written back into the entity and returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NbNotice entity) {
        // A null entity gives a null key. Otherwise the primitive id is boxed, so the result is
        // never null.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NbNotice entity) {
        // Because the id is primitive, it cannot mark an entity as not yet keyed, so every call
        // throws instead of answering.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Entities here have setters for every field, which the readEntity overload that fills an
        // existing entity relies on.
        return true;
    }

}
