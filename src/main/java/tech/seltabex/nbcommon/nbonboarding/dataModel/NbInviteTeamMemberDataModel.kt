/*
 * Holds one contact for a team invite list, whose selection, invited state and bitmap can be
 * changed in place.
 */
package tech.seltabex.nbcommon.nbonboarding.dataModel

import android.graphics.Bitmap

import androidx.annotation.Keep

@Keep
data class NbInviteTeamMemberDataModel(
    var contact: String = "",
    val name: String?,
    val photoUri: String?,
    val isEmail: Boolean,
    var isSelected: Boolean,
    var isInvited: Boolean,
    var picBitmap: Bitmap?
)
