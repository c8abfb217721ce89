/*
 * Day header row holding that day's date and the summed duration of its shifts, starting at zero.
 */
package tech.seltabex.nbhome.board.attendance.attendanceHistoryActivity;

import java.util.Date;

public class NbAttendanceHistoryListHeaderItem extends NbAttendanceHistoryListItem {

    public Date header;
    public long duration;

    @Override
    public int getType() {
        return TYPE_HEADER;
    }

    public NbAttendanceHistoryListHeaderItem() {
        duration = 0;
    }
}
