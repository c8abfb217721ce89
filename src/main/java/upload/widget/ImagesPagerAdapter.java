package upload.widget;

import android.content.Context;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import lib.media.android.upload.loader.MediaLoader;
import lib.media.android.util.MediaTypes;
import tech.seltabex.R;

/**
 * The pages of {@link UploadWidgetFragment}: each image fitted to the pager, each video in a
 * {@link TapToggleVideoView} with a play mark while it is paused
 */
public class ImagesPagerAdapter extends PagerAdapter {
    public final ArrayList<Uri> imageUris;
    public final ViewPager pager;
    /**
     * Uris shown in place of the picked ones; no entry (or null) shows the picked Uri.
     */
    public final Map<Uri, Uri> shownUris = new HashMap<>();

    public ImagesPagerAdapter(ArrayList<Uri> imageUris, ViewPager pager) {
        this.imageUris = imageUris;
        this.pager = pager;
    }

    /**
     * Shows the image at replacement instead of uri's page, or the picked image again when it is null
     */
    public void replaceImage(Uri uri, Uri replacement) {
        shownUris.put(uri, replacement);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return imageUris.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Pages are built anew when the data set changes, so a replaced image is shown.
     */
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Context context = container.getContext();
        Uri uri = imageUris.get(position);
        FrameLayout page = new FrameLayout(context);
        if (MediaTypes.getMediaType(context, uri) == 2) {
            TapToggleVideoView video = new TapToggleVideoView(context);
            ImageView playMark = new ImageView(context);
            playMark.setImageResource(R.drawable.video);
            video.setVideoURI(uri);
            video.setListener(playMark::setVisibility);
            page.addView(video, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
            page.addView(playMark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        } else {
            final ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Uri shown = shownUris.get(uri);
            MediaLoader.getInstance().loadThumbnail(context, shown != null ? shown : uri,
                    pager.getWidth(), pager.getHeight(), image::setImageBitmap);
            page.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
