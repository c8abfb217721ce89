/*
 * Video section element whose type is video_data, not a section_ value, with lateinit file
 * details.
 */
package tech.seltabex.nbcommon.model.training.elements

import tech.seltabex.nbcommon.model.enums.NbElementType

class NbSectionVideoElement : NbSectionBaseElement(elementType = NbElementType.video_data) {
    lateinit var data: NbSectionVideoElementData
}
