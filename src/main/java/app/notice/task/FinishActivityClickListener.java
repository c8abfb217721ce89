/*
 * Dialog button listener that closes the screen: whichever button is pressed, it calls finish on
 * the activity reached through the presenter's activity field.
 */
package app.notice.task;

import android.content.DialogInterface;

import tech.seltabex.nbhome.notice.noticeTaskActivity.NbNoticeTaskPresenter;

public final class FinishActivityClickListener implements DialogInterface.OnClickListener {
  public final NbNoticeTaskPresenter callback;

  public FinishActivityClickListener(NbNoticeTaskPresenter callback) {
    this.callback = callback;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    callback.activity.getActivity().finish();
  }
}
