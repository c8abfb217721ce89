/*
 * Builds Cloudinary delivery URLs for images sized to the device screen and optionally overlaid
 * with text, then rewrites them to https and onto the app server's path. A lazily created
 * singleton caches screen-derived limits and density on its first getInstance call, and
 * initialises the Cloudinary MediaManager at that point. The public getUrl picks one of three
 * builders by NbCustomDrawableType. Each builder turns the overlay list into chained
 * transformation steps, generates a URL through MediaManager, and hands it to getHttpsUrl.
 */
package tech.seltabex.nbcommon.nbimage.utils;

import android.content.Context;

import com.cloudinary.Transformation;
import com.cloudinary.Url;
import com.cloudinary.transformation.TextLayer;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.model.widget.NbImageTextTransformData;
import tech.seltabex.nbcommon.model.widget.NbTextOverlayData;
import tech.seltabex.nbcommon.nbimage.cloudinary.NbImageProvider;

public class NbCloudinaryImageProvider {

    private int maxDimension = 0;
    /**
     * Pixel cap applied to both requested dimensions in the sized builders; it is set from the
     * shorter screen side, so it is 480, 720 or 1080.
     */
    private int maxDimensionImages = 0; // min 480
    private static NbCloudinaryImageProvider provider;
    private int NOT_NOTICE_MAX_HEIGHT = 0;
    /**
     * Display density from the first context, read by the drawable and the image view to turn dp
     * sizes into pixels.
     */
    private float density = 0;

    /**
     * Only the first call's context is used; later calls return the cached instance unchanged, and
     * MediaManager initialisation happens only on that first call.
     */
    public static NbCloudinaryImageProvider getInstance(Context context) {
        if (provider == null) {
            provider = new NbCloudinaryImageProvider();
            provider.maxDimension = getScreenEffectiveWidth(context);
            provider.maxDimensionImages = getScreenEffectiveWidthImages(context);
            provider.NOT_NOTICE_MAX_HEIGHT = NbHelper.getMaxHeight(context);
            provider.density = context.getResources().getDisplayMetrics().density;
            initMediaManager(context);
        }
        return provider;
    }

    public float getDensity() {
        return density;
    }

    /**
     * Null input yields an empty string rather than a URL.
     */
    public String getHttpsUrl(String url) {
        if (url == null) return "";
        if (url.contains(":")) {
            String[] split = url.split(":", 2);
            url = "https:" + split[1];
        }
        // The Cloudinary delivery prefix for the app's cloud is swapped for the app server's
        // address plus cloudinary/, so images are fetched through that server; other hosts pass
        // through unchanged.
        url = url.replace("https://res.cloudinary.com/example-cloud/", NbCommonApp.INSTANCE.getServerAddress() + "cloudinary/");
        NbHelper.showAshrafLog(url);
        return url;
    }

    public int getNOT_NOTICE_MAX_HEIGHT() {
        return NOT_NOTICE_MAX_HEIGHT;
    }

    /**
     * Uses the unscaled type sizes rather than the density-scaled ones, so NOTICE asks for at most
     * 360 by 640 pixels before clamping.
     */
    public String getUrl(String url, NbImageTextTransformData transforms, NbCustomDrawableType type) {
        String generatedUrl = null;
        if (type == NbCustomDrawableType.FULL_WIDTH) {
            generatedUrl = getFullWidthUrl(url, transforms, type.getMaxWidth());
        } else if (type == NbCustomDrawableType.NO_OPTIMIZE) {
            generatedUrl = getOrignalImage(url, transforms);
        } else {
            // All other types, FULL included, go through the limit-crop builder with both bounds.
            generatedUrl = getUrl(url, transforms, type.getMaxHeight(), type.getMaxWidth());
        }
        return getHttpsUrl(generatedUrl);
    }


    public String getUrlFromVideoResource(String videoUrl, NbImageTextTransformData transforms, NbCustomDrawableType type, String resourceId) {
        return NbImageProvider.getInstance().getCloudinaryForResource(resourceId, videoUrl);
    }

    private String getUrl(String url) {
        return getUrl(url, null, NbCustomDrawableType.FULL);
    }

