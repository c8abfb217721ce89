/*
 * A VideoView that switches between playing and paused on a single tap and reports each switch to
 * an optional VisibilityListener. start hides the listener's target (GONE) and pause shows it
 * (VISIBLE). Taps reach the GestureDetectorCompat through onTouchEvent, and TapGestureListener
 * then calls this view's own start or pause.
 */
package upload.widget;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.VideoView;

import androidx.core.view.GestureDetectorCompat;

/**
 * A {@link VideoView} that will toggle the playback state when tapped
 */
public class TapToggleVideoView extends VideoView {

    /**
     * Field initializers run after the VideoView constructor, so getContext() already returns the
     * context here.
     */
    public GestureDetectorCompat gestureDetector =
            new GestureDetectorCompat(getContext(), new TapGestureListener());

    public VisibilityListener listener;

    public TapToggleVideoView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        // Returning true claims the whole gesture, so later events such as the finger lifting
        // still arrive and the detector can recognise the tap.
        return true;
    }

    @Override
    public void pause() {
        super.pause();

        if (listener != null) {
            listener.setVisibility(VISIBLE);
        }
    }

    public void setListener(VisibilityListener listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        super.start();

        if (listener != null) {
            listener.setVisibility(GONE);
        }
    }

    /**
     * The listener that will receive a {@link VisibilityListener#setVisibility(int)} call
     */
    public interface VisibilityListener {
        void setVisibility(int visibility);
    }

    /**
     * Listener for single tap gestures to toggle the video's playback state
     */
    public class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Going through this class's start and pause rather than the base ones keeps the
            // listener in step with playback.
            if (TapToggleVideoView.this.isPlaying()) {
                TapToggleVideoView.this.pause();
            } else {
                TapToggleVideoView.this.start();
            }
            return super.onSingleTapUp(e);
        }
    }
}
