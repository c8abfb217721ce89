/*
 * Widget tagged vertical_stack whose update and populateElements hooks are both empty.
 */
package tech.seltabex.nbcommon.model.widget

import tech.seltabex.nbcommon.model.enums.NbWidgetType

class NbSectionWidgetVerticalStack : NbSectionWidget {
    constructor() : super(NbWidgetType.vertical_stack)
    override fun update() {

    }
    override fun populateElements() {
    }
}
