/*
 * Retry-button handler for the checklist no-internet alert. It restarts the presenter, shows
 * slowInternetPopup when newFlow is set and the device is not connected, and then clears the
 * stored alert.
 */
package app.home.board.report;

import android.content.DialogInterface;

import tech.seltabex.nbhome.board.reportActivity.NbReportChecklistActivity;

@SuppressWarnings({"UnknownNullness"})
public final class RetryOnClickListener implements DialogInterface.OnClickListener {
    public final NbReportChecklistActivity activity;

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        activity.presenter.initPresenter();
        if(activity.newFlow && !activity.isConnected) {
            activity.slowInternetPopup();
        }
        // Clearing the field lets ChecklistNoInternetRunnable build a new alert on its next run
        // instead of finding the old one.
        activity.noInternetAlertDialog = null;
    }

    public RetryOnClickListener(NbReportChecklistActivity activity) {
        super();
        this.activity = activity;
    }
}
