/*
 * Text poll widget whose update() fills title, title image and audio from the last element of each
 * class and rebuilds options from every option element in order, skipping elements with a null
 * type.
 */
package tech.seltabex.nbcommon.model.widget

import java.util.ArrayList

import tech.seltabex.nbcommon.model.enums.NbWidgetType
import tech.seltabex.nbcommon.model.training.elements.NbSectionAudioElement

class NbSectionWidgetPollText : NbSectionWidget(NbWidgetType.section_poll_text) {
    var audio: NbSectionAudioElement? = null
    var imageElement: NbSectionPollTitleImageElement? = null
    var titleElement: NbSectionPollTitleElement? = null

    var options: ArrayList<NbSectionPollOptionElement> = ArrayList()

    override fun update() {

        if (elements != null) {
            // Only options is cleared; title, image and audio keep earlier values when elements no
            // longer holds them.
            options.clear()
            for (element in elements!!) {
                if (element.type == null)
                    continue

                if (element is NbSectionPollTitleElement)
                    titleElement = element

                if (element is NbSectionPollTitleImageElement)
                    imageElement = element

                if (element is NbSectionPollOptionElement)
                    options.add(element)

                if (element is NbSectionAudioElement)
                    audio = element

            }
        }
    }

    override fun populateElements() {

    }
}
