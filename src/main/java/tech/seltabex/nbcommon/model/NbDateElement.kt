/*
 * Widget element carrying an NbDate, whose base element always gets NbElementDataType.text
 * whatever type is passed in.
 */
package tech.seltabex.nbcommon.model

import tech.seltabex.nbcommon.model.enums.NbElementDataType
import tech.seltabex.nbcommon.model.enums.NbElementType
import tech.seltabex.nbcommon.model.widget.NbWidgetElement

class NbDateElement(
        type: NbElementType,
        data: NbDate?,
        position: Int
) : NbWidgetElement(type, NbElementDataType.text, position) {

    private var dataField = data

    var data: NbDate
        get() {
            // A null stored value, from the constructor argument, is replaced on first read by an
            // empty NbDate and kept, so later reads return that same instance.
            return if (dataField == null) {
                dataField = NbDate()
                dataField!!
            } else {
                dataField!!
            }
        }
        set(value) {
            dataField = value
        }
}
