/*
 * Adapts a view click to the LocationTrackingView's no-argument onClick. The clicked View
 * parameter is ignored, and because it shadows the field by name, the call uses this.view.
 */
package app.home.listeners;

import android.view.View;

import tech.seltabex.nbhome.adapter.NbBoardSummaryAdapter;

public final class LocationTrackingClickListener implements View.OnClickListener {
    public final NbBoardSummaryAdapter.LocationTrackingView view;

    @Override
    public final void onClick(View view) {
        this.view.onClick();
    }

    public LocationTrackingClickListener(NbBoardSummaryAdapter.LocationTrackingView locationTrackingView) {
        this.view = locationTrackingView;
    }
}
