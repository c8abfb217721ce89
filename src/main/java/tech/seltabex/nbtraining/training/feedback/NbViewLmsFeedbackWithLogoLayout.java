/*
 * Card that collects a star rating and a free-text comment for a training, with the training name
 * shown above. The constructor accepts only an NbLmsFeedbackWithLogoWidget, inflates its layout
 * into itself, then runs initViews, setListener and setData in that order. Rating and text are
 * written straight into the shared widget, and each change is reported through the feedback
 * listener. After every rating change, the caption, the feedback box and the separator are shown
 * or hidden from the widget's state.
 */
package tech.seltabex.nbtraining.training.feedback;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Space;
import android.widget.TextView;

import java.util.Locale;

import app.training.feedback.LogoEditClickListener;
import app.training.feedback.LogoFocusChangeListener;

import tech.seltabex.nbcommon.model.widget.NbLmsFeedbackWithLogoWidget;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbtraining.R;

public class NbViewLmsFeedbackWithLogoLayout extends LinearLayout {

    /**
     * This is the caller's widget object, not a copy: the rating and comment typed here are
     * written into it, so whoever passed it in reads the user's answers from it.
     */
    public NbLmsFeedbackWithLogoWidget data;

    private View training_info_card;
    private TextView tv_training_name;
    private ImageView iv_course_icon;

    private View ll_rating_box_feedback_view;
    private LinearLayout ll_rating_box;
    private TextView tv_question_one;
    private RatingBar rb_user_rating;
    private TextView tv_user_feedback_message;

    private LinearLayout ll_feedback_box;
    private TextView tv_feedback_question;
    private EditText et_user_feedback;
    private TextView tv_optional;
    private TextView tv_char_limit;
    private Space extra_space;

    private LinearLayout ll_positive_feedback_separator;

    private View layout;

    /**
     * Any other widget type throws, so the holder or screen creating this card must match the
     * class to the widget.
     */
    public NbViewLmsFeedbackWithLogoLayout(Context context, NbNoticeWidget data, NbTrainingCardFeedbackListener feedbackListener) {
        super(context);
        if (data instanceof NbLmsFeedbackWithLogoWidget) {
            this.data = (NbLmsFeedbackWithLogoWidget)data;
            // Assigned before setData, because a stored rating makes setData call updateData and
            // saveUserFeedback, and both call the listener.
            this.listener = feedbackListener;
            this.layout = LayoutInflater.from(context).inflate(R.layout.nb_wv_lms_feedback_with_logo,  this, true);
            initViews();
            setListener();
            setData();
        } else {
            throw new RuntimeException("Widget type mismatch");
        }
    }

    public NbTrainingCardFeedbackListener listener;

    private void initViews() {
        ll_rating_box_feedback_view = layout.findViewById(R.id.ll_rating_box_feedback_view);
        // Rating and feedback views are searched under the rating container, while the name and
        // icon are searched under the training card, so each id must exist inside its own
        // container.
        ll_rating_box = ll_rating_box_feedback_view.findViewById(R.id.ll_rating_box);
        tv_question_one = ll_rating_box_feedback_view.findViewById(R.id.tv_question_one);
        rb_user_rating = ll_rating_box_feedback_view.findViewById(R.id.rb_user_rating);
        tv_user_feedback_message = ll_rating_box_feedback_view.findViewById(R.id.tv_user_feedback_message);
        ll_feedback_box = ll_rating_box_feedback_view.findViewById(R.id.ll_feedback_box);
        tv_feedback_question = ll_rating_box_feedback_view.findViewById(R.id.tv_feedback_question);
        et_user_feedback = ll_rating_box_feedback_view.findViewById(R.id.et_user_feedback);
        tv_optional = ll_rating_box_feedback_view.findViewById(R.id.tv_optional);
        extra_space = ll_rating_box_feedback_view.findViewById(R.id.extra_space);
        // The spacer is always hidden in this card.
        extra_space.setVisibility(View.GONE);
        tv_char_limit = ll_rating_box_feedback_view.findViewById(R.id.tv_char_limit);
        ll_positive_feedback_separator = ll_rating_box_feedback_view.findViewById(R.id.ll_positive_feedback_separator);
        training_info_card = layout.findViewById(R.id.training_info_card);
        iv_course_icon = training_info_card.findViewById(R.id.iv_course_icon);
        tv_training_name = training_info_card.findViewById(R.id.tv_training_name);
    }

