/*
 * Shows a single-choice question as a list of radio-button rows built from the widget's options.
 * The checked option is the one whose sequence number equals the stored answer. When the view is
 * editable, a tap reports the new sequence number to the host and redraws the whole list around
 * it. Read-only mode, set when isResponse is true, disables every row. Taps on the question or on
 * the option area only dismiss the keyboard.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.NbFormChoiceQuestionWidget;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbcommon.model.widget.NbPollOption;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.listener.NbTaskWidgetCommInterface;

public class NbViewChoiceQuestionWidgetLayout extends NbInputWidgetLayout {

  public final ImageView imgIcon;
  public final View parentView;
  public final View seperator;

  private View optionalView;
  private final TextView tvPollQuestion;
  private final LinearLayout llOptions;
  private final LayoutInflater inflater;

  private NbFormChoiceQuestionWidget data = null;
  public NbTaskWidgetCommInterface mListener;

  public NbViewChoiceQuestionWidgetLayout(Context context, NbNoticeWidget
          pWidget, boolean isResponse, int position) {
    super(context);
    if (pWidget != null) {
      if (!pWidget.getType().equals(NbWidgetType.form_choice_question) || !(pWidget instanceof NbFormChoiceQuestionWidget)) {
        throw new RuntimeException("Widget type mismatch, expecting "
                + NbWidgetType.form_choice_question + " recieved: " +
                pWidget);
      }
      this.data = (NbFormChoiceQuestionWidget) pWidget;
    }

    inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.nb_wv_choice_question_full, this, true);
    imgIcon = view.findViewById(R.id.img_icon);
    llOptions = view.findViewById(R.id.options);
    optionalView = view.findViewById(R.id.tv_optional);
    tvPollQuestion = view.findViewById(R.id.poll_question);
    parentView = view.findViewById(R.id.poll_full);
    seperator = view.findViewById(R.id.v_seperator);
    // The cast has no instanceof check, so a context without the interface fails here with
    // ClassCastException.
    mListener = (NbTaskWidgetCommInterface)context;

    // Both keyboard handlers cast the context to Activity.
    tvPollQuestion.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        NbHelper.hideKeyboard(((Activity) context));
      }
    });

    llOptions.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        NbHelper.hideKeyboard(((Activity) context));
      }
    });

    if (data != null) {
      checkForOptionalElements(data);

      // Editability is written into the model before updateView, which reads it to decide whether
      // rows get click handlers.
      this.data.setIsEditable(!isResponse);
      updateView(data.getPoll().getAnswerSeqNo(), position);
    }

  }

  @Override
  public void displayOptional(boolean display) {
    if (display) {
      optionalView.setVisibility(VISIBLE);
    } else {
      optionalView.setVisibility(GONE);
    }

  }


  public void updateView(int selectedId, int position) {

    tvPollQuestion.setText(data.getQuestion());
    // Rows are rebuilt from scratch on every call, so repeated calls never duplicate options.
    llOptions.removeAllViews();
    for (final NbPollOption option : data.getOptionList()) {
      View pollOptionFullLayout = inflater.inflate(R.layout.nb_wv_polloption_full, llOptions, false);
      RadioButton rbOptionButton = pollOptionFullLayout.findViewById(R.id.rb_option);
      rbOptionButton.setText(option.getName());
      // Example: with options numbered 1, 2 and 3 and a selectedId of 2, only the second row is
      // checked; a selectedId that matches none leaves all rows unchecked.
      if (option.getSeqNo() == selectedId) {
        rbOptionButton.setChecked(true);
      } else {
        rbOptionButton.setChecked(false);
      }

      if (data.isEditable()) {
        rbOptionButton.setOnClickListener(new OnClickListener() {
          @Override

          public void onClick(View v) {
            // The answer is reported first, then the list is redrawn with the tapped number so the
            // previously checked row is cleared.
            viewClicked(v, option.getSeqNo(), position);
            updateView(option.getSeqNo(), position);
          }
        });
      } else {
        rbOptionButton.setEnabled(false);
        rbOptionButton.setButtonDrawable(R.drawable.nb_bg_checkbox_disabled);
      }
      llOptions.addView(pollOptionFullLayout);
    }

  }



  private void viewClicked(View v, int selectedId, int position) {
    try {
      // The data type comes from the first element, so an empty element list throws here; the
      // exception is caught below and nothing is sent.
      mListener.updateTaskWidgets(position, data.getChoiceQuestionElementId(),
              data.getElements().get(0).getDataType(), Integer
              .toString(selectedId));

      if(v.getContext() instanceof Activity) {
        NbHelper.hideKeyboard(((Activity) v.getContext()));
      }

    } catch (Exception ex) {
      ex.printStackTrace();
    }

  }
}
