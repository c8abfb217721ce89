package tech.seltabex.nbhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import tech.seltabex.NbTestApplication;
import tech.seltabex.NbTestSupport;
import tech.seltabex.NbTestSupport.NbTeam;
import tech.seltabex.R;
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;
import tech.seltabex.nbcommon.core.NbUtil;
import tech.seltabex.nbcommon.ui.team.NbTeamActivity;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.events.init.NbReadInit;
import tech.seltabex.nbcommon.model.NbBoard;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.model.parcel.NbContactParcel;
import tech.seltabex.nbcommon.repository.NbCommonDao;
import tech.seltabex.nbhome.board.NbBoardCreateActivity;
import tech.seltabex.nbhome.board.NbBoardDetailActivity;
import tech.seltabex.nbhome.board.NbBoardInviteActivity;
import tech.seltabex.nbhome.board.NbBoardMemberActivity;
import tech.seltabex.nbhome.board.NbBoardMembershipActivity;
import tech.seltabex.nbhome.board.NbBoardSelectActivity;
import tech.seltabex.nbhome.board.NbBoardUpdateActivity;
import tech.seltabex.nbhome.board.NbBoardVisibilityActivity;
import tech.seltabex.nbhome.board.boardActivity.NbBoardActivity;
import tech.seltabex.nbhome.notice.newNoticeActivity.NbNewNoticeTypeSelectionActivity;

