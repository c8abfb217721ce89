/*
 * Starts a download of a notification image from url through NbImageLoader and routes the outcome
 * to an NBNotificationManager.ImageDownloadCallback by wrapping the callback in
 * ImageCallbackWrapper.
 */
package app.actions.push;

import android.content.Context;

import tech.seltabex.nbcommon.nbimage.utils.NbImageLoader;
import tech.seltabex.nbcommon.notification.NBNotificationManager;
import tech.seltabex.nbcommon.notification.ImageCallbackWrapper;

public final class ImageDownloadTask implements Runnable {

    /**
     * Passed as given to NbImageLoader; if it is an activity, that activity stays reachable while
     * this task is held.
     */
    public final Context context;
    public final String url;
    public final NBNotificationManager.ImageDownloadCallback callback;

    public ImageDownloadTask(Context context, String url, NBNotificationManager.ImageDownloadCallback callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Only starts the download; the result reaches callback through the
        // ImageCallbackWrapper, not through this method's return.
        NbImageLoader.downloadImage(context,
                url,
                new ImageCallbackWrapper(callback));
    }
}
