/*
 * Poll element shown as an image grid. Its data is built at construction, so it is readable at
 * once, with no options.
 */
package tech.seltabex.nbcommon.model.training.elements

import tech.seltabex.nbcommon.model.enums.NbElementType

class NbSectionPollImageGridElement :
    NbSectionBaseElement(elementType = NbElementType.section_poll_image_grid) {
    var data: NbSectionPollElementsData = NbSectionPollElementsData()
}
