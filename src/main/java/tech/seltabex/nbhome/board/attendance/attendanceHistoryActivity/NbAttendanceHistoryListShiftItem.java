/*
 * Shift row wrapping one shift summary from the stored history, reported to the adapter as a
 * shift.
 */
package tech.seltabex.nbhome.board.attendance.attendanceHistoryActivity;

import tech.seltabex.nbcommon.model.NbAttendanceShiftSummary;

public class NbAttendanceHistoryListShiftItem extends NbAttendanceHistoryListItem {

    public NbAttendanceShiftSummary attendanceHistory;

    @Override
    public int getType() {
        return TYPE_SHIFT;
    }
}
