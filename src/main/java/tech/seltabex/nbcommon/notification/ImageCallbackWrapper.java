/*
 * Adapts the image loader's download callback to the notification manager's ImageDownloadCallback.
 * Success is forwarded with its bitmap and failure is passed on unchanged. When the wrapper is
 * built with a null callback, both events are dropped.
 */
package tech.seltabex.nbcommon.notification;

import android.graphics.Bitmap;

import tech.seltabex.nbcommon.nbimage.utils.NbImageLoader;

public class ImageCallbackWrapper implements NbImageLoader.NbImageDownloadCallback {

    public final NBNotificationManager.ImageDownloadCallback callback;

    public ImageCallbackWrapper(NBNotificationManager.ImageDownloadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure() {
        if(callback != null){
            callback.onFailure();
        }
    }

    @Override
    public void onSuccess(Bitmap bitmap) {
        if(callback != null){
            callback.onSuccess(bitmap);
        }
    }
}
