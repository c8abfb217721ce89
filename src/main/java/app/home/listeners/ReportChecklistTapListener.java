/*
 * Calls the stored ReportChecklistView's onClick for each click it receives. The clicked View is
 * ignored, and this.view is needed because that parameter shadows the field.
 */
package app.home.listeners;

import android.view.View;

import tech.seltabex.nbhome.adapter.NbBoardSummaryAdapter;

public final class ReportChecklistTapListener implements View.OnClickListener {
    public final NbBoardSummaryAdapter.ReportChecklistView view;

    @Override
    public final void onClick(View view) {
        this.view.onClick();
    }

    public ReportChecklistTapListener(NbBoardSummaryAdapter.ReportChecklistView reportChecklistView) {
        view = reportChecklistView;
    }
}
