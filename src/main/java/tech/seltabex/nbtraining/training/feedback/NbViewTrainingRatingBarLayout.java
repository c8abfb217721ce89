/*
 * A deprecated row that shows one rating question and reacts to the user's rating. The constructor
 * rejects any widget that is not a rating-bar widget, inflates the layout into itself, finds the
 * three views, attaches the rating listener and fills in the question text, in that order, because
 * the later steps use the views that initViews finds. Each rating change writes the rating back
 * into the widget and shows the feedback text stored for that rating.
 */
package tech.seltabex.nbtraining.training.feedback;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbcommon.model.widget.NbTrainingRatingBarWidget;
import tech.seltabex.nbtraining.R;

@Deprecated
public class NbViewTrainingRatingBarLayout extends LinearLayout {


    private NbTrainingRatingBarWidget data;

    private View rootView;

    private TextView tv_question_one;

    private RatingBar rb_user_rating;

    private TextView tv_user_feedback_message;

    public NbViewTrainingRatingBarLayout(Context context, int position, NbNoticeWidget data, NbTrainingCardFeedbackListener feedbackListener) {
        super(context);
        // Check Data for type
        if (!(data instanceof NbTrainingRatingBarWidget)) {
            throw new RuntimeException("Widget type mismatch");
        }

        this.data = (NbTrainingRatingBarWidget) data;

        // Inflate the layout
        LayoutInflater inflater = LayoutInflater.from(context);
        // Attaching to this makes the inflated children part of this layout, so the lookups in
        // initViews search them.
        rootView = inflater.inflate(R.layout.nb_wv_training_ratingbar_layout, this, true);

        this.initViews();
        this.initListener();
        this.setData();
    }

    private void initListener() {
        rb_user_rating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                onRatingChange();
            }
        });
    }

    private void initViews() {
        this.tv_question_one = rootView.findViewById(R.id.tv_question_one);
        this.rb_user_rating = rootView.findViewById(R.id.rb_user_rating);
        this.tv_user_feedback_message = rootView.findViewById(R.id.tv_user_feedback_message);
    }

    private void onRatingChange() {
        this.data.setAnswer(rb_user_rating.getRating());
        // The float rating is truncated before it becomes the lookup key: a rating of 3.5 becomes
        // 3, which looks up "3".
        int rating = (int) this.data.getAnswer();
        tv_user_feedback_message.setText(this.data.getUserFeedbackElement().getData().get(String.valueOf(rating)));
    }

    private void setData() {
        tv_question_one.setText(this.data.getQuestionElement().getData());
    }

}
