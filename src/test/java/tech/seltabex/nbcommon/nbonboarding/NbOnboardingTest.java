package tech.seltabex.nbcommon.nbonboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.NbTestApplication;
import tech.seltabex.NbTestSupport;
import tech.seltabex.R;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.customui.NbButton;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.navigation.NbOnboardingNavigation2;
import tech.seltabex.nbcommon.navigation.NbWelcomeNoticeNavigation;
import tech.seltabex.nbcommon.nbonboarding.fragments.NbAdminOnBoardingSplashFragment;
import tech.seltabex.nbcommon.nbonboarding.fragments.NbCreateProfileFragment;
import tech.seltabex.nbcommon.nbonboarding.fragments.NbCreateTeamFragment;
import tech.seltabex.nbcommon.nbonboarding.fragments.NbInviteTeamMemberFragment;
import tech.seltabex.nbcommon.nbonboarding.fragments.NbInviteTeamSplashFragment;
import tech.seltabex.nbcommon.nbonboarding.fragments.NbInvitesSentFragment;
import tech.seltabex.nbcommon.nbonboarding.fragments.NbMemberOnboardingSplashFragment;
import tech.seltabex.nbcommon.nbonboarding.fragments.NbNoTeamFoundFragment;
import tech.seltabex.nbcommon.nbonboarding.fragments.NbSelectTeamFragment;
import tech.seltabex.nbcommon.welcomenotice.NbWelcomeNoticeActivity;

/**
 * Onboarding for a signed-in user against the stand-in server: no team found, creating a team and
 * the profile, joining a team that invited the user, inviting colleagues from the device contacts,
 * resuming from the posted steps, and the name checks of the team and profile forms.
 */
@RunWith(RobolectricTestRunner.class)
public class NbOnboardingTest {

    /** The device's contacts: two phone numbers and one email. */
    public static class Contacts extends ContentProvider {
        /**
         * Answers every query with a fixed cursor: two phone rows when the URI path contains
         * phones, otherwise one email row. data1 holds the number or address, and photo_uri is
         * null.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "display_name", "photo_uri", "data1"});
            if (uri.getPath().contains("phones")) {
                cursor.addRow(new Object[] {1, "Ravi Kumar", null, "+91 98450 03112"});
                cursor.addRow(new Object[] {2, "Meena", null, "+91 98450 03113"});
            } else {
                cursor.addRow(new Object[] {3, "Anil", null, "anil@example.com"});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            // Returning true lets the provider register.
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @After
    public void reset() {
        // The flag lives on a shared singleton, so it is cleared after each test.
        NbOnboardingNavigation2.INSTANCE.setCreatingTeamIntent(false);
    }

    /** Signs the phone in on the server and writes the session into the app as its login does. */
    private static long signIn(String phone) {
        // Writes an NbUser with only the server's id, plus the token, into the app. Returns that
        // id for filtering events.
        String token = NbTestApplication.server.loginAs(phone);
        NbUser user = new NbUser();
        user.setId(userId(phone));
        NbCommonApp.INSTANCE.writeAuthData(RuntimeEnvironment.getApplication(), user, token);
        return user.getId();
    }

    private static long userId(String phone) {
        for (JsonObject user : NbTestApplication.server.users()) {
            if (user.get("identifier").getAsString().equals(phone)) {
                return user.get("id").getAsLong();
            }
        }
        // 0 when no server user has the identifier.
        return 0;
    }

    /** Another device's user creates a team through the server's API and invites the contacts. */
    private static long createTeam(String ownerPhone, String name, String... invited) throws Exception {
        String token = NbTestApplication.server.loginAs(ownerPhone);
        // Team id 0 goes with the create call since no team exists yet. The invite call then uses
        // the returned id.
        long teamId = call(token, 0, "/v3/team", "{\"name\":\"" + name + "\"}").get("id").getAsLong();
        StringBuilder list = new StringBuilder("[");
        for (String contact : invited) {
            // A comma goes before every entry but the first: the builder holds only the bracket,
            // length 1, until the first entry is added.
            list.append(list.length() > 1 ? "," : "").append("{\"contact\":\"").append(contact).append("\"}");
        }
        call(token, teamId, "/v3/team/invite", list + "]");
        return teamId;
    }

