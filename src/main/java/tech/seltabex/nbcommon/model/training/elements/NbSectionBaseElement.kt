/*
 * Common base for every section element. It passes the subclass's element type to NbWidgetElement
 * with NbElementDataType.file and 0, so every subclass reports the file data type, even the text
 * and web page ones.
 */
package tech.seltabex.nbcommon.model.training.elements

import tech.seltabex.nbcommon.model.enums.NbElementDataType
import tech.seltabex.nbcommon.model.enums.NbElementType
import tech.seltabex.nbcommon.model.widget.NbWidgetElement

abstract class NbSectionBaseElement(
    var elementType: NbElementType
) : NbWidgetElement(
    elementType,
    NbElementDataType.file,
    0
)
