/*
 * Shows a 0 to 10 score question, either as an editable row of eleven number images or, once
 * submitted, as a summary with an emoji, the score text and its label. The constructor writes the
 * submitted flag into the widget, inflates the layout and collects the number views in score
 * order. It then attaches this object as the click listener of every number and lets setData pick
 * the mode. A click stores the answer in the widget, reports it to the host through the listener
 * taken from the context, and refreshes the selection and the hint. The label for each score comes
 * from the mapping element, keyed by the score as a string.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.util.ArrayList;

import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbcommon.model.widget.NbNpsWidget;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.listener.NbTaskWidgetCommInterface;

public class NbViewNpsWidgetLayout extends NbInputWidgetLayout implements View.OnClickListener {

    /**
     * The context must implement this interface, because the cast in the constructor is unchecked
     * and throws ClassCastException otherwise.
     */
    private final NbTaskWidgetCommInterface mListener;
    public NbNpsWidget data;
    public int position;
    public TextView tv_question_text;
    public TextView tv_not_likely_text;
    public TextView tv_extremely_likely_text;
    public TextView tv_nothing_selected_hint;
    public TextView tv_user_selection_text;
    public ImageView iv_answer_emoji;
    public TextView tv_answer_text;
    public TextView tv_answer_hint;
    public ImageView iv_nps_logo;
    /**
     * The list index equals the score: index 0 holds the zero image and index 10 the ten image.
     * setData, clearSelection and onClick all rely on this order.
     */
    public ArrayList<ImageView> numberViews = new ArrayList<>();
    private ConstraintLayout cl_non_editable_layout;
    private ConstraintLayout cl_editable_view;

    public NbViewNpsWidgetLayout(@NonNull Context context, NbNoticeWidget data, boolean submitted, int position) {
        super(context);
        this.position = position;
        if (data != null) {
            // Only the runtime class is checked here, not getType().
            if (data instanceof NbNpsWidget) {
                this.data = (NbNpsWidget) data;
                // The submitted flag is stored on the widget model, and setData later reads it
                // back from there to choose the mode.
                this.data.setSubmitted(submitted);
            } else {
                throw new RuntimeException("Widget type mismatch, expecting "
                        + NbWidgetType.NPS + " received: " + data.getType());
            }
        }
        mListener = (NbTaskWidgetCommInterface) context;
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.nb_wv_nps_layout, this, true);

        initializeViews(rootView);
        setClickListener();
        setData();
    }

    /**
     * Left empty, so this widget has no optional marker to switch.
     */
    @Override
    public void displayOptional(boolean display) {

    }

    private void initializeViews(View rootView) {
        iv_nps_logo = rootView.findViewById(R.id.iv_nps_logo);
        tv_question_text = rootView.findViewById(R.id.tv_question_text);
        tv_not_likely_text = rootView.findViewById(R.id.tv_not_likely_text);
        tv_extremely_likely_text = rootView.findViewById(R.id.tv_extremely_likely_text);
        tv_nothing_selected_hint = rootView.findViewById(R.id.tv_nothing_selected_hint);
        tv_user_selection_text = rootView.findViewById(R.id.tv_user_selection_text);
        tv_question_text = rootView.findViewById(R.id.tv_question_text);
        iv_answer_emoji = rootView.findViewById(R.id.iv_answer_emoji);
        tv_answer_text = rootView.findViewById(R.id.tv_answer_text);
        tv_answer_hint = rootView.findViewById(R.id.tv_answer_hint);
        cl_non_editable_layout = rootView.findViewById(R.id.cl_non_editable_layout);
        cl_editable_view = rootView.findViewById(R.id.cl_editable_view);

        numberViews.add((ImageView) rootView.findViewById(R.id.iv_number_zero));
        numberViews.add((ImageView) rootView.findViewById(R.id.iv_number_one));
        numberViews.add((ImageView) rootView.findViewById(R.id.iv_number_two));
        numberViews.add((ImageView) rootView.findViewById(R.id.iv_number_three));
        numberViews.add((ImageView) rootView.findViewById(R.id.iv_number_four));
        numberViews.add((ImageView) rootView.findViewById(R.id.iv_number_five));
        numberViews.add((ImageView) rootView.findViewById(R.id.iv_number_six));
        numberViews.add((ImageView) rootView.findViewById(R.id.iv_number_seven));
        numberViews.add((ImageView) rootView.findViewById(R.id.iv_number_eight));
        numberViews.add((ImageView) rootView.findViewById(R.id.iv_number_nine));
        numberViews.add((ImageView) rootView.findViewById(R.id.iv_number_ten));
    }

    /**
     * Assumes all eleven views were added by initializeViews; with fewer, get(index) would throw.
     */
    private void clearSelection() {
        for (int index = 0; index <= 10; index++) {
            unSelectedView(numberViews.get(index));
        }
    }

    private void selectView(View v) {
        v.setSelected(true);
    }

    private void unSelectedView(View v) {
        v.setSelected(false);
    }

    private void setClickListener() {
        for (ImageView iv : numberViews) {
            iv.setOnClickListener(this);
        }
    }

    private void setData() {
        if (data != null) {
            tv_question_text.setText(data.getTitleElement().getData());
            // A submitted widget shows only the summary; otherwise the hint is set and any stored
            // answer is highlighted.
            if (data.isSubmitted()) {
                showCompletedTaskView();
            } else {
                setHintText();
                // An answer of -1 means nothing is chosen, as setHintText also treats it; an
                // answer n from 0 to 10 highlights numberViews.get(n).
                if (data.getAnswer() >= 0) {
                    clearSelection();
                    selectView(numberViews.get(data.getAnswer()));
                }
            }
        }
    }

    private void setHintText() {
        if (data != null) {
            if (data.getAnswer() == -1) {
                tv_nothing_selected_hint.setVisibility(VISIBLE);
                tv_user_selection_text.setVisibility(GONE);
            } else {
                tv_nothing_selected_hint.setVisibility(GONE);
                tv_user_selection_text.setVisibility(VISIBLE);
                // The mapping is looked up with the score as a decimal string, so answer 7 reads
                // key "7".
                tv_user_selection_text.setText(data.getMappingElement().getData().get(String.valueOf(data.getAnswer())));
            }
        }
    }

    private void showCompletedTaskView() {
        cl_editable_view.setVisibility(GONE);
        cl_non_editable_layout.setVisibility(VISIBLE);
        // The buckets are 0–3, 4–6, 7–8, 9 and 10; for example, 8 fails < 4 and < 7 and passes <
        // 9, so it gets the maybe image. A value above 10 leaves the emoji unchanged.
        if (data.getAnswer() < 4) {
            iv_answer_emoji.setImageResource(R.drawable.nb_nps_logo_not_likely_at_all);
        } else if (data.getAnswer() < 7) {
            iv_answer_emoji.setImageResource(R.drawable.nb_nps_logo_not_likely);
        } else if (data.getAnswer() < 9) {
            iv_answer_emoji.setImageResource(R.drawable.nb_nps_logo_may_be);
        } else if (data.getAnswer() == 9) {
            iv_answer_emoji.setImageResource(R.drawable.nb_nps_logo_most_likely);
        } else if (data.getAnswer() == 10) {
            iv_answer_emoji.setImageResource(R.drawable.nb_nps_logo_extremly_likely);
        }
        // Formats the score into a string resource that takes the number as its argument.
        tv_answer_text.setText(getContext().getString(R.string.nb_nps_answer, data.getAnswer()));
        tv_answer_hint.setText(data.getMappingElement().getData().get(String.valueOf(data.getAnswer())));
    }

    /**
     * The tapped view is matched by id, and its list index becomes the answer. For a tap on six,
     * the listener receives the title element id, the map type name and the array {"6"}. The
     * return stops the search after the first match, so a tap whose id matches none of the views
     * only clears the selection.
     */
    @Override
    public void onClick(View v) {
        clearSelection();
        for (int index = 0; index < 11; index++) {
            if (v.getId() == numberViews.get(index).getId()) {
                data.setAnswer(index);
                mListener.updateTaskWidgets(position, data.getTitleElement().getId(), NbElementDataType.map.name(), new String[]{String.valueOf(data.getAnswer())});
                selectView(numberViews.get(index));
                setHintText();
                return;
            }
        }
    }
}
