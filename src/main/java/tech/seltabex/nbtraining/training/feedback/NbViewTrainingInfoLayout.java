/*
 * Deprecated row view showing a training's title. It accepts only an NbTrainingInfoWidget,
 * inflates its layout into itself, finds the title view and fills it from the widget's title text
 * element.
 */
package tech.seltabex.nbtraining.training.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbcommon.model.widget.NbTrainingInfoWidget;
import tech.seltabex.nbtraining.R;

@Deprecated
public class NbViewTrainingInfoLayout extends LinearLayout {

    /**
     * Set only in the constructor; changing it later does not update the shown title.
     */
    public NbTrainingInfoWidget data;

    private TextView tv_training_name;

    private View layout;

    public NbViewTrainingInfoLayout(Context context, int position, NbNoticeWidget data, NbTrainingCardFeedbackListener feedbackListener) {
        super(context);
        if (data instanceof NbTrainingInfoWidget) {
            this.data = (NbTrainingInfoWidget)data;
            this.layout = LayoutInflater.from(context).inflate(R.layout.nb_wv_training_info_layout,  this, true);
            initViews();
            setData();
        } else {
            // The holder chooses this class for the training_info type, so a widget whose type
            // says training_info but whose class differs fails here.
            throw new RuntimeException("Widget type mismatch");
        }
    }

    private void initViews() {
        tv_training_name = layout.findViewById(R.id.tv_training_name);
    }

    private void setData() {
        // The title element must be present, or this throws before the text is set.
        tv_training_name.setText(data.getTitleTextElement().getData());
    }
}
