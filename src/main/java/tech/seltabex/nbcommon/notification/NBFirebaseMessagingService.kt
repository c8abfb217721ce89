/*
 * Turns incoming push messages and new push tokens into local broadcasts, and decides whether a
 * message belongs to this SDK. The two `on…` methods share no state: each builds a fresh Intent on
 * the `NOTIFICATION_RECEIVER_NAME` action, tags it with the same request and received type extras,
 * and adds its payload. Sending happens through `LocalBroadcastManager`, so only receivers inside
 * this app process see it. `isNoticeboardMessage` only looks at the keys of the data map, never at
 * their values.
 */
package tech.seltabex.nbcommon.notification

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.messaging.RemoteMessage

import tech.seltabex.nbcommon.NbSdkConstants.NOTIFICATION_RECEIVER_CONTENT_DATA
import tech.seltabex.nbcommon.NbSdkConstants.NOTIFICATION_RECEIVER_CONTENT_MESSAGE_ID
import tech.seltabex.nbcommon.NbSdkConstants.NOTIFICATION_RECEIVER_CONTENT_SENT_TIME
import tech.seltabex.nbcommon.NbSdkConstants.NOTIFICATION_RECEIVER_CONTENT_TOKEN
import tech.seltabex.nbcommon.NbSdkConstants.NOTIFICATION_RECEIVER_NAME
import tech.seltabex.nbcommon.NbSdkConstants.NOTIFICATION_RECEIVER_RECEIVED_TYPE
import tech.seltabex.nbcommon.NbSdkConstants.NOTIFICATION_RECEIVER_RECEIVED_VALUE_NORMAL
import tech.seltabex.nbcommon.NbSdkConstants.NOTIFICATION_RECEIVER_REQUEST_TYPE
import tech.seltabex.nbcommon.NbSdkConstants.NOTIFICATION_RECEIVER_REQUEST_VALUE_RECEIVED

object NBFirebaseMessagingService {

    /**
     * Scans every data key once and sets a flag per known key, then combines them. For example,
     * keys {communityId, notificationId} give true, {communityId} alone gives false, and
     * {sendbird} or {wzrk_acct_id} give true whatever else is present. A null message or empty
     * data map leaves all flags false, so the result is false; it is never null despite the
     * nullable return type.
     */
    fun isNoticeboardMessage(remoteMessage: RemoteMessage?): Boolean? {
        var isSOSMessage = false
        var isNoticeboardMessage = false
        var hasCommunityId = false
        var hasNotificationId = false
        var isSendbirdMessage = false
        var isClevertapMessage = false
        remoteMessage?.data?.run {
            entries.forEach {
                val key = it.key
                if (TextUtils.equals(key, "TECH_NOTICEBOARD")) {
                    isNoticeboardMessage = true

                }
                if (TextUtils.equals(key, "TECH_NOTICEBOARD_SOS")) {
                    isSOSMessage = true
                }

                if (key.contentEquals("communityId")) {
                    hasCommunityId = true
                }
                if (key.contentEquals("notificationId")) {
                    hasNotificationId = true
                }
                if (key.contentEquals("sendbird")) {
                    isSendbirdMessage = true
                }
                if (key.contentEquals("wzrk_acct_id")) {
                    isClevertapMessage = true
                }
            }
        }
        // A noticeboard message must carry both a community id and a notification id
        return (hasCommunityId && hasNotificationId) || isSendbirdMessage || isClevertapMessage
    }

    /**
     * The sender id, payload and timestamp travel as separate extras. A null message still
     * produces a broadcast, with an empty data map and null id and time extras.
     */
    fun onMessageReceived(context: Context?, remoteMessage: RemoteMessage?) {

        val notificationReceiverIntent = Intent(NOTIFICATION_RECEIVER_NAME)
        notificationReceiverIntent.putExtra(
            NOTIFICATION_RECEIVER_REQUEST_TYPE,
            NOTIFICATION_RECEIVER_REQUEST_VALUE_RECEIVED
        )
        notificationReceiverIntent.putExtra(
            NOTIFICATION_RECEIVER_RECEIVED_TYPE,
            NOTIFICATION_RECEIVER_RECEIVED_VALUE_NORMAL
        )

        // The entries are copied into a `HashMap` because `putExtra` needs a `Serializable` value,
        // and a plain HashMap of strings satisfies that.
        val data = HashMap<String, String>()
        remoteMessage?.data?.run {
            entries.forEach {
                data[it.key] = it.value
            }
        }

        notificationReceiverIntent.putExtra(
            NOTIFICATION_RECEIVER_CONTENT_DATA,
            data
        )
        notificationReceiverIntent.putExtra(
            NOTIFICATION_RECEIVER_CONTENT_MESSAGE_ID,
            remoteMessage?.run {
                messageId
            }
        )
        notificationReceiverIntent.putExtra(
            NOTIFICATION_RECEIVER_CONTENT_SENT_TIME,
            remoteMessage?.run {
                // `sentTime` is boxed to `Any` so that `when` can branch on its runtime type. A
                // Long passes through unchanged, a String that does not parse becomes 0, and any
                // other type becomes 0.
                when (val sentTime: Any = this.sentTime) {
                    is Long -> sentTime
                    is String -> try {
                        sentTime.toLong()
                    } catch (e: NumberFormatException) {
                        0L
                    }
                    else -> 0L
                }
            }
        )

        // Without a context nothing is sent and the intent is simply dropped, with no error.
        context?.run {
            LocalBroadcastManager.getInstance(this).sendBroadcast(notificationReceiverIntent)
        }
    }

    /**
     * Uses the same request and received type values as a received message; it differs only in
     * carrying the token extra instead of data, id and time. A null token is put as a null extra.
     */
    fun onNewToken(context: Context?, token: String?) {

        val notificationReceiverIntent = Intent(NOTIFICATION_RECEIVER_NAME)
        notificationReceiverIntent.putExtra(
            NOTIFICATION_RECEIVER_REQUEST_TYPE,
            NOTIFICATION_RECEIVER_REQUEST_VALUE_RECEIVED
        )
        notificationReceiverIntent.putExtra(
            NOTIFICATION_RECEIVER_RECEIVED_TYPE,
            NOTIFICATION_RECEIVER_RECEIVED_VALUE_NORMAL
        )
        notificationReceiverIntent.putExtra(
            NOTIFICATION_RECEIVER_CONTENT_TOKEN,
            token
        )
        context?.run {
            LocalBroadcastManager.getInstance(this).sendBroadcast(notificationReceiverIntent)
        }
    }
}
