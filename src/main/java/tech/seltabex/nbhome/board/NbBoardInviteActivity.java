/*
 * Board version of the shared invite screen, built by passing false to NbInviteActivity. Each
 * resume asks for the board members and the open invite for the inherited boardId, and fetches the
 * board itself only while none is known. The NbGetBoardDone reply stores the board and shows its
 * name as the toolbar subtitle. NbBoardInviteDone refreshes the external invites, shows a success
 * message and logs an analytics event.
 */
package tech.seltabex.nbhome.board;

import android.text.Html;
import android.text.TextUtils;

import com.squareup.otto.Subscribe;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.analytics.NbCommonAnalytics;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.done.NbBoardInviteDone;
import tech.seltabex.nbcommon.events.done.NbGetBoardDone;
import tech.seltabex.nbcommon.events.fails.NbApiCallFails;
import tech.seltabex.nbcommon.events.init.NbGetBoardInit;
import tech.seltabex.nbcommon.events.init.NbGetBoardMemberInit;
import tech.seltabex.nbcommon.events.init.NbGetBoardOpenInviteInit;
import tech.seltabex.nbcommon.model.NbBoard;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.ui.NbInviteActivity;
import tech.seltabex.nbhome.R;

public class NbBoardInviteActivity extends NbInviteActivity {

    public static final int NUM_ITEMS = 1;
    private NbUser user;
    private NbCommunity community;
    private NbBoard board = null;

    public NbBoardInviteActivity() {
        super(false);
    }

    @Override
    @Subscribe
    public void apiError(NbApiError event) {
        handleError(event);
    }

    @Override
    public void ApiErrorV2(NbApiCallFails error) {
        NbCommonApp.INSTANCE.handleApiError(error,this);

    }


    @Subscribe
    public void getUser(NbUser user) {
        this.user = user;
    }

    /**
     * Looks only at the first contact: a non-empty phone makes the medium "Phone", otherwise
     * "Email", and empty contact data is logged as "NA". An empty list throws after the success
     * message has already shown, and the exception is printed and swallowed.
     */
    @Subscribe
    public void boardInviteDone(NbBoardInviteDone event) {
        try {
            updateExternalInvite();
            showSuccess(R.string.message_invite_sent);
            String medium = "Email";
            if(event.getContactList().get(0).getPhone() != null && !event.getContactList().get(0).getPhone().isEmpty())
                medium = "Phone";

            String contact = event.getContactList().get(0).getData();
            if(TextUtils.isEmpty(contact)){
                contact = "NA";
            }
            NbCommonAnalytics.INSTANCE.pushTeamInviteEvent(medium,contact);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void getBoardDone(NbGetBoardDone responseQueue) {
        board = responseQueue.getBoard();
        // Wraps the display name in small tags and parses it with Html.fromHtml so the subtitle
        // shows in a smaller size.
        getSupportActionBar().setSubtitle(Html.fromHtml("<small>" + board.getDisplayName() + "</small>"));

    }
    @Subscribe
    public void getCommunity(NbCommunity community) {
        this.community = community;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // board is null only until the first NbGetBoardDone, so later resumes skip the board fetch
        // but still ask for members and the open invite.
        if (board == null) {
            getBus().post(new NbGetBoardInit(boardId));
        }
        getBus().post(new NbGetBoardMemberInit());
        getBus().post(new NbGetBoardOpenInviteInit(boardId));
    }

}
