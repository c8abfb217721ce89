/*
 * Shows a text notice widget in one text view with a top border that starts hidden, filled from
 * the widget's model when one is given.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbcommon.model.widget.NbTextWidget;
import tech.seltabex.nbhome.R;

@Keep
public class NbViewTextWidgetLayout extends LinearLayout {
	private final TextView    text;
	private       NbTextWidget data       = null;
	private       View        borderView = null;

	public NbViewTextWidgetLayout(Context context, NbNoticeWidget widget, boolean expanded) {
		super(context);
		// A null widget is allowed: the layout is still inflated and only the text is left unset.
		if (widget != null) {
			if (widget.getType() == NbWidgetType.text && widget instanceof NbTextWidget) {
				this.data = (NbTextWidget) widget;
			} else {
				// Any non-null widget that is not a text-typed NbTextWidget fails construction
				// instead of rendering.
				throw new RuntimeException("Widget type mismatch, expecting " + NbWidgetType.text + " recieved: "
						+ widget);
			}
		}
		LayoutInflater inflater   = LayoutInflater.from(context);
		View           viewSource = null;
		// The expanded flag only picks which layout resource is inflated, so both layouts must
		// hold the text and border ids.
		if (expanded) {
			viewSource = inflater.inflate(R.layout.nb_wv_text, this, true);
		} else {
			viewSource = inflater.inflate(R.layout.nb_wv_text_full, this, true);
		}
		text = viewSource.findViewById(R.id.text);
		borderView = viewSource.findViewById(R.id.v_top_border);
		// The border starts hidden, and callers turn it on through setBorderVisibility.
		setBorderVisibility(false);
		if (data != null) {
			updateView();
		}
	}

	public void setBorderVisibility(boolean showBorder) {
		if (showBorder) {
			borderView.setVisibility(VISIBLE);
		} else {
			borderView.setVisibility(GONE);
		}
	}

	public void updateView() {
		text.setText(data.getText());
	}
}
