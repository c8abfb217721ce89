/*
 * Click handler that closes the attendance confirmation dialog without calling markAttendance,
 * unlike AttendanceConfirmClickListener, which marks attendance first.
 */
package app.home.board.attendance.dialog;

import android.view.View;

import tech.seltabex.nbhome.board.attendance.attendanceActivity.NbAttendanceConfirmationDialog;

@SuppressWarnings({"UnknownNullness"})
public final class AttendanceDismissClickListener implements View.OnClickListener {
    // Dialog to dismiss; set once in the constructor.
    public final NbAttendanceConfirmationDialog dialog;

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }

    public AttendanceDismissClickListener(NbAttendanceConfirmationDialog dialog) {
        super();
        this.dialog = dialog;
    }
}
