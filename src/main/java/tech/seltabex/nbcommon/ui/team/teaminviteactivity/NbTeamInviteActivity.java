/*
 * Community invite screen built on NbInviteActivity, whose constructor receives true. On each
 * resume it posts requests for team members and the community's open invites. Bus replies store
 * the user and the community, set the action bar subtitle to the community name, and confirm a set
 * domain or a sent invite. A sent invite also records an analytics event describing the first
 * invited contact. Domain input from NbDomainFragment arrives through inviteDomain and is posted
 * as a set-domain request for communityId.
 */
package tech.seltabex.nbcommon.ui.team.teaminviteactivity;

import android.text.Html;
import android.text.TextUtils;

import com.squareup.otto.Subscribe;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.analytics.NbCommonAnalytics;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.done.NbCommunityInviteDone;
import tech.seltabex.nbcommon.events.done.NbSetDomainDone;
import tech.seltabex.nbcommon.events.fails.NbApiCallFails;
import tech.seltabex.nbcommon.events.init.NbGetCommunityOpenInviteInit;
import tech.seltabex.nbcommon.events.init.NbGetTeamMembersInit;
import tech.seltabex.nbcommon.events.init.NbSetDomainInit;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.model.parcel.NbContactParcel;
import tech.seltabex.nbcommon.ui.NbInviteActivity;

public class NbTeamInviteActivity extends NbInviteActivity implements NbDomainInviteListener {

    public static final int NUM_ITEMS = 2;
    private NbCommunity community = null;
    private NbUser user;

    public NbTeamInviteActivity() {
        super(true);
    }

    @Subscribe
    public void getUser(NbUser user) {
        this.user = user;
    }

    @Override
    @Subscribe
    public void setDomainDone(NbSetDomainDone setDomainDone) {
        showSuccess(R.string.message_domain_set);
    }

    @Subscribe
    public void communityInviteDone(NbCommunityInviteDone inviteDone) {
        try {
            updateExternalInvite();
            showSuccess(R.string.message_invite_sent);
            // Custom Event
            String contactType;
            // Only the first contact decides the analytics type: a null or empty phone counts as
            // Email. If the contact list is empty, get(0) throws after the success message has
            // already been shown, and the catch logs it.
            if (inviteDone.getContactList().get(0).getPhone() == null
                    || inviteDone.getContactList().get(0).getPhone().isEmpty()) {
                contactType = "Email";
            } else {
                contactType = "Phone";
            }
            String contactData = inviteDone.getContactList().get(0).getData();
            // Null or empty contact data is reported as "NA".
            if (TextUtils.isEmpty(contactData)) {
                contactData = "NA";
            }
            NbCommonAnalytics.INSTANCE.pushTeamInviteEvent(contactType, contactData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getBus().post(new NbGetTeamMembersInit(this));
        getBus().post(new NbGetCommunityOpenInviteInit(communityId));
    }

    @Subscribe
    public void getCommunity(NbCommunity community) {
        this.community = community;
    }

    /**
     * This method and getCommunity both subscribe to NbCommunity, so each delivered community runs
     * both. Only this one updates the subtitle.
     */
    @Subscribe
    public void getCommunityDone(NbCommunity community) {
        this.community = community;
        // The display name is HTML-escaped before it is wrapped in small tags, so characters such
        // as "<" in the name display as text.
        getSupportActionBar().setSubtitle
                (Html.fromHtml(new StringBuilder()
                        .append("<small>")
                        .append(TextUtils.htmlEncode(this.community.getDisplayName()))
                        .append("</small>")
                        .toString())
                );
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void inviteDomain(String domain) {
        getBus().post(new NbSetDomainInit(communityId, domain));
    }

    @Override
    @Subscribe
    public void apiError(NbApiError error) {
        handleError(error);
    }

    @Override
    public void ApiErrorV2(NbApiCallFails apiCallFails) {
        NbCommonApp.INSTANCE.handleApiError(apiCallFails, this);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up is handled as back, and false is returned without calling the superclass.
        onBackPressed();
        return false;
    }

}
