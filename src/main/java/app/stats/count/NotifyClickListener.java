package app.stats.count;

import android.view.View;

import tech.seltabex.nbhome.notice.statsCountActivity.NbStatsCountRecyclerAdapter;

/**
 * Forwards a click on the title row to the adapter's listener.
 * */
public final class NotifyClickListener implements View.OnClickListener {
  public final NbStatsCountRecyclerAdapter adapter;

  public NotifyClickListener(NbStatsCountRecyclerAdapter adapter) {
    this.adapter = adapter;
  }

  @Override public void onClick(View v) {
    // The adapter's listener must be set before the first click.
    adapter.listener.onNotifyClick();
  }
}