    private static JsonObject call(String token, long teamId, String path, String json) throws Exception {
        return NbTestSupport.call(token, teamId, "POST", path, json).getAsJsonObject();
    }

    /** The user's posted onboarding steps as "teamId:TAG". */
    private static List<String> events(long userId) {
        List<String> tags = new ArrayList<>();
        for (JsonObject event : NbTestApplication.server.events()) {
            // Keeps only this user's events. Team 0 marks steps posted without a team, as in
            // 0:USER_TEAM_MISSING.
            if (event.get("userId").getAsLong() == userId) {
                tags.add(event.get("teamId").getAsLong() + ":" + event.get("tag").getAsString());
            }
        }
        return tags;
    }

    private static Fragment screen(NbOnboardingActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nb_onboarding_fragment_container);
    }

    private static void await(NbOnboardingActivity activity, Class<? extends Fragment> screen) {
        // The message is built before the wait, so it names the fragment shown when waiting began.
        assertTrue("waiting for " + screen.getSimpleName() + ", at " + screen(activity),
                NbTestSupport.await(() -> screen.isInstance(screen(activity))));
    }

    private static View view(NbOnboardingActivity activity, int id) {
        return screen(activity).getView().findViewById(id);
    }

    private static void type(NbOnboardingActivity activity, int field, String text) {
        ((EditText) view(activity, field)).setText(text);
    }

    private static void click(NbOnboardingActivity activity, int id) {
        view(activity, id).performClick();
    }

