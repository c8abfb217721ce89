/*
 * Widget element that carries section poll title image data, typed as map; its element type may be
 * null and its data cannot be reassigned.
 */
package tech.seltabex.nbcommon.model.widget

import tech.seltabex.nbcommon.model.enums.NbElementDataType
import tech.seltabex.nbcommon.model.enums.NbElementType

class NbSectionPollTitleImageElement(
    type: NbElementType?,
    seqNo: Int,
    val data: NbSectionPollTitleImageElementData
) : NbWidgetElement(type, NbElementDataType.map, seqNo)
