/*
 * Text section element whose data is a plain string that must be assigned before it is read.
 */
package tech.seltabex.nbcommon.model.training.elements

import tech.seltabex.nbcommon.model.enums.NbElementType

class NbSectionTextElement : NbSectionBaseElement(elementType = NbElementType.section_text) {
    lateinit var data: String
}
