/*
 * Element carrying an NbTableModel list; the base always receives the string data type, whatever
 * elementType is.
 */
package tech.seltabex.nbcommon.model.widget

import java.util.ArrayList

import tech.seltabex.nbcommon.model.NbTableModel
import tech.seltabex.nbcommon.model.enums.NbElementDataType
import tech.seltabex.nbcommon.model.enums.NbElementType

class NbTableElement(
    var elementType: NbElementType?,
    val data: ArrayList<NbTableModel>?,
    order: Int
) : NbWidgetElement(elementType, NbElementDataType.string, order) {
}
