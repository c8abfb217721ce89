/*
 * Chapter content made of a title and a list of notice widgets.
 */
package tech.seltabex.nbcommon.model.training

import tech.seltabex.nbcommon.model.widget.NbNoticeWidget

data class ChapterContent(
    val title: String,
    val widgets: List<NbNoticeWidget>
)
