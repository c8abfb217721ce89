package app.notice.task;

import android.content.DialogInterface;

import tech.seltabex.nbhome.notice.noticeTaskActivity.NbNoticeTaskPresenter$1;

/**
 * Dialog button handler that closes the screen by finishing the activity reached through the
 * presenter callback.
 */
public final class FinishActivityClickListener implements DialogInterface.OnClickListener {
  public final NbNoticeTaskPresenter$1 callback;

  public FinishActivityClickListener(NbNoticeTaskPresenter$1 callback) {
    this.callback = callback;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    callback.this$0.activity.getActivity().finish();
  }
}
