package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.NbHasSeqNo;

/**
 * One action of a button widget, in seqNo order: its type (such as "api" or "contact_call") and its data.
 */
public class NbButtonActions implements NbHasSeqNo {
    private int seqNo;
    private String type;
    private String data;

    public String getData() {
        return data;
    }

    @Override
    public int getSeqNo() {
        return seqNo;
    }

    public String getType() {
        return type;
    }
}
