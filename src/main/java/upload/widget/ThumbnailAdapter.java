/*
 * Binds a horizontal strip of square thumbnails for a list of media URIs and draws a border around
 * the item at selectedPosition. Images load through MediaLoader's thumbnail call. Videos get a
 * video icon overlaid and load through a VideoThumbnailTask run on the loader's executor. A click
 * reports the URI to the ThumbnailCallback and moves the highlight. The owning fragment also
 * writes selectedPosition when its pager changes page, so both sides share that field.
 */
package upload.widget;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lib.media.android.upload.loader.MediaLoader;
import lib.media.android.upload.loader.VideoThumbnailTask;
import lib.media.android.util.MediaTypes;
import tech.seltabex.R;

/**
 * The adapter for the thumbnails listed in {@link UploadWidgetFragment}
 */
public class ThumbnailAdapter extends RecyclerView.Adapter {

    public ArrayList<Uri> imageUris;
    public ThumbnailCallback clickListener;
    /**
     * Starts at 0, so the first thumbnail is highlighted before any selection is made.
     */
    public int selectedPosition;

    @SuppressWarnings("WeakerAccess")
    public ThumbnailAdapter(ArrayList<Uri> imageUris, ThumbnailCallback clickListener) {
        this.imageUris = imageUris;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return imageUris.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        final ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
        final Uri uri = imageUris.get(position);
        if (position == selectedPosition) {
            thumbnailHolder.thumbnail.setBackgroundResource(R.drawable.selected_thumbnail_border);
        } else {
            // Resource 0 clears any border a recycled holder may still carry from a previously
            // selected item.
            thumbnailHolder.thumbnail.setBackgroundResource(0);
        }

        thumbnailHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Clears the previous bitmap so a recycled holder does not show another item's picture
        // while its own thumbnail loads in the background.
        thumbnailHolder.thumbnail.setImageBitmap(null);
        thumbnailHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickListener.onThumbnailClicked(uri);
                // The old position is redrawn first, then the holder's current adapter position
                // becomes the selection and is redrawn. Reading getAdapterPosition at click time,
                // rather than the bound position, follows moves made after binding.
                notifyItemChanged(selectedPosition);
                selectedPosition = thumbnailHolder.getAdapterPosition();
                notifyItemChanged(selectedPosition);
            }
        });

        Context context = thumbnailHolder.itemView.getContext();
        // getDimension returns pixels as a float, and the cast truncates it. The same value is
        // used for width and height, so thumbnails are square.
        int size = (int) context.getResources().getDimension(R.dimen.thumbnail_size);

        // 1 is an image, 2 is a video
        int mediaType = MediaTypes.getMediaType(context, uri);
        if (mediaType == 1) {
            thumbnailHolder.mediaTypeIcon.setVisibility(View.GONE);
            MediaLoader.getInstance().loadThumbnail(context, uri, size, size, new ImageThumbnailCallback(this, thumbnailHolder, position));
        } else if (mediaType == 2) {
            thumbnailHolder.mediaTypeIcon.setVisibility(View.VISIBLE);
            thumbnailHolder.mediaTypeIcon.setImageResource(R.drawable.video);
            MediaLoader loader = MediaLoader.getInstance();
            VideoThumbnailCallback callback = new VideoThumbnailCallback(this, thumbnailHolder, position);
            // Video frames come from a task queued on the shared executor rather than from
            // loadThumbnail.
            loader.executor.execute(new VideoThumbnailTask(loader, context, uri, size, size, callback));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.thumbnail_list_item, parent, false);
        return new ThumbnailHolder(view);
    }


    /**
     * The interface that must be implemented by any client that uses this adapter
     */
    @SuppressWarnings("WeakerAccess")
    public interface ThumbnailCallback {

        /**
         * Called when the thumbnail for an image is clicked
         *
         * @param uri The {@link Uri} of the image associated with the thumbnail
         */
        void onThumbnailClicked(Uri uri);
    }

    public static class ThumbnailHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView mediaTypeIcon;

        public ThumbnailHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.imageView);
            mediaTypeIcon = itemView.findViewById(R.id.mediaTypeIcon);
        }
    }
}