/**
 * Boards against the stand-in server: the board feed with its quick post and mute, and the
 * team's board list with joining a board.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class NbBoardTest {

    @After
    public void pauseScreens() {
        NbTestSupport.pauseScreens();
    }

    /** Opens the Canteen board as the home's board list does, once its feed shows Ravi's post. */
    private static NbBoardActivity openCanteen(NbTeam team) {
        // The intent comes from the same NbUtil helper the app uses, with the board and team ids
        // as extras, so the activity starts as it would from home.
        Intent intent = NbUtil.generateBoardIntent(RuntimeEnvironment.getApplication(), "NOTICE")
                .putExtra("BOARD_ID", team.canteen).putExtra("COMMUNITY_ID", team.teamId);
        NbBoardActivity board = Robolectric.buildActivity(NbBoardActivity.class, intent).setup().get();
        // Returns only once the feed shows Lunch menu, so callers can use feed row 0 at once.
        assertTrue(NbTestSupport.await(() -> NbHomeTest.shows(board.findViewById(R.id.notice_recycler), "Lunch menu")));
        return board;
    }

    /** Presses the confirm button of the decision dialog the screen shows under this tag. */
    private static void confirm(androidx.fragment.app.FragmentActivity screen, String tag) {
        // The idle lets the dialog fragment be committed before it is looked up by tag; its dialog
        // must be an AlertDialog or the cast fails.
        NbTestSupport.idle(100);
        androidx.fragment.app.DialogFragment dialog = (androidx.fragment.app.DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        ((androidx.appcompat.app.AlertDialog) dialog.getDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void boardFeedShowsPostsTakesAQuickPostAndMutes() throws Exception {
        NbTeam team = NbTestSupport.signInWithTeam(RuntimeEnvironment.getApplication());
        NbBoardActivity board = openCanteen(team);
        RecyclerView feed = board.findViewById(R.id.notice_recycler);

        ((EditText) board.findViewById(R.id.input_quicknotice)).setText("Tea at 4");
        // The quick-post button sends the text typed into the quick notice field.
        board.findViewById(R.id.img_quickpost).performClick();
        // The notice must target only the Canteen board: boardIds must print exactly as "[id]", so
        // a post to several boards would not match.
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.notices().notices().stream().anyMatch(n ->
                n.toString().contains("Tea at 4") && n.getAsJsonArray("boardIds").toString().equals("[" + team.canteen + "]"))));

        // The mute menu item is clicked only after the presenter has loaded the Canteen board,
        // which the mute action needs.
        assertTrue(NbTestSupport.await(() -> board.presenter.getBoard() != null && board.presenter.getBoard().getId() == team.canteen));
        shadowOf(board).clickMenuItem(R.id.board_mute);
        // Muting is stored as the muted flag on the owner's membership of Canteen.
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.boards().boardMembers().stream().anyMatch(m ->
                m.get("boardId").getAsLong() == team.canteen && m.get("userId").getAsLong() == team.ownerId && m.get("muted").getAsBoolean())));
    }

    @Test
    public void adminsPostButtonOnAnEmptyBoardOpensTheTypePickerAndStaysUsable() throws Exception {
        NbTeam team = NbTestSupport.signInWithTeam(RuntimeEnvironment.getApplication());
        // Notes is a new board with no posts, owned by the team owner.
        long notes = NbTestApplication.server.boards().seedBoard(team.teamId, team.ownerId, "Notes", "NOTICE");
        // Home loads the team, where Asha is admin and SOS is on.
        assertTrue(NbTestSupport.await(() -> NbSharedPreferenceProvider.readFirebaseToken(RuntimeEnvironment.getApplication()) != null));
        // Home is set up and then paused; it still loads the team into the team state, which is
        // awaited until the role reads as admin.
        Robolectric.buildActivity(NbHomeActivity2.class).setup().pause();
        assertTrue(NbTestSupport.await(() -> NbCommonApp.INSTANCE.getTeamState().getTeam(RuntimeEnvironment.getApplication()).getRole().isAdmin()));
        Intent intent = NbUtil.generateBoardIntent(RuntimeEnvironment.getApplication(), "NOTICE")
                .putExtra("BOARD_ID", notes).putExtra("COMMUNITY_ID", team.teamId);
        NbBoardActivity board = Robolectric.buildActivity(NbBoardActivity.class, intent).setup().get();
        // The post button appears only after the board and role have loaded, so it is awaited
        // before the click.
        assertTrue(NbTestSupport.await(() -> board.btnPostNotice.getVisibility() == View.VISIBLE));
        board.btnPostNotice.text.performClick();
        // Pressing the button's text starts the notice type picker.
        assertEquals(NbNewNoticeTypeSelectionActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
        // Back from the picker, the button can be pressed again.
        assertTrue(board.btnPostNotice.isEnabled());
        // After the picker has started, the button is still enabled and its text still shows, so a
        // second press still works.
        assertEquals(View.VISIBLE, board.btnPostNotice.text.getVisibility());
    }

    @Test
    public void longPostStillOffersReadMoreWhenScrolledBackTo() throws Exception {
        NbTeam team = NbTestSupport.signInWithTeam(RuntimeEnvironment.getApplication());
        // Seven short notices plus one long one, together with the Canteen's own post, make the 9
        // items awaited below.
        for (int i = 1; i <= 7; i++) {
            NbTestApplication.server.notices().seedNotice(team.memberId, team.canteen, "Notice " + i, "Text " + i);
        }
        // The long body is "Rice, dal and curd. " repeated 20 times, 20 characters each, so 400
        // characters, long enough to be cut with read more.
        NbTestApplication.server.notices().seedNotice(team.memberId, team.canteen, "Weekly menu", "Rice, dal and curd. ".repeat(20));
        Intent intent = NbUtil.generateBoardIntent(RuntimeEnvironment.getApplication(), "NOTICE")
                .putExtra("BOARD_ID", team.canteen).putExtra("COMMUNITY_ID", team.teamId);
        NbBoardActivity board = Robolectric.buildActivity(NbBoardActivity.class, intent).setup().get();
        RecyclerView feed = board.findViewById(R.id.notice_recycler);
        // The newest post, Weekly menu, is row 0, and its read more link shows.
        assertTrue(NbTestSupport.await(() -> feed.getAdapter().getItemCount() == 9 && NbHomeTest.shows(feed.getChildAt(0), "Weekly menu")));
        assertEquals(View.VISIBLE, feed.getChildAt(0).findViewById(R.id.tv_read_more).getVisibility());

        // Scrolling to position 8, the oldest post, moves row 0 out of view. Scrolling back binds
        // it again, and read more must still show.
        feed.scrollToPosition(8);
        assertTrue(NbTestSupport.await(() -> NbHomeTest.shows(feed, "Lunch menu")));
        feed.scrollToPosition(0);
        assertTrue(NbTestSupport.await(() -> NbHomeTest.shows(feed.getChildAt(0), "Weekly menu")));
        assertEquals(View.VISIBLE, feed.getChildAt(0).findViewById(R.id.tv_read_more).getVisibility());
    }

    @Test
    public void teamBoardListJoinsABoardAndOpensIt() throws Exception {
        NbTeam team = NbTestSupport.signInWithTeam(RuntimeEnvironment.getApplication());
        // Ravi creates the Sports board, so the owner is not yet a member of it and is offered a
        // join button.
        long sports = NbTestApplication.server.boards().seedBoard(team.teamId, team.memberId, "Sports", "NOTICE");
        // Home's board list ends with the way to all the team's boards.
        assertTrue(NbTestSupport.await(() -> NbSharedPreferenceProvider.readFirebaseToken(RuntimeEnvironment.getApplication()) != null));
        NbHomeActivity2 home = Robolectric.buildActivity(NbHomeActivity2.class).setup().get();
        RecyclerView homeBoards = home.findViewById(R.id.board_list);
        // Home's board list has three rows, and the third is the link to all the team's boards.
        assertTrue(NbTestSupport.await(() -> homeBoards.getChildCount() == 3 && NbHomeTest.shows(homeBoards.getChildAt(2), "All boards")));
        homeBoards.getChildAt(2).performClick();
        NbTeamActivity list = (NbTeamActivity) NbTestSupport.next(home);
        assertEquals(team.teamId, list.getIntent().getLongExtra("COMMUNITY_ID", 0));
        RecyclerView boards = list.findViewById(R.id.boards_list);
        // The team's list holds three boards, Sports among them.
        assertTrue(NbTestSupport.await(() -> boards.getAdapter() != null && boards.getAdapter().getItemCount() == 3));
        assertTrue(NbTestSupport.await(() -> NbHomeTest.shows(boards, "Sports")));

        // Picks the Sports row among the laid-out rows; if none shows Sports, sportsRow stays null
        // and the next line fails the test.
        View sportsRow = null;
        for (int i = 0; i < boards.getChildCount(); i++) {
            if (NbHomeTest.shows(boards.getChildAt(i), "Sports")) {
                sportsRow = boards.getChildAt(i);
            }
        }
        View join = sportsRow.findViewById(R.id.join_board);
        assertEquals(View.VISIBLE, join.getVisibility());
        join.performClick();
        // Joining adds the owner's membership of Sports on the server.
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.boards().boardMembers().stream().anyMatch(m ->
                m.get("boardId").getAsLong() == sports && m.get("userId").getAsLong() == team.ownerId)));
        assertTrue(NbTestSupport.await(() -> shadowOf(list).peekNextStartedActivity() != null));
        // After the join, the board screen opens.
        assertEquals(NbBoardActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        // One join, one board screen.
        NbTestSupport.idle(500);
        // After a further idle, no second intent follows, which shows one join started exactly one
        // board screen.
        assertEquals(null, shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void adminCreatesAPrivateBoard() throws Exception {
        NbTeam team = NbTestSupport.signInWithTeam(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NbBoardCreateActivity.class).putExtra("COMMUNITY_ID", team.teamId);
        NbBoardCreateActivity form = Robolectric.buildActivity(NbBoardCreateActivity.class, intent).setup().get();
        // The name is typed into the form field; the create button is the btn_post view inside
        // btnCreate.
        form.ciName.setText("Night shift");
        form.btnCreate.findViewById(R.id.btn_post).performClick();
        assertTrue(NbTestSupport.await(() -> shadowOf(form).peekNextStartedActivity() != null));
        // The new board is found by its display name, and orElseThrow fails the test if it was not
        // created.
        long boardId = NbTestApplication.server.boards().boards().stream().filter(b -> "Night shift".equals(b.get("displayName").getAsString()))
                .findFirst().orElseThrow().get("id").getAsLong();

        // Creating moves on to the visibility screen, where the team-wide choice is ticked by
        // default.
        NbBoardVisibilityActivity visibility = (NbBoardVisibilityActivity) NbTestSupport.next(form);
        assertTrue(NbTestSupport.await(() -> ((android.widget.CheckBox) visibility.findViewById(R.id.community_tick)).isChecked()));
        // Choosing private and saving stores visibility PRIVATE on the server and opens the new
        // board.
        visibility.findViewById(R.id.private_layout).performClick();
        visibility.findViewById(R.id.btn_save).performClick();
        assertTrue(NbTestSupport.await(() -> shadowOf(visibility).peekNextStartedActivity() != null));
        NbBoardActivity board = (NbBoardActivity) NbTestSupport.next(visibility);
        assertTrue(NbTestApplication.server.boards().boards().stream().anyMatch(b ->
                b.get("id").getAsLong() == boardId && "PRIVATE".equals(b.get("visibility").getAsString())));

        // The board's details name its team; publishers become its default role.
        NbBoardDetailActivity detail = details(board);
        // The details screen names the team the board belongs to, Upma Inc.
        assertTrue(NbTestSupport.await(() -> NbHomeTest.shows(detail.findViewById(R.id.ci_name), "Upma Inc")));
        detail.findViewById(R.id.fl_default_membership).performClick();
        NbBoardMembershipActivity membership = (NbBoardMembershipActivity) NbTestSupport.next(detail);
        // The member choice is ticked by default; choosing publisher stores default role id 4,
        // while moderator is role id 3 below and a plain member is role 5 further down.
        assertTrue(NbTestSupport.await(() -> membership.memberTick.isChecked()));
        membership.publisherLayout.performClick();
        membership.findViewById(R.id.btn_save).performClick();
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.boards().boards().stream().anyMatch(b -> b.get("id").getAsLong() == boardId
                && b.getAsJsonObject("defaultMembershipRole").get("id").getAsInt() == 4)));
    }

    @Test
    public void moderatorMakesAPublisherModeratorTellsThemAndRemovesThem() throws Exception {
        NbTeam team = NbTestSupport.signInWithTeam(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NbBoardMemberActivity.class).putExtra("BOARD_ID", team.canteen);
        NbBoardMemberActivity members = Robolectric.buildActivity(NbBoardMemberActivity.class, intent).setup().get();
        // Waits for Ravi's row before reading his Canteen membership id, which the member actions
        // take instead of his user id.
        assertTrue(NbTestSupport.await(() -> NbHomeTest.shows(members.findViewById(R.id.recycler_view), "Ravi")));
        long ravi = NbTestApplication.server.boards().boardMembers().stream().filter(m ->
                m.get("boardId").getAsLong() == team.canteen && m.get("userId").getAsLong() == team.memberId).findFirst().orElseThrow().get("id").getAsLong();
        // The role dialog's "moderator" choice.
        members.makeModerator(ravi);
        // Making Ravi moderator sets role id 3 on his membership and leaves a board_mod
        // notification for his user id.
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.boards().boardMembers().stream().anyMatch(m ->
                m.get("id").getAsLong() == ravi && m.get("roleId").getAsInt() == 3)));
        assertTrue(NbTestApplication.server.boards().notifications().stream().anyMatch(n ->
                n.get("userId").getAsLong() == team.memberId && "board_mod".equals(n.get("event").getAsString())));

        // The remove dialog is confirmed through its DEACTIVATE_DIALOG tag, and his membership
        // record disappears.
        members.showRemoveDialog(ravi, "Ravi");
        confirm(members, "DEACTIVATE_DIALOG");
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.boards().boardMembers().stream().noneMatch(m -> m.get("id").getAsLong() == ravi)));
    }

    @Test
    public void plainMemberCannotPostAndIsToldSoNorPickTheBoard() throws Exception {
        NbTeam team = NbTestSupport.signInWithTeam(RuntimeEnvironment.getApplication());
        // Rules belongs to the owner; Ravi joins it with role 5, the plain member role, which lets
        // him read but not post.
        long rules = NbTestApplication.server.boards().seedBoard(team.teamId, team.ownerId, "Rules", "NOTICE");
        NbTestApplication.server.boards().seedBoardMember(rules, team.memberId, 5);
        // The signed-in user is replaced by a bare NbUser with only Ravi's id, plus Ravi's token,
        // so the board opens as Ravi.
        NbUser ravi = new NbUser();
        ravi.setId(team.memberId);
        NbCommonApp.INSTANCE.writeAuthData(RuntimeEnvironment.getApplication(), ravi, team.memberToken);
        Intent intent = NbUtil.generateBoardIntent(RuntimeEnvironment.getApplication(), "NOTICE")
                .putExtra("BOARD_ID", rules).putExtra("COMMUNITY_ID", team.teamId);
        NbBoardActivity board = Robolectric.buildActivity(NbBoardActivity.class, intent).setup().get();
        NbTestSupport.idle(500);
        // The count before posting; it must not change.
        int notices = NbTestApplication.server.notices().notices().size();
        ((EditText) board.findViewById(R.id.input_quicknotice)).setText("Free pizza");
        board.findViewById(R.id.img_quickpost).performClick();
        assertTrue(NbTestSupport.await(() -> ShadowToast.getLatestToast() != null));
        // The refused post is reported with the no-internet message string, and no notice is
        // stored.
        assertEquals(board.getString(R.string.message_no_internet_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(notices, NbTestApplication.server.notices().notices().size());
        // Nor does the member's menu offer the invite, only the board's details and members.
        assertTrue(NbTestSupport.await(() -> board.toolbar.getMenu().findItem(R.id.board_members) != null));
        assertEquals(null, board.toolbar.getMenu().findItem(R.id.add_members));

        // The board picker lists only Announcements and Canteen, and leaves out Rules, where Ravi
        // holds role 5.
        NbBoardSelectActivity picker = Robolectric.buildActivity(NbBoardSelectActivity.class).setup().get();
        assertTrue(NbTestSupport.await(() -> !picker.displayList.isEmpty()));
        assertEquals(java.util.Set.of("Announcements", "Canteen"), picker.displayList.stream()
                .map(NbBoard::getDisplayName).collect(java.util.stream.Collectors.toSet()));
    }

    @Test
    public void unreadCountsOthersPostsUntilTheyAreRead() throws Exception {
        NbTeam team = NbTestSupport.signInWithTeam(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NbTeamActivity.class).putExtra("COMMUNITY_ID", team.teamId);
        // Opening the team's screen loads its boards into the local store, where Canteen counts
        // one unread post, Ravi's Lunch menu.
        Robolectric.buildActivity(NbTeamActivity.class, intent).setup();
        assertTrue(NbTestSupport.await(() -> NbCommonDao.getBoard(RuntimeEnvironment.getApplication(), team.canteen) != null
                && NbCommonDao.getBoard(RuntimeEnvironment.getApplication(), team.canteen).getUnservedPostsCount() == 1));

        // What the notice screen sends once the notice is read.
        NbCommonApp.INSTANCE.getBus().post(new NbReadInit(team.plainNotice));
        // Sends a read event for that notice on the app bus, waits for it to be handled, then
        // opens the screen again so the counts are fetched anew.
        NbTestSupport.idle(500);
        Robolectric.buildActivity(NbTeamActivity.class, intent).setup();
        // Canteen falls to zero, and Announcements keeps its 1, so only the read notice's board
        // changes.
        assertTrue(NbTestSupport.await(() -> NbCommonDao.getBoard(RuntimeEnvironment.getApplication(), team.canteen).getUnservedPostsCount() == 0));
        assertEquals(1, NbCommonDao.getBoard(RuntimeEnvironment.getApplication(), team.announcements).getUnservedPostsCount());
    }

    @Test
    public void likeAndPinFromTheFeedAreStored() throws Exception {
        NbTeam team = NbTestSupport.signInWithTeam(RuntimeEnvironment.getApplication());
        NbBoardActivity board = openCanteen(team);
        RecyclerView feed = board.findViewById(R.id.notice_recycler);
        feed.getChildAt(0).findViewById(R.id.like_notice).performClick();
        feed.getChildAt(0).findViewById(R.id.pin_notice).performClick();
        // Actions are keyed by object, for example "notice:7" for notice id 7, and are filtered by
        // the owner's user id.
        String key = "notice:" + team.plainNotice;
        // The action types are collected into a set, and both like and pin must be present.
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.notices().actions().stream().filter(a ->
                a.get("userId").getAsLong() == team.ownerId && key.equals(a.get("objectKey").getAsString()))
                .map(a -> a.get("type").getAsString()).collect(java.util.stream.Collectors.toSet())
                .containsAll(java.util.List.of("like", "pin"))));
    }

    @Test
    public void moderatorDeletesAPostFromTheFeedThenLeavesTheBoard() throws Exception {
        NbTeam team = NbTestSupport.signInWithTeam(RuntimeEnvironment.getApplication());
        NbBoardActivity board = openCanteen(team);
        RecyclerView feed = board.findViewById(R.id.notice_recycler);
        // A long press on row 0 opens the post menu; item 0 leads to the remove dialog confirmed
        // below.
        feed.getChildAt(0).performLongClick();
        ((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        confirm(board, "REMOVE_POST_DIALOG");
        // The notice stays on the server with an empty boardIds array; it is taken off the board,
        // not deleted, and it leaves the feed.
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.notices().notices().stream().anyMatch(n ->
                n.get("id").getAsLong() == team.plainNotice && n.getAsJsonArray("boardIds").isEmpty())));
        assertTrue(NbTestSupport.await(() -> !NbHomeTest.shows(feed, "Lunch menu")));

        // Leaving removes the owner's Canteen membership and sends the user back to home.
        shadowOf(board).clickMenuItem(R.id.board_leave);
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.boards().boardMembers().stream().noneMatch(m ->
                m.get("boardId").getAsLong() == team.canteen && m.get("userId").getAsLong() == team.ownerId)));
        assertTrue(NbTestSupport.await(() -> shadowOf(board).peekNextStartedActivity() != null));
        assertEquals(NbHomeActivity2.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adminRenamesABoardThenDeactivatesIt() throws Exception {
        NbTeam team = NbTestSupport.signInWithTeam(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NbBoardUpdateActivity.class).putExtra("BOARD_ID", team.canteen);
        NbBoardUpdateActivity form = Robolectric.buildActivity(NbBoardUpdateActivity.class, intent).setup().get();
        // The new name is typed only after the form shows the stored name Canteen, so the loaded
        // value arrives before the typed one.
        assertTrue(NbTestSupport.await(() -> "Canteen".contentEquals(form.ciName.getText())));
        form.ciName.setText("Cafeteria");
        form.btnUpdate.findViewById(R.id.btn_post).performClick();
        assertTrue(NbTestSupport.await(() -> shadowOf(form).peekNextStartedActivity() != null));
        assertTrue(NbTestApplication.server.boards().boards().stream().anyMatch(b ->
                b.get("id").getAsLong() == team.canteen && "Cafeteria".equals(b.get("displayName").getAsString())));

        NbBoardDetailActivity detail = (NbBoardDetailActivity) NbTestSupport.next(form);
        // The deactivate link appears once the board has loaded; confirming sets enabled to false
        // on the server and returns to home.
        assertTrue(NbTestSupport.await(() -> detail.findViewById(R.id.tv_deactivate).getVisibility() == View.VISIBLE));
        detail.findViewById(R.id.tv_deactivate).performClick();
        confirm(detail, "DEACTIVATE_DIALOG");
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.boards().boards().stream().anyMatch(b ->
                b.get("id").getAsLong() == team.canteen && !b.get("enabled").getAsBoolean())));
        assertTrue(NbTestSupport.await(() -> shadowOf(detail).peekNextStartedActivity() != null));
        assertEquals(NbHomeActivity2.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moderatorInvitesATeamMemberAndAPhoneContactWhoStaysAnOpenInvite() throws Exception {
        NbTeam team = NbTestSupport.signInWithTeam(RuntimeEnvironment.getApplication());
        // These calls go straight to the server as the given phone logins: the first invites
        // +15550102 to the team, the second names that user Meera.
        NbTestSupport.call(NbTestApplication.server.loginAs("+15550100"), team.teamId, "POST", "/v3/team/invite", "[{\"contact\":\"+15550102\"}]");
        NbTestSupport.call(NbTestApplication.server.loginAs("+15550102"), 0, "PUT", "/v1/user/name", "{\"name\":\"Meera\"}");
        long meera = NbTestSupport.userId("+15550102");
        NbBoardActivity board = openCanteen(team);
        assertTrue(NbTestSupport.await(() -> board.presenter.getBoard() != null));
        shadowOf(board).clickMenuItem(R.id.add_members);
        // The controller is kept so the invite screen can be paused and resumed later.
        org.robolectric.android.controller.ActivityController<NbBoardInviteActivity> screen =
                Robolectric.buildActivity(NbBoardInviteActivity.class, shadowOf(board).getNextStartedActivity()).setup();
        NbBoardInviteActivity invite = screen.get();

        // The team page lists the team members who are not on the board: Meera, not Ravi.
        RecyclerView list = invite.findViewById(R.id.recycler_view);
        // The team page lists only team members not yet on Canteen: Meera alone, with a count of
        // 1, since Ravi is already a member.
        assertTrue(NbTestSupport.await(() -> NbHomeTest.shows(list, "Meera") && list.getAdapter().getItemCount() == 1));
        list.getChildAt(0).findViewById(R.id.tv_invite).performClick();
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.boards().boardMembers().stream().anyMatch(m ->
                m.get("boardId").getAsLong() == team.canteen && m.get("userId").getAsLong() == meera)));
        // Once invited, Meera joins the board and her row leaves the list.
        assertTrue(NbTestSupport.await(() -> list.getAdapter().getItemCount() == 0));

        // A typed phone number of no team member, as the phone page hands it over, is offered once valid and becomes a team invite.
        invite.showField(new NbContactParcel("12", null, null), true);
        // A contact of "12" is not a valid number, so no invite button shows; the full number
        // +12015550123 shows it.
        assertEquals(View.GONE, invite.tvInvite.getVisibility());
        String phone = "+12015550123";
        invite.showField(new NbContactParcel(phone, null, null), true);
        assertEquals(View.VISIBLE, invite.tvInvite.getVisibility());
        invite.tvInvite.performClick();
        // Pressing invite for that number records a team invite on the server with the number as
        // contact.
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.invites().stream().anyMatch(i ->
                i.get("teamId").getAsLong() == team.teamId && "+12015550123".equals(i.get("contact").getAsString()))));
        // Back on the screen, the open invites are fetched again and the number shows as invited.
        screen.pause().resume();
        // After the pause and resume, the local store marks the number as invited for Canteen.
        assertTrue(NbTestSupport.await(() -> NbCommonDao.isInvited(phone, false, team.canteen)));
        invite.showField(new NbContactParcel(phone, null, null), true);
        // The same number now shows as invited, and its invite button stays hidden.
        assertEquals(View.VISIBLE, invite.tvInvited.getVisibility());
        assertEquals(View.GONE, invite.tvInvite.getVisibility());
    }

    @Test
    public void feedLoadsOlderPagesAndOpensBoardInfoAndMembers() throws Exception {
        NbTeam team = NbTestSupport.signInWithTeam(RuntimeEnvironment.getApplication());
        // Eleven seeded notices plus Lunch menu make 12 posts; the first page holds 10 of them.
        for (int i = 1; i <= 11; i++) {
            NbTestApplication.server.notices().seedNotice(team.memberId, team.canteen, "Notice " + i, "Text " + i);
        }
        Intent intent = NbUtil.generateBoardIntent(RuntimeEnvironment.getApplication(), "NOTICE")
                .putExtra("BOARD_ID", team.canteen).putExtra("COMMUNITY_ID", team.teamId);
        NbBoardActivity board = Robolectric.buildActivity(NbBoardActivity.class, intent).setup().get();
        RecyclerView feed = board.findViewById(R.id.notice_recycler);
        assertTrue(NbTestSupport.await(() -> NbHomeTest.shows(feed, "Notice 11") && feed.getAdapter().getItemCount() == 10));
        // Scrolling to the end of the first page asks for the older posts.
        feed.scrollToPosition(9);
        assertTrue(NbTestSupport.await(() -> feed.getAdapter().getItemCount() == 12));
        feed.scrollToPosition(11);
        // Position 11 is the oldest post, Lunch menu.
        assertTrue(NbTestSupport.await(() -> NbHomeTest.shows(feed, "Lunch menu")));

        NbBoardDetailActivity detail = details(board);
        assertTrue(NbTestSupport.await(() -> NbHomeTest.shows(detail.findViewById(R.id.board_name), "Canteen")));
        // The directory link on the details screen opens the board members screen.
        detail.findViewById(R.id.tv_directory).performClick();
        NbBoardMemberActivity members = (NbBoardMemberActivity) NbTestSupport.next(detail);
        assertTrue(NbTestSupport.await(() -> NbHomeTest.shows(members.findViewById(R.id.recycler_view), "Ravi")));
        // The moderator's menu offers the members and the invite as well.
        android.view.Menu menu = board.toolbar.getMenu();
        // The owner moderates Canteen, so both the members item and the invite item are offered.
        assertTrue(NbTestSupport.await(() -> menu.findItem(R.id.board_members) != null && menu.findItem(R.id.add_members) != null));
        shadowOf(board).clickMenuItem(R.id.board_members);
        assertEquals(NbBoardMemberActivity.class.getName(), shadowOf(board).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inboxBoardShowsOnlyThePostsOnTheUsersPersonalBoard() throws Exception {
        NbTeam team = NbTestSupport.signInWithTeam(RuntimeEnvironment.getApplication());
        // The owner's personal inbox board receives one notice from Ravi.
        long inbox = NbTestApplication.server.boards().inboxBoard(team.teamId, team.ownerId);
        NbTestApplication.server.notices().seedNotice(team.memberId, inbox, "Your rota", "Mornings next week.");
        // No BOARD_ID is given; the IS_INBOX_BOARD extra alone makes the screen load the user's
        // personal board.
        Intent intent = NbUtil.generateBoardIntent(RuntimeEnvironment.getApplication(), "NOTICE")
                .putExtra("IS_INBOX_BOARD", true).putExtra("COMMUNITY_ID", team.teamId);
        NbBoardActivity board = Robolectric.buildActivity(NbBoardActivity.class, intent).setup().get();
        RecyclerView feed = board.findViewById(R.id.notice_recycler);
        assertTrue(NbTestSupport.await(() -> NbHomeTest.shows(feed, "Your rota")));
        assertTrue(NbTestSupport.await(() -> board.presenter.getBoard() != null && board.presenter.getBoard().isPersonalBoard()));
        // The title reads Inbox, and the feed holds only the one inbox post, not the Canteen
        // posts.
        assertEquals("Inbox", board.getSupportActionBar().getTitle().toString());
        assertEquals(1, feed.getAdapter().getItemCount());
    }

    /** Opens the board's details from its title, once the board has loaded. */
    private static NbBoardDetailActivity details(NbBoardActivity board) throws ClassNotFoundException {
        assertTrue(NbTestSupport.await(() -> board.presenter.getBoard() != null));
        board.toolbar.performClick();
        return (NbBoardDetailActivity) NbTestSupport.next(board);
    }
}
