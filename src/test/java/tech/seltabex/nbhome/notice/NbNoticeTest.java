/*
 * Drives the notice screens of the app end to end under Robolectric against the server held by
 * NbTestApplication, checking what that server records afterwards. Most tests first build a
 * community with team(), add a notice with postNotice() or post(), sign one user in with signIn()
 * and open real screens through start(). They then click views found by their text with shown()
 * and find(), and check the recorded actions, notices, uploads and texts. Anything asynchronous is
 * checked through NbTestSupport.await inside assertTrue. The static OPENED list and the server are
 * shared across tests, so pauseScreens() empties the list after each one.
 */
package tech.seltabex.nbhome.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;

import tech.seltabex.BaseActivity;
import tech.seltabex.NbTestApplication;
import tech.seltabex.NbTestSupport;
import tech.seltabex.R;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.api.NbGsonProvider;
import tech.seltabex.nbcommon.events.init.NbFetchDraftsInit;
import tech.seltabex.nbcommon.events.init.NbNewNoticeInit;
import tech.seltabex.nbcommon.events.init.NbSelectBoardInit;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.model.parcel.NbBoardParcel;
import tech.seltabex.nbcommon.model.widget.NbEventWidget;
import tech.seltabex.nbcommon.model.widget.NbPoll;
import tech.seltabex.nbcommon.model.widget.NbPollOption;
import tech.seltabex.nbcommon.model.widget.NbPollWidget;
import tech.seltabex.nbhome.board.NbBoardSelectActivity;
import tech.seltabex.nbhome.board.NbRepostSelectActivity;
import tech.seltabex.nbhome.board.boardActivity.NbBoardActivity;
import tech.seltabex.nbhome.notice.newNoticeActivity.NbNewNoticeActivity;
import tech.seltabex.nbhome.repository.NbHomeDaoProvider;
import tech.seltabex.nbhome.notice.newNoticeActivity.NbNewNoticeGalleryActivity;
import tech.seltabex.nbhome.notice.newNoticeActivity.NbNewUrgentNoticeActivity;
import tech.seltabex.nbhome.notice.statsCountActivity.NbStatsCountActivity;
import tech.seltabex.nbhome.notice.statsCountActivity.NbStatsFragment;
import tech.seltabex.nbhome.urgent.NbUrgentNoticeHandler;
import tech.seltabex.nbhome.urgent.NbUrgentNotificationActivity;

