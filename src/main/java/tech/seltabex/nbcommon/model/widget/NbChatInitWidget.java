/*
 * Widget that starts a chat. Its label, action label, user id and opening message are written to
 * elements with seqNos 0 to 3 by populateElements and read back by update, which then clears the
 * unparsed flag.
 */
package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbElementType;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;

public class NbChatInitWidget extends NbNoticeWidget {
    private String label;
    private String actionLabel;
    /**
     * Defaults to 0 until an init_chat_uid element has been read.
     */
    private long userId;
    private String chatMessage;


    public NbChatInitWidget() {
        super(NbWidgetType.init_chat);
    }

    public String getActionLabel() {
        return actionLabel;
    }

    public String getChatMessage() {
        return chatMessage;
    }

    public String getLabel() {
        return label;
    }

    public long getUserId() {
        return userId;
    }

    @Override
    public void populateElements() {
        elements.clear();
        if(label != null)elements.add(new NbStringElement(NbElementType.init_chat_label,label,0));
        if(actionLabel!= null)elements.add(new NbStringElement(NbElementType.init_chat_action_label,actionLabel,1));
        // The user id is written even when it is 0, while null strings get no element.
        elements.add(new NbIntegerElement(NbElementType.init_chat_uid,userId,2));
        if(chatMessage!= null) elements.add(new NbStringElement(NbElementType.init_chat_message,chatMessage,3));

    }

    @Override
    public void update() {
        if(elements!=null){
            for(NbWidgetElement element: elements){
                if(element.getType()==null)continue;
                // Unknown types are ignored, and if the same type appears twice, the later element
                // overrides the earlier one.
                switch (element.getType()){
                    case init_chat_label:
                        if (element instanceof NbStringElement)label = ((NbStringElement)element).getData();
                        break;
                    case init_chat_action_label:
                        if (element instanceof NbStringElement)actionLabel = ((NbStringElement)element).getData();
                        break;
                    case init_chat_uid:
                        if (element instanceof NbIntegerElement)userId = ((NbIntegerElement)element).getData();
                        break;
                    case init_chat_message:
                        if (element instanceof NbStringElement)chatMessage = ((NbStringElement)element).getData();
                        break;

                }
            }
        }
        // This is set even when elements is null, so an empty widget counts as parsed.
        unparsed = false;
    }
}
