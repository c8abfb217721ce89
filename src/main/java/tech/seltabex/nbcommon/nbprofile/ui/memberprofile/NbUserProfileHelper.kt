/*
 * Builds the label/value rows shown on a member profile. getMetadataArray first adds fixed rows
 * from the member's own fields through addCustomMetadata, reformatting dates with
 * formatDateToCorrectDate, then appends the member's custom metadata entries. Errors are printed
 * and swallowed, so a bad value gives a missing row or blank text instead of an exception.
 */
package tech.seltabex.nbcommon.nbprofile.ui.memberprofile

import android.content.Context
import android.text.TextUtils

import java.text.SimpleDateFormat
import java.util.Locale

import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.nbprofile.repository.models.NbTeamMemberR
import tech.seltabex.nbcommon.nbprofile.repository.models.NbUserCommunityMetadataR
import tech.seltabex.nbcommon.nbprofile.repository.models.UserCommunityMetadataDataTypeR

object NbUserProfileHelper {

    /**
     * Ignores a null list and skips an empty label or value, so a date that failed to parse
     * (returned as an empty string) adds no row at all.
     */
    private fun addCustomMetadata(list: ArrayList<NbUserCommunityMetadataR>?, label: String?, value: String?) {
        if (list == null)
            return

        try {
            if (!TextUtils.isEmpty(label) && !TextUtils.isEmpty(value))
                list.add(NbUserCommunityMetadataR(0, label!!, "", value!!, false, false))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }


    /**
     * Parses with the given pattern and prints day, short month and year in the default locale.
     * For example, 1990-05-14 with yyyy-MM-dd gives 14 May 1990 in an English locale. Returns an
     * empty string when parsing fails.
     */
    private fun formatDateToCorrectDate(dateString: String, oldFormat: String): String {
        var toReturn = ""
        try {

            val oldDate = SimpleDateFormat(oldFormat, Locale.getDefault()).parse(dateString)
            val newDateFormat = SimpleDateFormat("dd MMM yyy", Locale.getDefault())
            if (oldDate != null)
                toReturn = newDateFormat.format(oldDate)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return toReturn
    }

    /**
     * Rows come in a fixed order: employee id, birthday, department, designation, location and
     * joining date, then the member's metadata entries in their own order.
     */
    fun getMetadataArray(context: Context, member: NbTeamMemberR): ArrayList<NbUserCommunityMetadataR> {
        val metadataArrayList = ArrayList<NbUserCommunityMetadataR>()

        if (!TextUtils.isEmpty(member.empId))
            addCustomMetadata(metadataArrayList, context.getString(R.string.label_employeeId), member.empId)

        if (!TextUtils.isEmpty(member.dob))
            addCustomMetadata(metadataArrayList, context.getString(R.string.label_birthday),
                    formatDateToCorrectDate(member.dob!!, "yyyy-MM-dd"))

        if (!TextUtils.isEmpty(member.department))
            addCustomMetadata(metadataArrayList, context.getString(R.string.label_department), member.department)

        if (!TextUtils.isEmpty(member.designation))
            addCustomMetadata(metadataArrayList, context.getString(R.string.label_designation), member.designation)
        if (!TextUtils.isEmpty(member.location))
            addCustomMetadata(metadataArrayList, context.getString(R.string.label_location), member.location)
        if (!TextUtils.isEmpty(member.doj))
            addCustomMetadata(metadataArrayList, context.getString(R.string.label_joining_date),
                    formatDateToCorrectDate(member.doj!!, "yyyy-MM-dd"))

        // update metadata with correct date format
        try {

            // Overwrites values in place on the member's own metadata objects, so afterwards they
            // hold display text. An unparseable date becomes empty.
            for (metadata in member.metadata) {
                if (TextUtils.equals(metadata.dataType, UserCommunityMetadataDataTypeR.DATE.toString()) && !TextUtils.isEmpty(metadata.value)) {
                    metadata.value = formatDateToCorrectDate(metadata.value!!, "yyyy-MM-dd")
                }
                if (TextUtils.equals(metadata.dataType, UserCommunityMetadataDataTypeR.DATETIME.toString()) && !TextUtils.isEmpty(metadata.value)) {
                    metadata.value = formatDateToCorrectDate(metadata.value!!, "yyyy-MM-dd HH:mm:ss")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        metadataArrayList.addAll(member.metadata)
        return metadataArrayList
    }
}
