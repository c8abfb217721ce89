/*
 * Holds one community's duty-tracking state, read and written as a row by
 * NbLocationTrackingStatusDao, with communityId as that row's key. The fields are public and also
 * reachable through accessors.
 */
package tech.seltabex.nbcommon.model;

import java.util.Date;

public class NbLocationTrackingStatus {
    /**
     * Primary key of the stored row; the default 0 is a valid key, not an "unset" marker.
     */
    public long communityId = 0;
    public boolean dutyStatus = false;
    public Date lastUpdatedOn;
    public String deviceId;
    /**
     * Boxed, so the two Boolean fields can be null, which the DAO stores as a NULL column; they
     * start as false, not null.
     */
    public Boolean isTrackingNewDevice = false;
    public Boolean exceededOnlineDuration = false;

    //Default constructor.
    public NbLocationTrackingStatus(){}

    /**
     * Parameter order is relied on by NbLocationTrackingStatusDao.readEntity when it builds an
     * instance from a cursor.
     */
    public NbLocationTrackingStatus(long communityId, boolean dutyStatus, Date lastUpdatedOn, String deviceId, Boolean isTrackingNewDevice, Boolean exceededOnlineDuration) {
        this.communityId = communityId;
        this.dutyStatus = dutyStatus;
        this.lastUpdatedOn = lastUpdatedOn;
        this.deviceId = deviceId;
        this.isTrackingNewDevice = isTrackingNewDevice;
        this.exceededOnlineDuration = exceededOnlineDuration;
    }

    /**
     * getStatus, isStatus and getDutyStatus all return dutyStatus, and setStatus and setDutyStatus
     * both write it, so any pair can be used interchangeably.
     */
    public boolean getStatus() {
        return dutyStatus;
    }

    public void setStatus(boolean status) {
        this.dutyStatus = status;
    }

    public Boolean getExceededOnlineDuration() {
        return exceededOnlineDuration;
    }

    public void setExceededOnlineDuration(Boolean exceededOnlineDuration) {
        this.exceededOnlineDuration = exceededOnlineDuration;
    }

    public Boolean getIsTrackingNewDevice() {
        return isTrackingNewDevice;
    }

    public void setIsTrackingNewDevice(Boolean trackingNewDevice) {
        isTrackingNewDevice = trackingNewDevice;
    }

    public boolean isStatus() {
        return dutyStatus;
    }

    public long getCommunityId() {
        return communityId;
    }

    public void setCommunityId(long communityId) {
        this.communityId = communityId;
    }

    public boolean getDutyStatus() {
        return dutyStatus;
    }

    public void setDutyStatus(boolean status) {
        this.dutyStatus = status;
    }

    public Date getLastUpdatedOn() {
        return lastUpdatedOn;
    }

    public void setLastUpdatedOn(Date lastUpdatedOn) {
        this.lastUpdatedOn = lastUpdatedOn;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
