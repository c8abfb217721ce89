/*
 * Base for input widget views: checkForOptionalElements scans a widget's elements and calls
 * displayOptional once for each input element with its optional flag, so with several inputs the
 * last one decides. A null widget, or one with no input elements, makes no call.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.content.Context;
import android.widget.LinearLayout;

import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbcommon.model.widget.NbWidgetElement;

public abstract class NbInputWidgetLayout extends LinearLayout {

    public NbInputWidgetLayout(Context context) {
        super(context);
    }

    public void checkForOptionalElements(NbNoticeWidget data) {
        if (data == null) {
            return;
        }
        for (NbWidgetElement element : data.getElements()) {
            if (element.isInputElement()) {
                if (element.isOptional()) {
                    displayOptional(true);
                } else {
                    displayOptional(false);
                }
            }
        }
    }

    public abstract void displayOptional(boolean optional);
}
