package app.home.listeners;

import android.view.View;

import tech.seltabex.nbhome.adapter.NbBoardSummaryAdapter;

/**
 * Forwards any click on the attached View to the stored LocationTrackingView's onClick. The View
 * argument is not used, so one instance can be set on several views.
 */
public final class LocationTrackingTapListener implements View.OnClickListener {

    public final NbBoardSummaryAdapter.LocationTrackingView view;

    @Override
    public final void onClick(View view) {
        this.view.onClick();
    }

    public LocationTrackingTapListener(NbBoardSummaryAdapter.LocationTrackingView locationTrackingView) {
        this.view = locationTrackingView;
    }

}
