/*
 * Click handler that forwards each tap to the notice activity's showAckReports, ignoring the
 * clicked view.
 */
package app.home.notice;

import android.view.View;

import tech.seltabex.nbhome.notice.NbNoticeActivity;

@SuppressWarnings({"UnknownNullness"})
public final class ShowAckReportsClickListener implements View.OnClickListener {
    // Notice activity receiving the tap; set once in the constructor.
    public final NbNoticeActivity activity;

    @Override
    public final void onClick(View view) {
        activity.showAckReports();
    }

    public ShowAckReportsClickListener(NbNoticeActivity activity) {
        super();
        this.activity = activity;
    }
}
