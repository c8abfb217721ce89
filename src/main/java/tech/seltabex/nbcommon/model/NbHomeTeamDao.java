/*
 * Maps NbHomeTeam to the NB_HOME_TEAM table through greenDAO's AbstractDao. Each primitive field
 * has a NOT NULL column and is always bound. The two String fields and the settings map are
 * nullable, and settings pass through HashMapConverter to and from TEXT. Writes go through either
 * bindValues overload, and reads go through readEntity or readKey with an offset into the cursor
 * row. Positions 0 to 8 must agree across Properties, createTable, the bind indexes (one higher)
 * and the reads.
 */
package tech.seltabex.nbcommon.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.HashMap;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class NbHomeTeamDao extends AbstractDao<NbHomeTeam, Long> {

    public static final String TABLENAME = "NB_HOME_TEAM";

    /**
     * Properties of entity NbHomeTeam.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key is a primitive long, so an entity always carries an id, and the property type is
         * long.class, not Long.
         */
        public final static Property Id = new Property(0, long.class, "id", true, "_id");
        public final static Property DisplayName = new Property(1, String.class, "displayName", false, "DISPLAY_NAME");
        public final static Property LogoImageUrl = new Property(2, String.class, "logoImageUrl", false, "LOGO_IMAGE_URL");
        public final static Property RoleId = new Property(3, int.class, "roleId", false, "ROLE_ID");
        public final static Property UnservedPostsCount = new Property(4, int.class, "unservedPostsCount", false, "UNSERVED_POSTS_COUNT");
        /**
         * Stored as INTEGER because SQLite has no boolean type; bindValues writes 1 or 0.
         */
        public final static Property RestrictBoardCreation = new Property(5, boolean.class, "restrictBoardCreation", false, "RESTRICT_BOARD_CREATION");
        public final static Property Members = new Property(6, long.class, "members", false, "MEMBERS");
        public final static Property CreatedBy = new Property(7, long.class, "createdBy", false, "CREATED_BY");
        /**
         * Typed String because the column holds the text produced by HashMapConverter, not the map
         * itself.
         */
        public final static Property Settings = new Property(8, String.class, "settings", false, "SETTINGS");
    }

    private final HashMapConverter settingsConverter = new HashMapConverter();

    public NbHomeTeamDao(DaoConfig config) {
        super(config);
    }

    public NbHomeTeamDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // NOT NULL on the key means the id the entity carries is always the one used, so an entity
        // left at 0 is stored under key 0.
        db.execSQL("CREATE TABLE " + constraint + "\"NB_HOME_TEAM\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: id
                "\"DISPLAY_NAME\" TEXT," + // 1: displayName
                "\"LOGO_IMAGE_URL\" TEXT," + // 2: logoImageUrl
                "\"ROLE_ID\" INTEGER NOT NULL ," + // 3: roleId
                "\"UNSERVED_POSTS_COUNT\" INTEGER NOT NULL ," + // 4: unservedPostsCount
                "\"RESTRICT_BOARD_CREATION\" INTEGER NOT NULL ," + // 5: restrictBoardCreation
                "\"MEMBERS\" INTEGER NOT NULL ," + // 6: members
                "\"CREATED_BY\" INTEGER NOT NULL ," + // 7: createdBy
                "\"SETTINGS\" TEXT);"); // 8: settings
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_HOME_TEAM\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NbHomeTeam entity) {
        // Clearing the bindings makes the skipped nullable parameters go in as NULL, not as
        // leftover values.
        stmt.clearBindings();
        // Bind indexes are one-based, so property 0 binds at 1 and settings at 9.
        stmt.bindLong(1, entity.getId());

        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(2, displayName);
        }

        String logoImageUrl = entity.getLogoImageUrl();
        if (logoImageUrl != null) {
            stmt.bindString(3, logoImageUrl);
        }
        stmt.bindLong(4, entity.getRoleId());
        stmt.bindLong(5, entity.getUnservedPostsCount());
        // true becomes 1 and false becomes 0. readEntity maps any non-zero value back to true.
        stmt.bindLong(6, entity.getRestrictBoardCreation() ? 1L : 0L);
        stmt.bindLong(7, entity.getMembers());
        stmt.bindLong(8, entity.getCreatedBy());

        // Either null or a map can arrive here. Only a map is converted; null leaves the column
        // NULL.
        HashMap<String, String> settings = entity.getSettings();
        if (settings != null) {
            stmt.bindString(9, settingsConverter.convertToDatabaseValue(settings));
        }
    }

    @Override
    public final void bindValues(SQLiteStatement stmt, NbHomeTeam entity) {
        // Must bind the same columns in the same order as the DatabaseStatement overload above.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());

        String displayName = entity.getDisplayName();
        if (displayName != null) {
            stmt.bindString(2, displayName);
        }

        String logoImageUrl = entity.getLogoImageUrl();
        if (logoImageUrl != null) {
            stmt.bindString(3, logoImageUrl);
        }
        stmt.bindLong(4, entity.getRoleId());
        stmt.bindLong(5, entity.getUnservedPostsCount());
        stmt.bindLong(6, entity.getRestrictBoardCreation() ? 1L : 0L);
        stmt.bindLong(7, entity.getMembers());
        stmt.bindLong(8, entity.getCreatedBy());

        HashMap<String, String> settings = entity.getSettings();
        if (settings != null) {
            stmt.bindString(9, settingsConverter.convertToDatabaseValue(settings));
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key column is NOT NULL, so it is read without a null check.
        return cursor.getLong(offset + 0);
    }

    @Override
    public NbHomeTeam readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward in property order. Nullable columns become null, and
        // the flag is decoded with getShort, so a stored 2 reads as true.
        NbHomeTeam entity = new NbHomeTeam(
                cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // displayName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // logoImageUrl
                cursor.getInt(offset + 3), // roleId
                cursor.getInt(offset + 4), // unservedPostsCount
                cursor.getShort(offset + 5) != 0, // restrictBoardCreation
                cursor.getLong(offset + 6), // members
                cursor.getLong(offset + 7), // createdBy
                cursor.isNull(offset + 8) ? null : settingsConverter.convertToEntityProperty(cursor.getString(offset + 8))               // settings
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, NbHomeTeam entity, int offset) {
        // Refills an existing entity in place, using the same column positions as the constructor
        // path above.
        entity.setId(cursor.getLong(offset + 0));
        entity.setDisplayName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setLogoImageUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRoleId(cursor.getInt(offset + 3));
        entity.setUnservedPostsCount(cursor.getInt(offset + 4));
        entity.setRestrictBoardCreation(cursor.getShort(offset + 5) != 0);
        entity.setMembers(cursor.getLong(offset + 6));
        entity.setCreatedBy(cursor.getLong(offset + 7));
        entity.setSettings(cursor.isNull(offset + 8) ? null : settingsConverter.convertToEntityProperty(cursor.getString(offset + 8)));
    }

    @Override
    public final Long updateKeyAfterInsert(NbHomeTeam entity, long rowId) {
        // Copies the row id SQLite reports into the entity. For an INTEGER PRIMARY KEY table it
        // equals the _id that was bound.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(NbHomeTeam entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(NbHomeTeam entity) {
        // Every call throws UnsupportedOperationException; with a primitive id there is no null to
        // test.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
}
