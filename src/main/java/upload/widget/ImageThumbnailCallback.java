package upload.widget;

import android.graphics.Bitmap;

import lib.media.android.upload.loader.MediaLoader;

/**
 * Shows a loaded thumbnail in its holder, unless the holder has been bound to another item since
 */
public class ImageThumbnailCallback implements MediaLoader.BitmapCallback {
    public final ThumbnailAdapter adapter;
    public final ThumbnailAdapter.ThumbnailHolder holder;
    public final int position;

    public ImageThumbnailCallback(ThumbnailAdapter adapter, ThumbnailAdapter.ThumbnailHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        if (holder.getAdapterPosition() == position && position < adapter.getItemCount()) {
            holder.thumbnail.setImageBitmap(bitmap);
        }
    }
}
