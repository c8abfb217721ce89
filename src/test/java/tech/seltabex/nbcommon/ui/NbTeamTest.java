/*
 * Drives the team screens (create, manage list, detail, member directory, invite, rename) under
 * Robolectric with an 800dp screen height, against the server that NbTestApplication holds. Setup
 * that another device would do, such as creating a team or adding a member, goes through the
 * server's HTTP API via call. The app's own session comes from signIn, which stores only the
 * user's server id and token. detail selects the team and waits for the detail page to finish
 * loading before any test touches it. Outcomes are read from the server's stored teams, members
 * and invites, and from view visibility.
 */
package tech.seltabex.nbcommon.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import tech.seltabex.NbTestApplication;
import tech.seltabex.NbTestSupport;
import tech.seltabex.R;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.nbonboarding.NbOnboardingTest;
import tech.seltabex.nbcommon.ui.team.NbTeamCreateActivity;
import tech.seltabex.nbcommon.ui.team.NbTeamDetailActivity;
import tech.seltabex.nbcommon.ui.team.NbTeamMemberActivity;
import tech.seltabex.nbcommon.ui.team.NbTeamUpdateActivity;
import tech.seltabex.nbcommon.ui.team.teamManageActivity.NbTeamManageActivity;
import tech.seltabex.nbcommon.ui.team.teaminviteactivity.NbTeamInviteActivity;

