package tech.seltabex.nbcommon.model.widget

import androidx.annotation.Keep

/**
 * One answered feedback question: its title, the rating value and the typed feedback.
 */
@Keep
class NbLmsFeedbackUserResponseClass {
    var title: String? = null
    var value: Int = 0
    var feedback: String? = null
}
