/*
 * Failure callback for a Play services task: when the exception carries a resolution, it launches
 * it from the notice task activity so the result returns under the location-settings request code.
 */
package app.notice.task;

import android.content.IntentSender;

import com.google.android.gms.common.api.ResolvableApiException;

import com.google.android.gms.tasks.OnFailureListener;

import tech.seltabex.nbhome.notice.noticeTaskActivity.NbNoticeTaskActivity;

public final class ResolutionFailureListener implements OnFailureListener {
  public final NbNoticeTaskActivity activity;

  public ResolutionFailureListener(NbNoticeTaskActivity activity) {
    this.activity = activity;
  }

  @Override public void onFailure(Exception e) {
    // Any other kind of failure is dropped without action.
    if (e instanceof ResolvableApiException) {
      try {
        // Show the resolution dialog with request code 100.
        ResolvableApiException api = (ResolvableApiException) e;
        api.startResolutionForResult(activity, NbNoticeTaskActivity.SETTINGS_REQUEST_LOCATION);
      } catch (IntentSender.SendIntentException exception) {
        // Ignore the error.
      }
    }
  }
}
