/*
 * Plain-text notice widget that mirrors its text to and from the element list. populateElements
 * writes the text as one text string element at sequence number 0, but only when it is non-null
 * and non-empty, so an empty string leaves the list empty. update copies back the data of the
 * string elements typed text, the last one winning, and getText runs update first while unparsed
 * is set.
 */
package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbElementType;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;

public class NbTextWidget extends NbNoticeWidget {
    private String text;

    public NbTextWidget() {
        super(NbWidgetType.text);
    }

    public NbTextWidget(String text) {
        super(NbWidgetType.text);
        this.text = text;
    }

    public String getText() {
        if (unparsed)
            update();
        return text;
    }

    @Override
    public void populateElements() {
        this.elements.clear();
        if (text != null && text.length() > 0)
            this.elements.add(new NbStringElement(NbElementType.text, this.text, 0));
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void update() {
        if (this.elements != null)
            for (NbWidgetElement element : this.elements) {
                if (element.getType() == null)
                    continue;

                switch (element.getType()) {
                    case text:
                        if (element instanceof NbStringElement) {
                            this.text = ((NbStringElement) element).getData();
                        }
                        break;
                    default:
                        break;
                }
            }
        unparsed = false;
    }
}
