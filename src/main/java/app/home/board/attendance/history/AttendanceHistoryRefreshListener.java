/*
 * Swipe-to-refresh handler on the attendance history screen that asks the activity's presenter to
 * fetch the attendance history again. It does not change the refresh indicator itself.
 */
package app.home.board.attendance.history;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import tech.seltabex.nbhome.board.attendance.attendanceHistoryActivity.NbAttendanceHistoryActivity;

@SuppressWarnings({"UnknownNullness"})
public final class AttendanceHistoryRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final NbAttendanceHistoryActivity activity;

    @Override
    public final void onRefresh() {
        activity.presenter.fetchAttendanceHistory();
    }

    public AttendanceHistoryRefreshListener(NbAttendanceHistoryActivity activity) {
        super();
        this.activity = activity;
    }
}
