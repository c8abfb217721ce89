/*
 * Passes each click on its View through to the stored WeatherView's onClick and discards the
 * clicked View. this.view tells the field apart from that parameter.
 */
package app.home.listeners;

import android.view.View;

import tech.seltabex.nbhome.adapter.NbBoardSummaryAdapter;

public final class WeatherClickListener implements View.OnClickListener {
    public final NbBoardSummaryAdapter.WeatherView view;

    @Override
    public final void onClick(View view) {
        this.view.onClick();
    }

    public WeatherClickListener(NbBoardSummaryAdapter.WeatherView weatherView) {
        this.view = weatherView;
    }

}
