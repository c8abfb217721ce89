/*
 * Shows a labelled action button for a button widget, with a title row and a description that are
 * hidden when empty. Building the view resets the button state to 0 in the model and reports it to
 * the host. A click reports 1 and then asks the host to run the widget's actions.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.NbButtonWidget;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.listener.NbTaskWidgetCommInterface;

public class NbViewButtonWidgetLayout extends LinearLayout {


  public NbTaskWidgetCommInterface listener;
  public TextView tvTitle;
  public Button btnWidget;
  public TextView btnDesc;
  public View llButtonTitle;
  private NbButtonWidget data = null;

  public NbViewButtonWidgetLayout(Context context, NbNoticeWidget
          widget, boolean isResponse, int position) {
    super(context);

    // A null widget is accepted; the views are still inflated, but nothing is bound and no click
    // handler is set.
    if (widget != null) {
      if (!widget.getType().equals(NbWidgetType.button) || !(widget instanceof NbButtonWidget)) {
        throw new RuntimeException("Widget type mismatch, expecting "
                + NbWidgetType.button + " recieved: " +
                widget);
      }
      this.data = (NbButtonWidget) widget;
    }
    LayoutInflater inflater = LayoutInflater.from(context);
    View view = inflater.inflate(R.layout.nb_wv_button, this, true);
    if (context instanceof NbTaskWidgetCommInterface) {
      listener = (NbTaskWidgetCommInterface) context;
    } else {
      throw new RuntimeException("Parent should implement: ViewWidgetListener");
    }

    this.tvTitle = view.findViewById(R.id.text);
    this.btnWidget = view.findViewById(R.id.btn_widget);
    this.btnDesc = view.findViewById(R.id.tv_btn_desc);
    this.llButtonTitle = view.findViewById(R.id.ll_btn_title);

    if(this.data != null) {
      // The title row is hidden both for a null title and for an empty one.
      if (data.getTitle() != null && !data.getTitle().isEmpty()) {
        llButtonTitle.setVisibility(VISIBLE);
        this.tvTitle.setText(data.getTitle());
      } else {
        llButtonTitle.setVisibility(GONE);
      }

      if (data.getDescription() != null && !data.getDescription().isEmpty()) {
        btnDesc.setVisibility(VISIBLE);
        btnDesc.setText(data.getDescription());
      }
      else {
        btnDesc.setVisibility(GONE);
      }

      // This reset happens on every construction, so an earlier press is not carried over when the
      // view is rebuilt.
      this.data.getButtonState().setAnswerSeqNo(0);
      listener.updateTaskWidgets(position, this.data.getButtonStateElementId(),
              "poll", Integer.toString(0));

      this.btnWidget.setText(this.data.getButtonProperties().getLabel());
      btnWidget.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // State 1 is stored before performButtonActions runs. Any exception from either call is
          // printed and swallowed rather than reaching the click dispatcher.
          try {
            listener.updateTaskWidgets(position, data.getButtonStateElementId(), "poll",
                    Integer.toString(1));
            listener.performButtonActions(position);
          } catch (Exception ex) {
            ex.printStackTrace();
          }
        }
      });
    }

  }

}
