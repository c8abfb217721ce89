package tech.seltabex.nbcommon.welcomenotice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import tech.seltabex.NbTestApplication;
import tech.seltabex.NbTestSupport;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.api.NbGsonProvider;
import tech.seltabex.nbcommon.api.NbRetrofitProvider;
import tech.seltabex.nbcommon.model.NbHomeTeam;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.navigation.NbHomeNavigation;
import tech.seltabex.nbcommon.navigation.NbWelcomeNoticeNavigation;
import tech.seltabex.nbcommon.nbonboarding.NbOnboardingService;
import tech.seltabex.nbcommon.nbonboarding.dataModel.NbCreateTeamDataModel;
import tech.seltabex.nbcommon.nbonboarding.dataModel.NbTeamSummary;
import tech.seltabex.nbcommon.welcomenotice.dataModels.PostComment;
import tech.seltabex.nbcommon.welcomenotice.fragments.NbWelcomeNoticeEditFragment;
import tech.seltabex.stub.NbStandInServer;

/**
 * The welcome notice: the admin writes the team's welcome post (with an image), a member reads it
 * and comments, the admin may skip; each way posts its onboarding event and moves on to home.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NbWelcomeNoticeTest {

    /**
     * The one server is shared by every test in the class, so each test signs in its own
     * identifiers (admin1 to admin5, member2, member5) to keep its teams, comments and events
     * apart.
     */
    private static final NbStandInServer server = NbTestApplication.server;

    /** Puts the signed-in user into the app as login does. */
    private static void signIn(String identifier) {
        // loginAs yields the token. The matching server user record is then turned into an NbUser
        // through the app's Gson, so the stored user has the same shape login would store.
        // findFirst().get() throws if no user with that identifier exists.
        String token = server.loginAs(identifier);
        JsonObject json = server.users().stream()
                .filter(u -> identifier.equals(u.get("identifier").getAsString())).findFirst().get();
        NbCommonApp.INSTANCE.writeAuthData(RuntimeEnvironment.getApplication(),
                NbGsonProvider.getGson().fromJson(json, NbUser.class), token);
    }

    private static <T> T service(Class<T> type) {
        return NbRetrofitProvider.INSTANCE.getRetrofit().create(type);
    }

    /** Selects the user's first team as NbOnBoardingViewModel.teamSelected does; returns its id. */
    private static long selectTeam() throws Exception {
        // Takes the first team the server lists for the signed-in user; callers create or join
        // exactly one team per user, so that is the team they mean.
        NbTeamSummary team = service(NbOnboardingService.class).getAllTeam().execute().body().getTeam().get(0);
        // Values the summary does not carry are filled with 0, false and an empty map.
        NbHomeTeam homeTeam = new NbHomeTeam(team.getId(), team.getDisplayName(), team.getLogoImageUrl(),
                team.getRoleId(), 0, false, team.getMembers(), team.getCreatedBy(), new HashMap<>());
        // The team is saved, set as the current id and selected; the screen reads the team id from
        // this state, which the last test relies on when it changes only setTeamId.
        NbCommonApp.INSTANCE.getTeamState().saveTeam(RuntimeEnvironment.getApplication(), homeTeam);
        NbCommonApp.INSTANCE.getTeamState().setTeamId(RuntimeEnvironment.getApplication(), team.getId());
        NbCommonApp.INSTANCE.getTeamState().selectTeam(RuntimeEnvironment.getApplication(), team.getId());
        return team.getId();
    }

    /** Signs the admin in, creates the admin's team as onboarding does and selects it. */
    private static long adminWithTeam(String identifier) throws Exception {
        signIn(identifier);
        // The created team's response is not read; selectTeam finds the team afterwards through
        // getAllTeam.
        service(NbOnboardingService.class).createTeam(new NbCreateTeamDataModel("Team of " + identifier, null)).execute();
        return selectTeam();
    }

    private static NbWelcomeNoticeActivity launch(boolean isAdminFlow) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NbWelcomeNoticeActivity.class)
                .putExtra(NbWelcomeNoticeNavigation.IS_ADMIN_FLOW, isAdminFlow);
        // setup() runs the activity through create, start and resume; the await then waits until
        // its first fragment is on the back stack, which is count 1.
        NbWelcomeNoticeActivity activity = Robolectric.buildActivity(NbWelcomeNoticeActivity.class, intent).setup().get();
        assertTrue(NbTestSupport.await(() -> activity.getSupportFragmentManager().getBackStackEntryCount() == 1));
        // Lets pending loads and view updates run before the test reads any view.
        NbTestSupport.idle(300);
        return activity;
    }

    private static void openEditor(NbWelcomeNoticeActivity activity, String title, String text) {
        // The edit button swaps in the editor fragment; the idle lets that transaction finish so
        // the two text fields exist when they are looked up.
        activity.findViewById(R.id.iv_edit_btn).performClick();
        NbTestSupport.idle(300);
        ((EditText) activity.findViewById(R.id.et_title_suggestion)).setText(title);
        ((EditText) activity.findViewById(R.id.et_dec_suggestion)).setText(text);
    }

    /**
     * Matches on both tag and team id, so events that other tests on the shared server posted for
     * their own teams never count.
     */
    private static boolean posted(String tag, long teamId) {
        return server.events().stream().anyMatch(e -> tag.equals(e.get("tag").getAsString())
                && e.get("teamId").getAsLong() == teamId);
    }

    /** Home is started by class name; while nbhome is not in the build there is none to start. */
    private static void assertMovedOnToHome(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each test may call this check
        // only once.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (NbHomeNavigation.INSTANCE.getHomeActivityClass() == null) {
            assertNull(next);
            return;
        }
        // Home is compared by class name instead of class literal, so this test compiles without
        // the home module.
        assertEquals("tech.seltabex.nbhome.NbHomeActivity2", next.getComponent().getClassName());
        assertTrue(NbTestSupport.await(activity::isFinishing));
    }

    /**
     * Reads only the RecyclerView rows currently laid out, not the adapter, which is enough for
     * the one or two comments these tests show.
     */
    private static List<String> shownComments(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rv_comments);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_user_comment)).getText().toString());
        }
        return texts;
    }

    @Test
    public void adminWritesTheWelcomePostWithAnImage() throws Exception {
        // The admin flow: image upload, then save, then the WELCOME_POST_SET event and the stored
        // notice's widgets.
        long teamId = adminWithTeam("admin1@example.com");
        NbWelcomeNoticeActivity activity = launch(true);
        openEditor(activity, "Hello team", "Glad you are here");
        File png = new File(activity.getCacheDir(), "welcome.png");
        // A 4 by 3 pixel RGB PNG in the cache; its width of 4 reappears as the image widget's
        // width at the end.
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        // The image picker answers with the picked image, which is uploaded to Cloudinary.
        activity.getSupportFragmentManager().findFragmentByTag(NbWelcomeNoticeEditFragment.TAG)
                .onActivityResult(70, Activity.RESULT_OK, new Intent().putExtra("URI", Uri.fromFile(png)));
        // The save is pressed only after the upload is recorded, because the saved image element
        // carries the upload's public_id.
        assertTrue(NbTestSupport.await(() -> !server.uploads().isEmpty()));
        NbTestSupport.idle(300);

        activity.findViewById(R.id.btn_save).performClick();
        assertTrue(NbTestSupport.await(() -> posted("WELCOME_POST_SET", teamId)));
        // The stored notice holds the image in the first element of widget 0 and the text in the
        // first element of widget 1.
        JsonObject notice = server.welcomeNotice(teamId);
        assertEquals("Hello team", notice.get("title").getAsString());
        JsonObject image = notice.getAsJsonArray("widgets").get(0).getAsJsonObject()
                .getAsJsonArray("elements").get(0).getAsJsonObject().getAsJsonObject("data");
        String publicId = server.uploads().get(0).get("public_id").getAsString();
        // The image url is the upload's public_id itself, and that id must map to a file the
        // server kept.
        assertEquals(publicId, image.get("url").getAsString());
        assertEquals(4, image.get("width").getAsInt());
        assertNotNull(server.uploadedFile(publicId));
        assertEquals("Glad you are here", notice.getAsJsonArray("widgets").get(1).getAsJsonObject()
                .getAsJsonArray("elements").get(0).getAsJsonObject().get("data").getAsString());
        assertMovedOnToHome(activity);
    }

    @Test
    public void memberReadsTheWelcomePostAndComments() throws Exception {
        // The member flow: the admin invites a member and comments first, then the member reads,
        // comments, copies and continues.
        long teamId = adminWithTeam("admin2@example.com");
        // The admin invites the member as onboarding does (the app's client, its headers).
        OkHttpClient client = (OkHttpClient) NbRetrofitProvider.INSTANCE.getRetrofit().callFactory();
        // The invite is sent with raw OkHttp through the app's own call factory, so the request
        // carries the admin's auth headers.
        client.newCall(new Request.Builder().url(server.baseUrl() + "v3/team/invite").post(RequestBody.create(
                "[{\"contact\":\"member2@example.com\",\"name\":\"Mira\"}]", MediaType.get("application/json"))).build()).execute();
        // Creating the team already left a notice on the server, so its id can be read before
        // anyone edits it.
        long noticeId = server.welcomeNotice(teamId).get("id").getAsLong();
        // This comment is posted as the admin before switching users, so the member's screen opens
        // with exactly one comment.
        service(NbWelcomeNoticeService.class).postComment(noticeId, new PostComment("Welcome aboard")).execute();
        // After the switch, selectTeam picks the member's first team, which is the team just
        // joined through the invite.
        signIn("member2@example.com");
        selectTeam();

        NbWelcomeNoticeActivity activity = launch(false);
        assertEquals(server.welcomeNotice(teamId).get("title").getAsString(),
                ((TextView) activity.findViewById(R.id.tv_notice_title)).getText().toString());
        assertEquals(Collections.singletonList("Welcome aboard"), shownComments(activity));

        ((EditText) activity.findViewById(R.id.et_user_comment)).setText("Happy to join");
        activity.findViewById(R.id.btn_post_comment).performClick();
        // The new comment is added after the existing one, so it appears as the second row at
        // index 1.
        assertTrue(NbTestSupport.await(() -> shownComments(activity).size() == 2));
        assertEquals("Happy to join", shownComments(activity).get(1));
        // The server's last stored comment must be the member's text, attached to the same notice
        // id.
        JsonObject stored = server.comments().get(server.comments().size() - 1);
        assertEquals("Happy to join", stored.get("text").getAsString());
        assertEquals(noticeId, stored.get("noticeId").getAsLong());

        // A long press on a comment offers to copy its text.
        ((RecyclerView) activity.findViewById(R.id.rv_comments)).getChildAt(1).performLongClick();
        NbTestSupport.idle(300);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the long-press dialog is the copy choice.
        dialog.getListView().performItemClick(null, 0, 0);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Happy to join", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Continue posts WELCOME_POST_READ for the team before home is started.
        activity.findViewById(R.id.btn_continue).performClick();
        assertTrue(NbTestSupport.await(() -> posted("WELCOME_POST_READ", teamId)));
        assertMovedOnToHome(activity);
    }

    @Test
    public void refusedCommentIsKeptInTheBox() throws Exception {
        // The admin removes the member after the screen has opened, so the server refuses the
        // member's comment.
        long teamId = adminWithTeam("admin5@example.com");
        OkHttpClient client = (OkHttpClient) NbRetrofitProvider.INSTANCE.getRetrofit().callFactory();
        client.newCall(new Request.Builder().url(server.baseUrl() + "v3/team/invite").post(RequestBody.create(
                "[{\"contact\":\"member5@example.com\",\"name\":\"Mani\"}]", MediaType.get("application/json"))).build()).execute();
        signIn("member5@example.com");
        selectTeam();
        NbWelcomeNoticeActivity activity = launch(false);

        // The admin removes the member while the notice is open, so the server refuses the comment.
        long memberId = server.members().stream().filter(m -> m.get("communityId").getAsLong() == teamId
                && m.get("userId").getAsLong() == NbTestSupport.userId("member5@example.com")).findFirst().get().get("id").getAsLong();
        NbTestSupport.call(server.loginAs("admin5@example.com"), teamId, "DELETE",
                "/noticeboard-service/community/" + teamId + "/member/" + memberId, null);
        EditText box = activity.findViewById(R.id.et_user_comment);
        box.setText("Happy to join");
        activity.findViewById(R.id.btn_post_comment).performClick();
        // Waits for the error toast; after it, the typed comment must still be in the box.
        assertTrue(NbTestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null));
        NbTestSupport.idle(300);
        assertEquals("Happy to join", box.getText().toString());
    }

    @Test
    public void adminSkipsTheWelcomePost() throws Exception {
        long teamId = adminWithTeam("admin3@example.com");
        // The server's default title is read before launch, so the check after skipping shows that
        // skipping saved nothing.
        String defaultTitle = server.welcomeNotice(teamId).get("title").getAsString();
        NbWelcomeNoticeActivity activity = launch(true);
        activity.findViewById(R.id.tv_skip_btn).performClick();
        assertTrue(NbTestSupport.await(() -> posted("WELCOME_POST_SKIP", teamId)));
        assertEquals(defaultTitle, server.welcomeNotice(teamId).get("title").getAsString());
        assertMovedOnToHome(activity);
    }

    @Test
    public void blankTitleIsRefusedAndServerErrorIsShown() throws Exception {
        long teamId = adminWithTeam("admin4@example.com");
        String defaultTitle = server.welcomeNotice(teamId).get("title").getAsString();
        NbWelcomeNoticeActivity activity = launch(true);
        // A title of only spaces is treated as blank.
        openEditor(activity, "   ", "Some text");
        activity.findViewById(R.id.btn_save).performClick();
        NbTestSupport.idle(500);
        // The blank title is refused on the device: the field shows the error "Invalid", and the
        // server title stays as it was.
        assertEquals("Invalid", ((EditText) activity.findViewById(R.id.et_title_suggestion)).getError().toString());
        assertEquals(defaultTitle, server.welcomeNotice(teamId).get("title").getAsString());

        // The selected team is gone on the server: its answer is shown and nothing is saved.
        NbCommonApp.INSTANCE.getTeamState().setTeamId(activity, teamId + 1000);
        ((EditText) activity.findViewById(R.id.et_title_suggestion)).setText("Hello team");
        // With the team id moved to teamId + 1000 (team 5 becomes 1005), the save reaches the
        // server for a team it lacks.
        activity.findViewById(R.id.btn_save).performClick();
        // The toast shows the server's own reply text, and neither the title nor a
        // WELCOME_POST_SET event changes.
        assertTrue(NbTestSupport.await(() -> "No such team".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(defaultTitle, server.welcomeNotice(teamId).get("title").getAsString());
        assertFalse(posted("WELCOME_POST_SET", teamId));
    }
}
