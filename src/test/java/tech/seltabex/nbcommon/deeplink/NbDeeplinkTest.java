package tech.seltabex.nbcommon.deeplink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;
import tech.seltabex.NbTestApplication;
import tech.seltabex.NbTestSupport;
import tech.seltabex.SplashActivity;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.api.NbGsonProvider;
import tech.seltabex.nbcommon.api2.NbRemoteConfig;
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.nbonboarding.NbUpdateProfileActivity;
import tech.seltabex.nbcommon.repository.NbCommonDao;
import tech.seltabex.nbhome.NbHomeActivity2;
import tech.seltabex.nbhome.board.boardActivity.NbBoardActivity;
import tech.seltabex.nbhome.board.reportActivity.NbReportChecklistActivity;
import tech.seltabex.nbhome.notice.NbNoticeActivity;
import tech.seltabex.nbhome.notice.noticeTaskActivity.NbNoticeTaskActivity;
import tech.seltabex.nbsdk.NbSdkStartActivity;
import tech.seltabex.nbtraining.training.NbTrainingHomeActivity;
import tech.seltabex.stub.NbStandInServer;

/**
 * App links: /home and /training, encrypted notice and checklist links resolved by the server, signed /a/ links
 * and their OPEN, INIT and LOGOUT actions, a forged link, and links before sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class NbDeeplinkTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final NbStandInServer server = NbTestApplication.server;

    /**
     * Logs the identifier in on the server, turns the matching server user into an NbUser, names
     * it Asha, and stores user and token as the app's auth data. The name matters: the test below
     * shows that a member with an empty name is sent to the profile screen before the link opens.
     */
    private void signIn(String identifier) {
        String token = server.loginAs(identifier);
        JsonObject json = server.users().stream().filter(u -> identifier.equals(u.get("identifier").getAsString())).findFirst().get();
        NbUser user = NbGsonProvider.getGson().fromJson(json, NbUser.class);
        user.setName("Asha");
        NbCommonApp.INSTANCE.writeAuthData(context, user, token);
    }

    /** Opens the link as a browser or another app hands it over. */
    private static NbDeeplinkHandlerActivity open(String path) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sample-company.example" + path));
        // setup() runs create, start and resume. The idle call that follows lets queued work run
        // before the caller reads the started intents.
        NbDeeplinkHandlerActivity activity = Robolectric.buildActivity(NbDeeplinkHandlerActivity.class, view).setup().get();
        NbTestSupport.idle(300);
        return activity;
    }

    /** The screens the activity started, in order. */
    private static List<Intent> started(Activity activity) {
        List<Intent> list = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, so the loop ends at null. A
        // second call on the same activity returns only intents started in between.
        for (Intent next = shadowOf(activity).getNextStartedActivity(); next != null; next = shadowOf(activity).getNextStartedActivity()) {
            list.add(next);
        }
        return list;
    }

    private static List<String> screens(List<Intent> intents) {
        List<String> names = new ArrayList<>();
        for (Intent intent : intents) {
            // Intents with no component, such as the SDK start intent addressed by action, are
            // listed by their action instead of a class name.
            names.add(intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName());
        }
        return names;
    }

    /** A /a/ link signed with the secret, as the team's back office makes it. */
    private static String signed(String secret, String action, String contact) {
        // The action, SDK key, contact and a metadata map go into the claims. The OPEN test
        // expects the key, the contact and the designation to reach the SDK start intent as
        // extras.
        Map<String, Object> claims = new HashMap<>();
        claims.put("action", action);
        claims.put("sdk_key", "customer-sdk-key");
        claims.put("contact", contact);
        claims.put("metadata", Map.of("designation", "Chef"));
        // Keys.hmacShaKeyFor makes an HMAC key from the secret's UTF-8 bytes and rejects keys
        // under 256 bits, so a secret needs at least 32 bytes.
        return "/a/" + Jwts.builder().setClaims(claims)
                .signWith(Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8))).compact();
    }

    /** The link secret from the remote config the app fetched at start. */
    private static String jwtSecret() {
        // Polls until the fetched secret reaches the 32 characters the signing key needs. Until
        // the fetch lands, the default is read instead and signing would throw.
        assertTrue(NbTestSupport.await(() -> NbRemoteConfig.INSTANCE.getSharedPreferences().getString("jwt_secret", "").length() >= 32));
        return NbRemoteConfig.INSTANCE.getSharedPreferences().getString("jwt_secret", "");
    }

    @Test
    public void homeAndTrainingLinksOpenThoseScreens() {
        signIn("links@deeplink.example");
        // Each link is opened in its own handler activity and must start exactly that one screen.
        assertEquals(List.of(NbHomeActivity2.class.getName()), screens(started(open("/home"))));
        assertEquals(List.of(NbTrainingHomeActivity.class.getName()), screens(started(open("/training"))));
    }

    @Test
    public void encryptedNoticeLinkOpensWithItsBackStack() {
        long team = server.account().seedTeam("lead@deeplink.example", "Depot");
        signIn("lead@deeplink.example");
        // The plain path names the team, board 7 and notice 42. The link the app opens is the
        // server's encrypted form of it, which the handler has the server resolve.
        String noticePath = "/" + team + "/board/7/notice/42";
        String notice = server.account().encryptLink(noticePath);

        // Besides the notice, home and the board are started so that back navigation leads through
        // them. containsAll does not fix their order.
        List<Intent> shown = started(open("/" + notice));
        assertTrue(screens(shown).containsAll(List.of(NbHomeActivity2.class.getName(),
                NbBoardActivity.class.getName(), NbNoticeActivity.class.getName())));
        // The notice screen itself must be started exactly once.
        assertEquals(1, java.util.Collections.frequency(screens(shown), NbNoticeActivity.class.getName()));
        Intent noticeIntent = shown.get(screens(shown).indexOf(NbNoticeActivity.class.getName()));
        // The ids come from the decrypted path: NOTICE_ID 42 and BOARD_ID 7. The team in the path
        // becomes the current team.
        assertEquals(42, noticeIntent.getLongExtra("NOTICE_ID", 0));
        assertEquals(7, noticeIntent.getLongExtra("BOARD_ID", 0));
        assertEquals(team, NbCommonApp.INSTANCE.getTeamState().getTeamId(context));
        // The answer is kept, so the link opens again without the server.
        assertEquals(noticePath, NbCommonDao.getDeepLinkValue(notice).getDecryptedValue());

    }

    @Test
    public void memberWithoutANameIsAskedOnceThenTheLinkOpens() {
        long team = server.account().seedTeam("unnamed@deeplink.example", "Depot");
        signIn("unnamed@deeplink.example");
        // Blanking the name after sign-in is what makes the handler stop at the profile screen
        // first.
        NbCommonApp.INSTANCE.getUserState().getUser().setName("");
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.sample-company.example/"
                + server.account().encryptLink("/" + team + "/board/7/notice/42")));
        // Kept as a controller instead of using open(), so the same activity can be paused and
        // resumed around the returned result.
        ActivityController<NbDeeplinkHandlerActivity> link = Robolectric.buildActivity(NbDeeplinkHandlerActivity.class, view).setup();
        List<Intent> askName = started(link.get());
        assertEquals(List.of(NbUpdateProfileActivity.class.getName()), screens(askName));

        // The member comes back from the name screen without a name: the link opens all the same.
        link.pause();
        // The result is delivered between pause and resume, the order Android uses when a started
        // activity returns. RESULT_CANCELED with no data stands for leaving the name screen
        // without saving.
        shadowOf(link.get()).receiveResult(askName.get(0), Activity.RESULT_CANCELED, null);
        link.resume();
        List<String> shown = new ArrayList<>();
        // started() drains the queue on each poll, so each batch is added to shown. The wait ends
        // once the notice screen has appeared.
        assertTrue(NbTestSupport.await(() -> {
            shown.addAll(screens(started(link.get())));
            return shown.contains(NbNoticeActivity.class.getName());
        }));
        // After the cancelled result, the profile screen must not be started again.
        assertFalse(shown.contains(NbUpdateProfileActivity.class.getName()));
    }

    @Test
    public void encryptedChecklistLinkOpensTheTaskOverItsChecklist() {
        long team = server.account().seedTeam("lead@checklist.example", "Depot");
        signIn("lead@checklist.example");
        List<Intent> shown = started(open("/" + server.account().encryptLink("/" + team + "/board/8/checklist/43")));
        assertTrue(screens(shown).contains(NbReportChecklistActivity.class.getName()));
        // The task screen gets NOTICE_ID 43, the checklist id from the path, and CONTENT_TYPE
        // RECORD. The checklist report screen is started with it.
        Intent task = shown.get(screens(shown).indexOf(NbNoticeTaskActivity.class.getName()));
        assertEquals(43, task.getLongExtra("NOTICE_ID", 0));
        assertEquals("RECORD", task.getStringExtra("CONTENT_TYPE"));
    }

    @Test
    public void signedOpenLinkStartsTheSdkStartWhoseSignInIsRefused() {
        // Clears the user so the OPEN link is handled with nobody signed in.
        NbCommonApp.INSTANCE.getUserState().setUser(null);
        NbDeeplinkHandlerActivity link = open(signed(jwtSecret(), "OPEN", "host@deeplink.example"));
        // Only the first started intent is checked. It must be the SDK start addressed by action,
        // with the contact as login key, the SDK key, and the metadata as a bundle.
        Intent start = started(link).get(0);
        assertEquals("tech.seltabex.NBStartActivity", start.getAction());
        assertEquals("host@deeplink.example", start.getStringExtra("NB_LOGIN_KEY"));
        assertEquals("customer-sdk-key", start.getStringExtra("NB_SDK_KEY"));
        assertEquals("Chef", start.getBundleExtra("NB_METADATA_KEY").getString("designation"));
        assertTrue(link.isFinishing());

        // The SDK start signs in with them; the stand-in refuses every SDK key.
        NbSdkStartActivity sdkStart = Robolectric.buildActivity(NbSdkStartActivity.class, start).setup().get();
        // The SDK start activity is built from the exact intent the handler produced. The test
        // waits until it finishes after the refused sign-in.
        assertTrue(NbTestSupport.await(sdkStart::isFinishing));
        assertEquals("Login Failed!", ShadowToast.getTextOfLatestToast());
        // The last SDK login the server recorded carries the link's SDK key as a Bearer value.
        assertEquals("Bearer customer-sdk-key", server.account().sdkLogins().get(server.account().sdkLogins().size() - 1).get("key").getAsString());
    }

    @Test
    public void signedInitLinkSignsInThroughTheWorkerAndLogoutLinkSignsOut() {
        String secret = jwtSecret();
        // No screen is checked for INIT. The test waits until the server records an SDK login for
        // the link's contact, then checks that the SDK key was stored on the device.
        open(signed(secret, "INIT", "worker@deeplink.example"));
        assertTrue(NbTestSupport.await(() -> server.account().sdkLogins().stream()
                .anyMatch(a -> "worker@deeplink.example".equals(a.get("contact").getAsString()))));
        assertEquals("customer-sdk-key", NbSharedPreferenceProvider.readSdkKey(context));

        // A regular sign-in gives the LOGOUT link a stored token to remove. The LOGOUT link itself
        // carries no contact.
        signIn("leaving@deeplink.example");
        open(signed(secret, "LOGOUT", null));
        assertTrue(NbTestSupport.await(() -> NbSharedPreferenceProvider.readToken(context) == null));
    }

    @Test
    public void forgedLinkIsIgnoredAndLinksBeforeSignInGoToTheSplash() {
        // Nobody is signed in at this point, so even /home goes to the splash screen.
        assertEquals(List.of(SplashActivity.class.getName()), screens(started(open("/home"))));

        signIn("kept@deeplink.example");
        // Waits for the real secret, so the forged link fails on its signature rather than on a
        // missing secret.
        jwtSecret();
        // Signed with a different 36-byte secret, long enough for hmacShaKeyFor, so only the
        // signature tells the two links apart.
        NbDeeplinkHandlerActivity forged = open(signed("another-secret-of-thirty-two-bytes!!", "LOGOUT", null));
        assertTrue(forged.isFinishing());
        // A rejected link finishes without starting any screen.
        assertTrue(started(forged).isEmpty());
        // The pause gives a LOGOUT time to act had it been accepted; the token still being there
        // shows it was not.
        NbTestSupport.idle(1000);
        assertNotNull(NbSharedPreferenceProvider.readToken(context));
    }
}
