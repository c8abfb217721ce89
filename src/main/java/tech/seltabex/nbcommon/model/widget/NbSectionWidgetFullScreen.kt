/*
 * Full-screen section widget whose populateElements and update do nothing, so its elements and
 * unparsed flag stay unchanged.
 */
package tech.seltabex.nbcommon.model.widget

import tech.seltabex.nbcommon.model.enums.NbWidgetType

class NbSectionWidgetFullScreen: NbSectionWidget(NbWidgetType.fullscreen) {

    override fun populateElements() {
    }

    override fun update() {
    }

}
