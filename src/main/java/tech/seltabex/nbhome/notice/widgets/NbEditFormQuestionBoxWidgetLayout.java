/*
 * Edits a form question box, which holds one question text field and has a close control.
 * getWidget writes the question text into the widget and returns it. It returns null when the
 * editor was closed or the text is empty.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.NbFormQuestionBoxWidget;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbhome.R;

public class NbEditFormQuestionBoxWidgetLayout extends LinearLayout implements NbEditWidgetLayout, View.OnClickListener {
    private final LayoutInflater inflater;
    private final View layout;
    private final EditText formQuestion;
    private final CheckBox numericInput;
    private NbFormQuestionBoxWidget data = null;
    private boolean removed = false;

    public NbEditFormQuestionBoxWidgetLayout(Context context, NbNoticeWidget widget) {
        super(context);
        // Unlike the event and choice editors, no listener is required; a widget of another type
        // or class throws.
        if(widget != null)
            if (widget.getType() == NbWidgetType.form_question_box && widget instanceof NbFormQuestionBoxWidget)
                data = ((NbFormQuestionBoxWidget) widget);
            else throw new RuntimeException("Widget type mismatch, expecting " + NbWidgetType.form_question_box + " recieved: " + widget);

        inflater = LayoutInflater.from(context);
        layout = inflater.inflate(R.layout.nb_wc_form_question_box, this, true);
        formQuestion = layout.findViewById(R.id.question_box_question);
        numericInput = layout.findViewById(R.id.form_question_numeric_input);
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.tv_add_option).setOnClickListener(this);

        updateView();
    }


    public void getFocus() {
        formQuestion.setFocusableInTouchMode(true);
        formQuestion.requestFocus();
    }

    @Override
    public void onClick(View view) {
        // Only the close control is acted on; other clicks that reach here change nothing.
        if (view.getId() == R.id.close) {
            ((ViewGroup) layout.getParent()).removeView(layout);
            removed = true;
        }
    }

    public void updateView() {
        // With no widget given, the field stays empty.
        if (data != null) formQuestion.setText(data.getFormQuestion());
    }

    @Override
    public NbFormQuestionBoxWidget getWidget() {
        if(removed) return null;
        // An empty question returns nothing, so a blank box yields null just like a closed one.
        if(formQuestion.getText().toString().length() > 0) {
            data.setFormQuestion(formQuestion.getText().toString());
            data.populateElements();
            return data;
        } else return  null;
    }
}
