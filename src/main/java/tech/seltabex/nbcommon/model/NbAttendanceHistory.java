/*
 * Groups a user's shift summaries within a community together with a total of minutes.
 * NbAttendanceHistoryDao stores the three numbers as columns and the shift list as one JSON text
 * column. The fields are public and can also be reached through the accessors.
 */
package tech.seltabex.nbcommon.model;

import java.util.List;

public class NbAttendanceHistory {
    public long communityId;
    public long userId;

    public long totalMinutes;
    public List<NbAttendanceShiftSummary> shifts;

    public long getCommunityId() {
        return communityId;
    }

    public List<NbAttendanceShiftSummary> getShifts() {
        return shifts;
    }

    public long getTotalMinutes() {
        return totalMinutes;
    }

    public long getUserId() {
        return userId;
    }

    public void setCommunityId(long communityId) {
        this.communityId = communityId;
    }

    public void setShifts(List<NbAttendanceShiftSummary> shifts) {
        this.shifts = shifts;
    }

    public void setTotalMinutes(long totalMinutes) {
        this.totalMinutes = totalMinutes;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * The DAO's readEntity builds instances through this constructor and passes null for shifts
     * when the stored column is NULL.
     */
    public NbAttendanceHistory(long communityId, long userId, long totalMinutes, List<NbAttendanceShiftSummary> shifts) {
        this.communityId = communityId;
        this.userId = userId;
        this.totalMinutes = totalMinutes;
        this.shifts = shifts;
    }

    /**
     * Leaves the three longs at 0 and shifts null until they are set.
     */
    public NbAttendanceHistory() {
    }
}
