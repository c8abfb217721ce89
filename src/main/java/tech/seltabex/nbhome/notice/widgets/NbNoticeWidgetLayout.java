/*
 * A LinearLayout that caps its height at the screen height divided by 2.5 when the crop attribute
 * is set. It can also report whether its children would overflow that cap.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import tech.seltabex.nbhome.R;

public class NbNoticeWidgetLayout extends LinearLayout {

    /**
     * Stays true for views built with the Context-only constructor, which never reads attributes;
     * XML inflation sets it from crop, defaulting to false.
     */
    public boolean isCroppingPresent = true;

    public NbNoticeWidgetLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    public NbNoticeWidgetLayout(Context context) {
        super(context);
    }

    private void init(Context context, AttributeSet attributeSet) {
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attributeSet,
                R.styleable.boardTileType,
                0, 0);

        try {
            isCroppingPresent = a.getBoolean(R.styleable.boardTileType_crop, false);
        } finally {
            a.recycle();
        }
    }

    public boolean isContentCropped() {
        // Each child is measured at this layout's current width with unbounded height, and the
        // measured heights are summed.
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = height + child.getMeasuredHeight();
        }
        int maxHeight = (int) ( getResources().getDisplayMetrics().heightPixels / 2.5);

        DecimalFormat decimalFormat = new DecimalFormat("#.####", DecimalFormatSymbols.getInstance(Locale.US));
        // The ratio is rounded to four decimals in US format before the comparison. For example,
        // heightPixels 1920 gives maxHeight 768, and children summing to 184 give 0.239583,
        // formatted as 0.2396, which is above 0.2394 and returns true.
        float value = Float.valueOf(decimalFormat.format((float)height/maxHeight));

        if (value == 0.2394f ) {
            return maxHeight < height;
        } else if( value > 0.2394f) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST lets content smaller than the cap keep its own height; without crop the parent's
        // spec passes through unchanged.
        heightMeasureSpec = isCroppingPresent ?
                MeasureSpec.makeMeasureSpec(
                        (int) ( getResources().getDisplayMetrics().heightPixels / 2.5),
                        MeasureSpec.AT_MOST
                ) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
