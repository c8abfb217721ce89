/*
 * Click handler that passes every tap to the notice activity's acknowledgeNotice, whichever view
 * was clicked.
 */
package app.home.notice;

import android.view.View;

import tech.seltabex.nbhome.notice.NbNoticeActivity;

@SuppressWarnings({"UnknownNullness"})
public final class AcknowledgeClickListener implements View.OnClickListener {
    // Notice activity receiving the tap; set once in the constructor.
    public final NbNoticeActivity activity;

    @Override
    public final void onClick(View view) {
        activity.acknowledgeNotice();
    }

    public AcknowledgeClickListener(NbNoticeActivity activity) {
        super();
        this.activity = activity;
    }
}
