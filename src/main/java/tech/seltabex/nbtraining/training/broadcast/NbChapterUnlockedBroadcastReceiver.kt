/*
 * Relays an incoming broadcast onto the app's local broadcast bus. It copies the serializable
 * "data" extra into a new "NBNotification" intent tagged as a normal received notification, so
 * in-process listeners receive it.
 */
package tech.seltabex.nbtraining.training.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class NbChapterUnlockedBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val data = Intent("NBNotification")
        data.putExtra("data", intent.getSerializableExtra("data"))
        data.putExtra("notification_type", "notification_received")
        data.putExtra("notification_received_type", "notification_received_normal")
        LocalBroadcastManager.getInstance(context).sendBroadcast(data)
    }
}
