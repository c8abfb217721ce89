/*
 * Widget element that carries a Gif, with its data type fixed to gif.
 */
package tech.seltabex.nbcommon.model.widget

import tech.seltabex.nbcommon.model.enums.NbElementDataType
import tech.seltabex.nbcommon.model.enums.NbElementType

class GifElement(
        type: NbElementType,
        val data: Gif?,
        seqNo: Int
) : NbWidgetElement(type, NbElementDataType.gif, seqNo)
