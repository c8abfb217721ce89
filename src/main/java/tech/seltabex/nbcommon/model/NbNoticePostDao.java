/*
 * Maps NbNoticePost entities to the NB_NOTICE_POST SQLite table for greenDAO. createTable and
 * dropTable manage the schema. The two bindValues overloads write the entity's nine fields into
 * statement parameters 1 to 9, and readKey and the two readEntity variants read them back from
 * cursor columns offset to offset+8. All of these are positional, so the CREATE column order, the
 * bind indexes, the cursor offsets and the Properties ordinals must stay in step. Notice and
 * postedBy pass through the two converter fields to and from TEXT, dates are stored as epoch
 * milliseconds, and booleans are stored as 1 or 0.
 */
package tech.seltabex.nbcommon.model;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class NbNoticePostDao extends AbstractDao<NbNoticePost, Long> {
    public static final String TABLENAME = "NB_NOTICE_POST";
    /**
     * Created once per DAO and used by every bind and every read, so both directions of a column
     * go through the same conversion.
     */
    private final NbNoticeConverter noticeConverter;
    private final NbUserConverter postedByConverter;

    public NbNoticePostDao(DaoConfig config) {
        super(config);
        noticeConverter = new NbNoticeConverter();
        postedByConverter = new NbUserConverter();
    }

    public NbNoticePostDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        noticeConverter = new NbNoticeConverter();
        postedByConverter = new NbUserConverter();
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because _id is INTEGER PRIMARY KEY, SQLite treats it as the rowid and assigns one when
        // the bound id is NULL. Only REPOST and IS_DRAFT_AVAILABLE are NOT NULL, which matches the
        // two primitive booleans that are always bound. With ifNotExists true, the statement
        // begins CREATE TABLE IF NOT EXISTS "NB_NOTICE_POST".
        db.execSQL("CREATE TABLE " + constraint + "\"NB_NOTICE_POST\" (" + "\"_id\" INTEGER PRIMARY KEY ," + "\"BOARD_ID\" INTEGER," + "\"NOTICE\" TEXT," + "\"POSTED_BY\" TEXT," + "\"CREATED_ON\" INTEGER," + "\"LAST_MODIFIED_ON\" INTEGER," + "\"REPOST\" INTEGER NOT NULL ," + "\"IS_DRAFT_AVAILABLE\" INTEGER NOT NULL ," + "\"TAG\" TEXT);");
        // The same constraint prefix is reused here, so createTable(db, true) on an existing
        // schema skips both the table and this unique descending index instead of failing.
        db.execSQL("CREATE UNIQUE INDEX " + constraint + "IDX_NB_NOTICE_POST__id_DESC ON \"NB_NOTICE_POST\"" + " (\"_id\" DESC);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_NOTICE_POST\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NbNoticePost entity) {
        // Resets every parameter to NULL first. Each nullable field below is bound only when
        // present, so without this a reused statement would keep the previous entity's value for a
        // null field.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long boardId = entity.getBoardId();
        if (boardId != null) {
            stmt.bindLong(2, boardId);
        }

        NbNotice notice = entity.getNotice();
        if (notice != null) {
            // The converter's string output is stored as TEXT. A null notice leaves parameter 3
            // NULL and the converter is not called.
            stmt.bindString(3, this.noticeConverter.convertToDatabaseValue(notice));
        }

        NbUser postedBy = entity.getPostedBy();
        if (postedBy != null) {
            stmt.bindString(4, this.postedByConverter.convertToDatabaseValue(postedBy));
        }

        Date createdOn = entity.getCreatedOn();
        if (createdOn != null) {
            stmt.bindLong(5, createdOn.getTime());
        }

        Date lastModifiedOn = entity.getLastModifiedOn();
        if (lastModifiedOn != null) {
            stmt.bindLong(6, lastModifiedOn.getTime());
        }

        // Both booleans are always bound, true as 1 and false as 0, which satisfies the NOT NULL
        // columns.
        stmt.bindLong(7, entity.getRepost() ? 1L : 0L);
        stmt.bindLong(8, entity.getIsDraftAvailable() ? 1L : 0L);
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(9, tag);
        }

    }

    /**
     * Uses the same positional binding as the SQLiteStatement overload, but for greenDAO's
     * DatabaseStatement wrapper; any change to one overload must be made to the other.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, NbNoticePost entity) {
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        Long boardId = entity.getBoardId();
        if (boardId != null) {
            stmt.bindLong(2, boardId);
        }

        NbNotice notice = entity.getNotice();
        if (notice != null) {
            stmt.bindString(3, this.noticeConverter.convertToDatabaseValue(notice));
        }

        NbUser postedBy = entity.getPostedBy();
        if (postedBy != null) {
            stmt.bindString(4, this.postedByConverter.convertToDatabaseValue(postedBy));
        }

        Date createdOn = entity.getCreatedOn();
        if (createdOn != null) {
            stmt.bindLong(5, createdOn.getTime());
        }

        Date lastModifiedOn = entity.getLastModifiedOn();
        if (lastModifiedOn != null) {
            stmt.bindLong(6, lastModifiedOn.getTime());
        }

        stmt.bindLong(7, entity.getRepost() ? 1L : 0L);
        stmt.bindLong(8, entity.getIsDraftAvailable() ? 1L : 0L);
        String tag = entity.getTag();
        if (tag != null) {
            stmt.bindString(9, tag);
        }

    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the _id column at the start of this entity's columns and returns null for a
        // NULL value.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NbNoticePost readEntity(Cursor cursor, int offset) {
        // Arguments follow the column order, so offset+2 is NOTICE and offset+6 is REPOST. Any
        // nonzero short reads as true, and a NULL nullable column becomes null without calling its
        // converter.
        NbNoticePost entity = new NbNoticePost(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1),
                cursor.isNull(offset + 2) ? null : this.noticeConverter.convertToEntityProperty(cursor.getString(offset + 2)),
                cursor.isNull(offset + 3) ? null : this.postedByConverter.convertToEntityProperty(cursor.getString(offset + 3)),
                cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)),
                cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)),
                cursor.getShort(offset + 6) != 0,
                cursor.getShort(offset + 7) != 0,
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NbNoticePost entity, int offset) {
        // Overwrites every field of an existing entity in place, using the same offsets and
        // conversions as the constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setBoardId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setNotice(cursor.isNull(offset + 2) ? null : this.noticeConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setPostedBy(cursor.isNull(offset + 3) ? null : this.postedByConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        entity.setCreatedOn(cursor.isNull(offset + 4) ? null : new Date(cursor.getLong(offset + 4)));
        entity.setLastModifiedOn(cursor.isNull(offset + 5) ? null : new Date(cursor.getLong(offset + 5)));
        entity.setRepost(cursor.getShort(offset + 6) != 0);
        entity.setIsDraftAvailable(cursor.getShort(offset + 7) != 0);
        entity.setTag(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
    }

    @Override
    public final Long updateKeyAfterInsert(NbNoticePost entity, long rowId) {
        // After an insert, the generated rowid is the _id value, so it is written back into the
        // entity and also returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NbNoticePost entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(NbNoticePost entity) {
        // Returns true once an id is set, whether by the caller or by updateKeyAfterInsert. Unlike
        // getKey, this needs a non-null entity.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Holds query metadata for each column. The first argument is the ordinal, which equals the
     * cursor offset and the bind index minus one; only Id is marked as the primary key.
     */
    public static class Properties {
        public static final Property Id;
        public static final Property BoardId;
        public static final Property Notice;
        public static final Property PostedBy;
        public static final Property CreatedOn;
        public static final Property LastModifiedOn;
        public static final Property Repost;
        public static final Property IsDraftAvailable;
        public static final Property Tag;

        public Properties() {
        }

        static {
            Id = new Property(0, Long.class, "id", true, "_id");
            BoardId = new Property(1, Long.class, "boardId", false, "BOARD_ID");
            // Notice and PostedBy are typed String because the column holds the converter's TEXT
            // form, not the NbNotice or NbUser object.
            Notice = new Property(2, String.class, "notice", false, "NOTICE");
            PostedBy = new Property(3, String.class, "postedBy", false, "POSTED_BY");
            CreatedOn = new Property(4, Date.class, "createdOn", false, "CREATED_ON");
            LastModifiedOn = new Property(5, Date.class, "lastModifiedOn", false, "LAST_MODIFIED_ON");
            Repost = new Property(6, Boolean.TYPE, "repost", false, "REPOST");
            IsDraftAvailable = new Property(7, Boolean.TYPE, "isDraftAvailable", false, "IS_DRAFT_AVAILABLE");
            Tag = new Property(8, String.class, "tag", false, "TAG");
        }
    }
}
