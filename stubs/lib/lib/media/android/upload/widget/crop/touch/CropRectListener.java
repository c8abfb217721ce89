// Stand-in for the upload widget library's crop rectangle listener (no registry serves it): only the members the widget uses.
package lib.media.android.upload.widget.crop.touch;

/**
 * Receives the crop rectangle that a touch asks for; it may refuse it.
 */
public interface CropRectListener {
    void updateCropRect(int left, int top, int right, int bottom);
}
