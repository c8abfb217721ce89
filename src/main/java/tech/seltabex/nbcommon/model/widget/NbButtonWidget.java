/*
 * Button widget with a title, a description, an action list and a poll-backed state.
 * populateElements turns the non-empty fields into elements with seqNos 0 to 3, and update reads
 * them back by element type. updateWidgetData stores a chosen answer in both the state field and
 * the button_state elements, then marks the widget unparsed.
 */
package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbElementType;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;

public class NbButtonWidget extends InputNoticeWidget {
    public String title;
    public String description;
    public NbButtonAction buttonProperties;
    public NbPoll buttonState;

    public NbButtonWidget(){

        super(NbWidgetType.button);
    }

    @Override
    public void updateWidgetData(long answerElementId, String... value) {
        // Stays -1 when value is null or its first entry is not an integer; for example, "abc"
        // leaves -1.
        int ansSeqNo = -1;
         try{
             if(value != null)ansSeqNo = Integer.parseInt(value[0]);
         }catch (Exception e){
             e.printStackTrace();
         }
         // The field and every button_state element get the same answer, so both views agree.
         if(buttonState != null) buttonState.setAnswerSeqNo(ansSeqNo);
         for(NbWidgetElement element:elements){
             if(element.getType()== NbElementType.button_state && element instanceof NbButtonStateElement){
                 ((NbButtonStateElement) element).setPollAnswer(ansSeqNo);
             }
         }
         // Marks the fields as stale relative to the elements.
         unparsed = true;
    }

    /**
     * Returns the data of the first action, in sequence order, whose type begins with "contact". A
     * null buttonProperties or action type throws, which is caught, and the method falls through
     * to the empty string.
     */
    public String getContactActionDetailsIfPresent(){
        try{
            for(NbButtonActions action : buttonProperties.getActions()){
                if(action.getType().startsWith("contact")){
                    return action.getData();
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public NbButtonAction getButtonProperties() {
        return buttonProperties;
    }

    public NbPoll getButtonState() {
        return buttonState;
    }

    /**
     * Gives the id of the first button_state element, or 0 if there is none.
     */
    public long getButtonStateElementId() {
        long id = 0;
        for(NbWidgetElement element:elements){
            if(element.getType() != null && element.getType() == NbElementType.button_state){
                return element.getId();
            }
        }
        return id;
    }

    @Override
    public void populateElements() {
        elements.clear();
        // An empty title or description gets no element, but the seqNos stay fixed, so a missing
        // title still leaves the description at 1.
        if(title !=null && !title.isEmpty()) {
            elements.add(new NbStringElement(NbElementType.button_title,title,0));}
        if(description !=null && !description.isEmpty()) {
            elements.add(new NbStringElement(NbElementType.button_description,description,1));}
        if(buttonProperties !=null) {
            elements.add(new NbButtonActionElement(NbElementType.button_action,buttonProperties,2));}
        if(buttonState !=null) {
            elements.add(new NbButtonStateElement(NbElementType.button_state,buttonState,3));}
    }

    @Override
    public void update() {
        if(elements!=null){
            for(NbWidgetElement element: elements) {
                // Elements of other types are skipped, and an element whose class doesn't match
                // its type leaves the field unchanged.
                if (element.getType() == null) continue;
                switch (element.getType()) {
                    case button_title:
                        if (element instanceof NbStringElement) title = ((NbStringElement) element).getData();
                        break;
                    case button_description:
                        if (element instanceof NbStringElement) description = ((NbStringElement) element).getData();
                        break;
                    case button_action:
                        if (element instanceof NbButtonActionElement) buttonProperties = ((NbButtonActionElement) element).getData();
                        break;
                    case button_state:
                        if (element instanceof NbButtonStateElement) buttonState = ((NbButtonStateElement) element).getData();
                        break;
                }
            }
        }
        unparsed = false;
    }


}
