/*
 * GIF section element with type section_gif; data is lateinit and throws if read unset.
 */
package tech.seltabex.nbcommon.model.training.elements

import tech.seltabex.nbcommon.model.enums.NbElementType

class NbSectionGifElement : NbSectionBaseElement(elementType = NbElementType.section_gif) {
    lateinit var data: NbSectionGifElementData
}
