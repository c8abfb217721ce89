// Stand-in for the upload widget library's media loader (no registry serves it): only the members the widget uses.
package lib.media.android.upload.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes thumbnails off the main thread and hands them to their callback on the main thread.
 */
public class MediaLoader {
    private static MediaLoader instance;

    public final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static synchronized MediaLoader getInstance() {
        if (instance == null) {
            instance = new MediaLoader();
        }
        return instance;
    }

    /**
     * Decodes the image at the Uri, sampled down to about the given size (none when it is 0), and
     * hands the bitmap (null when it can't be read) to the callback.
     */
    public void loadThumbnail(final Context context, final Uri uri, final int width, final int height,
                              final BitmapCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(decode(context, uri, width, height), callback);
            }
        });
    }

    void deliver(final Bitmap bitmap, final BitmapCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onBitmapLoaded(bitmap);
            }
        });
    }

    static Bitmap decode(Context context, Uri uri, int width, int height) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inSampleSize = 1;
            while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
                    && options.outHeight / (options.inSampleSize * 2) >= height) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Receives a loaded bitmap on the main thread.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * Receives the Uri of a stored result.
     */
    public interface UriCallback {
        void onUploadComplete(Uri uri);

        void onFailure();
    }
}
