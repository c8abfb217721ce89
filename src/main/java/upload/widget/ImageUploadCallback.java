package upload.widget;

import android.net.Uri;

import lib.media.android.upload.loader.MediaLoader;

/**
 * An {@link MediaLoader.UriCallback} that replaces the image shown in the
 * {@link UploadWidgetFragment} with the resulting {@link Uri}
 */
public class ImageUploadCallback implements MediaLoader.UriCallback {
    public final UploadWidgetFragment fragment;
    public final Uri uri;

    public ImageUploadCallback(UploadWidgetFragment fragment, Uri uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public void onUploadComplete(Uri uploadLocImage) {
        // Swaps the pager image for this.uri with the result, so the fragment's view and pager
        // adapter must already exist.
        fragment.imagePagerAdapter.replaceImage(this.uri, uploadLocImage);
    }

    /**
     * A failure leaves the pager image unchanged.
     */
    @Override
    public void onFailure() {
        // do nothing at this time
    }
}
