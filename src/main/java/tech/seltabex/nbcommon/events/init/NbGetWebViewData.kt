/*
 * Request carrying an optional board id that can be reassigned.
 */
package tech.seltabex.nbcommon.events.init

import androidx.annotation.Keep

@Keep
class NbGetWebViewData(var boardId: Long?)
