/*
 * Page-break marker widget with no content: it has no elements to read or write, so both
 * conversion methods do nothing.
 */
package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbWidgetType;

public class NbPageBreakWidget extends NbNoticeWidget {
    public NbPageBreakWidget() {
        super(NbWidgetType.page_break);
    }

    @Override
    public void populateElements() {
    }

    @Override
    public void update() {
    }
}
