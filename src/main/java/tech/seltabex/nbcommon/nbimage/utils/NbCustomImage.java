/*
 * Image view that fills itself when it has no drawable: at draw time it installs either a
 * placeholder resource or an initials avatar built by NbCustomDrawable. The setIdAndName methods
 * clear the current drawable and invalidate, so the next draw regenerates the fallback from the
 * new values.
 */
package tech.seltabex.nbcommon.nbimage.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import tech.seltabex.nbcommon.R;

public class NbCustomImage extends AppCompatImageView {
    private long id = 0;
    public int placeHolder = 0;
    public NbCustomDrawableType type = NbCustomDrawableType.COMMUNITY;
    public String initials = "NB";

    private Context context;
    public boolean hasTypeFace = true;
    public int colorFG, colorBG, white, whiteBorder, lightBlue;
    public float density;

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        // Returning before super.onDraw skips drawing until the view has a size, which also keeps
        // the initials drawable from being built with zero bounds.
        if (getWidth() == 0 || getHeight() == 0) {
            return; // nothing to draw (empty bounds)
        }
        if (drawable == null) {
            Drawable drawableToSet;
            // A non-zero placeholder resource takes priority over the initials drawable.
            if (placeHolder != 0) {
                drawableToSet = context.getDrawable(placeHolder);
            } else {
                drawableToSet = getInitialsDrawable();
            }
            setImageDrawable(drawableToSet);
        }
        super.onDraw(canvas);
    }

    public NbCustomImage(NbCustomDrawableType typeCommunity, Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fills its parent unless other layout params are set afterwards.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        type = typeCommunity;
        this.context = context;
        int fg0 = R.color.fg0;
        density = NbCloudinaryImageProvider.getInstance(context).getDensity();
        colorFG = context.getColor(fg0);
        colorBG = context.getColor(R.color.bg0);
        white = context.getColor(R.color.white);
        whiteBorder = context.getColor(R.color.white_border);
        lightBlue = context.getColor(R.color.light_blue);
    }

    private Drawable getInitialsDrawable() {
        // The fixed id gives 1000001201 % 8 = 1, so the drawable always takes colour entry 1; its
        // size comes from the last measure pass.
        return new NbCustomDrawable(context, type, 1000001201, initials, getMeasuredWidth(), getMeasuredHeight());
    }

    public void setIdAndName(long id, String name) {
        this.id = id;
        // The full name goes into the initials field, and NbCustomDrawable derives the shown
        // initials from it.
        initials = name;
        setImageDrawable(null);
        invalidate();
    }

    public NbCustomDrawableType getType() {
        return type;
    }

    public void setIdAndName(long id, String initials, int placeHolder) {

        this.id = id;
        this.initials = initials;
        this.placeHolder = placeHolder;
        setImageDrawable(null);
        invalidate();
    }
}
