/*
 * Loads images into custom image views through Glide and reports the outcome through callbacks.
 * The public loadImage picks a shape transformation from the view's drawable type, then hands off
 * to a private overload for a URL string, a content Uri or a local file. Uri and file loads finish
 * in drawImageAsPerScreenSize. It downscales bitmaps to the type's maximum width off the main
 * thread and keeps the result in a static map keyed by the Uri string, so later Uri loads of the
 * same image skip Glide. downloadImage and loadCircularImage are standalone helpers for a raw
 * bitmap and a circle-cropped resource.
 */
package tech.seltabex.nbcommon.nbimage.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.GlideException;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.nbimage.NbImageView;
import tech.seltabex.nbcommon.nbimage.transformations.NbCropCircleTransformation;
import tech.seltabex.nbcommon.nbimage.transformations.NbRoundedCornersTransformation;

public class NbImageLoader {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Shared across all calls and threads; entries are added only by drawImageAsPerScreenSize when
     * a Uri is known, and nothing in this class removes them.
     */
    private static final ConcurrentHashMap<String, Bitmap> compressedBitmap = new ConcurrentHashMap<>();

    /**
     * Instance-level target that ignores both ready and cleared events.
     */
    private CustomTarget<Drawable> target = new CustomTarget<Drawable>() {
        @Override
        public void onLoadCleared(Drawable drawable) {
        }

        @Override
        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
        }
    };

    /**
     * Result hook for downloadImage, which receives the decoded bitmap rather than a drawable.
     */
    public interface NbImageDownloadCallback {
        void onFailure();

        void onSuccess(Bitmap bitmap);
    }

    /**
     * A null callback is allowed. Failure is reported from onLoadFailed, and success passes the
     * loaded bitmap.
     */
    public static void downloadImage(Context context, String url, NbImageDownloadCallback callback) {
        RequestBuilder<Bitmap> loader = Glide.with(context).asBitmap();
        loader.load(url);
        // The no-argument CustomTarget asks Glide for the image at its original size, so the
        // bitmap passed on is not fitted to any view.
        loader.into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.onSuccess(resource);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Shows a loaded drawable, either reusing a width-capped copy or making one. A cache hit for
     * the Uri wins outright. Otherwise, for NOTICE views or when no Uri is given, a BitmapDrawable
     * is scaled to the type's maximum width with its aspect ratio kept, and any other drawable on
     * that path is not shown. All remaining cases set the drawable unchanged.
     */
    public static void drawImageAsPerScreenSize(NbCustomImage imageView, Drawable drawable, Uri uri) {
        if (uri != null) {
            final Bitmap cachedBitmap = compressedBitmap.get(uri.toString());
            if (cachedBitmap != null) {
                imageView.setImageBitmap(cachedBitmap);
                return;
            }
        }
        if (imageView.getType() == NbCustomDrawableType.NOTICE || uri == null) {
            if (drawable instanceof BitmapDrawable) {
                final Bitmap bmp = ((BitmapDrawable) drawable).getBitmap();
                int height = bmp.getHeight();
                int width = bmp.getWidth();
                final int type = imageView.type.getMaxWidth();
                // Height keeps the aspect ratio: a 1000x500 bitmap with a max width of 500 gives
                // 500*500/1000 = 250.
                final int i = (type * height) / width;
                // Scaling runs on the disk I/O executor so the UI thread is not blocked, and the
                // view is touched only back on the main thread.
                NbCommonApp.INSTANCE.getAppExecutors().diskIO().execute(() -> {
                    Bitmap compressedBitmap = Bitmap.createScaledBitmap(bmp, type, i, false);
                    // File loads pass a null Uri, so their scaled bitmaps are never cached and are
                    // rescaled on every load.
                    if (uri != null) {
                        NbImageLoader.compressedBitmap.put(uri.toString(), compressedBitmap);
                    }
                    NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(() -> imageView.setImageBitmap(compressedBitmap));
                });
                return;
            }
            return;
        }
        imageView.setImageDrawable(drawable);
    }

    /**
     * Returning false from both callbacks lets Glide still deliver the result or error to the
     * target, so the listener only observes.
     */
    private static RequestListener<Drawable> getRequestListener(final NbImageLoaderCallback callback) {
        return new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (callback != null) {
                    callback.onFailure();
                }
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                if (callback != null) {
                    callback.onSuccess(resource);
                }
                return false;
            }
        };
    }

    /**
     * Loads a drawable resource by id and crops it to a circle, with Glide's default caching and
     * target sizing.
     */
    public static void loadCircularImage(ImageView imageView, int id) {
        NbCropCircleTransformation transformation = new NbCropCircleTransformation();
        RequestBuilder<Drawable> loader = Glide.with(imageView).asDrawable().load(Integer.valueOf(id));
        loader.transform(transformation).into(imageView);
    }

    /**
     * URL loads skip drawImageAsPerScreenSize and set the transformed drawable directly. DATA disk
     * caching keeps the fetched source bytes, so other transformations of the same URL can reuse
     * them.
     */
    private static void loadImage(NbCustomImage imageView, String img, BitmapTransformation transformation, NbImageLoaderCallback callback) {
        RequestBuilder<Drawable> loader = Glide.with(imageView).asDrawable();
        loader.load(img);
        RequestBuilder<Drawable> request = loader.dontAnimate().transform(transformation).diskCacheStrategy(DiskCacheStrategy.DATA);
        request.listener(getRequestListener(callback));
        request.skipMemoryCache(false).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (resource != null) {
                    imageView.setImageDrawable(resource);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * A cached scaled bitmap for this Uri is shown at once and Glide is not called, so the
     * callback gets neither success nor failure on that path.
     */
    private static void loadImage(NbCustomImage imageView, Uri uri, BitmapTransformation transformation, NbImageLoaderCallback callback) {
        if (uri != null) {
            Bitmap cachedBitmap = compressedBitmap.get(uri.toString());
            if (cachedBitmap != null) {
                imageView.setImageBitmap(cachedBitmap);
                return;
            }
        }
        RequestBuilder<Drawable> loader = Glide.with(imageView).asDrawable();
        loader.load(uri);
        RequestBuilder<Drawable> request = loader.dontAnimate().transform(transformation).diskCacheStrategy(DiskCacheStrategy.DATA);
        request.listener(getRequestListener(callback));
        request.skipMemoryCache(false).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (resource != null) {
                    // Passing the Uri lets the scaled bitmap be cached under its string form for
                    // the next load of the same Uri.
                    NbImageLoader.drawImageAsPerScreenSize(imageView, resource, uri);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    private static void loadImage(NbCustomImage imageView, File file, BitmapTransformation transformation, NbImageLoaderCallback callback) {
        RequestBuilder<Drawable> loader = Glide.with(imageView).asDrawable();
        loader.load(file);
        RequestBuilder<Drawable> request = loader.dontAnimate().transform(transformation).diskCacheStrategy(DiskCacheStrategy.DATA);
        request.listener(getRequestListener(callback));
        request.skipMemoryCache(false).into(new CustomTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                if (resource != null) {
                    NbImageLoader.drawImageAsPerScreenSize(imageView, resource, null);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * Chooses the shape and the source for the view. Sources are tried in this order: a non-empty
     * URL, then a local file with non-zero length, then a local Uri, and finally the URL again.
     */
    public static void loadImage(NbImageView nbImageView, NbImageLoaderCallback callback) {
        Context context = nbImageView.getCustomImage().getContext();
        // Every switch branch below replaces this value.
        BitmapTransformation corner = new NbRoundedCornersTransformation(0, 0);
        NbCustomDrawableType type = nbImageView.getImageType();
        float scale = context.getResources().getDisplayMetrics().density;
        // the first three drawable types get their own shape, all others keep square corners
        switch (type.ordinal()) {
            case 1:
                // The radius is 4dp converted to pixels and truncated: at density 2.75 this is
                // 11.0, giving an 11px corner.
                float f = scale * 4.0f;
                corner = new NbRoundedCornersTransformation((int) f, 0);
                break;
            case 0:
                corner = new NbCropCircleTransformation();
                break;
            case 2:
                corner = new NbCropCircleTransformation();
                break;
            default:
                corner = new NbRoundedCornersTransformation(0, 0);
                break;
        }
        if (!TextUtils.isEmpty(nbImageView.getUrl())) {
            loadImage(nbImageView.getCustomImage(), nbImageView.getUrl(), corner, callback);
        } else if (nbImageView.getLocalFile() == null || nbImageView.getLocalFile().length() <= 0) {
            if (nbImageView.getLocalUri() != null) {
                loadImage(nbImageView.getCustomImage(), nbImageView.getLocalUri(), corner, callback);
            } else {
                // Reached when no URL, file or Uri is usable; the empty or null URL is still
                // passed on as the model.
                loadImage(nbImageView.getCustomImage(), nbImageView.getUrl(), corner, callback);
            }
        } else {
            loadImage(nbImageView.getCustomImage(), nbImageView.getLocalFile(), corner, callback);
        }
    }

    /**
     * Result hook for loadImage; on success it receives the drawable after transformation.
     */
    public interface NbImageLoaderCallback {
        void onFailure();

        void onSuccess(Drawable drawable);
    }
}
