/*
 * Runs the signed-in home screens under Robolectric against the server that NbTestApplication
 * holds, with each test seeding it through NbTestSupport. Tests reach the home from the splash,
 * from the blank home, or after leaving a team. They then wait with NbTestSupport.await until
 * lists, server records and stored state reach the expected values. The helpers shows, tapTeam and
 * boardCount search the view tree and read adapters, so that checks match on text rather than on a
 * fixed layout. pauseScreens runs after every test.
 */
package tech.seltabex.nbhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tech.seltabex.NbTestApplication;
import tech.seltabex.NbTestSupport;
import tech.seltabex.NbTestSupport.NbTeam;
import tech.seltabex.R;
import tech.seltabex.SplashActivity;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.api2.NbRemoteConfig;
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;
import tech.seltabex.nbcommon.events.init.NbLeaveTeamInit;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.repository.NbCommonDao;
import tech.seltabex.nbcommon.ui.team.NbTeamDetailActivity;
import tech.seltabex.nbhome.blankHomeActivity.NbBlankHomeActivity;
import tech.seltabex.nbhome.notice.NbNoticeActivity;

/**
 * The team home against the stand-in server: the start reaching it, the dashboard's boards and
 * important cards, and the unread counts behind them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class NbHomeTest {

    /** Whether a TextView under the view shows exactly this text. */
    static boolean shows(View view, String text) {
        // contentEquals compares characters with the CharSequence, so styled or spanned text still
        // matches on its plain content.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // Depth-first search that returns true at the first matching subtree; a null view is
        // neither a TextView nor a ViewGroup, so it gives false.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @After
    public void pauseScreens() {
        // JUnit runs @After methods whether the test passed or failed, so screens are paused
        // either way.
        NbTestSupport.pauseScreens();
    }

    @Test
    public void signedInUserWithTeamStartsOnHomeAndRegistersTheDevice() throws Exception {
        NbTeam team = NbTestSupport.signInWithTeam(RuntimeEnvironment.getApplication());
        // seedBoard returns the new board's id, which is kept so the last check can look the board
        // up in the local DAO.
        long audit = NbTestApplication.server.boards().seedBoard(team.teamId, team.ownerId, "Safety audit", "RECORD");
        NbTestApplication.server.notices().seedNotice(team.memberId, team.canteen, "Tea break", "At four.");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Gives the splash 1500 ms to route before the next started activity is read from it.
        NbTestSupport.idle(1500);
        Activity home = NbTestSupport.next(splash);
        assertEquals(NbHomeActivity2.class, home.getClass());

        RecyclerView boards = home.findViewById(R.id.board_list);
        // A count of 2 means three adapter items, because boardCount subtracts the "All boards"
        // row.
        assertTrue(NbTestSupport.await(() -> boardCount(home) == 2));
        // Each row shows its board's name and unread count, from the first open.
        assertTrue(NbTestSupport.await(() -> shows(boards.getChildAt(0), "Announcements") && shows(boards.getChildAt(0), "1")
                && shows(boards.getChildAt(1), "Canteen") && shows(boards.getChildAt(1), "2")));
        // This title is not seeded in this test, so it comes from the team that signInWithTeam set
        // up.
        assertTrue(NbTestSupport.await(() -> shows(home.findViewById(R.id.rv_important_cards), "Office closed Friday")));
        // Device registration is checked on the server side: it needs a device record that matches
        // both the owner's user id and the push token string.
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.devices().stream().anyMatch(d ->
                d.get("userId").getAsLong() == team.ownerId && "stand-in-push-token".equals(d.get("deviceId").getAsString()))));
        // The report board, a quick tool, is stored as the home asks.
        assertTrue(NbTestSupport.await(() -> NbCommonDao.getBoard(home, audit) != null
                && "Safety audit".equals(NbCommonDao.getBoard(home, audit).getDisplayName())));
    }

    @Test
    public void noTeamHomeMovesOnToHomeOnceTheUserHasATeam() throws Exception {
        // The user already has a team before the blank home is built, so on setup the blank home
        // should move on without any click.
        NbTestSupport.signInWithTeam(RuntimeEnvironment.getApplication());
        NbBlankHomeActivity blank = Robolectric.buildActivity(NbBlankHomeActivity.class).setup().get();
        // peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
        // line still returns it.
        assertTrue(NbTestSupport.await(() -> shadowOf(blank).peekNextStartedActivity() != null));
        assertEquals(NbHomeActivity2.class.getName(), shadowOf(blank).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void memberLeavesTheTeamAndReturnsHome() throws Exception {
        NbTeam team = NbTestSupport.signInWithTeam(RuntimeEnvironment.getApplication());
        // A user object holding only the member's id is written with the member's token, so the
        // leave is made as the member, not as the owner.
        NbUser ravi = new NbUser();
        ravi.setId(team.memberId);
        NbCommonApp.INSTANCE.writeAuthData(RuntimeEnvironment.getApplication(), ravi, team.memberToken);
        // Looks up the membership row id, not the user id, by matching both user and team;
        // orElseThrow fails the test if the server holds no such row.
        long memberId = NbTestApplication.server.members().stream().filter(m -> m.get("userId").getAsLong() == team.memberId
                && m.get("communityId").getAsLong() == team.teamId)
                .findFirst().orElseThrow().get("id").getAsLong();
        // Stored as the current membership id; the server check after the leave waits for this
        // same id to disappear.
        NbSharedPreferenceProvider.writeTeamMemberId(RuntimeEnvironment.getApplication(), memberId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NbTeamDetailActivity.class).putExtra("COMMUNITY_ID", team.teamId);
        NbTeamDetailActivity detail = Robolectric.buildActivity(NbTeamDetailActivity.class, intent).setup().get();
        // Waiting until the main layout is visible means the detail screen has loaded the team
        // before the leave event is posted.
        assertTrue(NbTestSupport.await(() -> detail.mainLayout.getVisibility() == View.VISIBLE));
        // What the screen's confirmed "leave" posts (the screen shows that action to no role).
        NbCommonApp.INSTANCE.getBus().post(new NbLeaveTeamInit(team.teamId));

        // Two separate waits: first the server drops the membership row, then the detail screen
        // starts the home.
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.members().stream().noneMatch(m -> m.get("id").getAsLong() == memberId)));
        assertTrue(NbTestSupport.await(() -> shadowOf(detail).peekNextStartedActivity() != null));
        assertEquals(NbHomeActivity2.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void notificationTabListsNewNoticesAndATapReadsAndOpensOne() throws Exception {
        NbTeam team = NbTestSupport.signInWithTeam(RuntimeEnvironment.getApplication());
        NbTestSupport.idle(200);
        NbHomeActivity2 home = Robolectric.buildActivity(NbHomeActivity2.class).setup().get();
        NbTestSupport.idle(500);
        // The notification list is looked up only after this click, and the wait allows for it to
        // be null until the tab has built it.
        home.findViewById(R.id.ll_app_noti).performClick();
        String message = "New notice on Announcements: Office closed Friday";
        assertTrue(NbTestSupport.await(() -> home.findViewById(R.id.notification_recycler) != null
                && shows(home.findViewById(R.id.notification_recycler), message)));
        RecyclerView list = home.findViewById(R.id.notification_recycler);
        assertTrue(shows(list, "New notice on Canteen: Lunch menu"));

        // Clicks the content part of every row that shows the message, so the test does not depend
        // on where that row sits.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), message)) {
                list.getChildAt(i).findViewById(R.id.ll_content).performClick();
            }
        }
        // The tap must do two things: mark that notification read on the server, and open the
        // notice screen.
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.boards().notifications().stream().anyMatch(n ->
                message.equals(n.get("message").getAsString()) && n.get("isRead").getAsBoolean())));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NbNoticeActivity.class.getName(), next.getComponent().getClassName());
        // getLongExtra falls back to 0 when the extra is absent, so a missing id fails the match
        // against the important notice's id.
        assertEquals(team.importantNotice, next.getLongExtra("NOTICE_ID", 0));
    }

    @Test
    public void userOfTwoTeamsSwitchesTeamInTheDrawerOnlineAndHomeShowsThatTeamsBoards() throws Exception {
        NbTeam team = NbTestSupport.signInWithTeam(RuntimeEnvironment.getApplication());
        // A second user creates a second team and invites a contact. That contact's token then
        // makes a GET on the team app path. Only after this is a board seeded in the new team and
        // the first team's owner added to it.
        String betaOwner = NbTestApplication.server.loginAs("+15550103");
        long beta = NbTestSupport.call(betaOwner, 0, "POST", "/v3/team", "{\"name\":\"Beta Co\"}").getAsJsonObject().get("id").getAsLong();
        NbTestSupport.call(betaOwner, beta, "POST", "/v3/team/invite", "[{\"contact\":\"+15550100\"}]");
        NbTestSupport.call(NbTestApplication.server.loginAs("+15550100"), 0, "GET", "/v3/team/app", null);
        long warehouse = NbTestApplication.server.boards().seedBoard(beta, NbTestSupport.userId("+15550103"), "Warehouse", "NOTICE");
        NbTestApplication.server.boards().seedBoardMember(warehouse, team.ownerId, 5);

        // Building the home only after a push token is stored keeps token setup out of the way of
        // what the home shows.
        assertTrue(NbTestSupport.await(() -> NbSharedPreferenceProvider.readFirebaseToken(RuntimeEnvironment.getApplication()) != null));
        NbHomeActivity2 home = Robolectric.buildActivity(NbHomeActivity2.class).setup().get();
        RecyclerView teams = home.findViewById(R.id.community_list);
        assertTrue(NbTestSupport.await(() -> shows(teams, "Beta Co") && shows(teams, "Upma Inc")));
        // Two boards belong to the first team before any switch.
        assertTrue(NbTestSupport.await(() -> boardCount(home) == 2));

        // Offline, with nothing stored of the other team, the switch is refused.
        android.net.ConnectivityManager network = (android.net.ConnectivityManager) home.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // The live network info is kept so it can be put back for the online half of the test.
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // The connectivity broadcast is sent so the home reacts to the change; the wait then
        // confirms that isConnected reads false.
        home.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        assertTrue(NbTestSupport.await(() -> !home.isConnected()));
        tapTeam(teams, "Beta Co");
        assertTrue(NbTestSupport.await(() -> org.robolectric.shadows.ShadowDialog.getLatestDialog() != null
                && shows(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Could not switch your team")));
        // The refused switch leaves the stored team id unchanged.
        assertEquals(team.teamId, NbCommonApp.INSTANCE.getTeamState().getTeamId(home));

        shadowOf(network).setActiveNetworkInfo(online);
        home.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        assertTrue(NbTestSupport.await(home::isConnected));
        tapTeam(teams, "Beta Co");
        // Online, the switch goes through: the stored team id becomes the second team's, and the
        // list holds the single board seeded there.
        assertTrue(NbTestSupport.await(() -> NbCommonApp.INSTANCE.getTeamState().getTeamId(home) == beta && boardCount(home) == 1));
        assertTrue(shows(home.findViewById(R.id.toolbar), "Beta Co"));
    }

    /** Taps the drawer's row of the team. */
    private static void tapTeam(RecyclerView teams, String name) {
        // Clicks every row whose view tree shows the exact name.
        for (int i = 0; i < teams.getChildCount(); i++) {
            if (shows(teams.getChildAt(i), name)) {
                teams.getChildAt(i).performClick();
            }
        }
    }

    /** How many boards the home's board list holds (less its "All boards" row). */
    private static int boardCount(Activity home) {
        RecyclerView boards = home.findViewById(R.id.board_list);
        // Returns -1 while the list or its adapter is absent, so any wait on a count keeps
        // polling; for example, 3 adapter items give 2.
        return boards == null || boards.getAdapter() == null ? -1 : boards.getAdapter().getItemCount() - 1;
    }

    @Test
    public void homeOffersTheUpdateOnlyWhenRemoteConfigNamesANewerVersion() throws Exception {
        NbTestSupport.signInWithTeam(RuntimeEnvironment.getApplication());
        // The test expects no update dialog when the server names 260 and a dialog when it names
        // 261; each value is fetched and awaited before the home checks it.
        NbTestApplication.server.setRemoteConfig("latest_app_version", 260);
        NbRemoteConfig.INSTANCE.fetchRemoteConfig();
        assertTrue(NbTestSupport.await(() -> NbRemoteConfig.INSTANCE.getLatestAppVersion() == 260));
        assertTrue(NbTestSupport.await(() -> NbSharedPreferenceProvider.readFirebaseToken(RuntimeEnvironment.getApplication()) != null));
        org.robolectric.android.controller.ActivityController<NbHomeActivity2> screen = Robolectric.buildActivity(NbHomeActivity2.class).setup();
        NbTestSupport.idle(1500);
        // findFragmentByTag returns null when no fragment is added under that tag, so this asserts
        // that no update dialog is shown.
        assertEquals(null, screen.get().getSupportFragmentManager().findFragmentByTag("APP_UPDATE_DIALOG"));

        NbTestApplication.server.setRemoteConfig("latest_app_version", 261);
        NbRemoteConfig.INSTANCE.fetchRemoteConfig();
        assertTrue(NbTestSupport.await(() -> NbRemoteConfig.INSTANCE.getLatestAppVersion() == 261));
        // Pausing and resuming the same home makes it check again with the new value, without
        // building a new screen.
        screen.pause().resume();
        assertTrue(NbTestSupport.await(() -> screen.get().getSupportFragmentManager().findFragmentByTag("APP_UPDATE_DIALOG") != null));
    }
}
