package tech.seltabex.nbhome.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import tech.seltabex.BaseActivity;
import tech.seltabex.NbTestApplication;
import tech.seltabex.NbTestSupport;
import tech.seltabex.R;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.api.NbGsonProvider;
import tech.seltabex.nbcommon.events.init.NbNewNoticeInit;
import tech.seltabex.nbcommon.events.init.NbSelectBoardInit;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.model.parcel.NbBoardParcel;
import tech.seltabex.nbcommon.model.widget.NbPoll;
import tech.seltabex.nbcommon.model.widget.NbPollOption;
import tech.seltabex.nbcommon.model.widget.NbPollWidget;
import tech.seltabex.nbhome.board.boardActivity.NbBoardActivity;
import tech.seltabex.nbhome.notice.newNoticeActivity.NbNewNoticeActivity;
import tech.seltabex.nbhome.notice.statsCountActivity.NbStatsCountActivity;
import tech.seltabex.nbhome.urgent.NbUrgentNoticeHandler;
import tech.seltabex.nbhome.urgent.NbUrgentNotificationActivity;

/**
 * Notices against the stand-in server: a member reads, votes on, comments and acknowledges a
 * writer's notice, and the writer's statistics show it; the rules these rest on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class NbNoticeTest {

    /** A team of the writer with the member in it, and the writer's board that both are members of. */
    private static final class Team {
        String writerToken;
        long writer;
        long member;
        long id;
        long board;
    }

    private static Team team(String writer, String member) throws Exception {
        Team team = new Team();
        team.writerToken = NbTestApplication.server.loginAs(writer);
        http(team.writerToken, "PUT", "/v1/user/name", "{\"name\":\"Asha Rao\"}");
        team.id = http(team.writerToken, "POST", "/noticeboard-service/community", "{\"displayName\":\"Upma Inc\"}")
                .getAsJsonArray("communities").get(0).getAsJsonObject().get("id").getAsLong();
        http(team.writerToken, "POST", "/noticeboard-service/community/" + team.id + "/invite", "[{\"phone\":\"" + member + "\"}]");
        http(NbTestApplication.server.loginAs(member), "PUT", "/v1/user/name", "{\"name\":\"Ravi Kumar\"}");
        team.writer = userId(writer);
        team.member = userId(member);
        team.board = NbTestApplication.server.boards().seedBoard(team.id, team.writer, "Canteen", "NOTICE");
        NbTestApplication.server.boards().seedBoardMember(team.board, team.member, 5);
        return team;
    }

    /** The writer posts a notice with a poll (Idli, Dosa) to acknowledge on the board, as the app sends it. */
    private static long postNotice(Team team) throws Exception {
        NbNewNoticeInit init = new NbNewNoticeInit(0, "Breakfast menu", false);
        init.setContentType("ACK_USER");
        NbPollWidget poll = new NbPollWidget();
        poll.setPoll(new NbPoll("Which one?", "", Arrays.asList(new NbPollOption("Idli", 0), new NbPollOption("Dosa", 1))));
        poll.populateElements();
        init.addWidget(poll);
        long id = http(team.writerToken, "POST", "/noticeboard-service/notice", NbGsonProvider.getGson().toJson(init))
                .getAsJsonArray("notices").get(0).getAsJsonObject().get("id").getAsLong();
        http(team.writerToken, "POST", "/noticeboard-service/notice/" + id + "/postToBoards?repost=false", "[" + team.board + "]");
        return id;
    }

    private static long userId(String identifier) {
        return NbTestApplication.server.users().stream().filter(u -> u.get("identifier").getAsString().equals(identifier))
                .findFirst().get().get("id").getAsLong();
    }

    private static JsonObject http(String token, String method, String path, String json) throws Exception {
        Request request = new Request.Builder().url(NbTestApplication.server.baseUrl() + path.substring(1))
                .header("Authorization", token)
                .method(method, json == null ? null : RequestBody.create(json, MediaType.get("application/json")))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonElement body = JsonParser.parseString(response.body().string());
            return body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }
    }

    /** The user is signed in to the app, as its login leaves it, with the team selected. */
    private static void signIn(String identifier, long teamId) {
        NbUser user = new NbUser();
        user.setId(userId(identifier));
        NbCommonApp.INSTANCE.writeAuthData(RuntimeEnvironment.getApplication(), user,
                NbTestApplication.server.loginAs(identifier));
        NbCommonApp.INSTANCE.getTeamState().selectTeam(RuntimeEnvironment.getApplication(), teamId);
    }

    private static NbNoticeActivity openNotice(long noticeId, long boardId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NbNoticeActivity.class)
                .putExtra("NOTICE_ID", noticeId).putExtra("BOARD_ID", boardId);
        NbNoticeActivity screen = Robolectric.buildActivity(NbNoticeActivity.class, intent).setup().get();
        assertTrue(NbTestSupport.await(() -> shown(screen, "Breakfast menu") != null));
        return screen;
    }

    /** The shown view with this text, or null. */
    private static View shown(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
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
        return NbTestApplication.server.notices().actions().stream().anyMatch(a -> a.get("userId").getAsLong() == userId
                && a.get("type").getAsString().equals(type) && a.get("objectKey").getAsString().equals(objectKey));
    }

    @Test
    public void memberReadsVotesCommentsAndAcknowledges() throws Exception {
        Team team = team("+919845005101", "+919845005102");
        long noticeId = postNotice(team);
        signIn("+919845005102", team.id);
        NbNoticeActivity screen = openNotice(noticeId, team.board);
        assertTrue(NbTestSupport.await(() -> acted(team.member, "read", "notice:" + noticeId)));
        assertTrue(acted(team.member, "open", "notice:" + noticeId));

        shown(screen, "Idli").performClick();
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.notices().actions().stream()
                .anyMatch(a -> a.get("type").getAsString().equals("poll.vote") && a.get("userId").getAsLong() == team.member)));

        ((EditText) screen.findViewById(R.id.input_comment)).setText("Idli please");
        screen.findViewById(R.id.btn_comment).performClick();
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.notices().noticeComments().stream()
                .anyMatch(c -> c.get("text").getAsString().equals("Idli please") && c.get("userId").getAsLong() == team.member)));

        screen.findViewById(R.id.btn_acknowledge).findViewById(R.id.btn_post).performClick();
        assertTrue(NbTestSupport.await(() -> acted(team.member, "ack", "notice:" + noticeId)));
        assertTrue(NbTestSupport.await(() -> screen.findViewById(R.id.ll_acknowledge_done).isShown()));
    }

    @Test
    public void writerPostsANoticeWithAPollAndAnImage() throws Exception {
        Team team = team("+919845005501", "+919845005502");
        signIn("+919845005501", team.id);
        NbNewNoticeActivity editor = Robolectric.buildActivity(NbNewNoticeActivity.class, new Intent(
                RuntimeEnvironment.getApplication(), NbNewNoticeActivity.class).putExtra("BOARD_ID", team.board)).setup().get();
        editor.title.setText("Lunch menu");
        // The boards are chosen in the board picker: the team's board and a second one.
        long second = NbTestApplication.server.boards().seedBoard(team.id, team.writer, "Kitchen", "NOTICE");
        editor.selectBoards(editor.addBoard);
        ArrayList<NbBoardParcel> boards = new ArrayList<>(Arrays.asList(new NbBoardParcel(team.board, "Canteen"),
                new NbBoardParcel(second, "Kitchen")));
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("BOARD_LIST", boards));
        editor.addPoll();
        View poll = editor.llNoticeContent.getChildAt(1);
        ((EditText) poll.findViewById(R.id.poll_question)).setText("Which one?");
        LinearLayout options = poll.findViewById(R.id.ll_options);
        while (options.getChildCount() < 2) {
            poll.findViewById(R.id.tv_add_option).performClick();
        }
        ((EditText) options.getChildAt(0)).setText("Rice");
        ((EditText) options.getChildAt(1)).setText("Roti");
        // The image comes back from the picker as a file and is uploaded before posting.
        int uploaded = NbTestApplication.server.uploads().size();
        editor.addImage();
        File file = new File(editor.getCacheDir(), "lunch.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("URI", Uri.fromFile(file)));
        assertTrue(NbTestSupport.await(() -> editor.btnPostNotice.isEnabled() && NbTestApplication.server.uploads().size() > uploaded));
        editor.btnPostNotice.performClick();

        assertTrue(NbTestSupport.await(editor::isFinishing));
        Intent board = shadowOf(editor).getNextStartedActivity();
        assertEquals(NbBoardActivity.class.getName(), board.getComponent().getClassName());
        JsonObject stored = NbTestApplication.server.notices().notices().stream()
                .filter(n -> n.get("title").getAsString().equals("Lunch menu")).findFirst().get();
        assertEquals("[" + team.board + "," + second + "]", stored.get("boardIds").toString());
        String widgets = stored.get("widgets").toString();
        assertTrue(widgets.contains("\"Rice\"") && widgets.contains("\"Roti\""));
        String publicId = NbTestApplication.server.uploads().get(NbTestApplication.server.uploads().size() - 1).get("public_id").getAsString();
        assertTrue(widgets.contains(publicId));
    }


    @Test
    public void textMessageIsPostedOnTheBoard() throws Exception {
        Team team = team("+919845005301", "+919845005302");
        signIn("+919845005301", team.id);
        NbCommonApp.INSTANCE.getBus().post(new NbSelectBoardInit(team.board));
        NbTextMessageActivity screen = Robolectric.buildActivity(NbTextMessageActivity.class).setup().get();
        ((TextView) screen.findViewById(R.id.tv_text)).setText("Lunch is at one today");
        screen.findViewById(R.id.btn_post_notice).performClick();

        // Once posted, the board opens in place of the message screen.
        assertTrue(NbTestSupport.await(screen::isFinishing));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NbBoardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(team.board, next.getLongExtra("BOARD_ID", 0));
        assertTrue(NbTestApplication.server.notices().notices().stream().anyMatch(n -> n.get("boardIds").toString()
                .equals("[" + team.board + "]") && n.get("widgets").toString().contains("Lunch is at one today")));
    }

    @Test
    public void urgentNoticeIsAcknowledgedThenTheOverlayGoesHome() throws Exception {
        Team team = team("+919845005401", "+919845005402");
        long noticeId = postNotice(team);
        signIn("+919845005402", team.id);
        HashMap<String, String> push = new HashMap<>();
        push.put("noticeEntry", "{\"id\":" + noticeId + ",\"title\":\"Breakfast menu\",\"expiry\":"
                + (System.currentTimeMillis() + 3_600_000) + "}");
        push.put("communityName", "Upma Inc");
        new NbUrgentNoticeHandler().handleUrgentNotice(RuntimeEnvironment.getApplication(), push);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        NbUrgentNotificationActivity overlay = Robolectric.buildActivity(NbUrgentNotificationActivity.class, intent).setup().get();
        NbTestSupport.idle(300);

        overlay.findViewById(R.id.btn_ack).performClick();
        assertTrue(NbTestSupport.await(() -> acted(team.member, "open", "notice:" + noticeId)));
        assertTrue(NbTestSupport.await(overlay::isFinishing));
        // With none left to acknowledge, the overlay hands over to the way home.
        NbUrgentNotificationActivity again = Robolectric.buildActivity(NbUrgentNotificationActivity.class).setup().get();
        assertEquals(BaseActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void editorRefusesANoticeWithoutTitleOrQuizAnswer() {
        NbNewNoticeActivity editor = Robolectric.buildActivity(NbNewNoticeActivity.class).setup().get();
        editor.btnPostNotice.performClick();
        assertEquals(editor.getString(R.string.message_provide_notice_title), ShadowToast.getTextOfLatestToast());
        editor.title.setText("Quiz");
        editor.addQuiz();
        editor.btnPostNotice.performClick();
        assertEquals(editor.getString(R.string.message_provide_quiz_answer), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.btnPostNotice.isShown());
    }
}
