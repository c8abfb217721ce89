/*
 * Read-only screen listing the feedback responses for one training. The constructor inflates its
 * layout into itself, looks up the views, wires the close button, then shows the training name and
 * gives the response classes to an NbLmsFeedbackPreviewAdapter. setListener and setData need the
 * views that initViews finds, so it must run first.
 */
package tech.seltabex.nbtraining.training.feedback;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import tech.seltabex.nbcommon.events.done.NbGetLmsFeedbackResponsesDone;
import tech.seltabex.nbtraining.R;

public class NbViewLmsFeedbackPreviewLayout extends LinearLayout {

    /**
     * Set once in the constructor; setData only runs there, so replacing or changing this field
     * later does not redraw the screen.
     */
    public NbGetLmsFeedbackResponsesDone responses;

    private View training_info_card;
    private TextView tv_training_name;
    private ImageView iv_course_icon;
    private ImageButton ib_close_button;

    private Context context;
    private View layout;
    private RecyclerView rvUserRatings;
    /**
     * Created with the field so it already exists when initViews attaches it to the RecyclerView.
     */
    private NbLmsFeedbackPreviewAdapter adapter = new NbLmsFeedbackPreviewAdapter();

    public NbViewLmsFeedbackPreviewLayout(Context context, NbGetLmsFeedbackResponsesDone responses) {
        super(context);
        this.responses = responses;
        this.context = context;
        // With attachToRoot true, the layout's views become children of this view, and the
        // returned view is this view itself.
        this.layout = LayoutInflater.from(context).inflate(R.layout.nb_wv_lms_feedback_preview,  this, true);
        initViews();
        setListener();
        setData();
    }

    private void initViews() {
        training_info_card = layout.findViewById(R.id.training_info_card);
        iv_course_icon = training_info_card.findViewById(R.id.iv_course_icon);
        tv_training_name = training_info_card.findViewById(R.id.tv_training_name);
        ib_close_button = layout.findViewById(R.id.ib_close_button);
        rvUserRatings = layout.findViewById(R.id.rvUserRatings);
        rvUserRatings.setLayoutManager(new LinearLayoutManager(context));
        rvUserRatings.setAdapter(adapter);
    }

    private void setData() {
        tv_training_name.setText(responses.getTrainingName());
        // The adapter's list is replaced and then refreshed explicitly so the rows reflect the new
        // responses.
        adapter.setResponseClasses(responses.getResponseClasses());
        adapter.notifyDataSetChanged();
    }

    private void setListener() {
        // Closing works only when the view was built with an Activity context; with any other
        // context the click does nothing.
        ib_close_button.setOnClickListener(v -> {
            // Close the hosting activity
            if (context instanceof Activity) {
                ((Activity)context).finish();
            }
        });
    }
}
