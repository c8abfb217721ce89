/*
 * Routes clicks on its View to the ReportChecklistView's onClick and ignores which View was
 * clicked. The constructor can assign the field without this because the parameter name differs.
 */
package app.home.listeners;

import android.view.View;

import tech.seltabex.nbhome.adapter.NbBoardSummaryAdapter;

public final class ReportChecklistClickListener implements View.OnClickListener {
    public final NbBoardSummaryAdapter.ReportChecklistView view;

    @Override
    public final void onClick(View view) {
        this.view.onClick();
    }

    public ReportChecklistClickListener(NbBoardSummaryAdapter.ReportChecklistView reportChecklistView) {
        view = reportChecklistView;
    }

}
