/*
 * Describes a community update built either from an id, display name and logo URL, or from an id
 * and a restrictBoardCreation flag. Fields a constructor does not set keep their declared
 * defaults. The id is a boxed Long, so setId accepts null, while both constructors take a
 * primitive long and box it.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbUpdateCommunityInit {

    public NbUpdateCommunityInit(long id, String displayName, String logoImageUrl) {
        this.id = id;
        this.displayName = displayName;
        this.logoImageUrl = logoImageUrl;
    }

    /**
     * Field initializers run before either constructor body even though they appear after the
     * first constructor, so the boxed 0 is always replaced by the passed id.
     */
    private Long id = new Long(0);
    private String displayName = null;
    private String logoImageUrl = null;
    /**
     * Only the second constructor changes this from false, and no getter or setter exposes it.
     */
    private boolean restrictBoardCreation = false;

    public String getDisplayName() {
        return displayName;
    }

    public Long getId() {
        return id;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLogoImageUrl(String logoImageUrl) {
        this.logoImageUrl = logoImageUrl;
    }

    public NbUpdateCommunityInit(long id, boolean restrictBoardCreation) {
        this.id = id;
        this.restrictBoardCreation = restrictBoardCreation;
    }
}
