/*
 * Builds a text-message notice from a string: the constructor stores the raw text, wraps it in an
 * NbTextWidget that is populated and then added through the inherited addWidget, and records flags
 * for invites and members. Only the text has a getter.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

import tech.seltabex.nbcommon.model.widget.NbTextWidget;

@Keep
public class NbSendTextInit extends NbNoticeInit {

    public String getText() {
        return text;
    }

    private String text;
    private boolean includeInvites;
    private boolean includeMembers;

    public NbSendTextInit(String text, boolean includeInvites, boolean includeMembers) {
        // Id 0 and the fixed title go to NbNoticeInit first, because Java requires the superclass
        // constructor to run before the widget can be added.
        super(0, "Text Message");
        this.text = text;
        NbTextWidget widget = new NbTextWidget(text);
        // The widget is populated before it is handed to addWidget, so NbNoticeInit receives it in
        // its populated state.
        widget.populateElements();
        addWidget(widget);
        this.includeInvites = includeInvites;
        this.includeMembers = includeMembers;
    }
}
