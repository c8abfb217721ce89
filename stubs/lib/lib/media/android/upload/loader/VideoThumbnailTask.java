// Stand-in for the upload widget library's video thumbnail task (no registry serves it): only the members the widget uses.
package lib.media.android.upload.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;

/**
 * Takes a frame of the video at the Uri through MediaMetadataRetriever, crops it to the given
 * size and hands it (null when there is none) to the callback on the main thread.
 */
public class VideoThumbnailTask implements Runnable {
    private final MediaLoader loader;
    private final Context context;
    private final Uri uri;
    private final int width;
    private final int height;
    private final MediaLoader.BitmapCallback callback;

    public VideoThumbnailTask(MediaLoader loader, Context context, Uri uri, int width, int height,
                              MediaLoader.BitmapCallback callback) {
        this.loader = loader;
        this.context = context;
        this.uri = uri;
        this.width = width;
        this.height = height;
        this.callback = callback;
    }

    @Override
    public void run() {
        Bitmap frame;
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(context, uri);
            frame = retriever.getFrameAtTime();
        } catch (Exception e) {
            frame = null;
        }
        loader.deliver(frame == null ? null : ThumbnailUtils.extractThumbnail(frame, width, height), callback);
    }
}
