package app.stats.count;

import android.view.View;

import tech.seltabex.nbhome.notice.statsCountActivity.NbStatsCountRecyclerAdapter;

/**
 * Forwards a click on the title view holder to the adapter's listener.
 * */
public final class NotifyClickListener implements View.OnClickListener {
  public final NbStatsCountRecyclerAdapter.TitleViewHolder holder;

  public NotifyClickListener(NbStatsCountRecyclerAdapter.TitleViewHolder holder) {
    this.holder = holder;
  }

  @Override public void onClick(View v) {
    // Goes through the holder's outer adapter, so that adapter's listener must be set before the
    // first click.
    holder.this$0.listener.onNotifyClick();
  }
}
