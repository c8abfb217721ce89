/*
 * Builds a notice with a single NbTextWidget made from the given text, plus a board id.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

import tech.seltabex.nbcommon.model.widget.NbTextWidget;

@Keep
@SuppressWarnings("unused")
public class NbQuickPostInit extends NbNoticeInit {

    private long boardId;

    public NbQuickPostInit(long boardId, String text) {
        super(0, "");
        this.boardId = boardId;
        NbTextWidget widget = new NbTextWidget(text);
        widget.populateElements();
        addWidget(widget);
    }

    public long getBoardId() {
        return boardId;
    }

    /**
     * Delegates with board id 0, then overwrites the empty title that constructor set.
     */
    public NbQuickPostInit(String title ,String text) {
        this(0, text);
        this.title = title;
    }

}
