/*
 * Process-wide singleton around the Cloudinary MediaManager that builds delivery URLs for images
 * and videos and routes uploads. The URL builders pass their result through getHttpsUrl, which
 * forces https and points Cloudinary host links at the app server's cloudinary path. Uploads from
 * NbImageView go through one shared NbCompressAndUploadTask, which save starts and cancelUpload or
 * cancelAllUploads stop. init must run with a Context before the URL methods, since they read
 * MediaManager.get() directly.
 */
package tech.seltabex.nbcommon.nbimage.cloudinary;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.cloudinary.Cloudinary;
import com.cloudinary.Transformation;
import com.cloudinary.Url;
import com.cloudinary.android.MediaManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;
import tech.seltabex.nbcommon.nbimage.NbImageView;
import tech.seltabex.nbcommon.nbimage.image.CompressionAndUpload.NbCompressAndUploadTask;
import tech.seltabex.nbcommon.nbimage.image.NbImageUploadCallbackListener;

public class NbImageProvider {
    private static final int IMAGE_CACHE_SIZE = 200 * 1024 * 1024;
    private static final int IMAGE_QUALITY_FACTOR = 60;

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static NbImageProvider imageProvider;

    /**
     * There is one task for the whole process, so cancelAllUploads stops uploads from every view.
     */
    private NbCompressAndUploadTask compressAndUploadTask = new NbCompressAndUploadTask();

    private NbImageProvider() {

    }

    public static Cloudinary getCloudinary() {
        return MediaManager.get().getCloudinary();
    }

    public static NbImageProvider getInstance() {
        if (imageProvider == null) {
            imageProvider = new NbImageProvider();
        }
        return imageProvider;
    }

    private static MediaManager getMediaManager(Context context) {
        if (MediaManager.get() != null) {
            return MediaManager.get();
        } else if (context != null) {
            MediaManager.init(context);
            return MediaManager.get();
        }
        return null;
    }

    public static void init(Context context) {
        // Any exception from MediaManager.init is printed and swallowed, so a repeated call does
        // not propagate it.
        try {
            MediaManager.init(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelAllUploads() {
        compressAndUploadTask.cancelAllUploads();
    }

    public void cancelUpload(NbImageView imageWrapper) {
        compressAndUploadTask.cancelCompressAndUpload(new WeakReference<>(imageWrapper));
    }

    public void compressImage(NbImageView imageWrapper, Uri uri, Bundle bundle, NbImageUploadCallbackListener nbImageUploadCallbackListener) {
        imageWrapper.showProgress();
    }

    /**
     * Builds an untransformed URL for the given resource type and public id.
     */
    public String getCloudinaryForResource(String resourceType, String publicId) {
        Cloudinary cloudinary = getCloudinary();
        Url urlBuilder = new Url(cloudinary);
        urlBuilder.resourceType(resourceType);
        return getHttpsUrl(urlBuilder.generate(publicId));
    }

    public String getCloudinaryForVideo(Context context, String publicId) {
        // Requests mp4 at dpr 1, scaled to the width bucket chosen by getScreenEffectiveWidth.
        Transformation transformation = new Transformation();
        transformation.fetchFormat("mp4");
        transformation.dpr(1.0f);
        transformation.crop("scale");
        transformation.width(getScreenEffectiveWidth(context));

        Cloudinary cloudinary = getCloudinary();
        Url urlBuilder = new Url(cloudinary);
        urlBuilder.transformation(transformation);
        urlBuilder.resourceType("video");
        return getHttpsUrl(urlBuilder.generate(publicId));
    }

    public String getCloudinaryUrl(String publicId) {
        return getHttpsUrl(MediaManager.get().url().generate(publicId));
    }

    public String getHttpsUrl(String urlString) {
        // Null yields an empty string. Everything before the first colon becomes https, so
        // http:rest turns into https:rest, and a string without a colon is kept as is.
        if (urlString == null) {
            return "";
        }
        if (urlString.contains(":")) {
            String[] list = urlString.split(":", 2);
            urlString = "https:" + list[1];
        }
        // Links under the configured Cloudinary host prefix are rewritten to the app server's
        // address plus cloudinary/.
        urlString = urlString.replace("https://res.cloudinary.com/example-cloud/", NbCommonApp.INSTANCE.getServerAddress() + "cloudinary/");
        NbHelper.showAshrafLog(urlString);
        return urlString;
    }

    public int getScreenEffectiveWidth(Context context) {
        int screenHeight = NbSharedPreferenceProvider.readScreenHeight(context);
        int screenWidth = NbSharedPreferenceProvider.readScreenWidth(context);

        // Uses the smaller stored dimension, so orientation does not matter, and maps it to 320,
        // 480 or 720. For example, 1080 by 1920 gives 1080 and so 720, while 480 by 800 gives 480
        // and so 320.
        int prefferedScreenDimension = screenWidth;
        if (screenHeight < screenWidth) {
            prefferedScreenDimension = screenHeight;
        }
        if (prefferedScreenDimension <= 480) {
            return 320;
        } else if (prefferedScreenDimension <= 720) {
            return 480;
        } else {
            return 720;
        }
    }

    public NbCompressAndUploadTask getUploadImageTask() {
        return compressAndUploadTask;
    }

    public void save(NbImageView imageView, Uri uri, Bundle bundle, boolean compressImage, WeakReference<NbImageUploadCallbackListener> weakNbImageUploadCallbackListener) {
        // Shows the spinner before starting; the task receives the view and the listener wrapped
        // in weak references.
        imageView.showProgress();
        compressAndUploadTask.startCompressAndUpload(imageView.getContext(), new WeakReference<>(imageView), uri, bundle, compressImage, weakNbImageUploadCallbackListener);
    }

    public Map<String, Object> upload(Object imageUri, Map<String, Object> uploadOptions) {
        // Runs the Cloudinary upload in the calling thread. Any failure is printed and an empty
        // map is returned, so callers must check for missing keys rather than catch an exception.
        try {
            return getCloudinary().uploader().upload(imageUri, uploadOptions);
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<>();
        }
    }

    public interface ImageFetchCallback {
        void onFailure();

        void onSuccess(Bitmap bitmap);
    }

}
