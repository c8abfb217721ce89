/*
 * Maps NbAttendanceUserSummary to the NB_ATTENDANCE_USER_SUMMARY table through greenDAO, with the
 * Long id as the primary key in the _id column. bindValues writes the entity into slots 1 to 6,
 * readEntity reads it back from cursor columns that start at an offset, and the key methods read
 * and update the id. The check-in geofence is stored as JSON text through
 * NbAttendanceGeofenceConverter, the last action time as epoch milliseconds and the location flag
 * as 1 or 0. The createTable column order, the Properties ordinals, the bind indices and the
 * cursor offsets must stay aligned.
 */
package tech.seltabex.nbcommon.model;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import java.util.Date;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

public class NbAttendanceUserSummaryDao extends AbstractDao<NbAttendanceUserSummary, Long> {
    public static final String TABLENAME = "NB_ATTENDANCE_USER_SUMMARY";

    public static void createTable(Database db, boolean ifNotExists) {
        // In SQLite an INTEGER PRIMARY KEY column aliases the rowid, so inserting with no id bound
        // lets SQLite choose one.
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"NB_ATTENDANCE_USER_SUMMARY\" (\"_id\" INTEGER PRIMARY KEY ,\"ACTION\" TEXT,\"LAST_ACTION_TIME\" INTEGER,\"IS_LOCATION_REQUIRED\" INTEGER NOT NULL ,\"LOGO_IMAGE_URL\" TEXT,\"GEOFENCE_IN\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_ATTENDANCE_USER_SUMMARY\"");
    }

    @Override
    public Long getKey(NbAttendanceUserSummary nbAttendanceUserSummary) {
        // A null entity gives a null key rather than an exception.
        if (nbAttendanceUserSummary != null) {
            return nbAttendanceUserSummary.getId();
        }
        return null;
    }

    @Override
    public boolean hasKey(NbAttendanceUserSummary nbAttendanceUserSummary) {
        // Unlike getKey, this needs a non-null entity because it calls getId directly.
        return nbAttendanceUserSummary.getId() != null;
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0));
    }

    @Override
    public final Long updateKeyAfterInsert(NbAttendanceUserSummary nbAttendanceUserSummary, long rowId) {
        nbAttendanceUserSummary.setId(Long.valueOf(rowId));
        return Long.valueOf(rowId);
    }

    public NbAttendanceUserSummaryDao(DaoConfig config) {
        super(config);
    }

    private final NbAttendanceGeofenceConverter geofenceInConverter = new NbAttendanceGeofenceConverter();

    public NbAttendanceUserSummaryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NbAttendanceUserSummary nbAttendanceUserSummary) {
        // Clearing first makes each skipped slot bind as SQL NULL; for slot 1 this is what lets
        // SQLite assign the id.
        stmt.clearBindings();
        Long id = nbAttendanceUserSummary.getId();
        if (id != null) {
            stmt.bindLong(1, id.longValue());
        }
        String action = nbAttendanceUserSummary.getAction();
        if (action != null) {
            stmt.bindString(2, action);
        }
        Date lastActionTime = nbAttendanceUserSummary.getLastActionTime();
        if (lastActionTime != null) {
            // For example, a Date 1500 ms after the epoch is stored as 1500 and read back as new
            // Date(1500).
            stmt.bindLong(3, lastActionTime.getTime());
        }
        // Written as 1 or 0 because SQLite has no boolean type. The column is NOT NULL, so this
        // slot is always bound.
        stmt.bindLong(4, nbAttendanceUserSummary.getIsLocationRequired() ? 1L : 0L);
        String logoImageUrl = nbAttendanceUserSummary.getLogoImageUrl();
        if (logoImageUrl != null) {
            stmt.bindString(5, logoImageUrl);
        }
        NbAttendanceGeofence geofenceIn = nbAttendanceUserSummary.getGeofenceIn();
        if (geofenceIn != null) {
            stmt.bindString(6, this.geofenceInConverter.convertToDatabaseValue(geofenceIn));
        }
    }

    @Override
    public NbAttendanceUserSummary readEntity(Cursor cursor, int offset) {
        // Each nullable column is checked with isNull before it is read, so an absent value
        // becomes null instead of 0. Column 3 is read with getShort, and any non-zero value counts
        // as true.
        NbAttendanceUserSummary nbAttendanceUserSummary = new NbAttendanceUserSummary(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)), cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)), cursor.getShort(offset + 3) != 0, cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), cursor.isNull(offset + 5) ? null : this.geofenceInConverter.convertToEntityProperty(cursor.getString(offset + 5)));
        return nbAttendanceUserSummary;
    }

    @Override
    public void readEntity(Cursor cursor, NbAttendanceUserSummary nbAttendanceUserSummary, int offset) {
        // Updates an existing entity in place and sets every field, including nulls, so no value
        // from an earlier read survives.
        NbAttendanceGeofence geofenceIn;
        nbAttendanceUserSummary.setId(cursor.isNull(offset + 0) ? null : Long.valueOf(cursor.getLong(offset + 0)));
        nbAttendanceUserSummary.setAction(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        nbAttendanceUserSummary.setLastActionTime(cursor.isNull(offset + 2) ? null : new Date(cursor.getLong(offset + 2)));
        nbAttendanceUserSummary.setIsLocationRequired(cursor.getShort(offset + 3) != 0);
        nbAttendanceUserSummary.setLogoImageUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        if (cursor.isNull(offset + 5)) {
            geofenceIn = null;
        } else {
            geofenceIn = this.geofenceInConverter.convertToEntityProperty(cursor.getString(offset + 5));
        }
        nbAttendanceUserSummary.setGeofenceIn(geofenceIn);
    }

    @Override
    public final void bindValues(SQLiteStatement statement, NbAttendanceUserSummary nbAttendanceUserSummary) {
        statement.clearBindings();
        Long id = nbAttendanceUserSummary.getId();
        if (id != null) {
            statement.bindLong(1, id.longValue());
        }
        String action = nbAttendanceUserSummary.getAction();
        if (action != null) {
            statement.bindString(2, action);
        }
        Date lastActionTime = nbAttendanceUserSummary.getLastActionTime();
        if (lastActionTime != null) {
            statement.bindLong(3, lastActionTime.getTime());
        }
        statement.bindLong(4, nbAttendanceUserSummary.getIsLocationRequired() ? 1L : 0L);
        String logoImageUrl = nbAttendanceUserSummary.getLogoImageUrl();
        if (logoImageUrl != null) {
            statement.bindString(5, logoImageUrl);
        }
        NbAttendanceGeofence geofenceIn = nbAttendanceUserSummary.getGeofenceIn();
        if (geofenceIn != null) {
            statement.bindString(6, this.geofenceInConverter.convertToDatabaseValue(geofenceIn));
        }
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    public static class Properties {
        /**
         * Only Id is flagged as the primary key. GeofenceIn is typed String because it is stored
         * as JSON text, and LastActionTime is typed Date although its column holds milliseconds.
         */
        public static final Property Id = new Property(0, Long.class, "id", true, "_id");
        public static final Property Action = new Property(1, String.class, "action", false, "ACTION");
        public static final Property LastActionTime = new Property(2, Date.class, "lastActionTime", false, "LAST_ACTION_TIME");
        public static final Property IsLocationRequired = new Property(3, Boolean.TYPE, "isLocationRequired", false, "IS_LOCATION_REQUIRED");
        public static final Property LogoImageUrl = new Property(4, String.class, "logoImageUrl", false, "LOGO_IMAGE_URL");
        public static final Property GeofenceIn = new Property(5, String.class, "geofenceIn", false, "GEOFENCE_IN");
    }
}
