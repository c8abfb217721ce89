/*
 * Holds a display name and logo image URL, both set at construction and replaceable later through
 * setters; neither value is checked, so null passes straight through.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbNewCommunityInit {

    private String displayName;
    private String logoImageUrl;

    public NbNewCommunityInit(String displayName, String logoImageUrl) {
        this.displayName = displayName;
        this.logoImageUrl = logoImageUrl;
    }


    // --- Getters ---
    public String getDisplayName() {
        return displayName;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    // --- Setters ---
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLogoImageUrl(String logoImageUrl) {
        this.logoImageUrl = logoImageUrl;
    }

}
