/*
 * Audio section element that sets its element type to section_audio and carries its file details
 * in data, which must be set before it is read.
 */
package tech.seltabex.nbcommon.model.training.elements

import tech.seltabex.nbcommon.model.enums.NbElementType

class NbSectionAudioElement : NbSectionBaseElement(elementType = NbElementType.section_audio) {
    lateinit var data: NbSectionAudioElementData
}
