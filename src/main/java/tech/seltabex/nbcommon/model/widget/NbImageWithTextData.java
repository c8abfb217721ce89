/*
 * Adds an optional text transform to an NbImage. The one-argument constructor stores only the
 * transform and leaves the image fields as NbImage's no-argument constructor sets them.
 */
package tech.seltabex.nbcommon.model.widget;

public class NbImageWithTextData extends NbImage {
    private NbImageTextTransformData transform;

    public NbImageWithTextData(String uri, int width, int height, NbImageTextTransformData data) {
        super(uri, width, height);
        transform = data;
    }

    public NbImageTextTransformData getTransform() {
        return transform;
    }

    public void setTransform(NbImageTextTransformData transform) {
        this.transform = transform;
    }

    public NbImageWithTextData(NbImageTextTransformData data) {
        transform = data;
    }
}
