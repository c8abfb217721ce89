/*
 * Glide bitmap transformation that redraws the source into a same-sized bitmap as a rounded
 * rectangle. equals, hashCode and the disk cache key all use both radius and margin, so results
 * for different settings are cached apart.
 */
package tech.seltabex.nbcommon.nbimage.transformations;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * Rounds an image's corners with the given radius, inset by margin pixels on every side.
 */
public class NbRoundedCornersTransformation extends BitmapTransformation {
    private final int radius;
    private final int margin;

    public NbRoundedCornersTransformation(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // outWidth and outHeight are not used: the result keeps the source's size.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Pixels outside the rounded rectangle and the margin must stay see-through, which needs
        // an alpha channel.
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The shader is clamped to the source, so each result pixel shows the source pixel at the
        // same place; e.g. a 100x100 source with margin 10 fills the rectangle from 10 to 90 on
        // each axis.
        new Canvas(result).drawRoundRect(new RectF(margin, margin, width - margin, height - margin), radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NbRoundedCornersTransformation
                && ((NbRoundedCornersTransformation) o).radius == radius && ((NbRoundedCornersTransformation) o).margin == margin;
    }

    @Override
    public int hashCode() {
        return (NbRoundedCornersTransformation.class.getName() + radius + ":" + margin).hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update((NbRoundedCornersTransformation.class.getName() + radius + ":" + margin).getBytes(StandardCharsets.UTF_8));
    }
}
