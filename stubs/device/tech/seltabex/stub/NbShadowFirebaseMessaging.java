// A stand-in for Firebase Cloud Messaging's token under Robolectric (tests and the start only): it answers the token that the start's Application hands over.
package tech.seltabex.stub;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

/**
 * Firebase, which keeps this device's push token, can't be had here: asked for the token, it
 * answers the one that NbTestApplication hands the app through onNewToken.
 */
@Implements(FirebaseMessaging.class)
public class NbShadowFirebaseMessaging {

    @Implementation
    protected static FirebaseMessaging getInstance() {
        return Shadow.newInstanceOf(FirebaseMessaging.class);
    }

    @Implementation
    protected Task<String> getToken() {
        return Tasks.forResult("stand-in-push-token");
    }
}
