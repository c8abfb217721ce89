/*
 * Widget element holding an NbPoll; getData creates an empty poll on first read when none was set,
 * so it never returns null.
 */
package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbElementType;

public class NbPollElement extends NbWidgetElement {
    public NbPoll data;

    public NbPoll getData() {
        if (data == null)
            data = new NbPoll();
        return data;
    }
    /**
     * Leaves data null; getData creates it on demand.
     */
    public NbPollElement(NbElementType elementType, NbElementDataType dataType, int seqNo) {
        super(elementType, dataType, seqNo);
    }

    public NbPollElement(NbElementType elementType, NbPoll data, int seqNo) {
        super(elementType, NbElementDataType.poll, seqNo);
        this.data = data;
    }
    /**
     * Writes through getData, so an empty poll is created first if data is not set.
     */
    public void setPollAnswer(int pollAnswer) {
        getData().setAnswerSeqNo(pollAnswer);
    }
}
