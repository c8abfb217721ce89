/*
 * Abstract notice widget base that adds no members of its own.
 */
package tech.seltabex.nbcommon.model.widget

import tech.seltabex.nbcommon.model.enums.NbWidgetType

abstract class NbSectionWidget(type: NbWidgetType): NbNoticeWidget(type)
