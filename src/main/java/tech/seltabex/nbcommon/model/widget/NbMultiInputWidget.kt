/*
 * Groups several input questions into one widget. update turns each poll or form-question element
 * into its own child widget and orders the children with NbHasSeqNoComparator. updateWidgetData
 * forwards input to each child that holds an element with the given id. populateElements does
 * nothing, so elements keep whatever was loaded into them.
 */
package tech.seltabex.nbcommon.model.widget

import java.util.Collections
import tech.seltabex.nbcommon.model.NbHasSeqNoComparator
import tech.seltabex.nbcommon.model.enums.NbElementType
import tech.seltabex.nbcommon.model.enums.NbWidgetType

class NbMultiInputWidget : InputNoticeWidget(NbWidgetType.multi_input_widget) {

    var multiInputWidgets = arrayListOf<InputNoticeWidget>()

    var title: String? = ""

    override fun populateElements() {
    }

    override fun update() {
        // Children are rebuilt from scratch on every call, so any input already written into old
        // children is lost.
        multiInputWidgets.clear()

        // Throws if elements is null.
        elements!!.forEach {
            it.type ?: return@forEach

            var w: NbNoticeWidget? = null

            when (it.type) {
                NbElementType.text ->
                    if (it is NbStringElement) title = it.data

                // Each poll or form-question element becomes its own editable child holding only
                // that element.
                NbElementType.poll -> {
                    if (it is NbPollElement) {
                        w = NbFormChoiceQuestionWidget(true)
                    }
                }

                NbElementType.form_question_text -> {
                    if (it is NbFormQuestionTextElement) {
                        w = NbFormQuestionBoxWidget(true)
                    }
                }

                NbElementType.form_question_number -> {
                    if (it is NbFormQuestionNumberElement) {
                        w = NbFormQuestionBoxWidget(true)
                    }
                }
                else -> {}
            }

            // pass seqNo to child
            w?.seqNo = it.seqNo

            // The child shares this element object rather than getting a copy, so changes made
            // through the child show up here too.
            w?.elements?.add(it)

            w?.update()

            @Suppress("UNCHECKED_CAST")
            w?.let { child -> (multiInputWidgets as ArrayList<NbNoticeWidget>).add(child) }
        }

        // Sorted with NbHasSeqNoComparator, which receives the seqNo copied onto each child above.
        Collections.sort(multiInputWidgets, NbHasSeqNoComparator())

    }

    override fun updateWidgetData(id: Long, vararg values: String?) {
        multiInputWidgets.forEach {
            it.elements.forEach { e ->
                if (e.id == id) {
                    // Called once for every matching element of a child; this widget's own
                    // unparsed flag is left unchanged.
                    it.updateWidgetData(id, *values)
                }
            }
        }
    }

}
