/*
 * Wraps a single EditText for a text widget. The constructor adopts a given NbTextWidget of type
 * text or makes an empty one and shows its text, and getWidget copies the typed text back into it.
 * It takes no host listener and has no close control; an empty field makes getWidget return null.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbcommon.model.widget.NbTextWidget;
import tech.seltabex.nbhome.R;

public class NbEditTextWidgetLayout extends LinearLayout implements NbEditWidgetLayout {

    private final EditText text;
    private NbTextWidget data = null;

    public NbEditTextWidgetLayout(Context context, NbNoticeWidget data) {
        super(context);

        // A non-null argument must both report type text and be an NbTextWidget, or construction
        // throws.
        if (data != null) {
            if (data.getType() == NbWidgetType.text && data instanceof NbTextWidget) {
                this.data = (NbTextWidget) data;
            } else {
                throw new RuntimeException("Widget type mismatch, expecting " + NbWidgetType.text + " recieved: " + data);
            }
        }
        View layout = LayoutInflater.from(context).inflate(R.layout.nb_wc_text, this, true);
        text = (EditText) layout.findViewById(R.id.text);

        if (this.data == null) {
            this.data = new NbTextWidget();
        }
        updateView();
    }

    public void setHint(int textResource) {
        text.setHint(textResource);
    }

    /**
     * Changes only the field; data is updated when getWidget runs.
     */
    public void setText(String v) {
        text.setText(v);
    }

    public void updateView() {
        text.setText(data.getText());
    }

    @Override
    public NbTextWidget getWidget() {
        String textValue = text.getText().toString();
        // An empty field yields no widget: null is returned and data keeps its previous text.
        if (textValue.length() <= 0) {
            return null;
        }
        data.setText(textValue);
        data.populateElements();
        return data;
    }
}