    /** Waits for the screen onboarding hands over to and checks it is the welcome notice. */
    private static void assertWelcomeNotice(NbOnboardingActivity activity, boolean adminFlow) {
        // The next screen starts asynchronously, so the wait peeks without removing it before
        // taking it.
        assertTrue(NbTestSupport.await(() -> shadowOf(activity).peekNextStartedActivity() != null));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NbWelcomeNoticeActivity.class.getName(), next.getComponent().getClassName());
        // IS_ADMIN_FLOW tells the welcome notice whether the user came through the admin flow or
        // as an invited member.
        assertEquals(adminFlow, next.getExtras().get(NbWelcomeNoticeNavigation.IS_ADMIN_FLOW));
        assertTrue(NbTestSupport.await(activity::isFinishing));
    }

    private static NbOnboardingActivity start() {
        return Robolectric.buildActivity(NbOnboardingActivity.class).setup().get();
    }

    @Test
    public void userWithoutTeamIsToldNoTeamWasFound() {
        long userId = signIn("+919845003101");
        NbOnboardingActivity activity = start();
        await(activity, NbNoTeamFoundFragment.class);
        // Waits for the first event, then idles so any extra event would arrive before the exact
        // list is compared.
        assertTrue(NbTestSupport.await(() -> !events(userId).isEmpty()));
        NbTestSupport.idle(300);
        assertEquals(List.of("0:USER_TEAM_MISSING"), events(userId));
    }

    @Test
    public void newUserCreatesProfileAndTeam() {
        long userId = signIn("+919845003102");
        NbOnboardingActivity activity = start();
        await(activity, NbNoTeamFoundFragment.class);
        click(activity, R.id.btn_get_started);
        await(activity, NbAdminOnBoardingSplashFragment.class);
        click(activity, R.id.btn_continue);
        await(activity, NbCreateProfileFragment.class);
        type(activity, R.id.et_full_name, "Asha Rao");
        click(activity, R.id.btn_continue);
        await(activity, NbCreateTeamFragment.class);
        // The surrounding spaces are trimmed, so the server stores Chai Point.
        type(activity, R.id.et_team_name, " Chai Point ");
        click(activity, R.id.btn_continue);
        await(activity, NbInviteTeamSplashFragment.class);

        JsonObject team = NbTestApplication.server.teams().stream()
                .filter(t -> t.get("createdBy").getAsLong() == userId).findFirst().get();
        assertEquals("Chai Point", team.get("displayName").getAsString());
        // The created team becomes the app's current team.
        assertEquals(team.get("id").getAsLong(), NbCommonApp.INSTANCE.getTeamState().getTeamId(activity));
        assertEquals("Asha Rao", NbTestApplication.server.users().stream()
                .filter(u -> u.get("id").getAsLong() == userId).findFirst().get().get("name").getAsString());
        // In this flow all three steps are posted with team 0.
        assertTrue(NbTestSupport.await(() -> events(userId).containsAll(
                List.of("0:OWNER_ONBOARDING_INIT", "0:PROFILE_SET", "0:OWNER_TEAM_CREATED"))));
    }

    @Test
    public void invitedUserSelectsTeamAndCreatesProfile() throws Exception {
        // The invite carries the number with spaces, yet it matches the user who signs in as
        // +919845003103.
        long teamId = createTeam("+919845003110", "Dosa Hub", "+91 98450 03103");
        long userId = signIn("+919845003103");
        NbOnboardingActivity activity = start();
        await(activity, NbSelectTeamFragment.class);
        RecyclerView teams = (RecyclerView) view(activity, R.id.rl_team_list);
        // Only the one inviting team, Dosa Hub, is listed.
        assertTrue(NbTestSupport.await(() -> teams.getChildCount() == 1));
        assertEquals("Dosa Hub", ((TextView) teams.getChildAt(0).findViewById(R.id.tv_team_name)).getText().toString());
        teams.getChildAt(0).performClick();
        await(activity, NbMemberOnboardingSplashFragment.class);
        click(activity, R.id.btn_continue);
        await(activity, NbCreateProfileFragment.class);
        type(activity, R.id.et_full_name, "Kiran");
        click(activity, R.id.btn_continue);

        // The member goes to the welcome notice outside the admin flow, with the chosen team
        // current.
        assertWelcomeNotice(activity, false);
        assertEquals(teamId, NbCommonApp.INSTANCE.getTeamState().getTeamId(activity));
        assertTrue(NbTestApplication.server.users().stream()
                .anyMatch(u -> u.get("id").getAsLong() == userId && u.get("name").getAsString().equals("Kiran")));
        // Member steps carry the team's id, unlike the owner steps in the team-creation flow.
        assertTrue(NbTestSupport.await(() -> events(userId).containsAll(
                List.of(teamId + ":MEMBER_ONBOARDING_INIT", teamId + ":PROFILE_SET"))));
    }

    /**
     * The 800dp-tall screen lets the contact list lay out all three rows; row() searches only
     * attached rows.
     */
    @Test
    @Config(qualifiers = "h800dp")
    public void adminInvitesColleaguesFromDeviceContacts() throws Exception {
        // The owner invites Ravi Kumar's number when creating the team, then signs in, so the
        // owner resumes at the invite step.
        long teamId = createTeam("+919845003104", "Idli Co", "+91 98450 03112");
        long userId = signIn("+919845003104");
        NbOnboardingActivity activity = openInviteList();

        RecyclerView contacts = (RecyclerView) view(activity, R.id.rv_contact_list);
        // Ravi Kumar's row shows the invited marker from that earlier invite.
        assertTrue(NbTestSupport.await(() -> row(contacts, "Ravi Kumar") != null
                && row(contacts, "Ravi Kumar").findViewById(R.id.tv_invited).getVisibility() == View.VISIBLE));
        // Continue stays disabled until a contact is selected.
        assertFalse(((NbButton) view(activity, R.id.btn_continue)).enabled);
        row(contacts, "Anil").performClick();
        row(contacts, "Meena").performClick();
        assertTrue(((NbButton) view(activity, R.id.btn_continue)).enabled);
        click(activity, R.id.btn_continue);
        await(activity, NbInvitesSentFragment.class);
        assertWelcomeNotice(activity, true);

        List<String> invited = new ArrayList<>();
        NbTestApplication.server.invites().stream().filter(i -> i.get("teamId").getAsLong() == teamId)
                .forEach(i -> invited.add(i.get("contact").getAsString()));
        // Ravi's earlier invite is stored in normalised form, +91 98450 03112 becoming
        // +919845003112. Anil and Meena follow in the order they were tapped.
        assertEquals(List.of("+919845003112", "anil@example.com", "+919845003113"), invited);
        assertTrue(NbTestSupport.await(() -> events(userId).contains(teamId + ":TEAM_INVITE_SENT")));
    }

    /** Opens onboarding with the device's contacts readable, picks the one team and goes on to the contact list. */
    private static NbOnboardingActivity openInviteList() {
        // Grants contact access and registers the fake provider under the contacts authority
        // before onboarding reads it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.setupContentProvider(Contacts.class, "com.android.contacts");
        NbOnboardingActivity activity = startAtInviteStep();
        click(activity, R.id.btn_continue);
        await(activity, NbInviteTeamMemberFragment.class);
        return activity;
    }

    /** Opens onboarding and picks the one team, whose admin who has not invited anyone yet resumes at the invite step. */
    private static NbOnboardingActivity startAtInviteStep() {
        NbOnboardingActivity activity = start();
        await(activity, NbSelectTeamFragment.class);
        RecyclerView teams = (RecyclerView) view(activity, R.id.rl_team_list);
        assertTrue(NbTestSupport.await(() -> teams.getChildCount() == 1));
        teams.getChildAt(0).performClick();
        await(activity, NbInviteTeamSplashFragment.class);
        return activity;
    }

    /**
     * Returns the first attached row whose name matches, or null.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.tv_user_name)).getText())) {
                return row;
            }
        }
        return null;
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void numberTypedWithoutItsCountryCodeCanBeInvited() throws Exception {
        // A team with no invites, so its owner resumes at the invite step and reaches the contact
        // list.
        createTeam("+919845003107", "Upma Corner");
        signIn("+919845003107");
        NbOnboardingActivity activity = openInviteList();
        // Past the screen's delayed contact load: the typed row does not depend on that list.
        NbTestSupport.idle(500);

        // A phone without SIM country reads a local number in the default region.
        ((NbInviteTeamMemberFragment) screen(activity)).getEtSearchText().setText("98450 03114");
        // vh_one_item is the row built from the typed text. 98450 03114 is shown as +91 98450
        // 03114.
        View typed = view(activity, R.id.vh_one_item);
        assertTrue(NbTestSupport.await(() -> typed.getVisibility() == View.VISIBLE && typed.isClickable()));
        assertEquals("+91 98450 03114", ((TextView) typed.findViewById(R.id.tv_user_contact)).getText().toString());
    }

    @Test
    public void skippedInviteStepIsNotShownAgain() throws Exception {
        // A team with no invites lets its owner resume at the invite step.
        long teamId = createTeam("+919845003105", "Vada Stop");
        long userId = signIn("+919845003105");
        NbOnboardingActivity activity = startAtInviteStep();
        // Skipping posts TEAM_INVITE_SKIP, which a second start reads to go straight to the
        // welcome notice.
        click(activity, R.id.btn_skip);
        assertWelcomeNotice(activity, true);
        assertTrue(NbTestSupport.await(() -> events(userId).contains(teamId + ":TEAM_INVITE_SKIP")));

        // Started again, onboarding reads the posted steps and goes straight on.
        assertWelcomeNotice(start(), true);
    }

    @Test
    public void teamAndProfileFormsNeedANonBlankName() {
        signIn("+919845003106");
        // Set before start so onboarding opens straight at the team form; reset() clears it again.
        NbOnboardingNavigation2.INSTANCE.setCreatingTeamIntent(true);
        NbOnboardingActivity activity = start();
        await(activity, NbCreateTeamFragment.class);
        assertNameNeeded(activity, R.id.et_team_name);

        // Moves to the profile form through the activity's own navigation, without submitting the
        // team form.
        activity.getViewModel().getNavigation().launchCreateProfile();
        await(activity, NbCreateProfileFragment.class);
        assertNameNeeded(activity, R.id.et_full_name);
    }

    /**
     * Continue must be disabled on an empty field and on whitespace, and enabled by a real name.
     */
    private static void assertNameNeeded(NbOnboardingActivity activity, int field) {
        NbButton submit = (NbButton) view(activity, R.id.btn_continue);
        assertFalse(submit.enabled);
        type(activity, field, "   ");
        assertFalse(submit.enabled);
        type(activity, field, "Asha");
        assertTrue(submit.enabled);
    }
}
