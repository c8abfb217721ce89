package tech.seltabex.nbcommon.listener;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Scroll listener that asks for the next page when the end of the list comes near.
 */
public abstract class NbEndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener
{
    /**
     * A load is requested once fewer than this many items lie past the last visible one. Example:
     * last visible 16, threshold 5, total 20 gives 21 > 20, so a load starts.
     */
    private int visibleThreshold = 5;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;
    private int startingPageIndex = 0;
    private RecyclerView.LayoutManager layoutManager;
    
    public NbEndlessRecyclerViewScrollListener(LinearLayoutManager layoutManager)
    {
        this.layoutManager = layoutManager;
    }
    /**
     * The per-span value is multiplied by a value read from the manager. Example: 3 × 2 gives a
     * threshold of 6.
     */
    public NbEndlessRecyclerViewScrollListener(GridLayoutManager layoutManager, int thresholdPerSpan)
    {
        this.layoutManager = layoutManager;
        visibleThreshold = thresholdPerSpan * layoutManager.getSpanCount();
    }
    public NbEndlessRecyclerViewScrollListener(StaggeredGridLayoutManager layoutManager, int thresholdPerSpan)
    {
        this.layoutManager = layoutManager;
        visibleThreshold = thresholdPerSpan * layoutManager.getSpanCount();
    }
    
    
    /**
     * Returns the largest position in the array, or 0 for an empty array.
     */
    public int getLastVisibleItem(int[] lastVisibleItemPositions)
    {
        int maxSize = 0;
        for (int i = 0; i < lastVisibleItemPositions.length; i++)
        {
            if (i == 0)
            {
                maxSize = lastVisibleItemPositions[i];
            }
            else if (lastVisibleItemPositions[i] > maxSize)
            {
                maxSize = lastVisibleItemPositions[i];
            }
        }
        return maxSize;
    }

    public RecyclerView.LayoutManager getLayoutManager()
    {
        return layoutManager;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int newState)
    {
        super.onScrollStateChanged(view, newState);
        
        // When scrolling stops at the very bottom, a downward scroll of dy 1 is replayed. Without
        // it, the dy check in onScrolled would skip the threshold test.
        if (newState == RecyclerView.SCROLL_STATE_IDLE)
        {
            if (!view.canScrollVertically(1))
            {
                onScrolled(view, 0, 1);
            }
        }
    }
    
    @Override
    public void onScrolled(RecyclerView view, int dx, int dy)
    {
        // Upward and horizontal-only scrolls never trigger a load.
        if (dy < 1)
            return;
        
        // For any other layout manager type this stays 0.
        int lastVisibleItemPosition = 0;
        int totalItemCount = layoutManager.getItemCount();
        
        if (layoutManager instanceof StaggeredGridLayoutManager)
        {
            StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layoutManager;
            // last visible position in each span
            int[] lastVisibleItemPositions = new int[manager.getSpanCount()];
            manager.findLastVisibleItemPositions(lastVisibleItemPositions);
            // get maximum element within the list
            lastVisibleItemPosition = getLastVisibleItem(lastVisibleItemPositions);
        }
        else if (layoutManager instanceof GridLayoutManager)
        {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        else if (layoutManager instanceof LinearLayoutManager)
        {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        
        // If the total item count is zero and the previous isn't, assume the
        // list is invalidated and should be reset back to initial state
        if (totalItemCount < previousTotalItemCount)
        {
            // Any drop in item count, not only a drop to zero, resets the page. With a count of
            // zero, the next check clears loading at once and a load is requested.
            this.currentPage = this.startingPageIndex;
            this.previousTotalItemCount = totalItemCount;
            if (totalItemCount == 0)
            {
                this.loading = true;
            }
        }
        // If it’s still loading, we check to see if the dataset count has
        // changed, if so we conclude it has finished loading and update the current page
        // number and total item count.
        if (loading && (totalItemCount > previousTotalItemCount || totalItemCount == 0))
        {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        
        // If it isn’t currently loading, we check to see if we have breached
        // the visibleThreshold and need to reload more data.
        // If we do need to reload some more data, we execute onLoadMore to fetch the data.
        if (!loading && (lastVisibleItemPosition + visibleThreshold) > totalItemCount)
        {
            // The page is incremented before the call, so the first request gets startingPageIndex
            // + 1. totalItemsCount is the count before the new page arrives.
            currentPage++;
            onLoadMore(currentPage, totalItemCount, view);
            // Set after onLoadMore, so repeat requests stay blocked until the item count is seen
            // again.
            loading = true;
        }
    }
    
    // Call whenever performing new searches
    public void resetState()
    {
        this.currentPage = this.startingPageIndex;
        // With a previous count of 0, the first count observed afterwards ends the loading state.
        this.previousTotalItemCount = 0;
        this.loading = true;
    }
    
    // Defines the process for actually loading more data based on page
    public abstract void onLoadMore(int page, int totalItemsCount, RecyclerView view);
    
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager)
    {
        // visibleThreshold is not recalculated for the new manager.
        this.layoutManager = layoutManager;
    }
}
