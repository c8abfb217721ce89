/*
 * Describes one shift: in and out times as longs, a duration, the geofence recorded at each end
 * and an autoOut flag. Lists of these are stored inside NbAttendanceHistory as JSON through
 * NbAttendanceShiftSummaryConverter. The fields are public as well as reachable through the
 * accessors, so both routes read and write the same values.
 */
package tech.seltabex.nbcommon.model;

public class NbAttendanceShiftSummary {
    public long duration;
    public NbAttendanceGeofence geofenceIn;
    public NbAttendanceGeofence geofenceOut;
    public long inTime;
    public long outTime;
    /**
     * Stays false when stored JSON lacks it, because Gson leaves absent primitive fields at their
     * defaults.
     */
    public boolean autoOut;

    public long getDuration() {
        return this.duration;
    }

    public NbAttendanceGeofence getGeofenceIn() {
        return this.geofenceIn;
    }

    public NbAttendanceGeofence getGeofenceOut() {
        return this.geofenceOut;
    }

    public long getInTime() {
        return this.inTime;
    }

    public long getOutTime() {
        return this.outTime;
    }

    public boolean isAutoOut() {
        return this.autoOut;
    }

    public void setAutoOut(boolean autoOut) {
        this.autoOut = autoOut;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setGeofenceIn(NbAttendanceGeofence nbAttendanceGeofence) {
        this.geofenceIn = nbAttendanceGeofence;
    }

    public void setGeofenceOut(NbAttendanceGeofence nbAttendanceGeofence) {
        this.geofenceOut = nbAttendanceGeofence;
    }

    public void setInTime(long inTime) {
        this.inTime = inTime;
    }

    public void setOutTime(long outTime) {
        this.outTime = outTime;
    }
}
