/*
 * Models a form question answered with an image. The question text and an image placeholder are
 * kept as two elements and copied into fields by update whenever a getter finds the widget
 * unparsed. updateWidgetData replaces the placeholder's image with one built from the input url
 * and optional size, clears the loading flag and marks the widget unparsed so the fields pick up
 * the new image. referenceData and isLoading live only on the widget and are never written to
 * elements.
 */
package tech.seltabex.nbcommon.model.widget;

import android.os.Bundle;

import tech.seltabex.nbcommon.model.enums.NbElementType;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;

public class NbFormImageQuestionWidget extends InputNoticeWidget {

    private NbImage image;
    private String question;
    private Bundle referenceData;

    private boolean isLoading = false;

    public NbFormImageQuestionWidget() {
        super(NbWidgetType.form_image_question);
    }

    public String getCaptureType () {
        if (unparsed) update();
        if (image == null) return null;
        // null means there is no image at all; an image without a capture type reports "default".
        return image.getCaptureType() == null ? "default": image.getCaptureType();
    }

    public long getImageElementId() {
        // Returns the id of the first image placeholder element, or 0 when there is none.
        for (NbWidgetElement elem : elements) {
            if (elem.getType() == null) continue;
            switch (elem.getType()) {
                case image_uri:
                    return elem.getId();
            }
        }
        return 0;
    }

    public int getImageHeight() {
        if (unparsed) update();
        return image.getHeight();
    }

    private NbImage getImage() {
        return image;
    }

    public String getImageQuestion() {
        if (unparsed) update();
        return question == null ? null: question;
    }

    public String getImageUrl () {
        if (unparsed) update();
        return image == null ? null: image.getUrl();
    }

    public int getImageWidth() {
        if (unparsed) update();
        return image.getWidth();
    }

    public boolean getLoading() {
        return isLoading;
    }

    public Bundle getReferenceData() {
        return referenceData;
    }

    @Override
    public void populateElements() {
        elements.clear();
        // Both elements are added only when an image exists, so without an image the list is left
        // empty; the text gets sequence number 0 and the image gets 1.
        if (image != null) {
            elements.add(new NbImagePlaceholderElement(NbElementType.image_uri, image, 1));
            elements.add(new NbStringElement(NbElementType.text, question, 0));
        }
    }

    public void setImage(NbImage image) {
        this.image = image;
    }

    public void setImageUrl(String imageUrl) {
        image.setUrl(imageUrl);
    }

    public void setReferenceData(Bundle bundle) {
        referenceData = bundle;
    }

    @Override
    public void update() {
        if (elements == null) return;
        for (NbWidgetElement elem : elements) {
            if (elem.getType() == null) continue;
            switch (elem.getType()) {
                case image_uri:
                    if (elem instanceof NbImagePlaceholderElement)
                        image = ((NbImagePlaceholderElement) elem).getData();
                    break;
                case text:
                    if (elem instanceof NbStringElement)
                        question = (((NbStringElement) elem).getData());
                    break;
            }
        }
        unparsed = false;
    }

    public void updateIfLoading(boolean loading) {
        isLoading = loading;
    }

    /**
     * Forces the next getter to re-read the image and question from the elements.
     */
    public void updateUnparsed() {
        unparsed = true;
    }

    @Override
    public void updateWidgetData(long elementId, String... input) {
        for (NbWidgetElement elem : elements) {
            if (elem.getType() == null) continue;
            switch (elem.getType()) {
                case image_uri:
                    if (elem instanceof NbImagePlaceholderElement) {
                        NbImagePlaceholderElement imageElem = (NbImagePlaceholderElement)elem;
                        NbImage prev = imageElem.getData();
                        // Three inputs are read as url, width and height. If either size fails to
                        // parse, or a different number of inputs is given, the image gets url
                        // input[0] and a size of 0 by 0.
                        if (input.length == 3) {
                            try {
                                ((NbImagePlaceholderElement) elem).setData(new NbImage(input[0], Integer.parseInt(input[1]), Integer.parseInt(input[2])));
                            } catch (Exception e) {
                                imageElem.setData(new NbImage(input[0], 0, 0));
                                e.printStackTrace();
                            }
                        } else {
                            imageElem.setData(new NbImage(input[0], 0, 0));
                        }
                        // The new image keeps the capture type of the image it replaces.
                        imageElem.getData().setCaptureType(prev.getCaptureType());
                    }
            }
        }
        isLoading = false;
        // The fields still hold the old image until the next getter triggers update.
        unparsed = true;
    }
}
