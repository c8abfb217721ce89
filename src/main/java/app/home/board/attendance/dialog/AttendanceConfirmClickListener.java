/*
 * Confirm-button handler for the attendance confirmation dialog. When the dialog's host activity
 * implements AttendanceConfirmationDialogInterface, it calls markAttendance on that activity and
 * then dismisses the dialog.
 */
package app.home.board.attendance.dialog;

import android.view.View;

import tech.seltabex.nbhome.board.attendance.attendanceActivity.NbAttendanceConfirmationDialog;

@SuppressWarnings({"UnknownNullness"})
public final class AttendanceConfirmClickListener implements View.OnClickListener {
    public final NbAttendanceConfirmationDialog dialog;

    @Override
    public final void onClick(View view) {
        NbAttendanceConfirmationDialog attendanceConfirmationDialog = dialog;
        // If the host does not implement the interface, or getActivity returns null, the
        // instanceof test fails and the dialog stays open with nothing marked.
        if(attendanceConfirmationDialog.getActivity() instanceof NbAttendanceConfirmationDialog.AttendanceConfirmationDialogInterface) {
            ((NbAttendanceConfirmationDialog.AttendanceConfirmationDialogInterface) attendanceConfirmationDialog.getActivity()).markAttendance();
            // Dismissal happens only after markAttendance returns.
            attendanceConfirmationDialog.dismiss();
        }
    }

    public AttendanceConfirmClickListener(NbAttendanceConfirmationDialog dialog) {
        super();
        this.dialog = dialog;
    }
}
