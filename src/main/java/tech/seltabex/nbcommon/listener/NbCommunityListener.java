/*
 * Callbacks that open a community's details, possibly as a draft, or select a community by id.
 */
package tech.seltabex.nbcommon.listener;

public interface NbCommunityListener {
    void showCommunityDetails(long communityId, boolean isDraft);

    void selectCommunity(long id);
}
