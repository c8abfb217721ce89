/*
 * Turns a fling into swipe callbacks. A horizontal travel of more than 120 px with a horizontal
 * speed above 200 fires left or right, and the same limits on the vertical axis fire top or
 * bottom. The two axes are tested separately, so one diagonal fling can fire, for example, both
 * left and top. Exceptions thrown during the checks or the callbacks are swallowed, and the fling
 * is never reported as consumed.
 */
package tech.seltabex.nbtraining.training.utils;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class NbMyGestureDetector extends GestureDetector.SimpleOnGestureListener {
    private static final int SWIPE_MIN_DISTANCE = 120;
    private static final int SWIPE_MAX_OFF_PATH = 250;
    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

    private Callback callback;

    public interface Callback {
        void onLeftSwipe();
        void onRightSwipe();
        void onTopSwipe();
        void onBottomSwipe();
    }

    public NbMyGestureDetector(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        try {
            // right to left swipe
            if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                callback.onLeftSwipe();
            } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                callback.onRightSwipe();
            }

            if (e1.getY() - e2.getY() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                callback.onTopSwipe();
            } else if (e2.getY() - e1.getY() > SWIPE_MIN_DISTANCE
                    && Math.abs(velocityY) > SWIPE_THRESHOLD_VELOCITY) {
                callback.onBottomSwipe();
            }
        } catch (Exception e) {
        }
        return false;
    }
}
