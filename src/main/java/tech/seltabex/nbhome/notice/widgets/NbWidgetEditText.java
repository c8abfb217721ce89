/*
 * A text input that grows to a minimum height of 100 dp and aligns its text to the start while
 * focused. When focus leaves, it shrinks back and centers its text vertically.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatEditText;

@Keep
public class NbWidgetEditText extends AppCompatEditText {

	private int expandedHeight;

	public NbWidgetEditText(Context context) {
		super(context);
		init();
	}

	private void init() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Converts 100 dp to pixels, so a density of 2.0 gives 200 px; every constructor runs this
		// so the focus handler has a height to use.
		expandedHeight = (int) (metrics.density * 100.0F);
	}

	@Override
	public void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) {
			setMinHeight(expandedHeight);
			setGravity(Gravity.START);
		} else {
			// A minimum height of zero lets the view fall back to its content height.
			setMinHeight(0);
			setGravity(Gravity.CENTER_VERTICAL);
		}
	}


	public NbWidgetEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public NbWidgetEditText(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public NbWidgetEditText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr);
		init();
	}
}
