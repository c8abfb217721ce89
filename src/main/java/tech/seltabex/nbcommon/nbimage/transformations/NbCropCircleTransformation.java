/*
 * Glide bitmap transformation that delegates the cut to TransformationUtils.circleCrop. It has no
 * settings, so equals accepts any instance, and hashCode and the disk cache key depend only on the
 * class name.
 */
package tech.seltabex.nbcommon.nbimage.transformations;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Crops an image to the largest centred circle, for avatars and team logos.
 */
public class NbCropCircleTransformation extends BitmapTransformation {
    /**
     * Class name bytes computed once and fed to the disk cache key, so renaming the class stops
     * earlier cached results from matching.
     */
    private static final byte[] KEY = NbCropCircleTransformation.class.getName().getBytes(StandardCharsets.UTF_8);

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NbCropCircleTransformation;
    }

    @Override
    public int hashCode() {
        return NbCropCircleTransformation.class.getName().hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(KEY);
    }
}
