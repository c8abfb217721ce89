// Stand-in for the upload widget library's upload item (no registry serves it): only the members the widget uses.
package lib.media.android.upload;

import android.net.Uri;

import lib.media.android.upload.loader.CropPoints;

/**
 * One picked image or video to upload, with the edits made to it in the widget.
 */
public class UploadItem {
    public final Uri uri;
    public int rotation;
    public CropPoints cropPoints;

    public UploadItem(Uri uri) {
        this.uri = uri;
    }
}
