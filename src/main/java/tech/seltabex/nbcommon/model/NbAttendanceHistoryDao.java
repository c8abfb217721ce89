/*
 * Maps NbAttendanceHistory to the NB_ATTENDANCE_HISTORY table through greenDAO. createTable and
 * dropTable manage the schema, bindValues writes an entity into statement slots 1 to 4, and
 * readEntity rebuilds entities from cursor columns that start at an offset. The shift list passes
 * through NbAttendanceShiftSummaryConverter as JSON text in both directions. The table has no key
 * column and the entity has no key, so the key methods return null or false and the row id SQLite
 * assigns is not kept. The CREATE column order, the Properties ordinals, the bind indices and the
 * cursor offsets must stay aligned.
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

public class NbAttendanceHistoryDao extends AbstractDao<NbAttendanceHistory, Void> {
    public static final String TABLENAME = "NB_ATTENDANCE_HISTORY";

    public NbAttendanceHistoryDao(DaoConfig config) {
        super(config);
    }

    /**
     * With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so running it on an
     * existing table is a no-op instead of an error. The three numeric columns are NOT NULL
     * because they come from primitive longs, while SHIFTS may hold NULL.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        db.execSQL("CREATE TABLE " + (ifNotExists ? "IF NOT EXISTS " : "") + "\"NB_ATTENDANCE_HISTORY\" (\"COMMUNITY_ID\" INTEGER NOT NULL ,\"USER_ID\" INTEGER NOT NULL ,\"TOTAL_MINUTES\" INTEGER NOT NULL ,\"SHIFTS\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_ATTENDANCE_HISTORY\"");
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NbAttendanceHistory nbAttendanceHistory) {
        // Clearing first leaves slot 4 as SQL NULL when the list is null, so a reused statement
        // does not keep the previous entity's JSON.
        stmt.clearBindings();
        stmt.bindLong(1, nbAttendanceHistory.getCommunityId());
        stmt.bindLong(2, nbAttendanceHistory.getUserId());
        stmt.bindLong(3, nbAttendanceHistory.getTotalMinutes());
        List<NbAttendanceShiftSummary> shifts = nbAttendanceHistory.getShifts();
        if (shifts != null) {
            // Bind indices start at 1 and cursor offsets at 0, so SHIFTS is bind 4 and offset + 3.
            stmt.bindString(4, this.shiftsConverter.convertToDatabaseValue(shifts));
        }
    }

    @Override
    public Void getKey(NbAttendanceHistory nbAttendanceHistory) {
        return null;
    }

    @Override
    public boolean hasKey(NbAttendanceHistory nbAttendanceHistory) {
        return false;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        return null;
    }

    public static class Properties {
        /**
         * Ordinals 0 to 3 follow the createTable column order. Shifts is typed String because the
         * list is stored as JSON text.
         */
        public static final Property CommunityId = new Property(0, Long.TYPE, "communityId", false, "COMMUNITY_ID");
        public static final Property UserId = new Property(1, Long.TYPE, "userId", false, "USER_ID");
        public static final Property TotalMinutes = new Property(2, Long.TYPE, "totalMinutes", false, "TOTAL_MINUTES");
        public static final Property Shifts = new Property(3, String.class, "shifts", false, "SHIFTS");
    }

    private final NbAttendanceShiftSummaryConverter shiftsConverter = new NbAttendanceShiftSummaryConverter();

    @Override
    public final Void updateKeyAfterInsert(NbAttendanceHistory nbAttendanceHistory, long rowId) {
        return null;
    }

    public NbAttendanceHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    public NbAttendanceHistory readEntity(Cursor cursor, int offset) {
        // With offset 0 this reads columns 0 to 3. A NULL SHIFTS column gives a null list without
        // calling the converter.
        NbAttendanceHistory nbAttendanceHistory = new NbAttendanceHistory(cursor.getLong(offset + 0), cursor.getLong(offset + 1), cursor.getLong(offset + 2), cursor.isNull(offset + 3) ? null : this.shiftsConverter.convertToEntityProperty(cursor.getString(offset + 3)));
        return nbAttendanceHistory;
    }

    @Override
    public void readEntity(Cursor cursor, NbAttendanceHistory nbAttendanceHistory, int offset) {
        nbAttendanceHistory.setCommunityId(cursor.getLong(offset + 0));
        nbAttendanceHistory.setUserId(cursor.getLong(offset + 1));
        nbAttendanceHistory.setTotalMinutes(cursor.getLong(offset + 2));
        // Starting from null and assigning only when the column holds a value makes a NULL column
        // replace any list the entity already had.
        List<NbAttendanceShiftSummary> shifts = null;
        if (!cursor.isNull(offset + 3)) {
            shifts = this.shiftsConverter.convertToEntityProperty(cursor.getString(offset + 3));
        }
        nbAttendanceHistory.setShifts(shifts);
    }

    @Override
    public final void bindValues(SQLiteStatement statement, NbAttendanceHistory nbAttendanceHistory) {
        statement.clearBindings();
        statement.bindLong(1, nbAttendanceHistory.getCommunityId());
        statement.bindLong(2, nbAttendanceHistory.getUserId());
        statement.bindLong(3, nbAttendanceHistory.getTotalMinutes());
        List<NbAttendanceShiftSummary> shifts = nbAttendanceHistory.getShifts();
        if (shifts != null) {
            statement.bindString(4, this.shiftsConverter.convertToDatabaseValue(shifts));
        }
    }
}
