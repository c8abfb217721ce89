/*
 * Onboarding slide with a title, description and image URL held in public fields. populateElements
 * writes three elements every time, image at seq 1, title at 2 and body at 3, even when fields are
 * null; update reads them back by element type.
 */
package tech.seltabex.nbcommon.model.widget;

import tech.seltabex.nbcommon.model.enums.NbElementType;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;

public class NbOnboardingInfoGraphicWidget extends NbNoticeWidget {
    public String title;
    public String description;
    public String imageUrl;
    public NbOnboardingInfoGraphicWidget() {
        super(NbWidgetType.onboarding);
    }

    public String getDescription() {
        return description;
    }
    public String getImageUrl() {
        return imageUrl;
    }
    public String getTitle() {
        return title;
    }
    @Override
    public void populateElements() {
        elements.clear();
        elements.add(new NbStringElement(NbElementType.onboarding_title, title, 2));
        // Only the URL comes from this widget; update reads back just that URL from the image
        // data.
        elements.add(new NbImageElement(NbElementType.onboarding_image, new NbImageWithTextData(imageUrl, 0, 0, null), 1));
        elements.add(new NbStringElement(NbElementType.onboarding_body, description, 3));

    }
    public void setDescription(String description) {
        this.description = description;
    }
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    @Override
    public void update() {
        if (elements != null) {
            for (NbWidgetElement e : elements) {
                // Elements with a null type are skipped, and an element of the wrong class for its
                // type is ignored, so the field keeps its previous value.
                if (e.getType() == null)
                    continue;
                switch (e.getType()) {
                    case onboarding_title:
                        if (e instanceof NbStringElement) {
                            title = ((NbStringElement) e).getData();
                        }
                        break;
                    case onboarding_body:
                        if (e instanceof NbStringElement) {
                            description = ((NbStringElement) e).getData();
                        }
                        break;
                    case onboarding_image:
                        if (e instanceof NbImageElement) {
                            imageUrl = ((NbImageElement) e).getData().getUrl();
                        }
                        break;
                }
            }
        }
    }
}
