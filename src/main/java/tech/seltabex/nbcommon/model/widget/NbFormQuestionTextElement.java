/*
 * Wraps an NbFormQuestion as a text-typed widget element. getData supplies an empty question when
 * none is held and sets its text flag on every read, which marks the question as text.
 */
package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbElementType;

public class NbFormQuestionTextElement extends NbWidgetElement {
    private NbFormQuestion data;

    public NbFormQuestionTextElement(NbElementType type, NbFormQuestion data, int index) {
        super(type, NbElementDataType.text, index);
        this.data = data;
    }

    public NbFormQuestion getData() {
        if (data == null) {
            data = new NbFormQuestion();
        }

        data.setIsText(true);

        return data;
    }

    public void setData(NbFormQuestion data) {
        this.data = data;
    }
}
