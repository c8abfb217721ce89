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
     * Empties elements, so a later update leaves options empty while title, image and audio keep
     * their values.
     */
    override fun populateElements() {
        elements.clear()
    }

    override fun update() {

        if (elements != null) {
            // Only options is reset. For title, image and audio, the last matching element wins.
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
            // unparsed is cleared only when elements is non-null.
            unparsed = false
        }
    }
}
