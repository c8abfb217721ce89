/*
 * Draws a placeholder avatar: a coloured shape chosen by NbCustomDrawableType, with the name's
 * initials centred on top. Colours come from paired foreground and background tables indexed by
 * the id, and sizes use the density cached in NbCloudinaryImageProvider.
 */
package tech.seltabex.nbcommon.nbimage.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import tech.seltabex.nbcommon.NBConstants;
import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.R;

public class NbCustomDrawable extends Drawable {
    private final String initials;
    private final int colorFG, colorBG, white;
    private final int width, height;
    private final float density;
    private final NbCustomDrawableType type;
    private boolean hasBold = true;

    public NbCustomDrawable(Context context, NbCustomDrawableType type, long id, String name, int width, int height) {
        this.type = type;
        initials = NbHelper.getInitials(name);
        density = NbCloudinaryImageProvider.getInstance(context).getDensity();
        this.width = width;
        this.height = height;
        // The remainder is forced non-negative so it indexes the eight-entry colour tables: id -13
        // gives -13 % 8 = -5, hence index 5.
        int rem = Math.abs((int) (id % 8));
        int fg0 = R.color.white;
        white = context.getColor(fg0);
        colorFG = context.getColor(NBConstants.COLOR_FG.get(rem));
        colorBG = context.getColor(NBConstants.COLOR_BG.get(rem));
        // USER initials use the default typeface; every other type draws them in bold serif.
        hasBold = type != NbCustomDrawableType.USER;
        setBounds(0, 0, width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        // Integer division happens before the float conversion, so a width of 65 gives a centre
        // and radius of 32.
        float x = width / 2, y = height / 2;
        // Types without a case, such as TILE or FULL, draw no shape, only the initials.
        switch (type) {
            // Four concentric circles form a ring border: with width 64 and density 2 the radii
            // are 32, 28, 24 and 22.
            case COMMUNITY:
                paint.setColor(colorFG);
                canvas.drawCircle(x, y, x, paint);
                paint.setColor(white);
                float x1 = x - 2 * density;
                canvas.drawCircle(x, y, x1, paint);
                paint.setColor(colorFG);
                float x2 = x1 - 2 * density;
                canvas.drawCircle(x, y, x2, paint);
                paint.setColor(white);
                canvas.drawCircle(x, y, x2 - density, paint);
                break;
            case BOARD:
            case NOTICE:
                Rect clipBounds = new Rect();
                canvas.getClipBounds(clipBounds);
                RectF rectF = new RectF(clipBounds);
                float radius = 4 * density;
                paint.setColor(colorBG);
                canvas.drawRoundRect(rectF, radius, radius, paint);

                break;
            case USER:
                paint.setColor(colorBG);
                canvas.drawCircle(x, y, x, paint);
                break;
        }

        Rect clipBounds = new Rect();
        canvas.getClipBounds(clipBounds);
        // Width and height are read here because getTextBounds below overwrites the same Rect with
        // the text's bounds.
        int h = clipBounds.height();
        int w = clipBounds.width();

        paint.setTextAlign(Paint.Align.LEFT);
        float textSize = 14;
        // Below 112 the size is width / 8 in integer arithmetic, e.g. 64 gives 8, which is then
        // scaled by density.
        if (this.width < 112) textSize = this.width / 8;
        paint.setTextSize(textSize * density);
        if (hasBold) paint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.BOLD));

        paint.getTextBounds(initials, 0, initials.length(), clipBounds);
        // Centres the glyph box rather than the baseline: subtracting left and bottom removes the
        // bearing and descent offsets reported by getTextBounds.
        float textLeft = w / 2F - (clipBounds.width() / 2F) - clipBounds.left;
        float textTop = h / 2F + (clipBounds.height() / 2F) - clipBounds.bottom;


        paint.setColor(colorFG);
        canvas.drawText(initials, textLeft, textTop, paint);
    }

    @Override
    public void setAlpha(int alpha) {

    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {

    }

    @Override
    public int getOpacity() {
        // Reported as translucent because the circular shapes leave the corners uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
