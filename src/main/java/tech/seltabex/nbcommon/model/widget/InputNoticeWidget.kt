/*
 * Base for notice widgets that take user input; each subclass must write incoming values into the
 * element whose id is given.
 */
package tech.seltabex.nbcommon.model.widget

import tech.seltabex.nbcommon.model.enums.NbWidgetType

abstract class InputNoticeWidget(
        type: NbWidgetType
) : NbNoticeWidget(type) {

    abstract fun updateWidgetData(id: Long, vararg values: String?)

    var isFirstInvisibleWidget = false

    var shouldAddAnotherWidget = false

    var isOptionalWidget = false

}
