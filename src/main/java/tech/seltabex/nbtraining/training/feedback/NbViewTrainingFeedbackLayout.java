/*
 * Deprecated row view for one free-text question. The constructor accepts only an
 * NbTrainingFeedbackWidget, inflates its layout into itself, shows the question, and from then on
 * copies each change of the answer box into the widget.
 */
package tech.seltabex.nbtraining.training.feedback;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbcommon.model.widget.NbTrainingFeedbackWidget;
import tech.seltabex.nbtraining.R;

@Deprecated
public class NbViewTrainingFeedbackLayout extends LinearLayout {

    /**
     * The caller's widget object; the answer typed here is stored into it through
     * setFeedbackValue.
     */
    private NbTrainingFeedbackWidget data;

    private TextView tv_feedback_question;
    private EditText et_user_feedback;

    private View layout;

    public NbViewTrainingFeedbackLayout(Context context, int position, NbNoticeWidget data, NbTrainingCardFeedbackListener clickListener) {
        super(context);
        if (data instanceof NbTrainingFeedbackWidget) {
            this.data = (NbTrainingFeedbackWidget)data;
            this.layout = LayoutInflater.from(context).inflate(R.layout.nb_wv_training_feeback_layout,  this, true);
            initViews();
            setData();
        } else {
            // NbTrainingWidgetHolder builds this view for the training_feedback_box type, so a
            // widget with that type but another class throws here.
            throw new RuntimeException("Widget type mismatch");
        }
    }

    private void initViews() {
        tv_feedback_question = layout.findViewById(R.id.tv_feedback_question);
        et_user_feedback = layout.findViewById(R.id.et_user_feedback);
        // The watcher is attached before setData, but setData only sets the question text, so
        // nothing is written to the widget until the user edits.
        et_user_feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateUserFeedback(editable.toString());
            }
        });
    }

    private void setData() {
        // The question comes from the widget's question element; that element must be present or
        // this throws.
        tv_feedback_question.setText(data.getQuestionElement().getData());
    }

    private void updateUserFeedback(String newFeedback) {
        // Every edit is written back, so clearing the box clears the answer in data.
        data.setFeedbackValue(newFeedback);
    }
}
