/*
 * Holds a notice's logo, title and description, all nullable and reassignable.
 */
package tech.seltabex.nbcommon.welcomenotice.dataModels

import androidx.annotation.Keep

@Keep
data class NbWelcomeNoticeDataModel(var noticeLogo: String?, var title: String?, var description: String?)
