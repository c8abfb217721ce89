/*
 * Edits a choice question: a question field and a growing list of option text fields inside
 * llOptions. updateView rebuilds the options from an existing widget, and the add-option control
 * appends empty ones. getWidget reads the texts back, drops blank options and stores a new NbPoll
 * in the widget. Closing detaches the view and makes getWidget return null.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.NbFormChoiceQuestionWidget;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbcommon.model.widget.NbPoll;
import tech.seltabex.nbcommon.model.widget.NbPollOption;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.listener.NbEditWidgetListener;

public class NbEditFormChoiceQuestionWidgetLayout extends LinearLayout implements NbEditWidgetLayout, View.OnClickListener {
    private final LayoutInflater inflater;
    private final View layout;
    private final EditText choiceQuestion;
    /**
     * Kept in step with the children of llOptions; getWidget reads the options in this order.
     */
    private final List<EditText> optionList = new ArrayList<>();
    private final NbEditWidgetListener listener;
    private final LinearLayout llOptions;
    private NbFormChoiceQuestionWidget data = null;
    private boolean removed = false;

    public NbEditFormChoiceQuestionWidgetLayout(Context context, NbNoticeWidget widget) {
        super(context);
        // A context that does not implement the listener throws.
        if(context instanceof NbEditWidgetListener) {
            listener = (NbEditWidgetListener) context;
        } else throw new RuntimeException("Parent should implement: EditWidgetListener");

        if(widget != null)
            if (widget.getType() == NbWidgetType.form_choice_question && widget instanceof NbFormChoiceQuestionWidget)
                data = ((NbFormChoiceQuestionWidget) widget);
            else throw new RuntimeException("Widget type mismatch, expecting " + NbWidgetType.form_choice_question + " recieved: " + widget);

        inflater = LayoutInflater.from(context);
        layout = inflater.inflate(R.layout.nb_wc_choice_question, this, true);
        choiceQuestion = layout.findViewById(R.id.choice_question);
        llOptions = layout.findViewById(R.id.ll_options);

        // Runs before the click listeners are set; when no widget is given it does nothing, so the
        // editor starts with no options.
        updateView();

        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.tv_add_option).setOnClickListener(this);
    }

    private void addOption(int i, String text) {
        // Inflated against this only to get layout params and not attached, then added to
        // llOptions; the hint shows number i, and focus moves to the new field.
        EditText et = (EditText) inflater.inflate(R.layout.nb_mc_poll_option, this, false);
        et.setHint(getContext().getString(R.string.hint_poll_option_var, i));
        et.setText(text);
        llOptions.addView(et);
        optionList.add(et);
        et.requestFocus();
    }

    public void getFocus() {
        choiceQuestion.setFocusableInTouchMode(true);
        choiceQuestion.requestFocus();
    }

    @Override
    public NbNoticeWidget getWidget() {
        if(removed) return null;
        String question = choiceQuestion.getText().toString();
        ArrayList<NbPollOption> list = new ArrayList<>();
        int i = 0;
        for(EditText et: optionList) {
            String nm = et.getText().toString();
            // Blank options are skipped and the kept ones are numbered from 0, so the texts A,
            // empty, B become A at 0 and B at 1.
            if(nm.length() > 0)
                list.add(new NbPollOption(nm, i++));
        }
        // The question text is passed as both of NbPoll's first two arguments.
        data.setPoll(new NbPoll(question, question, list));
        data.populateElements();
        return data;
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_add_option) {
            // The new option's number is one past the current count, so a third option is numbered
            // 3.
            addOption(optionList.size() + 1, null);
        } else if (view.getId() == R.id.close) {
            ((ViewGroup) layout.getParent()).removeView(layout);
            removed = true;
        }
    }


    public void updateView() {
        if(data == null) return;
        choiceQuestion.setText(data.getQuestion());
        List<NbPollOption> options = data.getOptionList();
        // Both lists are cleared together, so existing fields are not duplicated when updateView
        // runs again; rebuilt options are numbered from 1.
        this.optionList.clear();
        this.llOptions.removeAllViews();
        int i = 1;
        for(NbPollOption op: options) {
            addOption(i++, op.getName());
        }
    }

}
