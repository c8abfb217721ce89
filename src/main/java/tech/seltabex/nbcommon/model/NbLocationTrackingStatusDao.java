/*
 * Maps NbLocationTrackingStatus objects to rows of NB_LOCATION_TRACKING_STATUS for greenDAO's
 * AbstractDao. The caller supplies the key, communityId, rather than SQLite assigning it, so one
 * row exists per community. The bindValues overloads write fields into statements. The readKey and
 * readEntity methods rebuild objects from a cursor using the same column order as createTable and
 * Properties.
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

/**
 * DAO for table "NB_LOCATION_TRACKING_STATUS".
*/
public class NbLocationTrackingStatusDao extends AbstractDao<NbLocationTrackingStatus, Long> {

    public static final String TABLENAME = "NB_LOCATION_TRACKING_STATUS";

    /**
     * Properties of entity NbLocationTrackingStatus.<br/>
     * Can be used for referencing column names.
    */
    public static class Properties {
        /**
         * The key property is a primitive long, so it is never null and is always bound; a default
         * entity inserts as row 0.
         */
        public final static Property CommunityId = new Property(0, long.class, "communityId", true, "_id");
        public final static Property DutyStatus = new Property(1, boolean.class, "dutyStatus", false, "DUTY_STATUS");
        public final static Property LastUpdatedOn = new Property(2, Date.class, "lastUpdatedOn", false, "LAST_UPDATED_ON");
        public final static Property DeviceId = new Property(3, String.class, "deviceId", false, "DEVICE_ID");
        /**
         * Boolean (boxed) properties map to nullable INTEGER columns, keeping null distinct from
         * false.
         */
        public final static Property IsTrackingNewDevice = new Property(4, Boolean.class, "isTrackingNewDevice", false, "IS_TRACKING_NEW_DEVICE");
        public final static Property ExceededOnlineDuration = new Property(5, Boolean.class, "exceededOnlineDuration", false, "EXCEEDED_ONLINE_DURATION");
    }


    public NbLocationTrackingStatusDao(DaoConfig config) {
        super(config);
    }
    
    public NbLocationTrackingStatusDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is declared NOT NULL, and the DAO always binds a value, so SQLite never picks the id
        // itself.
        db.execSQL("CREATE TABLE " + constraint + "\"NB_LOCATION_TRACKING_STATUS\" (" + //
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 0: communityId
                "\"DUTY_STATUS\" INTEGER NOT NULL ," + // 1: dutyStatus
                "\"LAST_UPDATED_ON\" INTEGER," + // 2: lastUpdatedOn
                "\"DEVICE_ID\" TEXT," + // 3: deviceId
                "\"IS_TRACKING_NEW_DEVICE\" INTEGER," + // 4: isTrackingNewDevice
                "\"EXCEEDED_ONLINE_DURATION\" INTEGER);"); // 5: exceededOnlineDuration
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"NB_LOCATION_TRACKING_STATUS\"";
        db.execSQL(sql);
    }

    @Override
    public final void bindValues(DatabaseStatement stmt, NbLocationTrackingStatus entity) {
        // Clearing resets all parameters to NULL, so fields skipped below as null do not keep a
        // previous entity's values.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCommunityId());
        // Duty status is bound as 1 or 0 and read back with getShort != 0.
        stmt.bindLong(2, entity.getDutyStatus() ? 1L: 0L);
 
        Date lastUpdatedOn = entity.getLastUpdatedOn();
        if (lastUpdatedOn != null) {
            // Stored as epoch milliseconds, e.g. new Date(2000) binds 2000.
            stmt.bindLong(3, lastUpdatedOn.getTime());
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(4, deviceId);
        }
 
        Boolean isTrackingNewDevice = entity.getIsTrackingNewDevice();
        if (isTrackingNewDevice != null) {
            // Three states: null leaves the column NULL, true binds 1, false binds 0.
            stmt.bindLong(5, isTrackingNewDevice ? 1L: 0L);
        }
 
        Boolean exceededOnlineDuration = entity.getExceededOnlineDuration();
        if (exceededOnlineDuration != null) {
            stmt.bindLong(6, exceededOnlineDuration ? 1L: 0L);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload for Android's SQLiteStatement; keep both
     * bodies identical.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, NbLocationTrackingStatus entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getCommunityId());
        stmt.bindLong(2, entity.getDutyStatus() ? 1L: 0L);
 
        Date lastUpdatedOn = entity.getLastUpdatedOn();
        if (lastUpdatedOn != null) {
            stmt.bindLong(3, lastUpdatedOn.getTime());
        }
 
        String deviceId = entity.getDeviceId();
        if (deviceId != null) {
            stmt.bindString(4, deviceId);
        }
 
        Boolean isTrackingNewDevice = entity.getIsTrackingNewDevice();
        if (isTrackingNewDevice != null) {
            stmt.bindLong(5, isTrackingNewDevice ? 1L: 0L);
        }
 
        Boolean exceededOnlineDuration = entity.getExceededOnlineDuration();
        if (exceededOnlineDuration != null) {
            stmt.bindLong(6, exceededOnlineDuration ? 1L: 0L);
        }
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }
    
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // No null check because _id is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NbLocationTrackingStatus readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin, so with offset 2 the exceededOnlineDuration
        // column is column 7. Arguments follow the six-argument constructor's order.
        NbLocationTrackingStatus entity = new NbLocationTrackingStatus( //
            cursor.getLong(offset + 0), // communityId
            cursor.getShort(offset + 1) != 0, // dutyStatus
            cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)), // lastUpdatedOn
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // deviceId
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isTrackingNewDevice
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0 // exceededOnlineDuration
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NbLocationTrackingStatus entity, int offset) {
        // In-place variant with the same mapping as the constructing readEntity.
        entity.setCommunityId(cursor.getLong(offset + 0));
        entity.setDutyStatus(cursor.getShort(offset + 1) != 0);
        entity.setLastUpdatedOn(cursor.isNull(offset + 2) ? null : new java.util.Date(cursor.getLong(offset + 2)));
        entity.setDeviceId(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsTrackingNewDevice(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setExceededOnlineDuration(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    public final Long updateKeyAfterInsert(NbLocationTrackingStatus entity, long rowId) {
        // Because _id aliases the rowid and is bound from communityId, rowId here equals the
        // communityId already on the entity.
        entity.setCommunityId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NbLocationTrackingStatus entity) {
        if(entity != null) {
            // Boxes the primitive key, so any non-null entity, even a default one, reports the key
            // 0L.
            return entity.getCommunityId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    public boolean hasKey(NbLocationTrackingStatus entity) {
        // Throws for every entity rather than answering.
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

}
