/*
 * Edits a poll widget: the constructor adopts a given NbPollWidget of type poll or makes an empty
 * one. updateView then rebuilds one EditText per stored option inside llOptions and tracks each of
 * them in optionList. The add-option control appends another blank row. getWidget builds a fresh
 * NbPoll from the question, the non-empty rows and the hide-count checkbox, and replaces the
 * widget's poll each time it is called. Tapping close detaches the view and makes getWidget return
 * null.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbcommon.model.widget.NbPoll;
import tech.seltabex.nbcommon.model.widget.NbPollOption;
import tech.seltabex.nbcommon.model.widget.NbPollWidget;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.listener.NbEditWidgetListener;

public class NbEditPollWidgetLayout extends LinearLayout implements NbEditWidgetLayout, View.OnClickListener {

    private final EditText pollQuestion;
    private final CheckBox cbHidePollOptions;
    private final LinearLayout llOptions;
    /**
     * Mirrors the children of llOptions in display order; getWidget reads options only from this
     * list, so both must be changed together.
     */
    private final List<EditText> optionList = new ArrayList<>();
    private View layout;
    private NbEditWidgetListener listener;
    private LayoutInflater inflater;
    private NbPollWidget data = null;
    private boolean removed = false;

    public NbEditPollWidgetLayout(final Context context, final NbNoticeWidget widgetData) {
        super(context);

        // The host context must implement NbEditWidgetListener, or construction throws.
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
        layout = inflater.inflate(R.layout.nb_wc_poll, this, true);
        pollQuestion = (EditText) layout.findViewById(R.id.poll_question);
        cbHidePollOptions = (CheckBox) layout.findViewById(R.id.cb_hide_poll_options);
        llOptions = (LinearLayout) layout.findViewById(R.id.ll_options);

        // updateView reads data, so the empty default is made first; close and add-option are
        // wired only after the rows exist.
        if (data == null) {
            data = new NbPollWidget();
        }
        updateView();
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.tv_add_option).setOnClickListener(this);
    }

    private void addOption(int optionSeqNo, String option) {
        // Inflated with attachToRoot false so the row takes layout params from this view without
        // being attached here; it is added to llOptions instead.
        EditText pollOption = (EditText) inflater.inflate(R.layout.nb_mc_poll_option, this, false);
        // The hint carries the row's one-based number, so the third row shows 3.
        pollOption.setHint(getContext().getString(R.string.hint_poll_option_var, optionSeqNo));
        pollOption.setText(option);
        llOptions.addView(pollOption);
        optionList.add(pollOption);
        // Focus moves to the newest row, so after updateView the last rebuilt option holds focus.
        pollOption.requestFocus();
    }

    /**
     * Gives focus back to the question field, since adding option rows moves focus to the newest
     * row.
     */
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
        // Empty rows are dropped and the rest are renumbered from zero with no gaps: rows Yes,
        // empty, No give Yes as 0 and No as 1.
        int seqNo = 0;
        for (EditText option : optionList) {
            String name = option.getText().toString();
            if (name.length() > 0) {
                options.add(new NbPollOption(name, seqNo++));
            }
        }
        // The question text is passed as both of NbPoll's first two arguments.
        NbPoll poll = new NbPoll(question, question, options);
        poll.setHideOptionCount(cbHidePollOptions.isChecked());
        data.setPoll(poll);
        data.populateElements();
        return data;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_add_option) {
            // The new row's number is one past the current count, so after two rows it is labelled
            // 3.
            addOption(optionList.size() + 1, null);
        } else if (view.getId() == R.id.close) {
            ((ViewGroup) layout.getParent()).removeView(layout);
            removed = true;
        }
    }

    public void updateView() {
        pollQuestion.setText(data.getQuestion());
        List<NbPollOption> options = data.getOptionList();
        // The tracking list and the shown rows are both cleared first so repeated calls do not
        // duplicate options.
        optionList.clear();
        llOptions.removeAllViews();
        // Hints count from one, while getWidget numbers saved options from zero.
        int seqNo = 1;
        for (NbPollOption option : options) {
            addOption(seqNo++, option.getName());
        }
        cbHidePollOptions.setChecked(data.getPoll().isHideOptionCount());
    }
}
