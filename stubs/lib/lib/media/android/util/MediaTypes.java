// Stand-in for the upload widget library's media types (no registry serves it): only the members the widget uses.
package lib.media.android.util;

import android.content.Context;
import android.net.Uri;

/**
 * Tells images from videos by the MIME type that the content resolver gives for a Uri.
 */
public class MediaTypes {

    /**
     * @return 1 for an image, 2 for a video, 0 for anything else or an unknown type
     */
    public static int getMediaType(Context context, Uri uri) {
        String type = context.getContentResolver().getType(uri);
        if (type == null) {
            return 0;
        }
        return type.startsWith("image/") ? 1 : type.startsWith("video/") ? 2 : 0;
    }
}
