/*
 * Lists the three progress states a chapter can be in.
 */
package tech.seltabex.nbcommon.model.training

import androidx.annotation.Keep

@Keep
enum class ChapterStatus {
    CURRENT,
    DONE,
    NOT_DONE
}
