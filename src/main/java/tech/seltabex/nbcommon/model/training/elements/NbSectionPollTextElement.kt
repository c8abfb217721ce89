/*
 * Text poll element with type section_poll_text; its poll data exists from construction.
 */
package tech.seltabex.nbcommon.model.training.elements

import tech.seltabex.nbcommon.model.enums.NbElementType

class NbSectionPollTextElement : NbSectionBaseElement(elementType = NbElementType.section_poll_text) {
    var data: NbSectionPollElementsData = NbSectionPollElementsData()
}
