// Stand-in for the upload widget library's crop points (no registry serves it): only the members the widget uses.
package lib.media.android.upload.loader;

import android.graphics.Point;

/**
 * The two corners of a crop rectangle.
 */
public class CropPoints {
    public final Point topLeft;
    public final Point bottomRight;

    public CropPoints(Point topLeft, Point bottomRight) {
        this.topLeft = topLeft;
        this.bottomRight = bottomRight;
    }
}
