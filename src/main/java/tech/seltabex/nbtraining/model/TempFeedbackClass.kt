/*
 * Feedback content and info with response sections, unpacked during course progress conversion.
 */
package tech.seltabex.nbtraining.model

import tech.seltabex.nbcommon.model.NbResponseElement

data class TempFeedbackClass(
    val feedback: ChapterContentAndInfoApiResponse?,
    val sections: List<NbResponseElement>,
)
