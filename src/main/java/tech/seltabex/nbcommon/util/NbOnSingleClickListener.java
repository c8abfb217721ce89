/*
 * Click listener that passes a click on only when at least 5000 ms have passed since the previous
 * click; wrap adds this to any existing listener.
 */
package tech.seltabex.nbcommon.util;

import android.view.View;

public abstract class NbOnSingleClickListener implements View.OnClickListener {
  private static final long MIN_DELAY_MS = 5000;
  private static final String TAG = NbOnSingleClickListener.class.getSimpleName();

  private long mLastClickTime;

  public static View.OnClickListener wrap(final View.OnClickListener onClickListener) {
    return new NbOnSingleClickListener() {
      @Override
      public void onSingleClick(View view) {
        onClickListener.onClick(view);
      }
    };
  }

  @Override
  public final void onClick(View view) {
    long lastClickTime = mLastClickTime;
    long now = System.currentTimeMillis();
    // The time is stored even for ignored clicks, so with clicks at t, t+3000 and t+7000 only the
    // first fires.
    mLastClickTime = now;
    if (now - lastClickTime < MIN_DELAY_MS) {
      // Too fast: ignore
    } else {
      onSingleClick(view);
    }
  }
  public abstract void onSingleClick(View v);

  public void resetTime() {
    // The next click then passes, since the current time minus zero far exceeds the delay.
    mLastClickTime = 0;
  }
}
