// Stand-in for the upload widget library's crop touch handler (no registry serves it): only the members the widget uses.
package lib.media.android.upload.widget.crop.touch;

import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * Turns drags on the crop rectangle into new rectangles for its listener: a drag that starts near
 * an edge or corner moves those edges, one that starts inside moves the whole rectangle.
 */
public class CropTouchHandler {
    /**
     * How near an edge, in pixels, a touch grabs it.
     */
    static final int GRAB = 40;

    public final Rect cropRect;
    public final CropRectListener listener;
    public final Processor processor = new Processor();

    public CropTouchHandler(Rect cropRect, CropRectListener listener) {
        this.cropRect = cropRect;
        this.listener = listener;
    }

    /**
     * Follows one gesture at a time.
     */
    public class Processor {
        boolean left;
        boolean top;
        boolean right;
        boolean bottom;
        float lastX;
        float lastY;

        /**
         * Handles one touch event; nothing happens while touch is not enabled.
         */
        public void handleTouch(MotionEvent event, boolean enabled) {
            if (!enabled) {
                return;
            }
            float x = event.getX();
            float y = event.getY();
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                boolean alongY = y > cropRect.top - GRAB && y < cropRect.bottom + GRAB;
                boolean alongX = x > cropRect.left - GRAB && x < cropRect.right + GRAB;
                left = alongY && Math.abs(x - cropRect.left) < GRAB;
                right = alongY && !left && Math.abs(x - cropRect.right) < GRAB;
                top = alongX && Math.abs(y - cropRect.top) < GRAB;
                bottom = alongX && !top && Math.abs(y - cropRect.bottom) < GRAB;
                if (!left && !right && !top && !bottom && cropRect.contains((int) x, (int) y)) {
                    left = right = top = bottom = true;
                }
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                int dx = Math.round(x - lastX);
                int dy = Math.round(y - lastY);
                listener.updateCropRect(cropRect.left + (left ? dx : 0), cropRect.top + (top ? dy : 0),
                        cropRect.right + (right ? dx : 0), cropRect.bottom + (bottom ? dy : 0));
            } else {
                left = right = top = bottom = false;
            }
            lastX = x;
            lastY = y;
        }
    }
}
