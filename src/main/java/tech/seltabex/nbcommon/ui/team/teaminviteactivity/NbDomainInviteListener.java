/*
 * Callback that a host implements to receive the domain entered in NbDomainFragment.
 */
package tech.seltabex.nbcommon.ui.team.teaminviteactivity;

public interface NbDomainInviteListener {

    void inviteDomain(String domain);
}
