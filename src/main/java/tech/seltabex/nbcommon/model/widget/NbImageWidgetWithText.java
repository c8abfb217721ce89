/*
 * Uses the same element round trip as the plain image widget but under the image_with_text_overlay
 * widget type. populateElements turns the held image into one image_uri element at index 0, and
 * update reads it back; the getters run update first while unparsed is set. Only the URL and size
 * are exposed, with a null URL and a size of 0 when no image is held.
 */
package tech.seltabex.nbcommon.model.widget;

import java.util.List;

import tech.seltabex.nbcommon.model.enums.NbElementType;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;

public class NbImageWidgetWithText extends NbNoticeWidget {
    private NbImageWithTextData image;

    public NbImageWidgetWithText() {
        super(NbWidgetType.image_with_text_overlay);
    }

    private NbImage getImage() {
        return image;
    }

    public int getImageHeight() {
        if (unparsed) {
            update();
        }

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

    @Override
    public void populateElements() {
        elements.clear();
        if (image != null) {
            elements.add(new NbImageElement(NbElementType.image_uri, image, 0));
        }
    }

    public void setImage(NbImageWithTextData image) {
        this.image = image;
    }

    @Override
    public void update() {
        if (elements != null) {
            // Keeps the image of the last image_uri element that is an NbImageElement. Other types
            // are skipped, and an empty list leaves the current image in place.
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
