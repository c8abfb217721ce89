/*
 * Models a date-range input widget by converting between its element list and the title, startDate
 * and endDate fields. populateElements builds elements from the fields, and update reads the
 * fields back and clears unparsed. Both updateWidgetData overloads write user input into the
 * dates' values and set unparsed again. Elements are matched by type, and input is also matched by
 * element id.
 */
package tech.seltabex.nbcommon.model.widget

import tech.seltabex.nbcommon.model.NbDate
import tech.seltabex.nbcommon.model.NbDateElement
import tech.seltabex.nbcommon.model.enums.NbElementType
import tech.seltabex.nbcommon.model.enums.NbWidgetType

class NbDateRangeWidget : InputNoticeWidget(NbWidgetType.date_range) {

    var title: String? = null

    var startDate: NbDate? = null

    var endDate: NbDate? = null
    
    fun getStartDateElement(): NbWidgetElement? {
        return elements.find { it?.type == NbElementType.date_range_start }
    }

    fun getEndDateElement(): NbWidgetElement? {
        return elements.find { it?.type == NbElementType.date_range_end }
    }

    override fun populateElements() {
        // Clearing first means repeated calls rebuild the list rather than append to it; a null
        // field adds no element.
        elements.clear()
        startDate?.let {
            elements.add(NbDateElement(NbElementType.date_range_start, it, 1))
        }
        endDate?.let {
            elements.add(NbDateElement(NbElementType.date_range_end, it, 2))
        }
        // The title is added last but gets seqNo 0, so list order differs from sequence order
        // (start 1, end 2).
        title?.let {
            elements.add(NbStringElement(NbElementType.text, it, 0))
        }
    }

    override fun update() {
        elements?.forEach {
            // Elements without a type are skipped.
            it.type ?: return@forEach
            when (it.type) {
                NbElementType.text ->
                    if (it is NbStringElement) title = it.data
                NbElementType.date_range_start ->
                    if (it is NbDateElement) startDate = it.data
                NbElementType.date_range_end ->
                    if (it is NbDateElement) endDate = it.data

                else -> {
                    // Any other element type replaces both dates with new NbDate objects, which
                    // also drops dates read from earlier elements in the list.
                    startDate = NbDate()
                    endDate = NbDate()
                }
            }
        }
        unparsed = false
    }

    override fun updateWidgetData(id: Long, vararg values: String?) {
        elements.forEach {
            it.type ?: return@forEach

            if (it.id != id) return@forEach

            when (it.type) {
                // Only the first value is used, and it must exist and be non-null or the cast
                // throws.
                NbElementType.date_range_start -> startDate?.values = values[0] as String
                NbElementType.date_range_end -> endDate?.values = values[0] as String
                else -> {}
            }

        }
        // Set even when no element id matched.
        unparsed = true
    }

    fun updateWidgetData(id: Long?, optionId: String?) {

        // An id of -1 clears both dates without looking at elements; otherwise a null optionId is
        // stored as an empty string.
        if (id == -1L) {
            startDate?.values = ""
            endDate?.values = ""
        } else {
            elements.forEach {
                it.type ?: return@forEach
                if (it.id != id) return@forEach
                when (it.type) {
                    NbElementType.date_range_start -> startDate?.values = optionId ?: ""
                    NbElementType.date_range_end -> endDate?.values = optionId ?: ""
                    else -> {}
                }
            }
        }

        unparsed = true
    }

}
