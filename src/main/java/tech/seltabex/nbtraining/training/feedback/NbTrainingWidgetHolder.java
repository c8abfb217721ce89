/*
 * Row holder that puts a widget-specific view into its row. bindData picks one of three view
 * classes from the widget's type, builds it with the position, the widget and the listener kept at
 * construction, and replaces the row's children with it.
 */
package tech.seltabex.nbtraining.training.feedback;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;

@Deprecated
public class NbTrainingWidgetHolder extends RecyclerView.ViewHolder {

    public LinearLayout layout;
    public Context context;
    private NbTrainingCardFeedbackListener feedbackListener;

    public NbTrainingWidgetHolder(View itemView, NbTrainingCardFeedbackListener feedbackListener) {
        super(itemView);
        this.context = itemView.getContext();
        // The inflated row root must be a LinearLayout, or this cast throws ClassCastException.
        this.layout = (LinearLayout) itemView;
        this.feedbackListener = feedbackListener;
    }

    public void bindData(int position, NbNoticeWidget noticeWidget) {
        // For any type other than the three handled, linearLayout stays null and the row keeps
        // whatever children it already had.
        LinearLayout linearLayout = null;
        switch (noticeWidget.getType()) {
            case training_info: {
                linearLayout = new NbViewTrainingInfoLayout(context, position, noticeWidget, feedbackListener);
                break;
            }
            case training_rating_bar: {
                linearLayout = new NbViewTrainingRatingBarLayout(context, position, noticeWidget, feedbackListener);
                break;
            }
            case training_feedback_box: {
                linearLayout = new NbViewTrainingFeedbackLayout(context, position, noticeWidget, feedbackListener);
                break;
            }
        }
        if (linearLayout != null) {
            // Old children are removed first so that rebinding a recycled holder does not stack a
            // second widget view under the first.
            layout.removeAllViews();
            layout.addView(linearLayout);
        }
    }
}
