/*
 * Edits a quiz, stored as an NbPollWidget whose poll is flagged as a quiz. Each answer row pairs
 * an EditText with a RadioButton. viewClicked keeps at most one radio checked across all rows, and
 * a text watcher unchecks and disables a row's radio while its text is empty. getWidget collects
 * the non-empty rows into numbered options, records the checked one's seqNo as the answer (-1 when
 * none is checked) and stores the show-answer flag. Tapping close detaches the view, tells the
 * host through removeWidget and makes getWidget return null.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbcommon.model.widget.NbPoll;
import tech.seltabex.nbcommon.model.widget.NbPollOption;
import tech.seltabex.nbcommon.model.widget.NbPollWidget;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.listener.NbEditWidgetListener;

public class NbEditQuizWidgetLayout extends LinearLayout implements NbEditWidgetLayout, View.OnClickListener {

    private final EditText pollQuestion;
    private final CheckBox cbShowAnswer;
    private final LinearLayout llOptions;
    /**
     * Holds each inflated answer row, not its EditText, in display order; getWidget looks up both
     * child views inside each row.
     */
    private final List<View> optionList = new ArrayList<>();
    /**
     * Every radio that addOption creates, in order; viewClicked checks the tapped one and unchecks
     * the rest.
     */
    private List<Checkable> mCheckables = new ArrayList<>();

    private final View layout;
    private final LayoutInflater inflater;
    private final NbEditWidgetListener listener;

    private NbPollWidget data = null;
    private boolean removed = false;

    public NbEditQuizWidgetLayout(final Context context, NbNoticeWidget widgetData) {
        super(context);

        if (context instanceof NbEditWidgetListener) {
            listener = (NbEditWidgetListener) context;
        } else {
            throw new RuntimeException("Parent should implement: EditWidgetListener");
        }

        if (widgetData != null) {
            if (widgetData.getType() == NbWidgetType.poll && widgetData instanceof NbPollWidget) {
                this.data = (NbPollWidget) widgetData;
            } else {
                throw new RuntimeException("Widget type mismatch, expecting " + NbWidgetType.poll + " recieved: " + widgetData);
            }
        }
        inflater = LayoutInflater.from(context);
        // With attachToRoot true, layout is this view itself, so close removes the whole quiz
        // editor from its container.
        layout = inflater.inflate(R.layout.nb_wc_quiz, this, true);
        cbShowAnswer = (CheckBox) layout.findViewById(R.id.cb_show_answer);
        pollQuestion = (EditText) layout.findViewById(R.id.poll_question);
        llOptions = (LinearLayout) layout.findViewById(R.id.ll_options);

        if (data == null) {
            data = new NbPollWidget();
        }
        updateView();
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.tv_add_option).setOnClickListener(this);
    }

    private void addOption(int optionSeqNo, String option, boolean checked) {
        View v = inflater.inflate(R.layout.nb_mc_quiz_answer, this, false);
        final EditText pollOption = (EditText) v.findViewById(R.id.et_answer);
        final RadioButton rb = (RadioButton) v.findViewById(R.id.rb_answer);

        pollOption.addTextChangedListener(
            new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                public void afterTextChanged(Editable s) {
                    // Emptying an answer clears its mark, so an empty row is never recorded as
                    // correct; the radio is enabled again once text returns.
                    if (s.length() == 0) {
                        rb.setChecked(false);
                    }
                    rb.setEnabled(s.length() > 0);
                }
            }
        );
        // The radio is set before the text: setText fires the watcher, so a null or empty answer
        // ends up unchecked and disabled even when checked is true.
        rb.setChecked(checked);
        rb.setOnClickListener(
            new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The radios sit in separate inflated rows, so keeping only one of them
                    // checked is handled by viewClicked.
                    viewClicked(view);
                }
            }
        );

        mCheckables.add(rb);
        pollOption.setText(option);

        llOptions.addView(v);
        optionList.add(v);
        pollOption.requestFocus();
    }

    private void viewClicked(View v) {
        // Compares by identity, checking the tapped radio and unchecking all others; tapping the
        // second of three leaves only the second checked.
        for (int i = 0; i < mCheckables.size(); i++) {
            Checkable c = mCheckables.get(i);
            if (c == v) {
                c.setChecked(true);
            } else {
                c.setChecked(false);
            }
        }
    }

    public void getFocus() {
        pollQuestion.setFocusableInTouchMode(true);
        pollQuestion.requestFocus();
    }

    @Override
    public NbNoticeWidget getWidget() {
        if (removed) {
            return null;
        }
        String question = pollQuestion.getText().toString();
        ArrayList<NbPollOption> options = new ArrayList<>();
        int seqNo = 0;
        // Stays -1 when no non-empty row is checked.
        int correctAnswer = -1;
        for (View o : optionList) {
            EditText pollOption = (EditText) o.findViewById(R.id.et_answer);
            RadioButton rb = (RadioButton) o.findViewById(R.id.rb_answer);
            String name = pollOption.getText().toString();

            if (name.length() > 0) {
                if (rb.isChecked()) {
                    // correctAnswer takes seqNo before the increment, so it matches the number of
                    // the option added next; with rows Red, empty, Blue and Blue checked, Blue
                    // gets 1 and the answer is 1.
                    correctAnswer = seqNo;
                }
                options.add(new NbPollOption(name, seqNo++));
            }
        }
        NbPoll poll = new NbPoll(question, question, options);
        poll.setQuiz(true);
        poll.setShowAnswer(cbShowAnswer.isChecked());
        poll.setAnswerSeqNo(correctAnswer);
        data.setPoll(poll);
        data.populateElements();
        return data;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_add_option) {
            addOption(optionList.size() + 1, null, false);
        } else if (view.getId() == R.id.close) {
            ((ViewGroup) layout.getParent()).removeView(layout);
            // The host is told through removeWidget, and then removed is set.
            listener.removeWidget();
            removed = true;
        }
    }

    public void updateView() {
        pollQuestion.setText(data.getQuestion());
        List<NbPollOption> options = data.getOptionList();
        optionList.clear();
        llOptions.removeAllViews();
        int seqNo = 1;
        for (NbPollOption option : options) {
            // A row starts checked when its stored seqNo equals the poll's answer seqNo, so an
            // answer of 1 checks the option whose seqNo is 1.
            addOption(seqNo++, option.getName(), option.getSeqNo() == data.getPoll().getAnswerSeqNo());
        }
        cbShowAnswer.setChecked(data.getPoll().isShowAnswer());
    }
}