/**
 * The team screens against the stand-in server: create a team, list my teams, make a member admin
 * in the directory, invite a phone contact, and the admin-only rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class NbTeamTest {

    /** Signs the identifier in on the server and writes the session into the app as its login does. */
    private static String signIn(String identifier) {
        // The token the server issues is the one the screens then send.
        String token = NbTestApplication.server.loginAs(identifier);
        NbUser user = new NbUser();
        // Only the id is set on the user, looked up from the server by identifier.
        user.setId(userId(identifier));
        NbCommonApp.INSTANCE.writeAuthData(RuntimeEnvironment.getApplication(), user, token);
        return token;
    }

    /**
     * Scans server users for the identifier and returns 0 when none matches.
     */
    private static long userId(String identifier) {
        for (JsonObject user : NbTestApplication.server.users()) {
            if (user.get("identifier").getAsString().equals(identifier)) {
                return user.get("id").getAsLong();
            }
        }
        return 0;
    }

    /**
     * Returns null when no team has that id.
     */
    private static JsonObject team(long id) {
        return NbTestApplication.server.teams().stream().filter(t -> t.get("id").getAsLong() == id)
                .findFirst().orElse(null);
    }

    /** A user creates a team through the server's API, as another device would. */
    private static long createTeam(String token, String name) throws Exception {
        // Reads the id of the first entry in the response's communities array as the new team.
        return call(token, "POST", "/noticeboard-service/community",
                "{\"displayName\":\"" + name + "\"}").getAsJsonArray("communities").get(0)
                .getAsJsonObject().get("id").getAsLong();
    }

    /** The owner invites the phone and its user signs in, which makes the user a member. */
    private static void addMember(String ownerToken, long teamId, String phone) throws Exception {
        // The invite body is a JSON array holding one phone.
        call(ownerToken, "POST", "/noticeboard-service/community/" + teamId + "/invite",
                "[{\"phone\":\"" + phone + "\"}]");
        // loginAs signs the invitee in on the server, and the response is not used.
        call(NbTestApplication.server.loginAs(phone), "GET", "/noticeboard-service/user/communities", null);
    }

    private static JsonObject call(String token, String method, String path, String json) throws Exception {
        return NbTestSupport.call(token, 0, method, path, json).getAsJsonObject();
    }

    /** Opens the team's detail page, as the team list does, once the team has loaded. */
    private static NbTeamDetailActivity detail(long teamId) {
        // The team is selected before launch so the detail page and team state agree.
        NbCommonApp.INSTANCE.getTeamState().selectTeam(RuntimeEnvironment.getApplication(), teamId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NbTeamDetailActivity.class)
                .putExtra("COMMUNITY_ID", teamId);
        NbTeamDetailActivity activity = Robolectric.buildActivity(NbTeamDetailActivity.class, intent).setup().get();
        // The main layout turns visible once the team has loaded, so callers get a filled page.
        assertTrue(NbTestSupport.await(() -> activity.mainLayout.getVisibility() == View.VISIBLE));
        return activity;
    }

    /**
     * Only laid-out children are searched. It returns the first row whose text view matches
     * exactly, or null.
     */
    private static View row(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text.contentEquals(((TextView) row.findViewById(textId)).getText())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void createTeamFromTheTeamForm() throws Exception {
        signIn("+919845004101");
        NbTeamCreateActivity form = Robolectric.buildActivity(NbTeamCreateActivity.class).setup().get();
        NbTestSupport.idle(200);
        // The surrounding spaces are trimmed before sending, since the server stores "Dosa Works".
        form.ciName.setText("  Dosa Works ");
        // The click goes to the inner btn_post view, not to the container.
        form.btnCreate.findViewById(R.id.btn_post).performClick();

        // The new team's detail page follows, in place of the filled form.
        assertTrue(NbTestSupport.await(form::isFinishing));
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(NbTeamDetailActivity.class.getName(), next.getComponent().getClassName());
        // The id comes from the extra passed to the detail page, and 0 if it is missing.
        JsonObject stored = team(next.getLongExtra("COMMUNITY_ID", 0));
        assertEquals("Dosa Works", stored.get("displayName").getAsString());
        // The server records the signed-in user as creator.
        assertEquals(userId("+919845004101"), stored.get("createdBy").getAsLong());
    }

    @Test
    public void listMyTeamsAndOpenOne() throws Exception {
        String token = signIn("+919845004102");
        createTeam(token, "Chai Point");
        long second = createTeam(token, "Vada Hub");
        NbTeamManageActivity manage = Robolectric.buildActivity(NbTeamManageActivity.class).setup().get();
        RecyclerView list = manage.findViewById(R.id.rv_community);
        // This user belongs only to the two teams created here, so the list settles at two rows.
        assertTrue(NbTestSupport.await(() -> list.getChildCount() == 2));
        assertTrue(row(list, R.id.ci_name, "Chai Point") != null);

        row(list, R.id.ci_name, "Vada Hub").performClick();
        Intent next = shadowOf(manage).getNextStartedActivity();
        assertEquals(NbTeamDetailActivity.class.getName(), next.getComponent().getClassName());
        // The clicked row opens the detail page for that team's id.
        assertEquals(second, next.getLongExtra("COMMUNITY_ID", 0));
    }

    @Test
    public void adminMakesAMemberAdminInTheDirectory() throws Exception {
        String token = signIn("+919845004103");
        long teamId = createTeam(token, "Upma Inc");
        addMember(token, teamId, "+919845004113");
        NbTeamDetailActivity detail = detail(teamId);
        detail.tvDirectory.performClick();
        // next returns the activity that the directory click started.
        NbTeamMemberActivity directory = (NbTeamMemberActivity) NbTestSupport.next(detail);
        // The owner and the one added member.
        assertTrue(NbTestSupport.await(() -> directory.recyclerView.getChildCount() == 2));

        // The invited member is the row without the owner's admin tag.
        View member = null;
        // Keeps the last row without a visible admin tag. With two rows, that is the member.
        for (int i = 0; i < directory.recyclerView.getChildCount(); i++) {
            View candidate = directory.recyclerView.getChildAt(i);
            if (candidate.findViewById(R.id.tv_admin).getVisibility() != View.VISIBLE) {
                member = candidate;
            }
        }
        member.findViewById(R.id.layout).performClick();
        NbTestSupport.idle(200);
        // The first action offered for a member is "appoint as admin".
        ListView actions = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks position 0 of the dialog's list.
        actions.performItemClick(actions, 0, 0);

        // Appointing sets the member's role id to 2 on the server.
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.members().stream().anyMatch(m ->
                m.get("communityId").getAsLong() == teamId && m.get("userId").getAsLong() == userId("+919845004113")
                        && m.get("roleId").getAsInt() == 2)));
        // After the refresh, both rows show the admin tag.
        assertTrue(NbTestSupport.await(() -> directory.recyclerView.getChildCount() == 2
                && adminTags(directory.recyclerView) == 2));
    }

    /**
     * Counts the laid-out rows whose admin tag is visible.
     */
    private static int adminTags(RecyclerView list) {
        int count = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.tv_admin).getVisibility() == View.VISIBLE) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void adminInvitesAPhoneContact() throws Exception {
        String token = signIn("+919845004104");
        long teamId = createTeam(token, "Poha Labs");
        // Contacts permission is granted, and the onboarding test's provider answers under the
        // contacts authority, supplying the contact list.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(NbOnboardingTest.Contacts.class, "com.android.contacts");
        NbTeamDetailActivity detail = detail(teamId);
        detail.tvInvite.performClick();
        NbTeamInviteActivity invite = (NbTeamInviteActivity) NbTestSupport.next(detail);
        RecyclerView contacts = invite.findViewById(R.id.contact_list);
        // Waits until the named contact's row has loaded.
        assertTrue(NbTestSupport.await(() -> row(contacts, R.id.name, "Meena") != null));

        row(contacts, R.id.name, "Meena").findViewById(R.id.tv_invite).performClick();
        // The invite is stored with the contact's phone for this team.
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.invites().stream().anyMatch(i ->
                i.get("teamId").getAsLong() == teamId && i.get("contact").getAsString().equals("+919845003113"))));
        // The row's invite button hides once the invite is sent.
        assertTrue(NbTestSupport.await(() ->
                row(contacts, R.id.name, "Meena").findViewById(R.id.tv_invite).getVisibility() != View.VISIBLE));
    }

    @Test
    public void adminRenamesTheTeam() throws Exception {
        String token = signIn("+919845004105");
        long teamId = createTeam(token, "Idli Corner");
        NbTeamDetailActivity detail = detail(teamId);
        // The edit menu item opens the update form.
        shadowOf(detail).clickMenuItem(R.id.edit);
        NbTeamUpdateActivity form = (NbTeamUpdateActivity) NbTestSupport.next(detail);
        // The form is prefilled with the current name.
        assertEquals("Idli Corner", form.ciName.getText().toString());
        form.ciName.setText("Idli Junction");
        form.btnUpdate.findViewById(R.id.btn_post).performClick();
        assertTrue(NbTestSupport.await(() -> team(teamId).get("displayName").getAsString().equals("Idli Junction")));
    }

    @Test
    public void adminDeactivatesTheTeamAfterConfirming() throws Exception {
        String token = signIn("+919845004106");
        long teamId = createTeam(token, "Bonda Bros");
        NbTeamDetailActivity detail = detail(teamId);
        // Deactivation asks for confirmation first, and the positive button sends it.
        detail.tvDeactivate.performClick();
        NbTestSupport.idle(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deactivation sets the team's enabled flag to false.
        assertTrue(NbTestSupport.await(() -> !team(teamId).get("enabled").getAsBoolean()));
    }

    @Test
    public void memberSeesNeitherInviteNorDeactivateAndTeamFormNeedsAName() throws Exception {
        // The owner acts only through the server, while the app's session belongs to the member.
        String ownerToken = NbTestApplication.server.loginAs("+919845004107");
        long teamId = createTeam(ownerToken, "Pongal Place");
        addMember(ownerToken, teamId, "+919845004117");
        signIn("+919845004117");
        NbTeamDetailActivity detail = detail(teamId);
        // Invite and deactivate are hidden from a non-admin member, while the directory stays
        // visible.
        assertEquals(View.GONE, detail.tvInvite.getVisibility());
        assertEquals(View.GONE, detail.tvDeactivate.getVisibility());
        assertEquals(View.VISIBLE, detail.flDirectory.getVisibility());

        // Team count before the attempt, to show that no team is created.
        int teams = NbTestApplication.server.teams().size();
        NbTeamCreateActivity form = Robolectric.buildActivity(NbTeamCreateActivity.class).setup().get();
        NbTestSupport.idle(200);
        // The create button is disabled while the name is empty.
        assertFalse(form.btnCreate.isEnabled());
        // A whitespace-only name is refused as well: no team is added and the form stays open.
        form.ciName.setText("   ");
        form.btnCreate.findViewById(R.id.btn_post).performClick();
        NbTestSupport.idle(500);
        assertEquals(teams, NbTestApplication.server.teams().size());
        assertFalse(form.isFinishing());
    }

    @Test
    public void memberLeavesTheTeamAfterConfirming() throws Exception {
        String ownerToken = NbTestApplication.server.loginAs("+919845004108");
        long teamId = createTeam(ownerToken, "Kesari Corner");
        addMember(ownerToken, teamId, "+919845004118");
        signIn("+919845004118");
        // The member's id in the team, which the SDK sign-in stores and the leave call sends.
        long memberId = NbTestApplication.server.members().stream().filter(m -> m.get("communityId").getAsLong() == teamId
                && m.get("userId").getAsLong() == userId("+919845004118")).findFirst().get().get("id").getAsLong();
        // The member's id in the team is written to preferences because the leave call reads it
        // from there.
        NbSharedPreferenceProvider.writeTeamMemberId(RuntimeEnvironment.getApplication(), memberId);
        NbTeamDetailActivity detail = detail(teamId);
        // Leave is offered to a member.
        assertEquals(View.VISIBLE, detail.tvLeave.getVisibility());
        detail.tvLeave.performClick();
        NbTestSupport.idle(200);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Leaving removes the membership record from the server.
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.members().stream()
                .noneMatch(m -> m.get("id").getAsLong() == memberId)));
    }
}
