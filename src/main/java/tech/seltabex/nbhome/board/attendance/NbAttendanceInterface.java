/*
 * Defines the request codes and the four callbacks a presenter uses to report each request's
 * progress, result or failure to the screen.
 */
package tech.seltabex.nbhome.board.attendance;

public interface NbAttendanceInterface {
    int REQUEST_CHECK_ATTENDANCE = 1;
    int REQUEST_MARK_ATTENDANCE = 2;
    int REQUEST_ATTENDANCE_HISTORY = 3;
    int REQUEST_DATA_ERROR = 4;

    void preRequest(int requestCode);

    void responseHandler(int requestCode);

    void errorHandler(int requestCode);

    void postRequest(int requestCode);
}