    private String getUrl(String url, NbImageTextTransformData transforms, int maxHeight, int maxWidth) {
        // Both bounds are clamped independently to the screen cap: with a 900-pixel shorter side
        // the cap is 720, so FULL's 1080 by 1080 becomes 720 by 720 while NOTICE's 360 by 640
        // stays as is.
        if (maxHeight > maxDimensionImages) {
            maxHeight = maxDimensionImages;
        }
        if (maxWidth > maxDimensionImages) {
            maxWidth = maxDimensionImages;
        }
        Transformation transformation = new Transformation<>();

        // Each overlay adds two chained steps: one defines the text layer with a colorize effect
        // and colour, the next applies it with layer_apply at its x and y; the resize step comes
        // after all of them, so it acts on the composed image.
        if (transforms != null) {
            for (NbTextOverlayData overlayData : transforms.getText()) {
                TextLayer text = new TextLayer();
                text.text(overlayData.getName());
                text.fontFamily(overlayData.getFont_family());
                // Font size arrives as a string and must parse as an integer, or
                // NumberFormatException reaches the caller.
                float fontsize = Integer.parseInt(overlayData.getFont_size()) * 1.0F;
                text.fontSize((int) fontsize);
                text.fontWeight(overlayData.getFont_weight());
                transformation.overlay(text);
                transformation.effect("colorize");
                transformation.color(overlayData.getColor());
                transformation.chain();
                String[] flags = new String[]{
                        "layer_apply"
                };
                transformation.flags(flags);
                transformation.x(overlayData.getPos_x());
                transformation.y(overlayData.getPos_y());
                transformation.chain();
            }
        }
        // Limit crop scales the image down to fit within the width and height without enlarging
        // smaller images.
        transformation.crop("limit");
        transformation.width(maxWidth);
        transformation.height(maxHeight);


        Url mediaUrl = com.cloudinary.android.MediaManager.get().url();
        mediaUrl.transformation(transformation);
        return mediaUrl.generate(url);
    }

    /**
     * Constrains only the width, so height follows the aspect ratio; FULL_WIDTH's 1080 is clamped
     * to the screen cap first.
     */
    private String getFullWidthUrl(String url, NbImageTextTransformData transforms, int maxWidth) {
        if (maxWidth > maxDimensionImages) {
            maxWidth = maxDimensionImages;
        }
        Transformation transformation = new Transformation<>();

        if (transforms != null) {
            for (NbTextOverlayData overlayData : transforms.getText()) {
                TextLayer text = new TextLayer();
                text.text(overlayData.getName());
                text.fontFamily(overlayData.getFont_family());
                float fontsize = Integer.parseInt(overlayData.getFont_size()) * 1.0F;
                text.fontSize((int) fontsize);
                text.fontWeight(overlayData.getFont_weight());
                transformation.overlay(text);
                transformation.effect("colorize");
                transformation.color(overlayData.getColor());
                transformation.chain();
                String[] flags = new String[]{
                        "layer_apply"
                };
                transformation.flags(flags);
                transformation.x(overlayData.getPos_x());
                transformation.y(overlayData.getPos_y());
                transformation.chain();
            }
        }

        transformation.width(maxWidth);


        Url mediaUrl = com.cloudinary.android.MediaManager.get().url();
        mediaUrl.transformation(transformation);
        return mediaUrl.generate(url);
    }

    /**
     * Applies only the text overlays with no size step, so the delivered image keeps its stored
     * dimensions.
     */
    private String getOrignalImage(String url, NbImageTextTransformData transforms) {
        Transformation transformation = new Transformation<>();

        if (transforms != null) {
            for (NbTextOverlayData overlayData : transforms.getText()) {
                TextLayer text = new TextLayer();
                text.text(overlayData.getName());
                text.fontFamily(overlayData.getFont_family());
                float fontsize = Integer.parseInt(overlayData.getFont_size()) * 1.0F;
                text.fontSize((int) fontsize);
                text.fontWeight(overlayData.getFont_weight());
                transformation.overlay(text);
                transformation.effect("colorize");
                transformation.color(overlayData.getColor());
                transformation.chain();
                String[] flags = new String[]{
                        "layer_apply"
                };
                transformation.flags(flags);
                transformation.x(overlayData.getPos_x());
                transformation.y(overlayData.getPos_y());
                transformation.chain();
            }
        }


        Url mediaUrl = com.cloudinary.android.MediaManager.get().url();
        mediaUrl.transformation(transformation);
        return mediaUrl.generate(url);
    }

    private static int getScreenEffectiveWidth(Context context) {
        // The shorter side makes the result the same in portrait and landscape; a shorter side of
        // exactly 720 maps to 480 here but to 720 in the images variant below, the only value
        // where the two differ.
        int height_width = Math.min(context.getResources().getDisplayMetrics().heightPixels, context.getResources().getDisplayMetrics().widthPixels);
        if (height_width <= 720) {
            return 480;
        } else if (height_width < 1080) {
            return 720;
        } else {
            return 1080;
        }
    }

    private static int getScreenEffectiveWidthImages(Context context) {
        int height_width = Math.min(context.getResources().getDisplayMetrics().heightPixels, context.getResources().getDisplayMetrics().widthPixels);
        if (height_width < 720) {
            return 480;
        } else if (height_width < 1080) {
            return 720;
        } else {
            return 1080;
        }
    }


    /**
     * init(context) runs when get() returns null and also when get() throws. An exception from init inside
     * the catch propagates to the caller.
     */
    public static void initMediaManager(Context context) {
        try {
            if (com.cloudinary.android.MediaManager.get() == null) {
                com.cloudinary.android.MediaManager.init(context);
            }
        } catch (Exception e) {
            com.cloudinary.android.MediaManager.init(context);
        }
    }
}
