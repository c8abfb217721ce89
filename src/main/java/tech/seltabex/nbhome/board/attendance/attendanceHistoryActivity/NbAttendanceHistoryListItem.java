/*
 * Base for history rows; getType lets the adapter tell headers from shifts.
 */
package tech.seltabex.nbhome.board.attendance.attendanceHistoryActivity;

public abstract class NbAttendanceHistoryListItem {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_SHIFT = 1;

    abstract public int getType();
}
