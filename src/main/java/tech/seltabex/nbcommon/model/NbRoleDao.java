/*
 * Maps NbRole objects to the two-column NB_ROLE table for greenDAO. The id is a primitive long
 * used directly as the primary key and is always bound, while the code is nullable text.
 * bindValues writes id then code, readEntity reads them back at the same positions, and
 * updateKeyAfterInsert copies the database row id back into the role.
 */
package tech.seltabex.nbcommon.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class NbRoleDao extends AbstractDao<NbRole, Long> {

    public static final String TABLENAME = "NB_ROLE";

    /**
     * Properties of entity NbRole.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
    }

    public NbRoleDao(DaoConfig config) {
        super(config);
    }

    public NbRoleDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id is NOT NULL here because the role's id is always bound from its primitive value,
        // never left unbound.
        db.execSQL(("CREATE TABLE " + constraint + "\"NB_ROLE\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"CODE\" TEXT);")); // 1: code
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_ROLE\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NbRole entity) {
        stmt.clearBindings();
        // A role whose id was never set binds 0, so two such roles both target key 0.
        stmt.bindLong(1, entity.getId());

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NbRole entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String code = entity.getCode();
        if (code != null) {
            stmt.bindString(2, code);
        }
    }

    @Override
    public final Long updateKeyAfterInsert(NbRole entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // There is no null check because the column is NOT NULL, so the key is read straight as a
        // long.
        return cursor.getLong(offset + 0);
    }

    @Override
    public NbRole readEntity(Cursor cursor, int offset) {
        // Uses the two-argument constructor so the stored code, or null, is kept as is instead of
        // being replaced by the display name from toString.
        NbRole entity = new NbRole(
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // code
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NbRole entity, int offset) {
        entity.setId(cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
    }

    @Override
    public Long getKey(NbRole entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NbRole entity) {
        // Callers must not use hasKey with this DAO: it throws for every role, since the primitive
        // id has no null value to mark a missing key.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
