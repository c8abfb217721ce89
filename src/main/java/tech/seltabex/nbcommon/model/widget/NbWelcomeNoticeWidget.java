/*
 * Welcome notice built from an optional title, image URL and description, mirrored to and from the
 * widget's element list. populateElements rebuilds the list from whichever fields are non-empty
 * and replaces the inherited data object. update reads the three fields back by element type. The
 * getters do not call update, and update never clears unparsed, so fields are filled from elements
 * only when a caller runs update.
 */
package tech.seltabex.nbcommon.model.widget;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import tech.seltabex.nbcommon.model.enums.NbElementType;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;

public class NbWelcomeNoticeWidget extends NbNoticeWidget {

    public String description;
    public String title;
    public String imageUrl;

    public NbWelcomeNoticeWidget() {
        super(NbWidgetType.welcome_notice);
    }

    public NbWelcomeNoticeWidget(String title, String description, String imageUrl) {
        super(NbWidgetType.welcome_notice);
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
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
        this.elements.clear();

        // Sequence numbers are fixed per part (image 1, title 2, description 3), not by position:
        // with only a title and a description the list holds elements numbered 2 and 3.
        if (!TextUtils.isEmpty(title)) {
            this.elements.add(new NbStringElement(NbElementType.welcome_notice_title,
                    title, 2));
        }
        if (!TextUtils.isEmpty(imageUrl)) {
            // The image is stored as NbImageWithTextData with zeros and null beside the URL, and
            // update reads back only the URL.
            this.elements.add(new NbImageElement(NbElementType.welcome_notice_image,
                    new NbImageWithTextData(imageUrl, 0, 0, null), 1));
        }
        if (!TextUtils.isEmpty(description)) {
            this.elements.add(new NbStringElement(NbElementType.welcome_notice_description,
                    description, 3));
        }

        // data is assigned the new object in the same expression, so the Type field added through
        // widgetData lands in the widget's data.
        JsonObject widgetData = data = new JsonObject();
        widgetData.add("Type", new JsonPrimitive("Welcome Notice"));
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
        // Later elements of the same type overwrite earlier ones; fields with no matching element
        // keep their current values.
        if (this.elements != null) {
            for (NbWidgetElement element : this.elements) {
                if (element.getType() == null)
                    continue;

                switch (element.getType()) {
                    case welcome_notice_title:
                        if (element instanceof NbStringElement) {
                            this.title = ((NbStringElement) element).getData();
                        }
                        break;
                    case welcome_notice_description:
                        if (element instanceof NbStringElement) {
                            this.description = ((NbStringElement) element).getData();
                        }
                        break;
                    case welcome_notice_image:
                        if (element instanceof NbImageElement) {
                            this.imageUrl = ((NbImageElement) element).getData().getUrl();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
