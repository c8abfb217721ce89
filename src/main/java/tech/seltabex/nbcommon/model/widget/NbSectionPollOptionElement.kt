/*
 * Widget element that carries section poll option data, with its data type fixed to map and its
 * data replaceable.
 */
package tech.seltabex.nbcommon.model.widget

import tech.seltabex.nbcommon.model.enums.NbElementDataType
import tech.seltabex.nbcommon.model.enums.NbElementType

class NbSectionPollOptionElement(
    type: NbElementType,
    seqNo: Int,
    var data: NbSectionPollOptionElementData
) : NbWidgetElement(type, NbElementDataType.map, seqNo)
