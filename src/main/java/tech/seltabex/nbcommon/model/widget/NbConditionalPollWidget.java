/*
 * Conditional poll widget. update rebuilds the title and option data from the elements and stamps
 * each with its element's seqNo and id. updateWidgetData records the chosen answer seqNo and marks
 * the widget unparsed. populateElements only clears the elements, so the fields are never written
 * back as elements.
 */
package tech.seltabex.nbcommon.model.widget;

import java.util.ArrayList;

import tech.seltabex.nbcommon.model.enums.NbWidgetType;

public class NbConditionalPollWidget extends InputNoticeWidget {

    private NbConditionalPollElementData titleElementData;
    /**
     * -1 means no answer, and update resets the field to this value each time it runs.
     */
    private int answerSeqNo = -1;
    private boolean isEditable;

    private ArrayList<NbConditionalPollElementData> optionElementData = new ArrayList<>();

    public int getAnswerSeqNo() {
        return answerSeqNo;
    }

    /**
     * Returns the live list, so changes made by the caller show up in the widget.
     */
    public ArrayList<NbConditionalPollElementData> getOptionElementData() {
        return optionElementData;
    }

    public NbConditionalPollElementData getTitleElementData() {
        return titleElementData;
    }

    public boolean isEditable() {
        return isEditable;
    }
    /*
        Default constructor
     */
    public NbConditionalPollWidget(){
        super(NbWidgetType.conditional_poll);
    }


    @Override
    public void updateWidgetData(long answerElementId, String... value) {
            int ansSeqNo;
            try{
                // A null array, a missing entry or non-numeric text all end in -1 through the
                // catch.
                ansSeqNo = Integer.parseInt(value[0]);
            }catch (Exception e){
                e.printStackTrace();
                ansSeqNo = -1;
            }
            setAnswerSeqNo(ansSeqNo);
            unparsed = true;

    }

    @Override
    public void populateElements() {
        elements.clear();
    }

    @Override
    public void update() {
        if(elements != null){
            // Clearing first stops options from being added twice when update runs again.
            optionElementData.clear();
            answerSeqNo = -1;
            for(NbWidgetElement element: elements){
                if(element.getType()==null)continue;
                switch (element.getType()){
                    case conditional_poll_title:
                        if (element instanceof NbConditionalPollTitleElement)titleElementData =((NbConditionalPollTitleElement) element).getData();
                        // The title data gets the element's seqNo, id and optional flag, while
                        // options get only seqNo and id.
                        titleElementData.setElementSeqNo(element.getSeqNo());
                        titleElementData.setElementId(element.getId());
                        titleElementData.setOptional(element.isOptional());
                        break;
                    case conditional_poll_option:
                        if (element instanceof NbConditionalPollOptionElement){
                            optionElementData.add(((NbConditionalPollOptionElement)element).getData());
                            // The data just added is the last list entry, so size()-1 reaches it.
                            optionElementData.get(optionElementData.size()-1).setElementSeqNo(element.getSeqNo());
                            optionElementData.get(optionElementData.size()-1).setElementId(element.getId());
                        }
                }
            }
        }
        unparsed = false;
    }

    public void setAnswerSeqNo(int answerSeqNo) {
        this.answerSeqNo = answerSeqNo;
    }

    /**
     * setEditable and setIsEditable set the same flag.
     */
    public void setEditable(boolean editable) {
        isEditable = editable;
    }

    public void setIsEditable(boolean isEditable) {
        this.isEditable = isEditable;
    }

    public void setOptionElementData(ArrayList<NbConditionalPollElementData> optionElementData) {
        this.optionElementData = optionElementData;
    }

    public void setTitleElementData(NbConditionalPollElementData titleElementData) {
        this.titleElementData = titleElementData;
    }
}
