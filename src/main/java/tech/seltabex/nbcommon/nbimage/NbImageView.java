/*
 * Frame layout that stacks a custom image under a centered progress spinner. It loads the image
 * from a Cloudinary id, a full URL, a local Uri or a local file. The loading setters store the
 * source on the view and call loadImage, which hands the whole view to NbImageLoader and, on
 * success, may resize the image to the screen width. The image type, data and
 * cloudinaryResourceType shape the URL built in setCloudinaryId, so they must be set before the
 * id. Uploads go through the NbImageProvider singleton, which shows the spinner while its task
 * runs.
 */
package tech.seltabex.nbcommon.nbimage;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.lang.ref.WeakReference;

import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.model.widget.NbImageTextTransformData;
import tech.seltabex.nbcommon.nbimage.cloudinary.NbImageProvider;
import tech.seltabex.nbcommon.nbimage.image.NbImageUploadCallbackListener;
import tech.seltabex.nbcommon.nbimage.utils.NbCloudinaryImageProvider;
import tech.seltabex.nbcommon.nbimage.utils.NbCustomDrawableType;
import tech.seltabex.nbcommon.nbimage.utils.NbCustomImage;
import tech.seltabex.nbcommon.nbimage.utils.NbImageLoader;

public class NbImageView extends FrameLayout {

    private Bundle reference;
    public Context context;
    /**
     * Receives the load outcome. Only setImageFile and the callback overload of setImageProperties
     * set it, and it is never cleared, so later loads on this view also report to it.
     */
    public NbImageViewCallback callback = null;
    private long id;
    private String name = "NB";
    private String url;
    private String cloudinaryId;
    private String cloudinaryResourceType;
    private NbCustomImage customImage;
    /**
     * Defaults to COMMUNITY; init overrides it from the customImageType attribute when the view is
     * inflated from XML.
     */
    private NbCustomDrawableType imageType = NbCustomDrawableType.COMMUNITY;
    private ProgressBar progressBar;
    public NbImageTextTransformData data;
    private Uri localUri = null;
    private File localFile = null;
    public int placeHolder = 0;

    private int width;
    private int height;

