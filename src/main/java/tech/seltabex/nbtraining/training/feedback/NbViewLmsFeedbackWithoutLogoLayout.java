/*
 * Rating-and-comment form like NbViewLmsFeedbackWithLogoLayout but without the training name card
 * or spacer. The constructor accepts only an NbLmsFeedbackWithoutLogoWidget, inflates its layout
 * into itself, finds views, wires the rating bar and text box, then loads any stored answer. Each
 * rating or text change is written into the widget and reported to the feedback listener; the
 * caption and feedback box follow the widget's state.
 */
package tech.seltabex.nbtraining.training.feedback;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.Locale;

import app.training.feedback.NoLogoFocusChangeListener;
import app.training.feedback.NoLogoEditClickListener;

import tech.seltabex.nbcommon.model.widget.NbLmsFeedbackWithoutLogoWidget;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbtraining.R;

public class NbViewLmsFeedbackWithoutLogoLayout extends LinearLayout {

    /**
     * The caller's widget object; the user's rating and comment end up in it.
     */
    public NbLmsFeedbackWithoutLogoWidget data;

    private LinearLayout ll_rating_box;
    private TextView tv_question_one;
    private RatingBar rb_user_rating;
    private TextView tv_user_feedback_message;

    private LinearLayout ll_feedback_box;
    private TextView tv_feedback_question;
    private EditText et_user_feedback;
    private TextView tv_optional;
    private TextView tv_char_limit;

    private LinearLayout ll_positive_feedback_separator;

    private View layout;

    public NbViewLmsFeedbackWithoutLogoLayout(Context context, NbNoticeWidget data, NbTrainingCardFeedbackListener feedbackListener) {
        super(context);
        if (data instanceof NbLmsFeedbackWithoutLogoWidget) {
            this.data = (NbLmsFeedbackWithoutLogoWidget)data;
            // Must be set before setData, since a stored rating leads to listener.dataChanged
            // calls during construction.
            this.listener = feedbackListener;
            this.layout = LayoutInflater.from(context).inflate(R.layout.nb_wv_lms_feedback_without_logo,  this, true);
            initViews();
            setListener();
            setData();
        } else {
            throw new RuntimeException("Widget type mismatch");
        }
    }

    /**
     * The listener is a public field, so it can be swapped after construction.
     */
    public NbTrainingCardFeedbackListener listener;

    private void initViews() {
        ll_rating_box = layout.findViewById(R.id.ll_rating_box);
        tv_question_one = layout.findViewById(R.id.tv_question_one);
        rb_user_rating = layout.findViewById(R.id.rb_user_rating);
        tv_user_feedback_message = layout.findViewById(R.id.tv_user_feedback_message);
        ll_feedback_box = layout.findViewById(R.id.ll_feedback_box);
        tv_feedback_question = layout.findViewById(R.id.tv_feedback_question);
        et_user_feedback = layout.findViewById(R.id.et_user_feedback);
        tv_optional = layout.findViewById(R.id.tv_optional);
        tv_char_limit = layout.findViewById(R.id.tv_char_limit);
        ll_positive_feedback_separator = layout.findViewById(R.id.ll_positive_feedback_separator);
    }

    /**
     * The rating is read back from the bar rather than the callback argument, then updateData
     * runs. Putting the stored comment back into the box fires afterTextChanged, which saves it
     * again and updates the counter.
     */
    private void onRatingChangedByUser() {
        data.setUserRating(rb_user_rating.getRating());
        updateData();
        et_user_feedback.setText(data.getUserFeedback());
        if (data.hasFeedbackBox()) {
            // Rating 4 or more with a feedback box shows the separator; 3 or below, or no box,
            // hides it.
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
     * Each keystroke saves the full text, notifies the listener and reports
     * editTextFocusChanged(true).
     */
    private void saveUserFeedback(String newFeedback) {
        data.setUserFeedback(newFeedback);
        listener.dataChanged();
        updateCharLimit(newFeedback);
        listener.editTextFocusChanged(true);
    }

    private void setData() {
        tv_question_one.setText(data.getTitleElement().getData());
        // A stored rating other than -1 restores the bar and replays the rating path, so the box
        // and caption match the previous answer.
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

        et_user_feedback.setOnFocusChangeListener(new NoLogoFocusChangeListener(this));

        et_user_feedback.setOnClickListener(new NoLogoEditClickListener(this));
    }

    private void updateCharLimit(String currentText) {
        // For example, 0 characters shows "0/500".
        String charLimitText = String.format(Locale.getDefault(), "%d/%d", currentText.length(), 500);
        tv_char_limit.setText(charLimitText);
    }

    /**
     * dataChanged fires even when the view update below fails. The catch means an unparsable
     * caption colour leaves the caption and box as they were.
     */
    private void updateData() {
        listener.dataChanged();
        try {
            tv_user_feedback_message.setTextColor(Color.parseColor(data.getCaptionColor()));
            tv_user_feedback_message.setText(data.getCaptionMessage());
            if (data.hasFeedbackBox()) {
                tv_feedback_question.setText(data.getFeedbackBoxTitle());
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
