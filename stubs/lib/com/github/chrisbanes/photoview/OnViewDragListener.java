// Stand-in for the PhotoView library (not served by Maven Central): only the members the app calls.
package com.github.chrisbanes.photoview;

/**
 * Told how far a finger dragged the image since the last move.
 */
public interface OnViewDragListener {
    void onDrag(float dx, float dy);
}
