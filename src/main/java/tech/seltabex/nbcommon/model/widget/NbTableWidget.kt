/*
 * Table widget that holds caption, header, rows and footer in typed fields and converts them to
 * and from the generic elements list. populateElements() writes them out in a fixed order with
 * rising order values, and update() reads elements back into the fields by element type. Row data
 * is copied into fresh table_row elements on each populate.
 */
package tech.seltabex.nbcommon.model.widget

import java.util.ArrayList

import tech.seltabex.nbcommon.model.NbTableModel
import tech.seltabex.nbcommon.model.enums.NbElementType
import tech.seltabex.nbcommon.model.enums.NbWidgetType

class NbTableWidget : NbNoticeWidget {
    var tableFooter: ArrayList<NbTableModel>? = null
    var tableCaption: String? = null
    var tableHeader: ArrayList<NbTableModel>? = null
    var tableRow: ArrayList<NbWidgetElement?>? = ArrayList()

    constructor() : super(NbWidgetType.table)

    override fun populateElements() {
        elements.clear()
        // i hands out order values; with caption, header, two rows and footer present they get 0,
        // 1, 2, 3, 4, and a missing part uses no number.
        var i = 0;
        if (tableCaption != null)
            elements.add(
                NbStringElement(
                    NbElementType.table_caption,
                    tableCaption!!,
                    i++
                )
            )

        if (tableHeader != null)
            elements.add(
                NbTableElement(
                    NbElementType.table_header,
                    tableHeader!!,
                    i++
                )
            )

        if (tableRow != null)
            if (tableRow!!.isNotEmpty())
                for (te in tableRow ?: ArrayList()) {
                    // Each tableRow entry must be an NbTableElement; a null entry or any other
                    // class makes this cast throw. Only its data is kept, relabelled as table_row.
                    val rowElement = te as NbTableElement
                    elements.add(
                        NbTableElement(
                            NbElementType.table_row,
                            rowElement.data,
                            i++
                        )
                    )
                }

        if (tableFooter != null)
            // Footer comes last, so it takes i without incrementing.
            elements.add(
                NbTableElement(
                    NbElementType.table_footer,
                    tableFooter!!,
                    i
                )
            )
    }

    override fun update() {

        if (elements != null) {
            tableRow?.clear()
            for (element in elements) {
                if (element.type == null)
                    continue
                // An element is taken only when its class matches its type (NbStringElement for
                // caption, NbTableElement otherwise); for header, caption and footer a later match
                // overwrites an earlier one.
                when (element.type ?: continue) {

                    NbElementType.table_header -> {
                        if (element is NbTableElement)
                            tableHeader = element.data
                    }
                    // tableRow is cleared before the loop, so rows are rebuilt on every call. Nothing is
                    // added while tableRow is null.
                    NbElementType.table_row -> {
                        if (element is NbTableElement)
                            tableRow?.add(element)
                    }
                    NbElementType.table_caption -> {
                        if (element is NbStringElement)
                            tableCaption = element.data
                    }
                    NbElementType.table_footer -> {
                        if (element is NbTableElement)
                            tableFooter = element.data
                    }
                    else -> {
                    }

                }
            }
        }
        // Set after the null check, so the widget is marked parsed even when elements is null.
        unparsed = false
    }
}
