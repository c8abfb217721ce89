/*
 * Shows a single image, possibly with text overlays, as a notice widget. populateElements wraps
 * the held image in one image_uri element at index 0, and update reads it back from such elements.
 * Each public getter runs update first while the inherited unparsed flag is set.
 */
package tech.seltabex.nbcommon.model.widget;

import java.util.List;

import tech.seltabex.nbcommon.model.enums.NbElementType;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;

public class NbImageWidget extends NbNoticeWidget {
    private NbImageWithTextData image;

    public NbImageWidget() {
        super(NbWidgetType.image);
    }

    private NbImageWithTextData getImage() {
        return image;
    }

    public int getImageHeight() {
        if (unparsed) {
            update();
        }

        // Width and height fall back to 0 when no image is held.
        return image != null ? image.getHeight() : 0;
    }

    public String getImageUrl() {
        if (unparsed) {
            update();
        }

        if (image == null) {
            return null;
        }

        return image.getUrl();
    }

    public int getImageWidth() {
        if (unparsed) {
            update();
        }

        return image != null ? image.getWidth() : 0;
    }

    public NbImageTextTransformData getTransformData() {
        if (unparsed) {
            update();
        }

        return image.getTransform();
    }

    public boolean isOverLayImage() {
        if (unparsed) {
            update();
        }

        // True only when an image is held and it carries a transform, that is, overlay text to
        // draw.
        return image != null && image.getTransform() != null;
    }

    @Override
    public void populateElements() {
        elements.clear();
        if (image != null) {
            elements.add(new NbImageElement(NbElementType.image_uri, image, 0));
        }
    }

    public void setImage(NbImageWithTextData image) {
        // Changes only the field. The element list follows after populateElements, and an update
        // while unparsed replaces the field from whatever image_uri element is present.
        this.image = image;
    }

    @Override
    public void update() {
        if (elements != null) {
            // The last image_uri element that is an NbImageElement wins; other element types are
            // ignored, and an empty list leaves the image untouched.
            for (NbWidgetElement element : elements) {
                if (element.getType() == null) {
                    continue;
                }

                switch (element.getType()) {
                    case image_uri:
                        if (element instanceof NbImageElement) {
                            image = ((NbImageElement) element).getData();
                        }
                        break;
                }
            }
        }

        unparsed = false;
    }
}
