/*
 * Shows one question with a free-text or numeric answer box and reports every change of the answer
 * through the host's updateTaskWidgets. The constructor accepts null data or a widget that is both
 * tagged form_question_box and an NbFormQuestionBoxWidget, and casts the context straight to
 * NbTaskWidgetCommInterface. It sets the icon and input type from isText and locks the box when
 * the widget is not editable. updateView then fills the question and answer. Only after that is
 * the text watcher attached, so the initial fill is not reported as an edit.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.NbFormQuestionBoxWidget;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.listener.NbTaskWidgetCommInterface;

public class NbViewFormQuestionBoxWidgetLayout extends NbInputWidgetLayout {

    private NbFormQuestionBoxWidget data = null;
    // ui
    public final View parentView;
    public final ImageView imgIcon;
    public final View seperator;
    private final TextView question;
    private final EditText answer;
    private final LayoutInflater inflater;
    public int lastFocussedPosition = -1;
    private NbTaskWidgetCommInterface mListener;
    private View optionalView;

    /**
     * A true isEnable marks the widget as not editable, through setIsEditable(!isEnable) below;
     * position is echoed in each update sent to the listener.
     */
    public NbViewFormQuestionBoxWidgetLayout(Context context, NbNoticeWidget inData, boolean isEnable, int position) {
        super(context);
        if (inData != null) {
            if (inData.getType() == NbWidgetType.form_question_box && inData instanceof NbFormQuestionBoxWidget) {
                data = (NbFormQuestionBoxWidget) inData;
            } else {
                throw new RuntimeException("Widget type mismatch, expecting " + NbWidgetType.form_question_box + " recieved: " + inData);
            }
        }
        // A context that does not implement the interface fails here with a ClassCastException.
        this.mListener = (NbTaskWidgetCommInterface) context;
        // init ui
        inflater = LayoutInflater.from(context);
        View mParent = inflater.inflate(R.layout.nb_wv_form_question_box_full, this, true);
        question = mParent.findViewById(R.id.text);
        imgIcon = mParent.findViewById(R.id.img_icon);
        parentView = mParent.findViewById(R.id.form_question_box_layout);
        answer = mParent.findViewById(R.id.question_box_answer);
        optionalView = mParent.findViewById(R.id.tv_optional);
        seperator = mParent.findViewById(R.id.v_seperator);
        // Any editor action only hides the keyboard and returns true, consuming the action, so the
        // keyboard's default action does not run.
        answer.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                NbHelper.hideKeyboard((Activity) context);
                return true;
            }
        });
        question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NbHelper.hideKeyboard((Activity) context);
            }
        });

        if (data != null) {
            checkForOptionalElements(data);
            data.setIsEditable(!isEnable);
            if (!data.isText()) {
                imgIcon.setImageResource(R.drawable.nb_ico_task_number_view);
                // Numeric mode allows decimals such as "12.5" and turns off suggestions.
                answer.setInputType(InputType.TYPE_CLASS_NUMBER
                        | InputType.TYPE_NUMBER_FLAG_DECIMAL
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            } else {
                imgIcon.setImageResource(R.drawable.nb_ico_task_text_view);
                answer.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                        | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
            }
            // Disabling the box and removing its key listener together stop input; grey colours
            // mark it as read-only.
            if (!data.isEditable()) {
                answer.setEnabled(false);
                answer.setKeyListener(null);
                answer.setBackgroundColor(getContext().getResources().getColor(R.color.grey_bg2));
                answer.setTextColor((getContext().getResources().getColor(R.color.textColorLight)));
            }
            updateView();
        }
        // Requires non-null data with at least one element, because each change reads the element
        // id and the first element's data type.
        answer.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Sends the whole current text on every change, so typing "42" reports "4" and
                // then "42".
                mListener.updateTaskWidgets(position, data.getQuestionElementId(), data.getElements().get(0).getDataType(), new String[]{s.toString()});
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    @Override
    public void displayOptional(boolean IsOptional) {
        if (IsOptional) {
            optionalView.setVisibility(VISIBLE);
        } else {
            optionalView.setVisibility(GONE);
        }

    }

    /**
     * Moves the cursor to the end of the answer; if called after the constructor, the setText here
     * is reported by the watcher as an edit.
     */
    public void updateView() {
        question.setText(data.getFormQuestion());
        answer.setText(data.getFormAnswer());
        answer.setSelection(answer.getText().length());
    }
}
