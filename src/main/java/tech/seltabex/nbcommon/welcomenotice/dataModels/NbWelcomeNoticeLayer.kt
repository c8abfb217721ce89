/*
 * Bundles an NbNotice with a list of comments and a separate commentCount value.
 */
package tech.seltabex.nbcommon.welcomenotice.dataModels

import androidx.annotation.Keep

import tech.seltabex.nbcommon.model.NbNotice

@Keep
data class NbWelcomeNoticeLayer(
    val notice: NbNotice,
    val comments: ArrayList<Comment>,
    val commentCount: Long
)
