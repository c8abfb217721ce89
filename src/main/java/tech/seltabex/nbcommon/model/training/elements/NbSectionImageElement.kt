/*
 * Image section element with type section_image; its data must be assigned before it is read.
 */
package tech.seltabex.nbcommon.model.training.elements

import tech.seltabex.nbcommon.model.enums.NbElementType

class NbSectionImageElement : NbSectionBaseElement(elementType = NbElementType.section_image) {
    lateinit var data: NbSectionImageElementData
}
