/*
 * Info widget that picks an image element and a title text element out of its element list. Here
 * populateElements does the reading: it scans the existing elements, keeps the last element of
 * each matching type and class, and clears unparsed, while update does nothing. The default
 * constructor calls the superclass no-argument constructor, so no widget type is passed.
 */
package tech.seltabex.nbcommon.model.widget;

@Deprecated
public class NbTrainingInfoWidget extends NbNoticeWidget {

    private NbTrainingInfoImageElement imageElement;
    private NbTrainingTitleTextElement titleTextElement;

    public NbTrainingInfoWidget() {
    }

    public NbTrainingInfoImageElement getImageElement() {
        return imageElement;
    }

    public NbTrainingTitleTextElement getTitleTextElement() {
        return titleTextElement;
    }

    @Override
    public void populateElements() {
        // Nothing resets the two fields, so a null list or a missing type leaves earlier values in
        // place.
        if (this.elements != null) {

            for (NbWidgetElement element : this.elements) {
                if (element.getType() == null)
                    continue;

                switch (element.getType()) {
                    case training_survey_info_image:
                        if (element instanceof NbTrainingInfoImageElement) {
                            imageElement = (NbTrainingInfoImageElement) element;
                        }
                        break;
                    case training_survey_info_title:
                        if (element instanceof NbTrainingTitleTextElement) {
                            titleTextElement = (NbTrainingTitleTextElement) element;
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        unparsed = false;
    }

    @Override
    public void update() {

    }
}
