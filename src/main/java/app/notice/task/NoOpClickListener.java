package app.notice.task;

import android.view.View;

import tech.seltabex.nbhome.notice.noticeTaskActivity.NbNoticeTaskActivity;

/**
 * Click listener that only reads a constant of the notice task activity.
 * */
public final class NoOpClickListener implements View.OnClickListener {
  /**
   * One shared instance serves every view, since the listener holds no state.
   */
  public static final NoOpClickListener instance = new NoOpClickListener();

  /**
   * The click has no visible effect; it only reads a constant.
   */
  @Override public void onClick(View v) {
    int request = NbNoticeTaskActivity.PERMISSIONS_REQUEST_CALL;
  }
}
