/*
 * Relays clicks to the WeatherView given at construction by calling its no-argument onClick. The
 * View argument of the click is not used.
 */
package app.home.listeners;

import android.view.View;

import tech.seltabex.nbhome.adapter.NbBoardSummaryAdapter;

public final class WeatherTapListener implements View.OnClickListener {

    public final NbBoardSummaryAdapter.WeatherView view;

    @Override
    public final void onClick(View view) {
        this.view.onClick();
    }

    public WeatherTapListener(NbBoardSummaryAdapter.WeatherView weatherView) {
        this.view = weatherView;
    }
}
