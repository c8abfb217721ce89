/*
 * Vertical image poll widget that keeps its title, title image, audio and options in step with the
 * generic elements list both ways. update() reads elements into the typed fields, taking the last
 * element of each single kind and all options in order, and populateElements() writes them back.
 */
package tech.seltabex.nbcommon.model.widget

import java.util.ArrayList

import tech.seltabex.nbcommon.model.enums.NbWidgetType
import tech.seltabex.nbcommon.model.training.elements.NbSectionAudioElement

class NbSectionWidgetPollImageVertical :
    NbSectionWidget(NbWidgetType.section_poll_image_vertical) {
    var audio: NbSectionAudioElement? = null
    var imageElement: NbSectionPollTitleImageElement? = null
    var titleElement: NbSectionPollTitleElement? = null

    var options: ArrayList<NbSectionPollOptionElement> = ArrayList()

    /**
     * Rebuilds elements from the title, image, audio and option values.
     */
    override fun populateElements() {
        // Title, image and audio go first and options last, so a following update() rebuilds the
        // same field values.
        elements.clear()
        titleElement?.let { elements.add(it) }
        imageElement?.let { elements.add(it) }
        audio?.let { elements.add(it) }
        elements.addAll(options)
    }

    override fun update() {

        if (elements != null) {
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
            // Set only inside the null check.
            unparsed = false
        }
    }
}
