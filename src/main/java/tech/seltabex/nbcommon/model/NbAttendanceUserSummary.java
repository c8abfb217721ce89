/*
 * Holds a user's latest attendance state: the last action as text, when it happened, whether
 * location is required, a logo URL and the check-in geofence. The record is keyed by a nullable
 * id, which NbAttendanceUserSummaryDao fills on insert. The location flag is a single field
 * exposed under several getter and setter names, so any of them reads or writes the same value.
 * getAttendanceStatus turns the action text into an NbAttendanceStatus constant.
 */
package tech.seltabex.nbcommon.model;

import java.util.Date;

import tech.seltabex.nbcommon.model.enums.NbAttendanceStatus;

public class NbAttendanceUserSummary {
    private String action;
    private Long id;
    private boolean isLocationRequired;
    private NbAttendanceGeofence geofenceIn;
    private Date lastActionTime;
    private String logoImageUrl;

    public NbAttendanceUserSummary() {
    }

    public String getAction() {
        return this.action;
    }

    public NbAttendanceStatus getAttendanceStatus() {
        // A null or empty action gives error. Otherwise the text is lowercased and passed to
        // valueOf, so "Error" maps to error, while text that matches no constant throws
        // IllegalArgumentException.
        return (this.action == null || this.action.isEmpty()) ? NbAttendanceStatus.error : NbAttendanceStatus.valueOf(this.action.toLowerCase());
    }

    public NbAttendanceGeofence getGeofenceIn() {
        return this.geofenceIn;
    }

    public Long getId() {
        return this.id;
    }

    public boolean getIsLatLongEnabled() {
        return this.isLocationRequired;
    }

    public boolean getIsLocationRequired() {
        return this.isLocationRequired;
    }

    public Date getLastActionTime() {
        return this.lastActionTime;
    }

    public long getLastActionTimeLong() {
        // Returns epoch milliseconds, or 0 when no time is set.
        return this.lastActionTime != null ? this.lastActionTime.getTime() : 0L;
    }

    public String getLogoImageUrl() {
        return this.logoImageUrl;
    }

    public boolean getisLatLongEnabled() {
        return this.isLocationRequired;
    }

    public boolean isLatLongEnabled() {
        return this.isLocationRequired;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Writes the same location flag as the other setters, despite its name.
     */
    public void setGeofenceEnabled(boolean isLocationRequired) {
        this.isLocationRequired = isLocationRequired;
    }

    public void setGeofenceIn(NbAttendanceGeofence nbAttendanceGeofence) {
        this.geofenceIn = nbAttendanceGeofence;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsLatLongEnabled(boolean isLocationRequired) {
        this.isLocationRequired = isLocationRequired;
    }

    public void setIsLocationRequired(boolean isLocationRequired) {
        this.isLocationRequired = isLocationRequired;
    }

    public void setLastActionTime(Date date) {
        this.lastActionTime = date;
    }

    public void setLogoImageUrl(String logoImageUrl) {
        this.logoImageUrl = logoImageUrl;
    }

    public void setisLatLongEnabled(boolean isLocationRequired) {
        this.isLocationRequired = isLocationRequired;
    }

    /**
     * The argument order differs from the field declaration order, and the DAO's readEntity passes
     * its values in this order.
     */
    public NbAttendanceUserSummary(Long id, String action, Date lastActionTime, boolean isLocationRequired, String logoImageUrl, NbAttendanceGeofence geofenceIn) {
        this.id = id;
        this.action = action;
        this.lastActionTime = lastActionTime;
        this.isLocationRequired = isLocationRequired;
        this.logoImageUrl = logoImageUrl;
        this.geofenceIn = geofenceIn;
    }
}
