/*
 * Panel shown after feedback is sent. It inflates its layout into itself, stretches the inner
 * container to nearly the full screen height and lets a cross button finish the hosting activity.
 */
package tech.seltabex.nbtraining.training.feedback;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbtraining.R;

public class NbViewLmsFeedbackSubmitLayout extends LinearLayout {

    private ImageView ib_cross_button;
    private LinearLayout ll_container;

    private Context context;
    private View layout;

    public NbViewLmsFeedbackSubmitLayout(Context context) {
        super(context);
        this.context = context;
        this.layout = LayoutInflater.from(context).inflate(R.layout.nb_wv_lms_feedback_submit,  this, true);
        initViews();
        // The cast requires ll_container's parent in the inflated layout to be a LinearLayout,
        // otherwise getLayoutParams returns another type and this throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LayoutParams) ll_container.getLayoutParams();
        // Height is screen height minus 24 dp converted by NbHelper.dpToPx; on a 1920 px screen
        // where that call returns 72, the container is 1848 px tall.
        layoutParams.height = context.getResources().getDisplayMetrics().heightPixels - NbHelper.dpToPx(context, 24.0F);
        ll_container.setLayoutParams(layoutParams);
        ll_container.requestLayout();
        setListener();
    }

    private void initViews() {
        ib_cross_button = layout.findViewById(R.id.ib_cross_button);
        ll_container = layout.findViewById(R.id.ll_container);
    }

    private void setListener() {
        // The cross button closes only an Activity context; with any other context it does
        // nothing.
        ib_cross_button.setOnClickListener(v -> {
            // Close the hosting activity
            if (context instanceof Activity) {
                ((Activity)context).finish();
            }
        });
    }
}