    /**
     * Runs for every rating-bar callback, because fromUser is not checked. It stores the bar's
     * rating, refreshes the caption and box through updateData, then reloads the stored comment.
     * That reload fires the text watcher, so saveUserFeedback runs and the counter updates without
     * any typing.
     */
    private void onRatingChangedByUser() {
        data.setUserRating(rb_user_rating.getRating());
        updateData();
        et_user_feedback.setText(data.getUserFeedback());
        if (data.hasFeedbackBox()) {
            // The separator shows only when there is a feedback box and the rating is above 3; for
            // example 4 shows it, while 3 or 2.5 hides it.
            if (data.getUserRating() <= 3) {
                ll_positive_feedback_separator.setVisibility(View.GONE);
            } else {
                ll_positive_feedback_separator.setVisibility(View.VISIBLE);
            }
        } else {
            ll_positive_feedback_separator.setVisibility(View.GONE);
        }
    }

    /**
     * Runs on every edit: it stores the text, tells the listener the data changed, refreshes the
     * counter and reports editTextFocusChanged(true) each time, not only when focus actually
     * moves.
     */
    private void saveUserFeedback(String newFeedback) {
        data.setUserFeedback(newFeedback);
        listener.dataChanged();
        updateCharLimit(newFeedback);
        listener.editTextFocusChanged(true);
    }

    private void setData() {
        tv_training_name.setText(data.getTrainingName());
        tv_question_one.setText(data.getTitleElement().getData());
        // -1 marks "not rated yet"; then the caption is cleared and the feedback box hidden until
        // the first rating, and no comment is loaded.
        if (data.getUserRating() != -1) {
            rb_user_rating.setRating(data.getUserRating());
            onRatingChangedByUser();
        } else {
            tv_user_feedback_message.setText("");
            ll_feedback_box.setVisibility(View.GONE);
        }
    }

    private void setListener() {
        rb_user_rating.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            onRatingChangedByUser();
        });

        et_user_feedback.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                saveUserFeedback(editable.toString());
            }
        });

        et_user_feedback.setOnFocusChangeListener(new LogoFocusChangeListener(this));

        et_user_feedback.setOnClickListener(new LogoEditClickListener(this));
    }

    private void updateCharLimit(String currentText) {
        // Shows the current length over a fixed 500 in the device locale's digits; for example a
        // 12-character comment shows "12/500". This method only displays the count.
        String charLimitText = String.format(Locale.getDefault(), "%d/%d", currentText.length(), 500);
        tv_char_limit.setText(charLimitText);
    }

    /**
     * The listener is notified before the views change. If parseColor throws on a bad or null
     * caption colour, the rest of the block is skipped, so the caption text and box visibility
     * keep their previous state.
     */
    private void updateData() {
        listener.dataChanged();
        try {
            tv_user_feedback_message.setTextColor(Color.parseColor(data.getCaptionColor()));
            tv_user_feedback_message.setText(data.getCaptionMessage());
            if (data.hasFeedbackBox()) {
                tv_feedback_question.setText(data.getFeedbackBoxTitle());
                // tv_optional is only updated while the feedback box is shown.
                if (data.isFeedbackOptional()) {
                    tv_optional.setVisibility(View.VISIBLE);
                } else {
                    tv_optional.setVisibility(View.GONE);
                }
                ll_feedback_box.setVisibility(View.VISIBLE);
            } else {
                ll_feedback_box.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
