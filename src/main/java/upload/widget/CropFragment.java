package upload.widget;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import lib.media.android.upload.UploadItem;
import lib.media.android.upload.loader.MediaLoader;
import upload.widget.crop.CropOverlayView;
import tech.seltabex.R;

/**
 * The crop screen: shows the image of the "uri_arg" argument with a crop box over it. Done keeps
 * the box as the image's crop, Reset clears the image's edits; both go back to the upload screen.
 */
public class CropFragment extends Fragment {
    /**
     * The upload screen that opened this one.
     */
    public CropListener listener;
    public Uri uri;
    public ImageView image;
    public CropOverlayView overlay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_crop, container, false);
        uri = Uri.parse(getArguments().getString("uri_arg"));
        image = view.findViewById(R.id.cropImage);
        overlay = new CropOverlayView(getContext());
        ((ViewGroup) view.findViewById(R.id.cropFrame)).addView(overlay, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        image.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> showCropBox());
        DisplayMetrics screen = getResources().getDisplayMetrics();
        MediaLoader.getInstance().loadThumbnail(getContext(), uri, screen.widthPixels, screen.heightPixels,
                (Bitmap bitmap) -> {
                    image.setImageBitmap(bitmap);
                    showCropBox();
                });
        view.findViewById(R.id.cropDone).setOnClickListener(v -> {
            // The crop goes into the upload screen's edits, made for this image on its first edit.
            UploadWidgetFragment uploadScreen = (UploadWidgetFragment) listener;
            UploadItem item = uploadScreen.selectedItems.get(uri);
            if (item == null) {
                item = new UploadItem(uri);
                uploadScreen.selectedItems.put(uri, item);
            }
            if (overlay.bounds != null) {
                item.cropPoints = overlay.buildCropRegion();
            }
            getParentFragmentManager().popBackStack();
        });
        view.findViewById(R.id.cropReset).setOnClickListener(v -> {
            listener.removeImage(uri);
            getParentFragmentManager().popBackStack();
        });
        return view;
    }

    /**
     * Once the image is drawn, puts the crop box over the whole of it and lets it be moved and
     * resized within it
     */
    public void showCropBox() {
        if (overlay.bounds != null || image.getDrawable() == null || image.getWidth() == 0) {
            return;
        }
        RectF drawn = new RectF(image.getDrawable().getBounds());
        image.getImageMatrix().mapRect(drawn);
        overlay.bounds = new Rect();
        drawn.round(overlay.bounds);
        overlay.cropRect.set(overlay.bounds);
        overlay.touchEnabled = true;
        overlay.setVisibility(View.VISIBLE);
        overlay.invalidate();
    }

    /**
     * The screen that receives this screen's edits
     */
    public interface CropListener {

        /**
         * Clears the edits of the image at uri
         */
        void removeImage(Uri uri);
    }
}
