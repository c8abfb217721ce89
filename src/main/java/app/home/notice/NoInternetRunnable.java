package app.home.notice;

import android.app.AlertDialog;
import android.view.View;

import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.notice.NbNoticeActivity;

@SuppressWarnings({"UnknownNullness"})
public final class NoInternetRunnable implements Runnable {
    public final NbNoticeActivity activity;

    @Override
    public final void run() {
        // The progress bar is hidden even when an alert is already showing.
        activity.progressBar.setVisibility(View.GONE);
        AlertDialog noInternetAlertDialog = activity.noInternetAlertDialog;
        // Leaves an already showing dialog in place instead of stacking a second one.
        if(noInternetAlertDialog == null || !noInternetAlertDialog.isShowing()) {
            String message = activity.getString(activity.isConnected ? R.string.no_internet_error_msg
                    : R.string.message_no_internet_connection);
            // Retry is handed to the activity's onNoInternetRetry. The dialog is not cancellable, so
            // it closes only through that button.
            activity.noInternetAlertDialog = new AlertDialog.Builder(activity).setTitle("").setMessage(message)
                    .setPositiveButton(R.string.retry, (dialog, which) -> activity.onNoInternetRetry(dialog, which)).setCancelable(false)
                    .setIcon(null).show();
        }
    }

    public NoInternetRunnable(NbNoticeActivity activity) {
        super();
        this.activity = activity;
    }
}
