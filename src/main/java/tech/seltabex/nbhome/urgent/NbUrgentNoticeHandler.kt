/*
 * Builds an urgent notice from a push data map, stores it, and opens the urgent notification
 * screen.
 */
package tech.seltabex.nbhome.urgent

import android.content.Context

import tech.seltabex.nbcommon.api.NbGsonProvider
import tech.seltabex.nbcommon.model.NbNotice
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

class NbUrgentNoticeHandler {

    fun handleUrgentNotice(context: Context, data: HashMap<String, String>) {

        // The "noticeEntry" value holds the notice as JSON, which Gson parses into NbNotice.
        val json = data["noticeEntry"]
        val notice = NbGsonProvider.getGson().fromJson(json, NbNotice::class.java)
        notice.communityName = data["communityName"]
        // communityId is read from the "notificationId" key. A missing key gives 0, and a value
        // that is not a number throws NumberFormatException.
        notice.communityId = data["notificationId"]?.toLong() ?: 0
        notice.urgent = true
        notice.important = true
        notice.unparsed = true
        notice.tag = "URGENT"

        // The notice is saved before the activity starts because the activity reads its urgent
        // notices from the DAO when it is created.
        NbHomeDaoProvider.saveNotice(notice)
        val intent = NbUrgentNotificationActivity.getIntent(context)
        context.startActivity(intent)

    }

}
