package tech.seltabex.nbcommon.model.widget;

/**
 * Plain holder for the image of a training poll title.
 */
public class NbSectionPollTitleImageElementData {
    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