/**
 * Notices against the stand-in server: a member reads, votes on, comments and acknowledges a
 * writer's notice, and the writer's statistics show it; the rules these rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class NbNoticeTest {

    /** Screens opened by a test; they are paused and stopped, so they leave the shared bus, when it ends. */
    static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @After
    public void pauseScreens() {
        // Pause comes before stop to follow the lifecycle order. Clearing the static list keeps a
        // controller from being paused again by a later test and keeps the list from growing over
        // the run.
        OPENED.forEach(screen -> screen.pause().stop());
        OPENED.clear();
    }

    /** Starts the screen as the system would and keeps it to pause after the test. */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start, postCreate, resume and visible, so the
        // returned activity is already showing and has made its first requests.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        return controller.get();
    }

    /** A team of the writer with the member in it, and the writer's board that both are members of. */
    static final class Team {
        /**
         * Session token from loginAs, used for each HTTP call made as the writer. writer and
         * member are the server's user ids, id is the community id and board is the seeded board's
         * id.
         */
        String writerToken;
        long writer;
        long member;
        long id;
        long board;
    }

    /**
     * Builds the data in order: the writer logs in, names themself and creates a community. The
     * writer invites the member by phone, and the member logs in and sets a name. Both ids are
     * then looked up and a board is seeded with the member on it. The member's name set here is
     * the one the stats tabs are later expected to list.
     */
    static Team team(String writer, String member) throws Exception {
        Team team = new Team();
        team.writerToken = NbTestApplication.server.loginAs(writer);
        NbTestSupport.call(team.writerToken, 0, "PUT", "/v1/user/name", "{\"name\":\"Asha Rao\"}");
        // The create call answers with a communities array, and the new community is its first
        // entry.
        team.id = NbTestSupport.call(team.writerToken, 0, "POST", "/noticeboard-service/community", "{\"displayName\":\"Upma Inc\"}")
                .getAsJsonObject().getAsJsonArray("communities").get(0).getAsJsonObject().get("id").getAsLong();
        NbTestSupport.call(team.writerToken, 0, "POST", "/noticeboard-service/community/" + team.id + "/invite", "[{\"phone\":\"" + member + "\"}]");
        // The member's token is used only for this rename. Screens later sign in with a fresh
        // token from signIn().
        NbTestSupport.call(NbTestApplication.server.loginAs(member), 0, "PUT", "/v1/user/name", "{\"name\":\"Ravi Kumar\"}");
        team.writer = NbTestSupport.userId(writer);
        team.member = NbTestSupport.userId(member);
        // The board is written straight into the server's store rather than created through the
        // API, with the writer as owner and type NOTICE.
        team.board = NbTestApplication.server.boards().seedBoard(team.id, team.writer, "Canteen", "NOTICE");
        // Adds the member to the board's members, which the board's notices, stats and texts are
        // drawn from in the tests below.
        NbTestApplication.server.boards().seedBoardMember(team.board, team.member, 5);
        return team;
    }

    /** The writer posts a notice with a poll (Idli, Dosa) to acknowledge on the board, as the app sends it. */
    private static long postNotice(Team team) throws Exception {
        // Every test that opens a notice through openNotice waits for this title, "Breakfast
        // menu", to be shown.
        NbNewNoticeInit init = new NbNewNoticeInit(0, "Breakfast menu", false);
        // The tests that acknowledge, or that look for the report button, all use notices made
        // here.
        init.setContentType("ACK_USER");
        NbPollWidget poll = new NbPollWidget();
        poll.setPoll(new NbPoll("Which one?", "", Arrays.asList(new NbPollOption("Idli", 0), new NbPollOption("Dosa", 1))));
        // The elements must be built before the widget is added.
        // writersStatsTabsListWhoReadLikedAndVotedForAnOption reads the poll back from
        // widgets[0].elements[0].data of the stored notice, and takes its option ids from there.
        poll.populateElements();
        init.addWidget(poll);
        return post(team, init);
    }

    /** The writer creates the notice and posts it on the board, as the app sends them. */
    private static long post(Team team, NbNewNoticeInit init) throws Exception {
        // Serialised with the app's own Gson, so the body matches what the editor sends. The new
        // id is the first entry of the notices array in the answer.
        long id = NbTestSupport.call(team.writerToken, 0, "POST", "/noticeboard-service/notice", NbGsonProvider.getGson().toJson(init))
                .getAsJsonObject().getAsJsonArray("notices").get(0).getAsJsonObject().get("id").getAsLong();
        // Without this second call the notice stays a draft, as draft() relies on. The body is a
        // JSON array holding the one board id, and repost=false marks it as a first posting.
        NbTestSupport.call(team.writerToken, 0, "POST", "/noticeboard-service/notice/" + id + "/postToBoards?repost=false", "[" + team.board + "]");
        return id;
    }

    /** The user is signed in to the app, as its login leaves it, with the team selected. */
    static void signIn(String identifier, long teamId) {
        // Only the id is set on the user. It comes from the server, so the screens' checks of
        // writer against member compare like ids.
        NbUser user = new NbUser();
        user.setId(NbTestSupport.userId(identifier));
        // The token comes from a fresh login, so the app's requests are made as this user.
        NbCommonApp.INSTANCE.writeAuthData(RuntimeEnvironment.getApplication(), user,
                NbTestApplication.server.loginAs(identifier));
        // The team is chosen after the auth data is written, so screens that start next load this
        // community.
        NbCommonApp.INSTANCE.getTeamState().selectTeam(RuntimeEnvironment.getApplication(), teamId);
    }

    private static NbNoticeActivity openNotice(long noticeId, long boardId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NbNoticeActivity.class)
                .putExtra("NOTICE_ID", noticeId).putExtra("BOARD_ID", boardId);
        NbNoticeActivity screen = start(NbNoticeActivity.class, intent);
        // Returns only once the title is shown, so callers can click widgets of a notice that has
        // loaded. A failed load makes the assertion fail here.
        assertTrue(NbTestSupport.await(() -> shown(screen, "Breakfast menu") != null));
        return screen;
    }

    /** The shown view with this text, or null. */
    static View shown(Activity activity, String text) {
        // Searches from the decor view, so views in the whole window are found, not only those
        // under the content view.
        return find(activity.getWindow().getDecorView(), text);
    }

    static View find(View view, String text) {
        // contentEquals compares text held as a Spannable as well as a String. isShown() skips
        // views that are hidden themselves or have a hidden ancestor, so a matching view that is
        // gone is not returned.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        // Depth first in child order, so the first matching view in layout order wins. A null view
        // matches neither test and yields null.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static boolean acted(long userId, String type, String objectKey) {
        // Scans every action the server has recorded for an exact match on user id, type and
        // object key. Keys have the form "notice:" plus the id, or "poll:" plus the poll's id.
        return NbTestApplication.server.notices().actions().stream().anyMatch(a -> a.get("userId").getAsLong() == userId
                && a.get("type").getAsString().equals(type) && a.get("objectKey").getAsString().equals(objectKey));
    }

    @Test
    public void memberReadsVotesLikesPinsCommentsAndAcknowledges() throws Exception {
        Team team = team("+919845005101", "+919845005102");
        long noticeId = postNotice(team);
        signIn("+919845005102", team.id);
        NbNoticeActivity screen = openNotice(noticeId, team.board);
        // Opening the notice alone should record both a read and an open for the member. The read
        // is awaited first, and the open is then checked at once.
        assertTrue(NbTestSupport.await(() -> acted(team.member, "read", "notice:" + noticeId)));
        assertTrue(acted(team.member, "open", "notice:" + noticeId));

        // Tapping the option's text casts the vote. It is found by text, so it must already be
        // shown.
        shown(screen, "Idli").performClick();
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.notices().actions().stream()
                .anyMatch(a -> a.get("type").getAsString().equals("poll.vote") && a.get("userId").getAsLong() == team.member)));
        // The vote reloads the notice; like and pin wait for that copy, or it would undo their marks.
        String oneVote = screen.getResources().getQuantityString(R.plurals.label_votes_var, 1, 1);
        assertTrue(NbTestSupport.await(() -> shown(screen, oneVote) != null));

        screen.ctvLike.performClick();
        screen.ctvPin.performClick();
        // Both clicks go out before the wait, so the two actions may reach the server in either
        // order.
        assertTrue(NbTestSupport.await(() -> acted(team.member, "like", "notice:" + noticeId) && acted(team.member, "pin", "notice:" + noticeId)));
        // The checked marks are read after the server has recorded both actions, so they must
        // survive the answers to those requests.
        assertTrue(NbTestSupport.await(() -> screen.ctvLike.isChecked() && screen.ctvPin.isChecked()));

        ((EditText) screen.findViewById(R.id.input_comment)).setText("Idli please");
        screen.findViewById(R.id.btn_comment).performClick();
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.notices().noticeComments().stream()
                .anyMatch(c -> c.get("text").getAsString().equals("Idli please") && c.get("userId").getAsLong() == team.member)));

        // The acknowledge control is a layout holding its own btn_post, and the click goes to that
        // inner button.
        screen.findViewById(R.id.btn_acknowledge).findViewById(R.id.btn_post).performClick();
        assertTrue(NbTestSupport.await(() -> acted(team.member, "ack", "notice:" + noticeId)));
        // Once the ack is stored, the screen shows its done layout.
        assertTrue(NbTestSupport.await(() -> screen.findViewById(R.id.ll_acknowledge_done).getVisibility() == View.VISIBLE));
    }

    @Test
    public void commentSentWhileTheServerIsUnreachableGivesTheSendButtonBack() throws Exception {
        Team team = team("+919845005111", "+919845005112");
        long noticeId = postNotice(team);
        signIn("+919845005112", team.id);
        NbNoticeActivity screen = openNotice(noticeId, team.board);

        // While the server is stopped the comment request cannot reach it.
        NbTestSupport.withServerStopped(() -> {
            // Cleared first, so a toast from opening the notice cannot satisfy the check below.
            ShadowToast.reset();
            ((EditText) screen.findViewById(R.id.input_comment)).setText("Idli please");
            screen.findViewById(R.id.btn_comment).performClick();
            assertTrue(NbTestSupport.await(() -> screen.getString(R.string.message_no_internet_connection).equals(ShadowToast.getTextOfLatestToast())));
            // After the failure the sending loader is gone and the button row is back, so the
            // member can send again.
            assertEquals(View.GONE, screen.findViewById(R.id.pb_post_sending_loader).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_btn_layout).getVisibility());
        });
    }

    @Test
    public void writerSeesWhoAcknowledgedAndNotifiesTheRest() throws Exception {
        Team team = team("+919845005201", "+919845005202");
        long noticeId = postNotice(team);
        // The member acknowledges through the API before the writer's screen opens, so the
        // writer's first load already holds the ack.
        NbTestSupport.call(NbTestApplication.server.loginAs("+919845005202"), 0, "POST", "/noticeboard-service/action",
                "{\"actionType\":\"ack\",\"objectKey\":\"notice:" + noticeId + "\"}");
        signIn("+919845005201", team.id);
        NbNoticeActivity screen = openNotice(noticeId, team.board);
        // The writer gets the report button in place of the acknowledge button.
        assertTrue(NbTestSupport.await(() -> screen.findViewById(R.id.btn_show_reports).isShown()));
        // Like the acknowledge control, the report control is a layout, and the click goes to its
        // inner btn_post.
        screen.findViewById(R.id.btn_show_reports).findViewById(R.id.btn_post).performClick();
        // Robolectric records the intent but starts nothing, so the test starts the stats screen
        // itself with that intent.
        Intent report = shadowOf(screen).getNextStartedActivity();
        assertEquals(NbStatsCountActivity.class.getName(), report.getComponent().getClassName());
        NbStatsCountActivity stats = start(NbStatsCountActivity.class, report);
        assertNotNull(shown(stats, "Acknowledged"));
        // The tab's list, as the screen builds it from the board's members and their actions. The
        // list answers nothing until both have arrived, so it is asked again until it answers.
        List<String> acknowledged = new CopyOnWriteArrayList<>();
        assertTrue(NbTestSupport.await(() -> {
            // A request is made only while nothing has come back. Once any name arrives, later
            // polls just look for the member's name.
            if (acknowledged.isEmpty()) {
                stats.getStatsData().provideMemberList("Acknowledged", 0, "",
                        done -> done.getMemberList().forEach(member -> acknowledged.add(member.getName())));
            }
            return acknowledged.contains("Ravi Kumar");
        }));
        // Confirming "notify unread" tells the member, who has not read it, again.
        stats.positiveAction(0);
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.notices().renotified().stream()
                .anyMatch(r -> r.get("noticeId").getAsLong() == noticeId && r.get("userIds").toString().equals("[" + team.member + "]"))));
    }

    /** Whether the stats screen's tab lists the name. */
    private static boolean lists(NbStatsCountActivity stats, String tab, String name) {
        // Each poll searches the stats fragments currently attached for one whose statsType equals
        // the tab. A fragment whose view is null makes find return null and is skipped.
        return NbTestSupport.await(() -> stats.getSupportFragmentManager().getFragments().stream().anyMatch(page -> page instanceof NbStatsFragment
                && tab.equals(((NbStatsFragment) page).statsType) && find(page.getView(), name) != null));
    }

    @Test
    public void writersStatsTabsListWhoReadLikedAndVotedForAnOption() throws Exception {
        Team team = team("+919845006101", "+919845006102");
        long noticeId = postNotice(team);
        // The stored notice's first widget holds the poll that postNotice built. Its data gives
        // the poll id and its options, in the order Idli then Dosa.
        JsonObject poll = NbTestApplication.server.notices().notices().stream().filter(n -> n.get("id").getAsLong() == noticeId).findFirst().get()
                .getAsJsonArray("widgets").get(0).getAsJsonObject().getAsJsonArray("elements").get(0).getAsJsonObject().getAsJsonObject("data");
        // The member reads, likes and votes for Dosa on another device.
        String member = NbTestApplication.server.loginAs("+919845006102");
        // One template serves every action. actionDataId is 0 for read and like, and for the vote
        // it is the chosen option's id.
        String act = "{\"actionType\":\"%s\",\"objectKey\":\"%s\",\"actionDataId\":%s}";
        NbTestSupport.call(member, 0, "POST", "/noticeboard-service/action", String.format(act, "read", "notice:" + noticeId, 0));
        NbTestSupport.call(member, 0, "POST", "/noticeboard-service/action", String.format(act, "like", "notice:" + noticeId, 0));
        // poll.get("id") and the option id are JSON elements that format as their JSON text, so a
        // numeric id lands in the body unquoted. Index 1 is Dosa.
        NbTestSupport.call(member, 0, "POST", "/noticeboard-service/action", String.format(act, "poll.vote", "poll:" + poll.get("id"),
                poll.getAsJsonArray("options").get(1).getAsJsonObject().get("id")));
        signIn("+919845006101", team.id);
        NbNoticeActivity screen = openNotice(noticeId, team.board);
        // The likes and reads row opens a stats screen whose tabs include Read and Likes.
        screen.findViewById(R.id.ll_likes_reads).performClick();
        NbStatsCountActivity notice = start(NbStatsCountActivity.class, shadowOf(screen).getNextStartedActivity());
        // lists() awaits each tab, so both tabs get the full wait before the result is taken.
        assertTrue(lists(notice, "Read", "Ravi Kumar") && lists(notice, "Likes", "Ravi Kumar"));
        // The count of the option Dosa lists who voted for it.
        assertTrue(NbTestSupport.await(() -> shown(screen, "Dosa") != null));
        ((View) shown(screen, "Dosa").getParent().getParent()).findViewById(R.id.tv_vote_count).performClick();
        // This stats screen is for one option and lists its voters under the Voted tab.
        NbStatsCountActivity option = start(NbStatsCountActivity.class, shadowOf(screen).getNextStartedActivity());
        assertTrue(lists(option, "Voted", "Ravi Kumar"));
    }

    @Test
    public void memberSavesTheEventToTheCalendar() throws Exception {
        NbEventWidget event = new NbEventWidget();
        Date day = new GregorianCalendar(2027, 0, 15).getTime();
        event.setEventDate(day);
        NbCalendarActivity calendar = saveEvent("+919845006201", "+919845006202", event);
        // The calendar screen hands the event to the system's calendar app with an insert intent,
        // which is read back here.
        Intent insert = shadowOf(calendar).getNextStartedActivity();
        // The MIME type of a single calendar event, as the CalendarContract insert intent uses it.
        assertEquals("vnd.android.cursor.item/event", insert.getType());
        assertEquals("Breakfast menu", insert.getStringExtra(CalendarContract.Events.TITLE));
        // With no time set, the begin time is the event date itself, at midnight in the default
        // zone, in milliseconds.
        assertEquals(day.getTime(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
    }

    @Test
    public void timedEventIsSavedAtTheTimeShownInTheMembersZone() throws Exception {
        // The default zone is process wide, so it is saved here and put back in finally for the
        // tests that follow.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            NbEventWidget event = new NbEventWidget();
            event.setEventDate(new GregorianCalendar(2027, 0, 15).getTime());
            // 2:05 PM, kept as the editor's time picker keeps it.
            event.setEventTime(new SimpleDateFormat("hh:mm").parse("14:5"));
            NbCalendarActivity calendar = saveEvent("+919845006301", "+919845006302", event);
            Intent insert = shadowOf(calendar).getNextStartedActivity();
            // The expected value is built in the default zone, now Asia/Kolkata, from the event's
            // date with 14:05 added. The begin time must match that wall clock in the member's
            // zone.
            assertEquals(new GregorianCalendar(2027, 0, 15, 14, 5).getTimeInMillis(),
                    insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void savingAnEventWithoutADateAddsNothing() throws Exception {
        // An event widget with neither date nor time.
        NbCalendarActivity calendar = saveEvent("+919845006401", "+919845006402", new NbEventWidget());
        // With no date the calendar screen finishes at once and starts no insert intent.
        assertTrue(calendar.isFinishing());
        assertNull(shadowOf(calendar).getNextStartedActivity());
    }

    /** Posts a notice with the event, opens it as the member and taps its Save row: the calendar screen. */
    private NbCalendarActivity saveEvent(String writer, String member, NbEventWidget event) throws Exception {
        Team team = team(writer, member);
        NbNewNoticeInit init = new NbNewNoticeInit(0, "Breakfast menu", false);
        // The elements are built from the event's date and time before the widget joins the
        // notice. The caller must set those fields before calling.
        event.populateElements();
        init.addWidget(event);
        long noticeId = post(team, init);
        signIn(member, team.id);
        // The notice carries only the event widget, and openNotice waits for its title.
        NbNoticeActivity screen = openNotice(noticeId, team.board);
        // Save opens the calendar screen, which opens the calendar's new event with the date.
        screen.findViewById(R.id.tv_save).performClick();
        // Granted before the calendar screen starts, so it can open the insert without asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        return start(NbCalendarActivity.class, shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void writerPostsANoticeWithAPollAndAnImage() throws Exception {
        Team team = team("+919845005501", "+919845005502");
        signIn("+919845005501", team.id);
        // Opened from the team's board, which the editor shows as its one chosen board.
        NbNewNoticeActivity editor = start(NbNewNoticeActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), NbNewNoticeActivity.class).putExtra("BOARD_ID", team.board));
        editor.title.setText("Weekly lunch plan");
        // The board icon opens the board picker, where a second board is checked next to the team's.
        long second = NbTestApplication.server.boards().seedBoard(team.id, team.writer, "Kitchen", "NOTICE");
        assertTrue(NbTestSupport.await(() -> editor.boardRecycler.getAdapter().getItemCount() == 1));
        editor.addBoard.performClick();
        // The picker intent is kept, since receiveResult must be given the same intent it answers.
        Intent pick = shadowOf(editor).getNextStartedActivity();
        NbBoardSelectActivity picker = start(NbBoardSelectActivity.class, pick);
        assertTrue(NbTestSupport.await(() -> shown(picker, "Kitchen") != null));
        shown(picker, "Kitchen").performClick();
        // Done sets the picker's result, and the test then hands that result to the editor itself.
        shadowOf(picker).clickMenuItem(R.id.done);
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        editor.addPoll();
        // The poll is taken as the content's second child, after whatever the editor puts first.
        View poll = editor.llNoticeContent.getChildAt(1);
        ((EditText) poll.findViewById(R.id.poll_question)).setText("Which one?");
        LinearLayout options = poll.findViewById(R.id.ll_options);
        // Adds options until there are two, however many the new poll starts with.
        while (options.getChildCount() < 2) {
            poll.findViewById(R.id.tv_add_option).performClick();
        }
        ((EditText) options.getChildAt(0)).setText("Rice");
        ((EditText) options.getChildAt(1)).setText("Roti");
        // The image comes back from the picker as a file and is uploaded before posting.
        int uploaded = NbTestApplication.server.uploads().size();
        editor.addImage();
        // The picker's answer carries the file's Uri under "URI".
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("URI", picture(editor)));
        // The post button is pressed only once it is enabled and the upload has reached the
        // server.
        assertTrue(NbTestSupport.await(() -> editor.btnPostNotice.isEnabled() && NbTestApplication.server.uploads().size() > uploaded));
        editor.btnPostNotice.performClick();

        assertTrue(NbTestSupport.await(editor::isFinishing));
        Intent board = shadowOf(editor).getNextStartedActivity();
        assertEquals(NbBoardActivity.class.getName(), board.getComponent().getClassName());
        JsonObject stored = NbTestApplication.server.notices().notices().stream()
                .filter(n -> n.get("title").getAsString().equals("Weekly lunch plan")).findFirst().get();
        // Both board ids are stored in order, the opening board first and the picked board second.
        assertEquals("[" + team.board + "," + second + "]", stored.get("boardIds").toString());
        String widgets = stored.get("widgets").toString();
        assertTrue(widgets.contains("\"Rice\"") && widgets.contains("\"Roti\""));
        // The newest upload is this image, and its public_id must appear in the stored widgets.
        String publicId = NbTestApplication.server.uploads().get(NbTestApplication.server.uploads().size() - 1).get("public_id").getAsString();
        assertTrue(widgets.contains(publicId));
    }


    @Test
    public void memberClonesTheNoticeToTheirBoard() throws Exception {
        Team team = team("+919845005601", "+919845005602");
        long noticeId = postNotice(team);
        // A board owned by the member, so the clone has somewhere of the member's own to go.
        long kitchen = NbTestApplication.server.boards().seedBoard(team.id, team.member, "Kitchen", "NOTICE");
        signIn("+919845005602", team.id);
        NbRepostSelectActivity repost = start(NbRepostSelectActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), NbRepostSelectActivity.class).putExtra("NOTICE_ID", noticeId));
        // The duplicate tick chooses a copy owned by the member rather than a repost of the
        // original.
        repost.findViewById(R.id.duplicate_tick).performClick();
        repost.findViewById(R.id.btn_continue).performClick();
        // The board picker hands back the chosen board.
        shadowOf(repost).receiveResult(shadowOf(repost).getNextStartedActivity(), Activity.RESULT_OK, new Intent()
                .putExtra("NOTICE_ID", noticeId).putParcelableArrayListExtra("BOARD_LIST",
                        new ArrayList<>(Arrays.asList(new NbBoardParcel(kitchen, "Kitchen")))));

        assertTrue(repost.isFinishing());
        // The copy keeps the title, sits only on the member's board and is created by the member.
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.notices().notices().stream().anyMatch(n ->
                n.get("title").getAsString().equals("Breakfast menu") && n.get("boardIds").toString().equals("[" + kitchen + "]")
                        && n.getAsJsonObject("createdBy").get("id").getAsLong() == team.member)));
    }

    @Test
    public void writerDeletesTheirNotice() throws Exception {
        Team team = team("+919845005701", "+919845005702");
        // Seeded straight into the store with the writer as author, so no poll or ack is involved.
        long noticeId = NbTestApplication.server.notices().seedNotice(team.writer, team.board, "Breakfast menu", "Idli today.");
        signIn("+919845005701", team.id);
        NbNoticeActivity screen = openNotice(noticeId, team.board);
        // The writer sees Delete in the notice's menu.
        assertTrue(shadowOf(screen).getOptionsMenu().findItem(R.id.menu_delete).isVisible());
        // The delete dialog's confirmation.
        screen.positiveAction(noticeId);
        assertTrue(NbTestSupport.await(screen::isFinishing));
        // Deleting archives the notice rather than removing it from the store.
        assertEquals("archived", NbTestApplication.server.notices().notices().stream()
                .filter(n -> n.get("id").getAsLong() == noticeId).findFirst().get().get("status").getAsString());
    }

    @Test
    public void textMessageIsPostedOnTheBoard() throws Exception {
        Team team = team("+919845005301", "+919845005302");
        // A second invite, left unanswered, so the community holds an open invite alongside the
        // member.
        NbTestSupport.call(team.writerToken, 0, "POST", "/noticeboard-service/community/" + team.id + "/invite", "[{\"phone\":\"+919845005303\"}]");
        signIn("+919845005301", team.id);
        // The intent below carries no board id. The board is chosen by posting this event on the
        // app's bus before the screen starts.
        NbCommonApp.INSTANCE.getBus().post(new NbSelectBoardInit(team.board));
        NbTextMessageActivity screen = start(NbTextMessageActivity.class, new Intent(RuntimeEnvironment.getApplication(), NbTextMessageActivity.class));
        ((TextView) screen.findViewById(R.id.tv_text)).setText("Lunch is at one today");
        screen.findViewById(R.id.btn_post_notice).performClick();

        // Once posted, the board opens in place of the message screen.
        assertTrue(NbTestSupport.await(screen::isFinishing));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NbBoardActivity.class.getName(), next.getComponent().getClassName());
        // The board opened next is the one chosen on the bus.
        assertEquals(team.board, next.getLongExtra("BOARD_ID", 0));
        assertTrue(NbTestApplication.server.notices().notices().stream().anyMatch(n -> n.get("boardIds").toString()
                .equals("[" + team.board + "]") && n.get("widgets").toString().contains("Lunch is at one today")));
        // The text is sent to the board's other member and the team's open invite.
        JsonObject text = NbTestApplication.server.boards().texts().get(0);
        assertEquals("Lunch is at one today", text.get("text").getAsString());
        assertEquals("[\"+919845005302\",\"+919845005303\"]", text.get("to").toString());
    }

    /** A small picture file, as the image picker hands it back. */
    private static Uri picture(Activity screen) throws Exception {
        // Written to the screen's cache directory and handed over as a file Uri, as the picker
        // would hand it.
        File file = new File(screen.getCacheDir(), "lunch.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // An 8 by 8 bitmap keeps the file small. PNG is lossless, so the quality value of 100
            // has no effect.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void photoWithCaptionIsPosted() throws Exception {
        Team team = team("+919845005801", "+919845005802");
        signIn("+919845005801", team.id);
        // The picker opens at once; the picked image is uploaded, then posted with the caption.
        NbNewNoticeGalleryActivity gallery = start(NbNewNoticeGalleryActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), NbNewNoticeGalleryActivity.class).putExtra("BOARD_ID", team.board));
        // Counted after start, since the picker opens at once, and before the image comes back.
        int uploaded = NbTestApplication.server.uploads().size();
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("URI", picture(gallery)));
        assertTrue(NbTestSupport.await(() -> gallery.postButton.isEnabled() && NbTestApplication.server.uploads().size() > uploaded));
        gallery.captionText.setText("New tables");
        gallery.postButton.performClick();
        assertTrue(NbTestSupport.await(gallery::isFinishing));
        // The result tells the caller whether a notice was posted.
        assertTrue(shadowOf(gallery).getResultIntent().getBooleanExtra("IS_NOTICE_POSTED", false));
        // The caption becomes the title, and the notice is stored with content type MEDIA on the
        // opening board.
        assertTrue(NbTestApplication.server.notices().notices().stream().anyMatch(n -> n.get("title").getAsString().equals("New tables")
                && n.get("contentType").getAsString().equals("MEDIA") && n.get("boardIds").toString().equals("[" + team.board + "]")));
    }

    @Test
    public void photoPickedWhileThePickerCoveredTheScreenIsPostedToTheBoard() throws Exception {
        Team team = team("+919845005811", "+919845005812");
        signIn("+919845005811", team.id);
        // The picker opens at once and covers the screen, which starts only when the photo comes back.
        ActivityController<NbNewNoticeGalleryActivity> screen = Robolectric.buildActivity(NbNewNoticeGalleryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NbNewNoticeGalleryActivity.class).putExtra("BOARD_ID", team.board)).create();
        // Added by hand so pauseScreens still pauses and stops it after the test.
        OPENED.add(screen);
        NbNewNoticeGalleryActivity gallery = screen.get();
        // Lets work queued during create run while the screen is not yet started.
        NbTestSupport.idle(1000);
        screen.start().postCreate(null);
        int uploaded = NbTestApplication.server.uploads().size();
        // The photo comes back after start and postCreate but before resume, the order in which
        // the system returns it when the screen was covered.
        shadowOf(gallery).receiveResult(shadowOf(gallery).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("URI", picture(gallery)));
        // Resumed only after the result is in, and the upload and post must still go through.
        screen.resume().visible();
        assertTrue(NbTestSupport.await(() -> gallery.postButton.isEnabled() && NbTestApplication.server.uploads().size() > uploaded));
        gallery.captionText.setText("Fresh menu");
        gallery.postButton.performClick();
        assertTrue(NbTestSupport.await(gallery::isFinishing));
        assertTrue(NbTestApplication.server.notices().notices().stream().anyMatch(n -> n.get("title").getAsString().equals("Fresh menu")
                && n.get("boardIds").toString().equals("[" + team.board + "]")));
    }

    @Test
    public void urgentNoticeIsPosted() throws Exception {
        Team team = team("+919845005901", "+919845005902");
        signIn("+919845005901", team.id);
        // Title and text, on the board it was opened from.
        NbNewUrgentNoticeActivity urgent = start(NbNewUrgentNoticeActivity.class,
                NbNewUrgentNoticeActivity.Companion.getIntent(RuntimeEnvironment.getApplication(), team.board));
        urgent.getEtUrgentNoticeTitle().setText("Fire drill");
        urgent.getEtContentLayout().setText("Meet at the gate at noon");
        // The post control wraps a view in its text field, and the click goes there.
        urgent.getBtnPostNotice().text.performClick();
        assertTrue(NbTestSupport.await(urgent::isFinishing));
        assertEquals(NbBoardActivity.class.getName(), shadowOf(urgent).getNextStartedActivity().getComponent().getClassName());
        // The notice is stored with the URGENT tag on the opening board, and its text sits in the
        // widgets.
        assertTrue(NbTestApplication.server.notices().notices().stream().anyMatch(n -> n.get("title").getAsString().equals("Fire drill")
                && n.get("tag").getAsString().equals("URGENT") && n.get("boardIds").toString().equals("[" + team.board + "]")
                && n.get("widgets").toString().contains("Meet at the gate at noon")));
    }

    /** The writer's notice, created and not yet posted: a draft. */
    static long draft(Team team, String title) throws Exception {
        // Only the create call is made, with no postToBoards, so the notice stays a draft. Its id
        // is the first entry of notices.
        return NbTestSupport.call(team.writerToken, 0, "POST", "/noticeboard-service/notice", NbGsonProvider.getGson().toJson(
                new NbNewNoticeInit(0, title, false))).getAsJsonObject().getAsJsonArray("notices").get(0).getAsJsonObject().get("id").getAsLong();
    }

    @Test
    public void draftIsListedOpenedInTheEditorAndDeleted() throws Exception {
        Team team = team("+919845006001", "+919845006002");
        long menu = draft(team, "Menu draft");
        // A second draft, so that after one is deleted exactly one row should remain.
        draft(team, "Holiday draft");
        signIn("+919845006001", team.id);
        // The screen lists the drafts kept on the device, which the drafts fetch fills.
        NbCommonApp.INSTANCE.getBus().post(new NbFetchDraftsInit(0));
        assertTrue(NbTestSupport.await(() -> NbHomeDaoProvider.getDrafts().size() == 2));
        NbDraftActivity drafts = start(NbDraftActivity.class, new Intent(RuntimeEnvironment.getApplication(), NbDraftActivity.class));
        View item = shown(drafts, "Menu draft");
        // The title's text view has no click listener of its own, so the loop climbs to the first
        // ancestor that has one, the row.
        while (!item.hasOnClickListeners()) {
            item = (View) item.getParent();
        }
        item.performClick();
        Intent edit = shadowOf(drafts).getNextStartedActivity();
        // The row opens the editor with the draft's id.
        assertEquals(menu, edit.getLongExtra("NOTICE_ID", 0));
        NbNewNoticeActivity editor = start(NbNewNoticeActivity.class, edit);
        // The editor loads the draft by that id and fills in its title.
        assertTrue(NbTestSupport.await(() -> "Menu draft".contentEquals(editor.title.getText())));

        // Deleting (the draft dialog's choice) archives it and drops it from the list.
        drafts.deleteDraft(menu);
        // The list drops the deleted row, leaving one.
        assertTrue(NbTestSupport.await(() -> ((RecyclerView) drafts.findViewById(R.id.rv_drafts)).getAdapter().getItemCount() == 1));
        assertNotNull(shown(drafts, "Holiday draft"));
        // Like a deleted notice, the deleted draft is archived in the store.
        assertEquals("archived", NbTestApplication.server.notices().notices().stream()
                .filter(n -> n.get("id").getAsLong() == menu).findFirst().get().get("status").getAsString());
    }

    @Test
    public void urgentNoticeIsAcknowledgedThenTheOverlayGoesHome() throws Exception {
        Team team = team("+919845005401", "+919845005402");
        long noticeId = postNotice(team);
        signIn("+919845005402", team.id);
        HashMap<String, String> push = new HashMap<>();
        // The expiry lies one hour ahead: 3,600,000 ms is 60 minutes.
        push.put("noticeEntry", "{\"id\":" + noticeId + ",\"title\":\"Breakfast menu\",\"expiry\":"
                + (System.currentTimeMillis() + 3_600_000) + "}");
        push.put("communityName", "Upma Inc");
        // The handler starts the overlay from the application, so the intent is read from the
        // application's shadow.
        new NbUrgentNoticeHandler().handleUrgentNotice(RuntimeEnvironment.getApplication(), push);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The keyguard is locked before the overlay starts, so the overlay starts as it would over
        // a locked screen.
        shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        NbUrgentNotificationActivity overlay = start(NbUrgentNotificationActivity.class, intent);
        // Gives the overlay time for its first work before the tap.
        NbTestSupport.idle(300);

        overlay.findViewById(R.id.btn_ack).performClick();
        // Acknowledging from the overlay records an open of the notice for the member.
        assertTrue(NbTestSupport.await(() -> acted(team.member, "open", "notice:" + noticeId)));
        assertTrue(NbTestSupport.await(overlay::isFinishing));
        // With none left to acknowledge, the overlay hands over to the way home.
        NbUrgentNotificationActivity again = start(NbUrgentNotificationActivity.class, new Intent(RuntimeEnvironment.getApplication(), NbUrgentNotificationActivity.class));
        // With nothing left, the overlay starts BaseActivity and finishes itself.
        assertEquals(BaseActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void editorRefusesANoticeWithoutTitleOrQuizAnswer() {
        // Needs no team or sign-in, since both checks fail before anything is sent.
        NbNewNoticeActivity editor = start(NbNewNoticeActivity.class, new Intent(RuntimeEnvironment.getApplication(), NbNewNoticeActivity.class));
        editor.btnPostNotice.performClick();
        // With no title the post is refused with the title message, which comes before any other
        // check.
        assertEquals(editor.getString(R.string.message_provide_notice_title), ShadowToast.getTextOfLatestToast());
        editor.title.setText("Quiz");
        editor.addQuiz();
        editor.btnPostNotice.performClick();
        // A quiz with no answer is refused with its own message, and the post button stays shown.
        assertEquals(editor.getString(R.string.message_provide_quiz_answer), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.btnPostNotice.isShown());
    }
}
