/*
 * Models a single-date input widget by converting between its element list and the title and date
 * fields. populateElements builds elements from the fields (title seqNo 0, date 1). update reads
 * them back and clears unparsed, and updateWidgetData writes input into the date and sets
 * unparsed.
 */
package tech.seltabex.nbcommon.model.widget

import tech.seltabex.nbcommon.model.NbDate
import tech.seltabex.nbcommon.model.NbDateElement
import tech.seltabex.nbcommon.model.enums.NbElementType
import tech.seltabex.nbcommon.model.enums.NbWidgetType

class NbDateWidget : InputNoticeWidget(NbWidgetType.date) {

    var title: String? = null

    var date: NbDate? = null

    fun getDateElement(): NbWidgetElement? {
        return elements.find { it?.type == NbElementType.date }
    }

    override fun populateElements() {
        // Cleared first so repeated calls do not duplicate elements.
        elements.clear()
        date?.let {
            elements.add(NbDateElement(NbElementType.date, it, 1))
        }
        title?.let {
            elements.add(NbStringElement(NbElementType.text, it, 0))
        }
    }

    override fun update() {
        elements?.forEach {
            it.type ?: return@forEach
            when (it.type) {
                NbElementType.text ->
                    if (it is NbStringElement) title = it.data
                NbElementType.date ->
                    if (it is NbDateElement) date = it.data

                else -> date = NbDate()
            }
        }
        unparsed = false
    }

    override fun updateWidgetData(id: Long, vararg values: String?) {
        elements.forEach {
            if (it.type == null) return@forEach
            if (id != it.id) return@forEach

            when (it.type) {
                // values must hold at least one non-null string, or the cast throws.
                NbElementType.date -> date?.values = values[0] as String
                else -> {}
            }
        }
        // Runs after the loop, so an id of -1 leaves the date's values empty even if an element
        // matched.
        if (id == -1L) {
            date?.values = ""
        }
        unparsed = true
    }
}
