/*
 * Maps NbUserNoticeActions entities to rows of a four-column SQLite table through greenDAO's
 * AbstractDao, keyed by a long id. Writes go through bindValues, which binds id and noticeId as
 * integers and turns user and actions into text with the two converter fields. Reads go through
 * readEntity, which reverses those conversions and maps SQL NULL back to null. The Properties
 * ordinals, the CREATE TABLE column order, bind indexes 1 to 4 and cursor offsets 0 to 3 all
 * describe the same column order, so they must change together.
 */
package tech.seltabex.nbcommon.model;

import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.DatabaseStatement;

import tech.seltabex.nbcommon.model.widget.NbActions;

/** DAO for table "NB_USER_NOTICE_ACTIONS". */
public class NbUserNoticeActionsDao extends AbstractDao<NbUserNoticeActions, Long> {

    public static final String TABLENAME = "NB_USER_NOTICE_ACTIONS";

    /**
     * Properties of entity NbUserNoticeActions.
     */
    public static class Properties {
        /**
         * The ordinals here equal the cursor offsets used in readEntity; ordinal 0 is the primary
         * key column "_id".
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property NoticeId = new Property(1, long.class, "noticeId", false, "NOTICE_ID");
        public final static Property User = new Property(2, String.class, "user", false, "USER");
        public final static Property Actions = new Property(3, String.class, "actions", false, "ACTIONS");
    }

    /**
     * One converter instance per DAO, shared by both bindValues overloads and both readEntity
     * overloads.
     */
    private final NbUserConverter userConverter = new NbUserConverter();
    private final NbUserActionConverter actionsConverter = new NbUserActionConverter();


    public NbUserNoticeActionsDao(DaoConfig config) {
        super(config);
    }
    
    public NbUserNoticeActionsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement reads "CREATE TABLE IF NOT EXISTS ...", so calling
        // it when the table already exists does not fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"NB_USER_NOTICE_ACTIONS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"NOTICE_ID\" INTEGER NOT NULL ," + // 1: noticeId
                "\"USER\" TEXT," + // 2: user
                "\"ACTIONS\" TEXT);"); // 3: actions
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_USER_NOTICE_ACTIONS\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NbUserNoticeActions entity) {
        // Clearing first means a null user or actions leaves parameter 3 or 4 as SQL NULL rather
        // than keeping a value bound earlier on the same statement.
        stmt.clearBindings();
 
        // Statement parameters are 1-based, so id goes to parameter 1 while its Property ordinal
        // is 0.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getNoticeId());
 
        NbUser user = entity.getUser();
        if (user != null) {
            // The user is stored as the text NbUserConverter produces; when user is null nothing
            // is bound and the column stays NULL.
            stmt.bindString(3, userConverter.convertToDatabaseValue(user));
        }
 
        ArrayList<NbActions> actions = entity.getActions();
        if (actions != null) {
            stmt.bindString(4, actionsConverter.convertToDatabaseValue(actions));
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NbUserNoticeActions entity) {
        // Same binding as the DatabaseStatement overload, but for a raw Android SQLiteStatement;
        // the two bodies must stay identical.
        stmt.clearBindings();
 
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getNoticeId());
 
        NbUser user = entity.getUser();
        if (user != null) {
            stmt.bindString(3, userConverter.convertToDatabaseValue(user));
        }
 
        ArrayList<NbActions> actions = entity.getActions();
        if (actions != null) {
            stmt.bindString(4, actionsConverter.convertToDatabaseValue(actions));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row at the given offset, read as a long.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NbUserNoticeActions readEntity(Cursor cursor, int offset) {
        // Columns are read at offset+0 to offset+3 in table order; user and actions become null
        // when their column is NULL, and are otherwise decoded by the converters.
        NbUserNoticeActions entity = new NbUserNoticeActions( //
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // noticeId
            cursor.isNull(offset + 2) ? null : userConverter.convertToEntityProperty(cursor.getString(offset + 2)), // user
            cursor.isNull(offset + 3) ? null : actionsConverter.convertToEntityProperty(cursor.getString(offset + 3)) // actions
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NbUserNoticeActions entity, int offset) {
        // Refills an existing entity in place, using the same column mapping as the constructing
        // overload.
        entity.setId(cursor.getLong(offset + 0));
        entity.setNoticeId(cursor.getLong(offset + 1));
        entity.setUser(cursor.isNull(offset + 2) ? null : userConverter.convertToEntityProperty(cursor.getString(offset + 2)));
        entity.setActions(cursor.isNull(offset + 3) ? null : actionsConverter.convertToEntityProperty(cursor.getString(offset + 3)));
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(NbUserNoticeActions entity, long rowId) {
        // The SQLite row id becomes the entity's id and is also returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NbUserNoticeActions entity) {
        // A null entity gives a null key; otherwise the primitive id is boxed into a Long.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(NbUserNoticeActions entity) {
        // Always throws: id is a primitive long, so the entity has no null-key state to test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true lets greenDAO update rows for this entity type after insert.
        return true;
    }
    
}
