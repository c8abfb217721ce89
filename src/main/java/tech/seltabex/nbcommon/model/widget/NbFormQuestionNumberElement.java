/*
 * Wraps an NbFormQuestion as a number-typed widget element. getData creates an empty question when
 * none is held and clears its text flag on every read, so reading through this element marks the
 * question as a number question.
 */
package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbElementType;

public class NbFormQuestionNumberElement extends NbWidgetElement {
    private NbFormQuestion data;

    public NbFormQuestionNumberElement(NbElementType type, NbFormQuestion data, int index) {
        super(type, NbElementDataType.number, index);
        this.data = data;
    }

    public NbFormQuestion getData() {
        if (data == null) {
            data = new NbFormQuestion();
        }

        data.setIsText(false);

        return data;
    }

    public void setData(NbFormQuestion data) {
        this.data = data;
    }
}
