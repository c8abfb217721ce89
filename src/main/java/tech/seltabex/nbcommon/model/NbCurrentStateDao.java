/*
 * Maps NbCurrentState objects to the NB_CURRENT_STATE table for greenDAO, with a Long key kept in
 * the _id column. bindValues writes the id and the three other ids to the statement's 1-based
 * parameters, and readKey and readEntity read them back from a cursor starting at an offset.
 * Because _id is an INTEGER PRIMARY KEY, an entity with a null id gets a row id chosen by SQLite,
 * and updateKeyAfterInsert copies that id back into the entity.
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
 * DAO for table "NB_CURRENT_STATE".
 */
public class NbCurrentStateDao extends AbstractDao<NbCurrentState, Long> {

    public static final String TABLENAME = "NB_CURRENT_STATE";

    /**
     * Properties of entity NbCurrentState.<br/>
     * Can be used for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 must match the column order in createTable and the cursor offsets in
         * readEntity. Only Id is the key, stored in the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CommunityId = new Property(1, long.class, "communityId", false, "COMMUNITY_ID");
        public final static Property BoardId = new Property(2, long.class, "boardId", false, "BOARD_ID");
        public final static Property UserId = new Property(3, long.class, "userId", false, "USER_ID");
    }


    public NbCurrentStateDao(DaoConfig config) {
        super(config);
    }
    
    public NbCurrentStateDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // "_id" INTEGER PRIMARY KEY has no NOT NULL, so binding NULL on insert lets SQLite assign
        // the next row id. The other three columns come from primitive longs and are NOT NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"NB_CURRENT_STATE\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"COMMUNITY_ID\" INTEGER NOT NULL ," + // 1: communityId
                "\"BOARD_ID\" INTEGER NOT NULL ," + // 2: boardId
                "\"USER_ID\" INTEGER NOT NULL );"); // 3: userId
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_CURRENT_STATE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NbCurrentState entity) {
        // Clearing first means that a null id leaves parameter 1 as NULL, which triggers the row
        // id assignment described in createTable.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCommunityId());
        stmt.bindLong(3, entity.getBoardId());
        stmt.bindLong(4, entity.getUserId());
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NbCurrentState entity) {
        // Same binding as the DatabaseStatement overload but for Android's SQLiteStatement; the
        // two must stay in step.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCommunityId());
        stmt.bindLong(3, entity.getBoardId());
        stmt.bindLong(4, entity.getUserId());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the first column of this entity in the cursor row; a NULL _id reads as a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NbCurrentState readEntity(Cursor cursor, int offset) {
        // Only the id can be null; the other columns are NOT NULL and are read as plain longs.
        NbCurrentState entity = new NbCurrentState( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // communityId
            cursor.getLong(offset + 2), // boardId
            cursor.getLong(offset + 3) // userId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NbCurrentState entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCommunityId(cursor.getLong(offset + 1));
        entity.setBoardId(cursor.getLong(offset + 2));
        entity.setUserId(cursor.getLong(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(NbCurrentState entity, long rowId) {
        // Writes the row id SQLite used back into the entity, so later updates and deletes find
        // the same row. For example, a null id inserted into an empty table gets rowId 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NbCurrentState entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(NbCurrentState entity) {
        // Returns true whenever id is set, which the no-argument constructor always does with 1.
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
 
}
