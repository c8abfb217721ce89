/*
 * Holds one section chapter's content record: flags, timestamps, text fields and a list of notice
 * widgets. sortWidgets orders the widgets themselves by sequence number, while sortAllElements
 * only sorts inside each widget, so full ordering needs both calls.
 */
package tech.seltabex.nbtraining.training.dataModel

import tech.seltabex.nbcommon.model.NbHasSeqNoComparator
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget
import java.util.Collections

class NbSectionChapterContent {
    var id : Long= 0
    var allowLike: Boolean= false
    var allowRepost: Boolean= false
    /**
     * Reading any lateinit field before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contentType: String
    var createdOn: Long= 0
    var editable: Boolean= false
    lateinit var status: String
    lateinit var title: String
    var lastModifiedOn: Long= 0
    var archived: Boolean= false
    var submittable: Boolean= false
    var downloadable: Boolean= false

    var widgets = arrayListOf<NbNoticeWidget>()


    fun sortAllElements(){
        for (widget in widgets) {
            widget.sortElements()
        }
    }

    fun sortWidgets() {
        Collections.sort(widgets, NbHasSeqNoComparator())
    }
}
