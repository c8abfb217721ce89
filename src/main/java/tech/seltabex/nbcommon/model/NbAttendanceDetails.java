/*
 * Holds one attendance record: check-in and check-out times, the geofence recorded for each, a
 * distance value and an allowed flag. The fields are private and reached only through the
 * accessors. getGeofence picks the in or out geofence from one flag, so code that handles either
 * direction can share one path.
 */
package tech.seltabex.nbcommon.model;

import java.util.Date;

public class NbAttendanceDetails {
    private double geofenceDistance;
    private NbAttendanceGeofence geofenceIn;
    private NbAttendanceGeofence geofenceOut;
    private Date inTime;
    private boolean isAllowed;
    private Date outTime;

    /**
     * Returns geofenceIn when checkIn is true and geofenceOut otherwise; either one is null if its
     * setter was never called.
     */
    public NbAttendanceGeofence getGeofence(boolean checkIn) {
        return checkIn ? this.geofenceIn : this.geofenceOut;
    }

    public double getGeofenceDistance() {
        return this.geofenceDistance;
    }

    public NbAttendanceGeofence getGeofenceIn() {
        return this.geofenceIn;
    }

    public NbAttendanceGeofence getGeofenceOut() {
        return this.geofenceOut;
    }

    public Date getInTime() {
        return this.inTime;
    }

    public Date getOutTime() {
        return this.outTime;
    }

    public boolean isAllowed() {
        return this.isAllowed;
    }

    public void setAllowed(boolean isAllowed) {
        this.isAllowed = isAllowed;
    }

    public void setGeofenceDistance(double geofenceDistance) {
        this.geofenceDistance = geofenceDistance;
    }

    public void setGeofenceIn(NbAttendanceGeofence nbAttendanceGeofence) {
        this.geofenceIn = nbAttendanceGeofence;
    }

    public void setGeofenceOut(NbAttendanceGeofence nbAttendanceGeofence) {
        this.geofenceOut = nbAttendanceGeofence;
    }

    public void setInTime(Date date) {
        this.inTime = date;
    }

    public void setOutTime(Date date) {
        this.outTime = date;
    }
}
