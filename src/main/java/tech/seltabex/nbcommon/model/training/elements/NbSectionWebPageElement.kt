/*
 * Web page element whose type is web_view and whose data is a bare lateinit string.
 */
package tech.seltabex.nbcommon.model.training.elements

import tech.seltabex.nbcommon.model.enums.NbElementType

class NbSectionWebPageElement : NbSectionBaseElement(elementType = NbElementType.web_view) {
    lateinit var data: String
}
