/*
 * Dialog button listener with one shared instance; its click handler only reads the activity's
 * call-permission request constant and changes no state.
 */
package app.notice.task;

import android.content.DialogInterface;

import tech.seltabex.nbhome.notice.noticeTaskActivity.NbNoticeTaskActivity;

public final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
  public static final NoOpDialogClickListener instance = new NoOpDialogClickListener();

  @Override public void onClick(DialogInterface dialog, int which) {
    int request = NbNoticeTaskActivity.PERMISSIONS_REQUEST_CALL;
  }
}
