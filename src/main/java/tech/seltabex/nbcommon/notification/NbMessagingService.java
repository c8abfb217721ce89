/*
 * Filters incoming messages before forwarding: only those that isNoticeboardMessage accepts are
 * passed on, while every new token is passed on.
 */
package tech.seltabex.nbcommon.notification;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

/**
 * The app's Firebase messaging service: hands the noticeboard's messages and new tokens to
 * NBFirebaseMessagingService.
 */
public class NbMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // Boolean.TRUE.equals treats a null result as false, so a null is never unboxed into an
        // exception.
        if (Boolean.TRUE.equals(NBFirebaseMessagingService.INSTANCE.isNoticeboardMessage(remoteMessage))) {
            NBFirebaseMessagingService.INSTANCE.onMessageReceived(this, remoteMessage);
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
        NBFirebaseMessagingService.INSTANCE.onNewToken(this, token);
    }
}
