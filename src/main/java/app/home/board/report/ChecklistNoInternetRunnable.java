/*
 * Runnable that shows a non-cancellable no-internet alert on the report checklist activity, unless
 * the alert it stored earlier is still showing. The new alert is saved in
 * activity.noInternetAlertDialog. Its Retry button, through RetryOnClickListener, re-initialises
 * the presenter and clears that field, so a later run can show a fresh alert.
 */
package app.home.board.report;

import android.app.AlertDialog;

import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.board.reportActivity.NbReportChecklistActivity;

@SuppressWarnings({"UnknownNullness"})
public final class ChecklistNoInternetRunnable implements Runnable {
    public final NbReportChecklistActivity activity;

    @Override
    public final void run() {
        AlertDialog noInternetAlertDialog = activity.noInternetAlertDialog;
        // A null field means no alert has been shown yet or the last one was retried; a stored
        // alert that is no longer showing gets replaced.
        if(noInternetAlertDialog == null || !noInternetAlertDialog.isShowing()) {
            // isConnected picks the text: true gives no_internet_error_msg, false gives
            // message_no_internet_connection.
            String message = activity.getString(activity.isConnected ? R.string.no_internet_error_msg
                    : R.string.message_no_internet_connection);
            activity.noInternetAlertDialog = new AlertDialog.Builder(activity).setTitle("").setMessage(message)
                    .setPositiveButton(R.string.retry, new RetryOnClickListener(activity)).setCancelable(false).setIcon(null).show();
        }
    }

    public ChecklistNoInternetRunnable(NbReportChecklistActivity activity) {
        super();
        this.activity = activity;
    }
}
