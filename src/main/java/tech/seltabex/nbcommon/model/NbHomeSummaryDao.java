/*
 * Maps NbHomeSummary to the NB_HOME_SUMMARY table through greenDAO's AbstractDao. The table has a
 * nullable integer key and one TEXT column holding the communities list as converted by
 * NbCommunitySummaryListConverter. bindValues writes an entity into a prepared statement,
 * readEntity and readKey read it back from a cursor, and updateKeyAfterInsert copies the new row
 * id into the entity. Column positions must agree across Properties, createTable, the bind indexes
 * (one higher) and the cursor offsets.
 */
package tech.seltabex.nbcommon.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class NbHomeSummaryDao extends AbstractDao<NbHomeSummary, Long> {

    public static final String TABLENAME = "NB_HOME_SUMMARY";

    /**
     * Properties of entity NbHomeSummary.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Communities = new Property(1, String.class, "communities", false, "COMMUNITIES");
    }

    private final NbCommunitySummaryListConverter communitiesConverter = new NbCommunitySummaryListConverter();

    public NbHomeSummaryDao(DaoConfig config) {
        super(config);
    }

    public NbHomeSummaryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is an INTEGER PRIMARY KEY without NOT NULL, so an insert that leaves it unbound gets
        // a row id from SQLite.
        db.execSQL("CREATE TABLE " + constraint + "\"NB_HOME_SUMMARY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"COMMUNITIES\" TEXT);"); // 1: communities
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_HOME_SUMMARY\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NbHomeSummary entity) {
        // Clearing first makes any parameter not bound below go in as NULL, not as a value left
        // from the statement's previous use.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        // getCommunities swaps null for an empty list, so this branch is always taken and the
        // column is always written.
        List<NbCommunitySummary> communities = entity.getCommunities();
        if (communities != null) {
            stmt.bindString(2, communitiesConverter.convertToDatabaseValue(communities));
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NbHomeSummary entity) {
        // Binds exactly as the DatabaseStatement overload above does, and the two must stay in
        // step.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        List<NbCommunitySummary> communities = entity.getCommunities();
        if (communities != null) {
            stmt.bindString(2, communitiesConverter.convertToDatabaseValue(communities));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor row. A NULL _id gives a null
        // key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public NbHomeSummary readEntity(Cursor cursor, int offset) {
        // A NULL communities column becomes a null list here, which getCommunities later turns
        // into an empty one.
        NbHomeSummary entity = new NbHomeSummary(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : communitiesConverter.convertToEntityProperty(cursor.getString(offset + 1)) // communities
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NbHomeSummary entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCommunities(cursor.isNull(offset + 1) ? null : communitiesConverter.convertToEntityProperty(cursor.getString(offset + 1)));
    }

    @Override
    public final Long updateKeyAfterInsert(NbHomeSummary entity, long rowId) {
        // Copies SQLite's row id into the entity so later updates and deletes reach the same row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NbHomeSummary entity) {
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(NbHomeSummary entity) {
        // Only a null id counts as missing, so the default of 1 counts as a key.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
