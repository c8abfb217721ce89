/*
 * Scroll listener that asks for the next page as the list nears its end. On each scroll it
 * compares the item count with the count at the last load. When no load is pending and at most
 * five items lie past the visible window, it raises the page number, calls onLoadMore, and then
 * waits for the item count to grow.
 */
package tech.seltabex.nbcommon.util;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class NbEndlessRecyclerOnScrollListener
    extends RecyclerView.OnScrollListener {

  public static String TAG = "NbEndlessRecyclerOnScrollListener";

  public int visibleItemCount;

  public int totalItemCount;
  public int firstVisibleItem;
  private int previousTotal = 0;
  /**
   * Starts true so the first scroll only records the initial item count instead of loading at
   * once.
   */
  private boolean loading = true;

  private int visibleThreshold = 5;

  /**
   * Starts at 1, so the first onLoadMore call receives 2.
   */
  private int current_page = 1;

  private LinearLayoutManager mLinearLayoutManager;

  public NbEndlessRecyclerOnScrollListener(LinearLayoutManager linearLayoutManager) {
    this.mLinearLayoutManager = linearLayoutManager;
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);

    visibleItemCount = recyclerView.getChildCount();
    totalItemCount = mLinearLayoutManager.getItemCount();
    firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();

    if (loading) {
      // A pending load counts as finished once the adapter reports more items, e.g. previousTotal
      // 0 and total 20 gives loading false and previousTotal 20.
      if (totalItemCount > previousTotal) {
        loading = false;
        previousTotal = totalItemCount;
      }
    }

    // With 20 items, 6 visible and the first visible item at 9, 20 - 6 = 14 <= 9 + 5 = 14, so the
    // next page is requested.
    if (!loading && (totalItemCount - visibleItemCount)
        <= (firstVisibleItem + visibleThreshold)) {

      // End has been reached

      current_page++;

      onLoadMore(current_page);

      loading = true;
    }

  }

  public abstract void onLoadMore(int loadPage);

}
