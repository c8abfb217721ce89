/*
 * Poll widget whose update() sorts the generic elements list into typed slots: title, title image
 * and audio each keep the last matching element, while options collects every option element in
 * list order. Elements with a null type are skipped. populateElements() is empty, so edits to the
 * typed fields are never written back to elements.
 */
package tech.seltabex.nbcommon.model.widget

import java.util.ArrayList

import tech.seltabex.nbcommon.model.enums.NbWidgetType
import tech.seltabex.nbcommon.model.training.elements.NbSectionAudioElement

class NbSectionWidgetPollImageGrid : NbSectionWidget(NbWidgetType.section_poll_image_grid) {
    var audio: NbSectionAudioElement? = null
    var imageElement: NbSectionPollTitleImageElement? = null
    var titleElement: NbSectionPollTitleElement? = null
    var options: ArrayList<NbSectionPollOptionElement> = ArrayList()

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
        }
    }

    override fun populateElements() {

    }
}
