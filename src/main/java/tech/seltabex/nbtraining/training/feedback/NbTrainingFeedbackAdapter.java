/*
 * Shows a list of notice widgets in a RecyclerView, one row per widget, each inflated from the
 * same layout and filled by NbTrainingWidgetHolder. The widget list and the feedback listener are
 * plain fields set from outside. Set the listener before rows are created, because each holder
 * keeps the listener it gets at creation.
 */
package tech.seltabex.nbtraining.training.feedback;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbtraining.R;

@Deprecated
public class NbTrainingFeedbackAdapter extends RecyclerView.Adapter<NbTrainingWidgetHolder> {

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be attached before setWidgetList is
        // called.
        return widgetList == null ? 0 : widgetList.size();
    }

    private List<NbNoticeWidget> widgetList;
    private NbTrainingCardFeedbackListener feedbackListener;

    public List<NbNoticeWidget> getWidgetList() {
        return widgetList;
    }

    public void setFeedbackListener(NbTrainingCardFeedbackListener feedbackListener) {
        this.feedbackListener = feedbackListener;
    }

    /**
     * Only the reference is replaced; nothing is notified, so the caller must call
     * notifyDataSetChanged to redraw.
     */
    public void setWidgetList(List<NbNoticeWidget> widgetList) {
        this.widgetList = widgetList;
    }

    @Override
    public void onBindViewHolder(NbTrainingWidgetHolder viewHolder, int position) {
        viewHolder.bindData(position, widgetList.get(position));
    }

    @Override
    public NbTrainingWidgetHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.nb_nrv_widget, viewGroup, false);
        return new NbTrainingWidgetHolder(view, this.feedbackListener);
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position,
        // and onCreateViewHolder's second argument is really that view type.
        return position;
    }
}
