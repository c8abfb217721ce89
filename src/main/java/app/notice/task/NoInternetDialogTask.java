/*
 * Runnable that hides the loading indicator and shows a blocking retry prompt, reading and writing
 * the activity's noInternetAlertDialog field so that repeated runs reuse one visible dialog
 * instead of stacking new ones.
 */
package app.notice.task;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.notice.noticeTaskActivity.NbNoticeTaskActivity;

/**
 * Hides the progress bar and builds the no-internet dialog with a retry button,
 * unless such a dialog is already showing.
 * */
public final class NoInternetDialogTask implements Runnable {
  public final NbNoticeTaskActivity activity;

  public NoInternetDialogTask(NbNoticeTaskActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    activity.progressBar.setVisibility(View.GONE);
    Dialog existingDialog = activity.noInternetAlertDialog;
    if (existingDialog != null && existingDialog.isShowing()) {
      return;
    }
    String message;
    // isConnected picks the text: when true, the failure is reported with the generic error
    // message rather than the no-connection one.
    if (activity.isConnected) {
      message = activity.getString(R.string.no_internet_error_msg);
    } else {
      message = activity.getString(R.string.message_no_internet_connection);
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("");
    builder.setMessage(message);
    builder = builder.setPositiveButton(R.string.retry, (dialog1, which) -> activity.onNoInternetDialogRetry(
        dialog1,
        which));
    // Because the dialog cannot be cancelled, back and outside taps do nothing, and the retry
    // button, handled by the activity, is the way out.
    builder.setCancelable(false);
    activity.noInternetAlertDialog = builder.show();
  }
}
