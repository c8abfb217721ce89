/*
 * Adds a footer row to the base widget adapter's list, placed after the widgets and the optional
 * title row, except in record mode. getItemCount and getItemViewType agree on which position is
 * the footer, and onCreateViewHolder builds a TaskFooterHolder for it. The footer's indicator
 * visibility is fixed when the holder is built, from isPending, which the constructor sets as the
 * inverse of manualFetch. setCurrentPage, setRecord and setInputWidgetList only change fields, so
 * the caller must notify the adapter before the change shows.
 */
package tech.seltabex.nbhome.notice.noticeTaskActivity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentManager;

import java.util.List;

import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.adapter.NbWidgetAdapter;

public class NbNoticeTaskWidgetAdapter extends NbWidgetAdapter
{
    /**
     * The footer's view type is checked in onCreateViewHolder before the base adapter sees it, so
     * the base adapter must never return 5 for another row.
     */
    private static final int TASK_FOOTER = 5;

    private int currentPage = 1;
    private boolean isPending;
    private boolean isRecord = false;

    public NbNoticeTaskWidgetAdapter(Context context, FragmentManager fm, List<NbNoticeWidget> widgetList, boolean manualFetch)
    {
        super(context, fm, widgetList, manualFetch);
        // isPending is set only here and is read only when a footer holder is built.
        isPending = !manualFetch;
    }

    public void clear(int removeConunt)
    {
        // This only notifies removal of the first removeConunt positions and leaves widgetList
        // untouched, so the list must already be shorter or the counts will disagree.
        notifyItemRangeRemoved(0, removeConunt);
    }

    @Override
    public int getItemCount()
    {
        // One extra row for the title when present, one for the footer unless in record mode
        int titleCount = title != null && !title.isEmpty() ? 1 : 0;
        // For example, 4 widgets with the title "Tasks" and record mode off give 4 + 1 + 1 = 6
        // rows.
        return widgetList.size() + titleCount + (!isRecord ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position)
    {
        // The footer is always the last position: with 6 rows it is position 5. In record mode
        // there is no footer, so every position goes to the base adapter.
        if (!isRecord && position == (getItemCount() - 1))
        {
            return TASK_FOOTER;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);
        if (holder instanceof TitleHolder)
        {
            // This runs after the base bind, so its visibility choice wins. The title row shows
            // only on page 1 and takes no space on any other page.
            if (currentPage != 1)
            {
                holder.itemView.setVisibility(View.GONE);
            } else
            {
                holder.itemView.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof WidgetHolder)
        {
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType)
        {
            case TASK_FOOTER:
                view = inflater.inflate(R.layout.nb_nrv_task_footer, parent, false);
                viewHolder = new TaskFooterHolder(view);
                break;
            // Every other view type is built by the base adapter.
            default:
                viewHolder = super.onCreateViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    public void setCurrentPage(int currentPage)
    {
        this.currentPage = currentPage;
    }

    public void setInputWidgetList(List<NbNoticeWidget> widgetList)
    {
        // The list reference is swapped without a notify call, so the caller must refresh the
        // adapter.
        this.widgetList = widgetList;
    }

    public void setRecord(boolean record)
    {
        // This changes getItemCount by one row, so the adapter must be notified before the next
        // layout pass.
        isRecord = record;
    }

    /*
    Helper Class for Footer View Holder
    */
    public class TaskFooterHolder extends RecyclerView.ViewHolder
    {
        public View llContainer;

        public TaskFooterHolder(View itemView)
        {
            super(itemView);
            llContainer = itemView.findViewById(R.id.completed_task_indicator_layout);
            if (isPending)
            {
                // INVISIBLE keeps the footer's space while hiding the indicator. The choice is
                // made once per holder and is not made again when the holder is rebound.
                llContainer.setVisibility(View.INVISIBLE);
            } else
            {
                llContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
