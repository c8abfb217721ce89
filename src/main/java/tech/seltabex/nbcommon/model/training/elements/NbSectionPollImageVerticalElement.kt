/*
 * Poll element shown as a vertical image list, with data built at construction and readable with
 * empty options.
 */
package tech.seltabex.nbcommon.model.training.elements

import tech.seltabex.nbcommon.model.enums.NbElementType

class NbSectionPollImageVerticalElement :
    NbSectionBaseElement(elementType = NbElementType.section_poll_image_vertical) {
    var data: NbSectionPollElementsData = NbSectionPollElementsData()
}
