/*
 * Maps NbOpenInvite entities to the NB_OPEN_INVITE table for greenDAO, keyed by the invite's data
 * string rather than a generated id. bindValues writes data, typeEmail, typeCommunity, communityId
 * and boardId into parameters 1 to 5, and the readEntity variants read the same order from offset
 * to offset+4. Because data is the primary key, at most one row exists per contact string,
 * whatever community or board it names.
 */
package tech.seltabex.nbcommon.model;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

public class NbOpenInviteDao extends AbstractDao<NbOpenInvite, String> {
    public static final String TABLENAME = "NB_OPEN_INVITE";

    public NbOpenInviteDao(DaoConfig config) {
        super(config);
    }

    public NbOpenInviteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // DATA is TEXT PRIMARY KEY NOT NULL, so a null data or a second row with an already stored
        // data value violates the key. Every other column is NOT NULL to match the primitive
        // fields.
        db.execSQL("CREATE TABLE " + constraint + "\"NB_OPEN_INVITE\" (" + "\"DATA\" TEXT PRIMARY KEY NOT NULL ," + "\"TYPE_EMAIL\" INTEGER NOT NULL ," + "\"TYPE_COMMUNITY\" INTEGER NOT NULL ," + "\"COMMUNITY_ID\" INTEGER NOT NULL ," + "\"BOARD_ID\" INTEGER NOT NULL );");
    }

    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_OPEN_INVITE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NbOpenInvite entity) {
        // Clears old bindings so a null data is sent as NULL, which the NOT NULL key column then
        // refuses.
        stmt.clearBindings();
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(1, data);
        }

        // Flags are stored as 1 or 0, and the two long ids are bound as they are, including 0.
        stmt.bindLong(2, entity.getTypeEmail()?1L:0L);
        stmt.bindLong(3, entity.getTypeCommunity()?1L:0L);
        stmt.bindLong(4, entity.getCommunityId());
        stmt.bindLong(5, entity.getBoardId());
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NbOpenInvite entity) {
        stmt.clearBindings();
        String data = entity.getData();
        if (data != null) {
            stmt.bindString(1, data);
        }

        stmt.bindLong(2, entity.getTypeEmail()?1L:0L);
        stmt.bindLong(3, entity.getTypeCommunity()?1L:0L);
        stmt.bindLong(4, entity.getCommunityId());
        stmt.bindLong(5, entity.getBoardId());
    }

    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }

    @Override
    public NbOpenInvite readEntity(Cursor cursor, int offset) {
        // Argument order matches the NbOpenInvite constructor (data, typeEmail, typeCommunity,
        // communityId, boardId), and any nonzero short reads as true.
        NbOpenInvite entity = new NbOpenInvite(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), cursor.getShort(offset + 1) != 0, cursor.getShort(offset + 2) != 0, cursor.getLong(offset + 3), cursor.getLong(offset + 4));
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NbOpenInvite entity, int offset) {
        entity.setData(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setTypeEmail(cursor.getShort(offset + 1) != 0);
        entity.setTypeCommunity(cursor.getShort(offset + 2) != 0);
        entity.setCommunityId(cursor.getLong(offset + 3));
        entity.setBoardId(cursor.getLong(offset + 4));
    }

    @Override
    public final String updateKeyAfterInsert(NbOpenInvite entity, long rowId) {
        // The key is the data string the caller supplied, so the SQLite rowId is ignored and
        // nothing on the entity changes.
        return entity.getData();
    }

    @Override
    public String getKey(NbOpenInvite entity) {
        return entity != null ? entity.getData() : null;
    }

    @Override
    public boolean hasKey(NbOpenInvite entity) {
        // An entity whose data is still null, such as one built with the no-argument constructor,
        // has no key. The entity itself must be non-null.
        return entity.getData() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    public static class Properties {
        /**
         * Data is initialized at its declaration and the other properties in the static block.
         * Only Data is marked as the primary key, and ordinals 0 to 4 match the cursor offsets.
         */
        public static final Property Data = new Property(0, String.class, "data", true, "DATA");
        public static final Property TypeEmail;
        public static final Property TypeCommunity;
        public static final Property CommunityId;
        public static final Property BoardId;

        public Properties() {
        }

        static {
            TypeEmail = new Property(1, Boolean.TYPE, "typeEmail", false, "TYPE_EMAIL");
            TypeCommunity = new Property(2, Boolean.TYPE, "typeCommunity", false, "TYPE_COMMUNITY");
            CommunityId = new Property(3, Long.TYPE, "communityId", false, "COMMUNITY_ID");
            BoardId = new Property(4, Long.TYPE, "boardId", false, "BOARD_ID");
        }
    }
}
