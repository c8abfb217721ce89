package upload.widget;

/**
 * Shows a video's frame in its holder as {@link ImageThumbnailCallback} shows an image; the
 * holder's media type icon marks it as a video
 */
public class VideoThumbnailCallback extends ImageThumbnailCallback {

    public VideoThumbnailCallback(ThumbnailAdapter adapter, ThumbnailAdapter.ThumbnailHolder holder, int position) {
        super(adapter, holder, position);
    }
}