    public NbImageView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        this.context = context;
        Drawable customImageDrawable = null;
        // Without attributes, as when built in code, the type stays COMMUNITY and no source
        // drawable is set.
        if (attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NbImageView, 0, 0);
            try {
                int index = typedArray.getInteger(R.styleable.NbImageView_customImageType, 0);
                // The integer attribute is used as an ordinal, so attribute values must follow the
                // enum's declaration order; an index past the last constant throws
                // ArrayIndexOutOfBoundsException.
                imageType = NbCustomDrawableType.values()[index];
                customImageDrawable = typedArray.getDrawable(R.styleable.NbImageView_customImageSrc);
            } finally {
                // Recycled in finally so the styled-attribute array is released even if reading an
                // attribute throws.
                typedArray.recycle();
            }
        }

        // Prepare Main Image
        customImage = new NbCustomImage(imageType, context, attrs);
        customImage.setAdjustViewBounds(true);

        // Every type except NOTICE is capped at the provider's shared maximum height; NOTICE gets
        // a minimum height further down instead.
        if (imageType != NbCustomDrawableType.NOTICE) {
            int NOT_NOTICE_MAX_HEIGHT = NbCloudinaryImageProvider.getInstance(context).getNOT_NOTICE_MAX_HEIGHT();
            customImage.setMaxHeight(NOT_NOTICE_MAX_HEIGHT);
        }
        customImage.setImageDrawable(customImageDrawable);

        // Prepare ProgressBar
        progressBar = new ProgressBar(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centered both ways so the spinner sits over the middle of the frame.
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        setForegroundGravity(Gravity.CENTER);
        progressBar.setLayoutParams(layoutParams);
        // Hidden until showProgress is called.
        progressBar.setVisibility(GONE);

        //Add Both
        addView(customImage);
        // Added after the image so it draws on top. Its side is 40 times the provider's density,
        // so at density 3 it is 120 by 120 pixels.
        addView(progressBar, (int) (40 * NbCloudinaryImageProvider.getInstance(context).getDensity()), (int) (40 * NbCloudinaryImageProvider.getInstance(context).getDensity()));

        // For NOTICE, the minimum height is half the type's maximum at the screen density, and the
        // image starts empty so that space is reserved before loading.
        if (imageType == NbCustomDrawableType.NOTICE) {
            int height = imageType.getMaxHeight(context.getResources().getDisplayMetrics().density);
            customImage.setMinimumHeight(height / 2);
            customImage.setImageBitmap(null);
        }
    }

    private void loadImage() {
        // Skips loading while the host Activity is finishing or destroyed, so no request starts
        // for a screen that is going away.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        // Passes the whole view rather than a single source, together with a callback for the
        // outcome.
        NbImageLoader.loadImage(this, new NbImageLoader.NbImageLoaderCallback() {

            @Override
            public void onFailure() {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onSuccess(Drawable drawable) {
                if (callback != null) {
                    callback.onSuccess();
                }
                // Only TILE and FULL_WIDTH images are resized to the loaded drawable's
                // proportions; other types keep their layout.
                if ((NbImageView.this.imageType == NbCustomDrawableType.TILE || NbImageView.this.imageType == NbCustomDrawableType.FULL_WIDTH)) {
                    updateImageLayoutLengthWidth(drawable);
                }
            }
        });
    }

    private void updateImageLayoutLengthWidth(Drawable drawable) {
        // Drawables that are not bitmaps leave the layout unchanged.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            int intrinsicHeight = bitmapDrawable.getIntrinsicHeight();
            int intrinsicWidth = bitmapDrawable.getIntrinsicWidth();
            int widthPixels = context.getResources().getDisplayMetrics().widthPixels;

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) customImage.getLayoutParams();
            // Height is the screen width divided by the image width, times the image height. For
            // example, a 540 by 300 image on a 1080-pixel-wide screen gets 1080 / 540 * 300 = 600
            // pixels.
            int ratio = (int) (((double) widthPixels) / ((double) intrinsicWidth) * intrinsicHeight);
            layoutParams.height = ratio;
            // Width is set to the full screen width, not the parent's width.
            layoutParams.width = widthPixels;
            customImage.setLayoutParams(layoutParams);
            customImage.requestLayout();
        }
    }

    /**
     * Cancels this view's pending compress-and-upload in the provider's shared task.
     */
    public void cancelUploadImage() {
        NbImageProvider.getInstance().cancelUpload(this);
    }

    public String getCloudinaryId() {
        return cloudinaryId;
    }

    public NbCustomImage getCustomImage() {
        return customImage;
    }

    public NbImageTextTransformData getData() {
        return data;
    }

    public NbCustomDrawableType getImageType() {
        return imageType;
    }

    public File getLocalFile() {
        return localFile;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Restores the image and hides the spinner, reversing showProgress.
     */
    public void hideProgress() {
        customImage.setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
    }

    public void setBitmap(Bitmap bitmap) {
        // A null bitmap re-sends the id and name to the custom image before clearing the drawable
        // and forcing a redraw.
        if (bitmap == null) {
            customImage.setIdAndName(this.id, this.name);
            customImage.setImageDrawable(null);
            customImage.invalidate();
            return;
        }
        customImage.setImageBitmap(bitmap);
    }

    public void setCloudinaryId(String cloudinaryId) {
        this.cloudinaryId = cloudinaryId;
        // Empty ids and the literal strings null and default, in any letter case, clear the image
        // without loading.
        if (!TextUtils.isEmpty(cloudinaryId) && !"null".equalsIgnoreCase(cloudinaryId) && !"default".equalsIgnoreCase(cloudinaryId)) {
            // An id containing the package prefix is taken as a local Uri string. The url field is
            // left as it was, and loadImage then runs with localUri set.
            if (cloudinaryId.contains("tech.seltabex")) {
                localUri = Uri.parse(cloudinaryId);
            } else {
                // A resource type set through the four-argument setImageProperties selects the
                // video-resource URL with .webp appended; otherwise the plain image URL is built.
                // Both read data and imageType, so those must already be set.
                if (!TextUtils.isEmpty(cloudinaryResourceType)) {
                    url = NbCloudinaryImageProvider.getInstance(context).getUrlFromVideoResource(cloudinaryId, data, imageType, cloudinaryResourceType) + ".webp";
                } else {
                    url = NbCloudinaryImageProvider.getInstance(context).getUrl(cloudinaryId, data, imageType);
                }
            }
            NbHelper.showAshrafLog(url);
            loadImage();
        } else {
            customImage.setImageDrawable(null);
        }
    }

    public void setCompleteUrl(String url) {
        // An empty URL clears the image but keeps the previously stored url.
        if (!TextUtils.isEmpty(url)) {
            this.url = url;
            loadImage();
        } else {
            customImage.setImageDrawable(null);
        }
    }

    public void setData(NbImageTextTransformData data) {
        this.data = data;
    }

    /**
     * Sets a drawable resource on the image directly, bypassing the loader.
     */
    public void setDrawable(int i) {
        customImage.setImageResource(i);
    }

    public void setHeightWidth(int height, int width) {
        this.height = height;
        this.width = width;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageFile(File localFile, NbImageViewCallback callback) {
        // A null or zero-length file is ignored entirely, and the callback is then not stored
        // either.
        if (localFile != null && localFile.length() > 0) {
            this.callback = callback;
            this.localFile = localFile;
            loadImage();
        }
    }

    /**
     * The id and name reach the custom image before setCloudinaryId, so they are in place when
     * loading starts.
     */
    public void setImageProperties(String cloudinaryId, long id, String name) {
        this.name = name;
        this.id = id;
        this.customImage.setIdAndName(id, name);
        this.setCloudinaryId(cloudinaryId);
    }

    public void setImageType(NbCustomDrawableType imageType) {
        this.imageType = imageType;
    }

    /**
     * Unlike setLocalUri, this loads at once; a null uri is ignored.
     */
    public void setImageURI(Uri uri) {
        if (uri != null) {
            localUri = uri;
            loadImage();
        }
    }

    /**
     * Stores the Uri without starting a load.
     */
    public void setLocalUri(Uri uri) {
        this.localUri = uri;
    }

    public void setName(String name) {
        this.name = name;
        customImage.setIdAndName(this.id, name);
    }

    public void setReference(Bundle bundle) {
        this.reference = bundle;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        customImage.setScaleType(scaleType);
    }

    public void setUrlIdName(String cloudinaryId, Long id, String name) {
        // A null cloudinaryId makes this a no-op. A null id or name is replaced by a fixed
        // default, and then the same steps as setImageProperties follow.
        if (cloudinaryId == null) return;
        if (id == null) id = 551L;
        if (name == null) name = "";
        this.name = name;
        this.id = id;
        this.customImage.setIdAndName(id, name);
        this.setCloudinaryId(cloudinaryId);
    }

    public void showProgress() {
        customImage.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    /**
     * Same as the two-argument form with no listener.
     */
    public void uploadImage(Uri uri) {
        if (uri != null) {
            uploadImage(uri, null);
        }
    }

    /**
     * Unlike uploadImage, this neither stores the Uri nor shows it locally first, though save
     * still swaps in the spinner. The reference bundle travels under the REFERENCE key and is null
     * if setReference was never called.
     */
    public void uploadImageWithCallback(Uri uri, NbImageUploadCallbackListener listener) {
        if (uri != null) {
            Bundle extra = new Bundle();
            extra.putBundle("REFERENCE", reference);
            // The listener is held only weakly, so the caller must keep its own reference or it
            // may be collected before the upload reports back.
            NbImageProvider.getInstance().save(this, uri, extra, false, new WeakReference<>(listener));
        }
    }

    /**
     * Shows the picked image locally first, then starts the upload. save calls showProgress, which
     * hides the image behind the spinner until hideProgress.
     */
    public void uploadImage(Uri uri, NbImageUploadCallbackListener listener) {
        if (uri != null) {
            this.localUri = uri;
            loadImage();
            Bundle extra = new Bundle();
            extra.putBundle("REFERENCE", reference);
            NbImageProvider.getInstance().save(this, uri, extra, false, new WeakReference<>(listener));
        }
    }

    /**
     * Reports the outcome of loadImage through the callback field; onSuccess fires before any TILE
     * or FULL_WIDTH resize.
     */
    public interface NbImageViewCallback {
        void onFailure();

        void onSuccess();
    }

    /**
     * Every constructor routes through init, so the image and spinner exist before any setter
     * runs.
     */
    public NbImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * The resource type stays stored after this call, so later setCloudinaryId calls on this view
     * keep building the video-resource URL.
     */
    public void setImageProperties(String cloudinaryId, long id, String name, String cloudinaryResourceType) {
        this.cloudinaryResourceType = cloudinaryResourceType;
        setImageProperties(cloudinaryId, id, name);
    }

    public void setImageProperties(String cloudinaryId, long id, long name) {
        this.name = "NB";
        this.id = 1;
        this.customImage.setIdAndName(1, "NB");
        this.setCloudinaryId(cloudinaryId);
    }

    /**
     * Stores the callback before loading starts, so the first load result reaches it.
     */
    public void setImageProperties(String cloudinaryId, long id, String name, NbImageViewCallback callback) {
        this.callback = callback;
        setImageProperties(cloudinaryId, id, name);
    }

    /**
     * Like setImageProperties, but the placeholder is also stored and passed to the custom image
     * with the id and name.
     */
    public void setImageProperties(String cloudinaryId, long id, String name, int placeHolder) {
        this.name = name;
        this.id = id;
        this.placeHolder = placeHolder;
        this.customImage.setIdAndName(id, name, placeHolder);
        this.setCloudinaryId(cloudinaryId);
    }

    public NbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

}
