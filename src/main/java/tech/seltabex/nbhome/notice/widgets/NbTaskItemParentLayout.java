/*
 * A RelativeLayout that stores an optional soft-keyboard listener set through
 * setOnSoftKeyboardListener, and otherwise measures and lays out exactly as RelativeLayout does.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class NbTaskItemParentLayout extends RelativeLayout {

    private int[] mInsets = new int[4];
    private OnSoftKeyboardListener onSoftKeyboardListener;

    public interface OnSoftKeyboardListener {

        void onShown();

        void onHidden();

    }

    public NbTaskItemParentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NbTaskItemParentLayout(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The call to super.onMeasure happens on every pass, with or without a listener, so the
        // measured size always comes from RelativeLayout.
        if (onSoftKeyboardListener != null) {
            // Heights are read, but keyboard changes are not reported to the listener.
            View.MeasureSpec.getSize(heightMeasureSpec);
            getMeasuredHeight();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Passing null turns off the listener branch in onMeasure.
     */
    public final void setOnSoftKeyboardListener(OnSoftKeyboardListener onSoftKeyboardListener) {
        this.onSoftKeyboardListener = onSoftKeyboardListener;
    }
}
