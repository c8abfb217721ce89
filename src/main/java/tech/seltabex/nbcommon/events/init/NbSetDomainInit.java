/*
 * Pairs a community id with a domain login string. Both fields are final, so an instance cannot
 * change after construction, and it is read through its two getters.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbSetDomainInit {
    public NbSetDomainInit(long communityId, String domainLogin) {
        this.communityId = communityId;
        this.domainLogin = domainLogin;
    }

    private final long communityId;
    private final String domainLogin;

    public long getCommunityId() {
        return communityId;
    }

    public String getDomainLogin() {
        return domainLogin;
    }
}
