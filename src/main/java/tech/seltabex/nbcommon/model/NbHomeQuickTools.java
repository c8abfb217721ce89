/*
 * Plain mutable holder for one quick-tool entry: an id, action text, content type, a last-action
 * time, a display name and a logo URL. NbHomeQuickToolsListConverter stores lists of it as JSON.
 * Under Gson's default field naming, the field names here become the stored keys, so renaming a
 * field changes what older stored text maps to.
 */
package tech.seltabex.nbcommon.model;

public class NbHomeQuickTools {
    private long id;
    private String actionText;
    private String contentType;
    private long lastActionTime;
    private String displayName;
    private String logoImageUrl;

    /**
     * Sets all six fields in declared order. There is no no-arg constructor, so code that builds
     * one with new must supply every value up front.
     */
    public NbHomeQuickTools(long id,
                            String actionText,
                            String contentType,
                            long lastActionTime,
                            String displayName,
                            String logoImageUrl) {
        this.id = id;
        this.actionText = actionText;
        this.contentType = contentType;
        this.lastActionTime = lastActionTime;
        this.displayName = displayName;
        this.logoImageUrl = logoImageUrl;
    }

    public String getActionText() {
        return actionText;
    }

    public String getContentType() {
        return contentType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getId() {
        return id;
    }

    public long getLastActionTime() {
        return lastActionTime;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLastActionTime(long lastActionTime) {
        this.lastActionTime = lastActionTime;
    }

    public void setLogoImageUrl(String logoImageUrl) {
        this.logoImageUrl = logoImageUrl;
    }
}
