/*
 * Shows a report checklist as a list of notice titles. Every count and bind reads the presenter's
 * current post list directly rather than a copy held here. Binding the last row asks the presenter
 * for the next page while it still reports more posts. A tapped row sends the notice id, a pending
 * flag of true and the presenter's community id to the hosting activity through its callback
 * interface. Rows for posts with a draft get their own icon and background.
 */
package tech.seltabex.nbhome.board.reportActivity;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tech.seltabex.nbcommon.model.NbNoticePost;
import tech.seltabex.nbhome.R;

public class NbReportChecklistRvAdapter extends RecyclerView.Adapter<NbReportChecklistRvAdapter.TaskListViewHolder> {


    private Context context;
    private NbReportChecklistFragmentPresenter presenter;
    /**
     * Set only when the activity passed to the constructor implements this interface; otherwise it
     * stays null.
     */
    private NbReportChecklistFragment.TaskActivityFragmentCommInterface callback;

    public NbReportChecklistRvAdapter(Activity context, NbReportChecklistFragmentPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        if (context instanceof NbReportChecklistFragment.TaskActivityFragmentCommInterface)
            this.callback = (NbReportChecklistFragment.TaskActivityFragmentCommInterface) context;
    }

    @Override
    public int getItemCount() {
        // A list that has not loaded yet counts as empty, so no rows are bound before the first
        // response.
        if (presenter.getPosts() == null)
            return 0;
        else
            return presenter.getPosts().size();
    }

    @Override
    public int getItemViewType(int position) {
        super.getItemViewType(position);
        // Each position becomes its own view type, which lets onCreateViewHolder give the first
        // row a different layout. With distinct types, RecyclerView only reuses a holder for the
        // same position.
        return position;
    }

    @Override
    public void onBindViewHolder(final TaskListViewHolder holder, final int position) {
        try {
            String title = presenter.getPosts().get(position).getNotice().getTitle();
            holder.listTitleTextView.setText(title);

            holder.layout.setOnClickListener(view -> {

                List<NbNoticePost> posts = presenter.getPosts();
                // The position was captured at bind time, so the list is read again and
                // bounds-checked at tap time in case it has shrunk since.
                if (posts != null && posts.size() > 0 && position < posts.size()) {
                    callback.onTaskItemClick(posts.get(position).getNotice().getId(), true, presenter.getCommId());
                }
            });

            // Paging trigger: with 20 posts, binding position 19 calls loadNextDataFromApi, but
            // only while getHasMorePosts is true.
            if (presenter.getPosts() != null && position == presenter.getPosts().size() - 1 && presenter.getHasMorePosts()) {
                presenter.loadNextDataFromApi();
            }
            if (presenter.getPosts().get(position).getIsDraftAvailable()) {
                holder.iv_checklist_state.setImageResource(R.drawable.nb_ic_checklist_draft);
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.black_8));
            } else {
                holder.iv_checklist_state.setImageResource(R.drawable.nb_ic_checklist_new);
                holder.layout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        } catch (Exception e) {
            // Any failure, for example a post without a notice, is printed. The row keeps whatever
            // was set before the failing step.
            e.printStackTrace();
        }


    }

    @Override
    public TaskListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Only view type 0, which is position 0, uses the alternate layout.
        if (viewType == 0)
            v = vi.inflate(R.layout.nb_c_content_report_2, parent, false);
        else
            v = vi.inflate(R.layout.nb_c_content_report, parent, false);
        NbReportChecklistRvAdapter.TaskListViewHolder holder = new NbReportChecklistRvAdapter.TaskListViewHolder(v);
        return holder;
    }

    public class TaskListViewHolder extends RecyclerView.ViewHolder {
        public TextView listTitleTextView;
        public LinearLayout layout;
        public ImageView iv_checklist_state;

        public TaskListViewHolder(View itemView) {
            super(itemView);

            layout = (LinearLayout) itemView.findViewById(R.id.ll_content);
            listTitleTextView = (TextView) itemView.findViewById(R.id.tv_title);
            iv_checklist_state = (ImageView) itemView.findViewById(R.id.iv_checklist_state);


        }
    }
}
