/*
 * Describes a partial board update in which each of the three constructors fills a different
 * subset of fields and leaves the rest at 0 or null. The privacy constructor sets only privacy and
 * leaves the id at 0. The four-argument one sets the id, name, description and logo. The
 * two-argument one sets the id and the default membership role. Privacy alone can also be changed
 * afterwards through setPrivacy.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

import tech.seltabex.nbcommon.model.NbBoard;
import tech.seltabex.nbcommon.model.NbRole;

@Keep
public class NbUpdateBoardInit {
    private long id = 0;
    private String displayName = null;
    private String description = null;
    private String logoImageUrl = null;
    /**
     * Only the id-and-role constructor sets this, and no getter returns it.
     */
    private NbRole defaultMembershipRole = null;
    private NbBoard.BoardVisibility privacy = null;

    public NbUpdateBoardInit(NbBoard.BoardVisibility privacy) {

        this.privacy = privacy;

    }

    public String getDescription() {
        return description;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getId() {
        return id;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public void setPrivacy(NbBoard.BoardVisibility privacy) {
        this.privacy = privacy;
    }

    public NbBoard.BoardVisibility getPrivacy() {
        return this.privacy;
    }

    public NbUpdateBoardInit(long id, String displayName, String description, String logoImageUrl) {
        this.id = id;
        this.displayName = displayName;
        this.description = description;
        this.logoImageUrl = logoImageUrl;
    }

    public NbUpdateBoardInit(long id, NbRole defaultMembershipRole) {
        this.id = id;
        this.defaultMembershipRole = defaultMembershipRole;
    }
}
