package tech.seltabex.nbcommon.events.init

import androidx.annotation.Keep

/**
 * One answered field of a submitted task or record: the element, its data type and the answer.
 */
@Keep
class NbSubmitTaskResponse(val elementId: Long, val dataType: String?, var data: String?)
