/*
 * Supplies the pages of a ViewPager, each showing one zoomable image with a spinner and an
 * "n/total" counter. One constructor takes NbImageWidget items and the other takes plain URL
 * strings. A null imageWidgets marks the URL mode. Each page loads its image through
 * NbPhotoViewLoader, which hides the spinner when it reports back. Local files are shown directly
 * instead. A strong vertical drag fades the page out and passes it to FinishViewTask. The page
 * count is fixed when the adapter is constructed.
 */
package tech.seltabex.nbcommon.noticeImageSliderActivity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.OnViewDragListener;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.File;
import java.util.ArrayList;

import app.actions.view.FinishViewTask;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.model.widget.NbImageWidget;
import tech.seltabex.nbcommon.nbimage.utils.NbPhotoViewLoader;

public class NbImageViewSliderAdapter extends PagerAdapter {

    private ArrayList<String> urlList;
    /**
     * Stays null in URL mode, and instantiateItem branches on this.
     */
    private ArrayList<NbImageWidget> imageWidgets = null;
    private LayoutInflater layoutInflater;
    /**
     * Copied from the list size in the constructor. Later changes to that list do not change
     * getCount.
     */
    private int size = 0;

    public NbImageViewSliderAdapter(ArrayList<NbImageWidget> imageWidgets, Context context) {
        this.imageWidgets = imageWidgets;
        this.size = imageWidgets.size();

        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public NbImageViewSliderAdapter(Context context, ArrayList<String> urlList) {
        this.urlList = urlList;
        this.size = urlList.size();

        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key is the inflated view itself, which instantiateItem returns.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page view that instantiateItem added.
        container.removeView((RelativeLayout) object);
    }

    @Override
    public int getCount() {
        return size;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = layoutInflater.inflate(R.layout.nb_a_image_view, container, false);

        // PhotoView supplies the pinch zoom and the drag callbacks used below.
        final PhotoView imageView = (PhotoView) itemView.findViewById(R.id.image);

        imageView.setOnViewDragListener(new OnViewDragListener() {
            @Override
            public void onDrag(float dx, float dy) {
                // A strong vertical drag fades the image out and hands the page to FinishViewTask
                if (dy < -100 || dy > 100) {
                    Animation animation = AnimationUtils.loadAnimation(itemView.getContext(), R.anim.nb_fade_out);
                    // Queued for the next animation frame while the fade starts. The task receives
                    // the whole page view, not only the image.
                    imageView.postOnAnimation(new FinishViewTask(itemView));
                    imageView.startAnimation(animation);
                }
            }
        });

        final ProgressBar progressBar = itemView.findViewById(R.id.progressBar);

        // Stays visible until a loader callback or the local-file branch hides it.
        progressBar.setVisibility(View.VISIBLE);

        TextView tvCounter = itemView.findViewById(R.id.tv_image_counter);

        // Both outcomes only hide the spinner. A failure shows no message.
        NbPhotoViewLoader.NbPhotoLoaderCallback nbPhotoLoaderCallback = new NbPhotoViewLoader.NbPhotoLoaderCallback() {
            @Override
            public void onFailure() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onSuccess(Drawable resource) {
                progressBar.setVisibility(View.GONE);
            }
        };

        String counter;

        if (imageWidgets != null) {
            // The counter is 1-based, so position 0 of 3 images reads "1/3".
            counter = (position + 1) + "/" + imageWidgets.size();
            // Widget mode passes the widget's transform data to the loader, while URL mode passes
            // null.
            NbPhotoViewLoader.INSTANCE.loadIntoPhotoView(imageView, imageWidgets.get(position).getImageUrl(), imageWidgets.get(position).getTransformData(), nbPhotoLoaderCallback);
        } else {
            counter = (position + 1) + "/" + urlList.size();
            // An empty list loads nothing. With a size of 0 the pager requests no pages anyway.
            if (!urlList.isEmpty()) {
                // Files stored by the app itself are shown directly from their local path
                if (urlList.get(position).contains("tech.seltabex")) {
                    // getPath drops the scheme and the path is rebuilt as a file URI. setImageURI
                    // decodes it at once, so the spinner is hidden right away.
                    String path = Uri.parse(urlList.get(position)).getPath();
                    imageView.setImageURI(Uri.fromFile(new File(path)));
                    progressBar.setVisibility(View.GONE);
                } else {
                    NbPhotoViewLoader.INSTANCE.loadIntoPhotoView(imageView, urlList.get(position), null, nbPhotoLoaderCallback);
                }
            }
        }

        tvCounter.setText(counter);

        // The page fills the container and is added before being returned as its own key.
        container.addView(itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return itemView;
    }
}
