/*
 * Draws a filled rounded tile with one or two centred text labels, sized and coloured once at
 * construction. The first constructor takes both colours from the same slot of two shared palettes
 * and swaps them when revert is set; the second takes them directly. In draw, equal primary and
 * secondary strings produce one large monospace label centred in the tile, while different strings
 * put the primary just above the centre line and a smaller serif secondary just below it. Text
 * sizes and the corner radius are scaled by the density read from the image provider.
 */
package tech.seltabex.nbtraining.training.language;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import tech.seltabex.nbcommon.NBConstants;
import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.nbimage.utils.NbCloudinaryImageProvider;

public class NbTrainingLanguageCustomDrawable extends Drawable {

    private final String displayPrimary;

    private final String displaySecondary;

    private final int width;

    private final int height;

    private final int colorFG;

    private final int colorBG;

    private final Context context;

    private final int white;

    private final float density;

    public NbTrainingLanguageCustomDrawable(Context context, int materialColor, String displayPrimary, String displaySecondary, int width, int height, boolean revert) {
        this.density = NbCloudinaryImageProvider.getInstance(context).getDensity();
        this.context = context;
        this.displayPrimary = displayPrimary;
        this.displaySecondary = displaySecondary;
        this.width = width;
        this.height = height;

        white = context.getColor(R.color.white);

        if (revert) {
            colorFG = context.getColor(NBConstants.COLOR_BG.get(5));
            colorBG = context.getColor(NBConstants.COLOR_FG.get(5));
        } else {
            colorFG = context.getColor(NBConstants.COLOR_FG.get(5));
            colorBG = context.getColor(NBConstants.COLOR_BG.get(5));
        }

        // Bounds are fixed to width by height here, but draw sizes itself from the canvas clip
        // rather than from these bounds.
        this.setBounds(0, 0, width, height);
    }

    public NbTrainingLanguageCustomDrawable(Context context, int materialColor, String displayPrimary, String displaySecondary, int width, int height, boolean verticalLayout, int colorFG, int colorBG) {
        this.density = NbCloudinaryImageProvider.getInstance(context).getDensity();
        this.context = context;
        this.displayPrimary = displayPrimary;
        this.displaySecondary = displaySecondary;
        this.width = width;
        this.height = height;

        white = context.getColor(R.color.white);

        this.colorBG = colorBG;
        this.colorFG = colorFG;

        this.setBounds(0, 0, width, height);
    }


    @Override
    public void draw(Canvas c) {

        Paint paint = new Paint();

        paint.setAntiAlias(true);
        paint.setDither(true);

        Rect bounds = new Rect();
        // The clip rectangle decides the tile area, so the rounded fill covers whatever the canvas
        // currently clips to.
        c.getClipBounds(bounds);
        RectF rectF = new RectF(bounds);

        // This is 8 dp in pixels: at a density of 2 the radius is 16 px.
        float cornerRadius = 8 * this.density;

        paint.setColor(colorBG);
        c.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);

        Rect textSize = new Rect();

        // This Rect first holds the clip size used for w and h, then each getTextBounds call
        // overwrites it with the measured text box.
        c.getClipBounds(textSize);

        int h = textSize.height();
        int w = textSize.width();

        float x, y;

        if (TextUtils.equals(displayPrimary, displaySecondary)) {
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(this.density * 26);
            paint.setTypeface(Typeface.MONOSPACE);
            paint.getTextBounds(displayPrimary, 0, displayPrimary.length(), textSize);
            // This centres the glyph box rather than the pen origin. With w = 200, a text width of
            // 60 and a left bearing of 2, x = 100 - 30 - 2 = 68; y likewise places the baseline so
            // the box's middle falls on h / 2.
            x = w / 2f - textSize.width() / 2f - textSize.left;
            y = h / 2f + textSize.height() / 2f - textSize.bottom;
            paint.setColor(colorFG);
            c.drawText(displayPrimary, x, y, paint);
        } else {
            float textGap = NbHelper.dpToPx(context, 3);

            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(this.density * 26);
            paint.setTypeface(Typeface.MONOSPACE);
            paint.getTextBounds(displayPrimary, 0, displayPrimary.length(), textSize);
            x = w / 2f - textSize.width() / 2f - textSize.left;
            y = h / 2f - textGap;
            paint.setColor(colorFG);
            c.drawText(displayPrimary, x, y, paint);

            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(this.density * 16);
            paint.setTypeface(Typeface.SERIF);
            paint.getTextBounds(displaySecondary, 0, displaySecondary.length(), textSize);
            x = w / 2f - textSize.width() / 2f - textSize.left;
            // The secondary baseline sits one gap plus its own height below centre, so its top
            // lies about one gap under the centre line: with h = 100, a gap of 6 px and a height
            // of 20, y = 76.
            y = h / 2f + textGap + textSize.height();
            paint.setColor(colorFG);
            c.drawText(displaySecondary, x, y, paint);
        }

    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the rounded corners leave the corners of the bounds
        // unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
