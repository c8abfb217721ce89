/*
 * Editor views implement getWidget, returning the widget built from their inputs.
 */
package tech.seltabex.nbhome.notice.widgets;

import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;

public interface NbEditWidgetLayout {
    public NbNoticeWidget getWidget();

}
