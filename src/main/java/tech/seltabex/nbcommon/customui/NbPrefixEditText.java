/*
 * Draws a fixed prefix before the typed text by widening the left padding once, on the first
 * measure, and painting the prefix into that space on every draw.
 */
package tech.seltabex.nbcommon.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

public class NbPrefixEditText extends TextInputEditText {

    /**
     * -1 until the first measure; the sentinel makes the padding change once, so a prefix set
     * afterwards does not resize it.
     */
    public float mOriginalLeftPadding = -1;
    private String prefix;

    public String getPrefix() {
        if(prefix == null) {
            prefix = "";
        }
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public NbPrefixEditText(Context context) {
        super(context);
    }

    public NbPrefixEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NbPrefixEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        calculatePrefix();
    }

    /**
     * Glyph widths totalling 30 px with a compound left padding of 16 px give a left padding of 46
     * px.
     */
    private void calculatePrefix() {
        if (mOriginalLeftPadding == -1) {
            float[] widths = new float[getPrefix().length()];
            getPaint().getTextWidths(getPrefix(), widths);
            float textWidth = 0;
            for (float w : widths) {
                textWidth += w;
            }
            mOriginalLeftPadding = getCompoundPaddingLeft();
            setPadding((int) (textWidth + mOriginalLeftPadding), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // getLineBounds returns the first line's baseline, so the prefix lines up with the text.
        canvas.drawText(getPrefix(), mOriginalLeftPadding, getLineBounds(0, null), getPaint());
    }
}
