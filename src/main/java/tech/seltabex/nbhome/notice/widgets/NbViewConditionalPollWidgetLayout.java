/*
 * Shows a conditional poll: a question label and radio-button rows whose options, when chosen,
 * tell the host which widgets to hide and show. The constructor sorts the options, binds the
 * views, marks the model editable unless read-only, draws the rows with the stored answer checked
 * and then sets the optional marker from the title element. A tap asks the host to add or remove
 * widgets, then stores the option's sequence number under the title element id with the map data
 * type.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Collections;

import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.NbConditionalPollElementData;
import tech.seltabex.nbcommon.model.widget.NbConditionalPollWidget;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.listener.NbTaskWidgetCommInterface;

public class NbViewConditionalPollWidgetLayout extends NbInputWidgetLayout {

  private final LayoutInflater inflater;
  private final ImageView imgIcon;
  private final LinearLayout llOptions;
  private final View parentView;
  private final View seperator;
  private final View optionalView;
  private final TextView tvConditionalPollQuestion;
  private final NbTaskWidgetCommInterface mListener;

  public NbConditionalPollWidget data;

  public NbViewConditionalPollWidgetLayout(Context context, NbNoticeWidget
          widget, boolean isReadonly, int position) {
    super(context);

    if (widget != null) {
      if (!widget.getType().equals(NbWidgetType.conditional_poll) || !(widget instanceof NbConditionalPollWidget)) {
        throw new RuntimeException("Widget type mismatch, expecting "
                + NbWidgetType.conditional_poll + " received: " +
                widget);
      }
      this.data = (NbConditionalPollWidget) widget;
      // Sorts the widget's own option list in place by the elements' natural order, so rows are
      // drawn in that order from here on.
      Collections.sort(this.data.getOptionElementData());
    }

    inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.nb_wv_conditional_poll_layout, this, true);
    imgIcon = view.findViewById(R.id.img_icon);
    llOptions = view.findViewById(R.id.options);
    optionalView = view.findViewById(R.id.tv_optional);
    tvConditionalPollQuestion = view.findViewById(R.id.conditional_poll_question);
    parentView = view.findViewById(R.id.poll_full);
    seperator = view.findViewById(R.id.v_seperator);

    // A host without the interface is allowed; taps then do nothing, because viewClicked returns
    // early.
    if (context instanceof NbTaskWidgetCommInterface) {
      mListener = (NbTaskWidgetCommInterface) context;
    } else {
      mListener = null;
    }

    // Both keyboard handlers cast the context to Activity.
    tvConditionalPollQuestion.setOnClickListener(new OnClickListener() {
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
      this.data.setIsEditable(!isReadonly);
      updateView(this.data.getAnswerSeqNo(), position);
    }
    // Runs after checkForOptionalElements and overrides its marker with the title element's
    // optional flag. Any exception, such as a null title element, is ignored and the marker stays
    // as it was.
    try {
      if (data != null)
        displayOptional(data.getTitleElementData().isOptional());
    } catch (Exception exc) {

    }
  }

  private void updateView(int selectedId, int position) {

    // An empty label keeps the text set in the layout.
    if (!TextUtils.isEmpty(data.getTitleElementData().getLabel()))
      tvConditionalPollQuestion.setText(data.getTitleElementData().getLabel());
    llOptions.removeAllViews();
    for (final NbConditionalPollElementData option : data.getOptionElementData()) {
      View pollOptionFullLayout = inflater.inflate(R.layout.nb_wv_polloption_full, llOptions, false);
      RadioButton rbOptionButton = pollOptionFullLayout.findViewById(R.id.rb_option);
      rbOptionButton.setText(option.getLabel());

      // A tap does not redraw the rows, so this method does not reset the checked state of the
      // other rows.
      if (data.isEditable()) {
        rbOptionButton.setOnClickListener(new OnClickListener() {
          @Override

          public void onClick(View v) {
            viewClicked(v, option, position);
          }
        });
      } else {
        rbOptionButton.setEnabled(false);
        rbOptionButton.setButtonDrawable(R.drawable.nb_bg_checkbox_disabled);
      }
      // Selection matches on element sequence number; for example, a selectedId of 3 checks the
      // row whose option has sequence number 3.
      if (option.getElementSeqNo() == selectedId) {
        rbOptionButton.setChecked(true);
      } else {
        rbOptionButton.setChecked(false);
      }

      llOptions.addView(pollOptionFullLayout);
    }
  }

  private void viewClicked(View v, NbConditionalPollElementData option, int position) {
    try {

      if (mListener == null) {
        return;
      }

      // Widgets are added and removed before the answer is stored. An exception from either call
      // is printed and swallowed.
      mListener.addRemoveWidgets(option.getHideWidget(), option.getShowWidget());
      mListener.updateTaskWidgets(position, data.getTitleElementData().getElementId(), NbElementDataType.map.name(),
              (Integer.toString(option.getElementSeqNo())));

      if (v != null) {
        if ((v.getContext() instanceof Activity)) {
          NbHelper.hideKeyboard(((Activity) v.getContext()));
        }
      }
    } catch (Exception ex) {
      ex.printStackTrace();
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
}
