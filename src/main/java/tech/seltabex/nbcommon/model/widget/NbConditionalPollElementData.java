/*
 * Data for one title or option of a conditional poll: its label, the lists of widget numbers to
 * show and to hide, and the seqNo and id of the element it came from. Instances compare by element
 * seqNo, so sorting a list puts them in element order.
 */
package tech.seltabex.nbcommon.model.widget;

import java.util.ArrayList;

public class NbConditionalPollElementData implements Comparable<NbConditionalPollElementData> {
    private ArrayList<Integer> showWidget;
    private ArrayList<Integer> hideWidget;
    private String label;
    /**
     * NbConditionalPollWidget.update overwrites this with the enclosing element's seqNo, and does
     * the same for elementId.
     */
    private int elementSeqNo;
    private long elementId;
    private boolean optional = false;

    public long getElementId() {
        return elementId;
    }

    public int getElementSeqNo() {
        return elementSeqNo;
    }

    public ArrayList<Integer> getHideWidget() {
        return hideWidget;
    }

    public String getLabel() {
        return label;
    }

    public ArrayList<Integer> getShowWidget() {
        return showWidget;
    }

    public void setElementId(long elementId) {
        this.elementId = elementId;
    }

    public void setElementSeqNo(int elementSeqNo) {
        this.elementSeqNo = elementSeqNo;
    }

    public void setHideWidget(ArrayList<Integer> hideWidget) {
        this.hideWidget = hideWidget;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setShowWidget(ArrayList<Integer> showWidget) {
        this.showWidget = showWidget;
    }
    public boolean isOptional() {
        return optional;
    }

    public void setOptional(boolean optional) {
        this.optional = optional;
    }

    @Override
    public int compareTo(NbConditionalPollElementData o) {
        // Equal seqNos compare as 0; for example, seqNo 2 against 5 gives a negative result.
        return Integer.compare(this.elementSeqNo, o.getElementSeqNo());
    }
}
