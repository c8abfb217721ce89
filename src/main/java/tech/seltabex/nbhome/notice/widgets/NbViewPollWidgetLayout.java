/*
 * Renders a poll or quiz widget with its question, a type icon, one inflated row per option and
 * the total vote count. The constructor throws unless the context implements the view-widget
 * listener and the widget is a poll, then builds the rows through updateView. For each option,
 * updateView decides from three facts which rows can be clicked, which show counts and which show
 * quiz correctness: whether the viewer created the poll, is a moderator, or has already voted.
 * Rows that can be clicked are collected in mCheckables so that viewClicked can keep exactly one
 * of them checked. Votes and requests for statistics go to the listener.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbcommon.model.widget.NbPoll;
import tech.seltabex.nbcommon.model.widget.NbPollOption;
import tech.seltabex.nbcommon.model.widget.NbPollWidget;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.listener.NbViewWidgetListener;

public class NbViewPollWidgetLayout extends LinearLayout {
    private final LinearLayout llOptions;
    private final TextView tvPollQuestion;
    private final TextView tvVoteCount;
    private final ImageView imgIcon;
    private final NbViewWidgetListener listener;
    private final LayoutInflater inflater;
    private NbPollWidget data = null;
    /**
     * Holds only the rows that accept votes; disabled quiz rows are never added, so viewClicked
     * never changes them.
     */
    private List<Checkable> mCheckables = new ArrayList<>();

    public NbViewPollWidgetLayout(@NonNull Context context, NbNoticeWidget data) {
        super(context);
        if (context instanceof NbViewWidgetListener) {
            listener = (NbViewWidgetListener) context;
        } else {
            throw new RuntimeException("Parent should implement: ViewWidgetListener");
        }
        if (data != null) {
            if (data.getType() != NbWidgetType.poll || !(data instanceof NbPollWidget))
                throw new RuntimeException("Widget type mismatch, expecting " +
                        NbWidgetType.poll + " recieved: " + data.getType());
            this.data = (NbPollWidget) data;
        }
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.nb_wv_poll_full, this, true);
        imgIcon = (ImageView) view.findViewById(R.id.img_icon);
        llOptions = (LinearLayout) view.findViewById(R.id.options);
        tvPollQuestion = (TextView) view.findViewById(R.id.poll_question);
        tvVoteCount = (TextView) view.findViewById(R.id.tv_vote_count);
        // Only the creator or a moderator gets the total count styled in the primary color and
        // serif font, and only they can tap it to open the poll statistics.
        if (this.data != null && (this.data.isSelf() || this.data.isModerator())) {
            tvVoteCount.setTextColor(getResources().getColor(R.color.primary));
            tvVoteCount.setTypeface(Typeface.SERIF);
            tvVoteCount.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.showPollStats(NbViewPollWidgetLayout.this.data.getPoll());
                }
            });
        }
        if (this.data != null) {
            updateView();
        }
    }

    /**
     * Acts as a radio group across separately inflated rows: only the clicked checkable stays
     * checked. Plain-poll options and clickable quiz options are registered in mCheckables.
     */
    private void viewClicked(View viewClicked) {
        for (int ctr = 0; ctr < mCheckables.size(); ctr++) {
            Checkable cBox = mCheckables.get(ctr);
            if (cBox == viewClicked) {
                cBox.setChecked(true);
            } else {
                cBox.setChecked(false);
            }
        }
    }

    /**
     * Appends one row to llOptions for each option, in list order, and registers the clickable
     * rows in mCheckables.
     */
    public void updateView() {
        tvPollQuestion.setText(data.getQuestion());
        NbPoll poll = data.getPoll();
        if (poll.isQuiz()) {
            imgIcon.setImageDrawable(getContext().getDrawable(R.drawable.nb_quiz));
        } else {
            imgIcon.setImageDrawable(getContext().getDrawable(R.drawable.nb_polls));
        }

        List<NbPollOption> optionList = data.getOptionList();
        for (NbPollOption option : optionList) {
            // Inflated with attachToRoot false so the row takes its layout params from llOptions;
            // it is added explicitly at the end of the loop.
            View optionView = inflater.inflate(R.layout.nb_wv_polloption_full, llOptions, false);
            RadioButton cbOption = optionView.findViewById(R.id.rb_option);
            TextView tvOptionVoteCount = optionView.findViewById(R.id.tv_vote_count);
            TextView cbAnswer = optionView.findViewById(R.id.tv_quiz_answer);
            cbOption.setText(option.getName());
            boolean isUserVoted = poll.isVoted();
            boolean isPollCreator = data.isSelf();
            boolean isAnswerVisible = poll.isShowAnswer();
            // By default the count is hidden but keeps its space (INVISIBLE) and the answer label
            // is removed; the branches below reveal them.
            tvOptionVoteCount.setVisibility(View.INVISIBLE);
            cbAnswer.setVisibility(View.GONE);
            // The statistics listener is attached for the creator or a moderator, even in cases
            // where the count view stays invisible.
            if (isPollCreator || data.isModerator()) {
                tvOptionVoteCount.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.showPollOptionStats(poll, option);
                    }
                });
            }
            // The correct option is found by comparing sequence numbers, not list positions.
            boolean isAnswer = option.getSeqNo() == poll.getAnswerSeqNo();
            // In a quiz, the creator and anyone who has voted get disabled rows; everyone else can
            // pick one.
            if (data.isQuiz()) {
                if (isPollCreator || isUserVoted) {
                    cbOption.setEnabled(false);
                } else {
                    cbOption.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            viewClicked(view);
                            listener.voteInit(poll, option);
                        }
                    });
                    mCheckables.add(cbOption);
                }
                // The default checkbox image is set first, and once answers are shown every wrong
                // option gets the wrong-answer image instead.
                cbOption.setButtonDrawable(R.drawable.nb_bg_checkbox);
                if (isAnswerVisible && !isAnswer) {
                    cbOption.setButtonDrawable(R.drawable.nb_bg_cb_quiz_wrong);
                }
                if (isPollCreator) {
                    String strTotalCount = "";
                    // A count of zero shows an empty string rather than "0"; a count of 3 shows
                    // "3".
                    if (option.getSelectedCount() > 0) {
                        strTotalCount = String.valueOf(option.getSelectedCount());
                    }
                    tvOptionVoteCount.setVisibility(View.VISIBLE);
                    tvOptionVoteCount.setText(strTotalCount);
                    // The creator sees the correct option checked, not a vote of their own.
                    cbOption.setChecked(isAnswer);
                } else if (isUserVoted) {
                    if (isAnswer && isAnswerVisible) {
                        cbAnswer.setVisibility(View.VISIBLE);
                        cbAnswer.setText(R.string.label_correct_answer);
                        cbAnswer.setTextColor(getContext().getColor(R.color.accent));
                    }
                    // A voter sees their own choice checked, and the correct option also gets the
                    // correct-answer label once answers are shown.
                    cbOption.setChecked(option.isUserSelected());
                }
            } else {
                // A plain poll shows counts after the viewer has voted or to the creator; the hide
                // flag hides them from ordinary voters but never from a moderator or the creator.
                if (poll.isVoted() || data.isSelf()) {
                    String strTotalCount = "";
                    if (option.getSelectedCount() > 0) {
                        strTotalCount = String.valueOf(option.getSelectedCount());
                    }

                    if (data.getPoll().isHideOptionCount() && !data.isModerator() && !data.isSelf()) {
                        tvOptionVoteCount.setVisibility(View.GONE);
                    } else {
                        tvOptionVoteCount.setVisibility(View.VISIBLE);
                    }
                    tvOptionVoteCount.setText(strTotalCount);
                    // Non-creators get grey count text, while the creator keeps the color set by
                    // the layout.
                    if(!data.isSelf())
                        tvOptionVoteCount.setTextColor(getContext().getColor(R.color.nb_dark_grey));
                }
                // The click listener is attached whether or not the viewer has voted, so a plain
                // poll row can always be tapped again and sent through voteInit.
                cbOption.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewClicked(view);
                        listener.voteInit(poll, option);
                    }
                });
                mCheckables.add(cbOption);
                cbOption.setChecked(option.isUserSelected());
            }
            llOptions.addView(optionView);
        }
        // The total is passed twice: once to select the plural form and once as the format
        // argument.
        int totalCount = data.getPoll().getTotal();
        tvVoteCount.setText(getResources().getQuantityString(R.plurals.label_votes_var, totalCount, totalCount));
    }
}
