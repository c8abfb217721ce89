/*
 * Covers the ways training is entered from outside the course list. Signed event links, built here
 * as HMAC-signed JWTs, are passed to the SDK's open, which starts either the course or the
 * language picker. It throws SignatureException for a link signed with another key. The loader
 * screen is checked to stay loading and start nothing once an SDK key is written, and then a
 * signed-in member's launchCourse opens the course in their saved language. An external chapter is
 * opened, and the started view intent's address is checked for the filled-in user id and a token
 * signed with the chapter's secret.
 */
package tech.seltabex.nbtraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.browser.customtabs.CustomTabsService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import io.jsonwebtoken.Claims;
import io.jsonwebtoken.Jwts;
import io.jsonwebtoken.security.Keys;
import io.jsonwebtoken.security.SignatureException;
import tech.seltabex.NbTestSupport;
import tech.seltabex.nbcommon.api2.NbRemoteConfig;
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;
import tech.seltabex.nbcommon.model.NbHomeTeam;
import tech.seltabex.nbcommon.repository.NbCommonDao;
import tech.seltabex.nbtraining.training.NbTrainingCourseActivity;
import tech.seltabex.nbtraining.training.language.NbLanguageSelectActivity;

/**
 * Training and the outside: signed links of the notification events, the SDK loader screen behind
 * the key and the SDK's course for a signed-in member, and an external chapter opened with its
 * signed token.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class NbTrainingLinkTest {

    @After
    public void pauseScreens() {
        // Pauses the screens recorded in the course test's shared opened list after each test.
        NbTrainingCourseTest.pauseOpened();
    }

    @Test
    public void signedLinksOpenTheirCourseAndABadSignatureIsRefused() throws Exception {
        NbTrainingTestSupport member = NbTrainingTestSupport.member("+919800000041");
        long courseId = member.seedSafety();
        long progressId = member.progressId(courseId);
        // The signing secret comes from the remote config preferences. The test waits until it
        // holds at least 32 characters, because Keys.hmacShaKeyFor rejects keys shorter than 256
        // bits, and link signs with the secret's UTF-8 bytes.
        assertTrue(NbTestSupport.await(() -> NbRemoteConfig.INSTANCE.getSharedPreferences().getString("jwt_secret", "").length() >= 32));
        String secret = NbRemoteConfig.INSTANCE.getSharedPreferences().getString("jwt_secret", "");
        // A bare Activity hosts open, so shadowOf(host) can report what each link starts.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();

        // A chapter unlocked in a chosen language opens the course in it.
        NbNoticeboardLmsSDK.Companion.open(host, link(secret, "chapter_unlocked", member, courseId, progressId, "en"));
        // With a language in its claims, chapter_unlocked goes straight to the course.
        // getApiCallDone is awaited before the first row title is read.
        Activity course = NbTrainingCourseTest.next(host);
        assertTrue(course instanceof NbTrainingCourseActivity);
        assertTrue(NbTestSupport.await(() -> ((NbTrainingCourseActivity) course).getApiCallDone()));
        assertEquals("Exits", NbTrainingCourseTest.rowTitle(course, 0));

        // A newly assigned course, no language yet, asks for one.
        NbNoticeboardLmsSDK.Companion.open(host, link(secret, "course_assigned", member, courseId, progressId, null));
        // Without a languageCode claim, course_assigned starts the picker instead, carrying the
        // course id under COURSE_ID.
        Intent picker = shadowOf(host).getNextStartedActivity();
        assertEquals(NbLanguageSelectActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals(courseId, picker.getLongExtra("COURSE_ID", 0));

        // The forged link has the same claims but a different key of at least 32 bytes, so open
        // throws on the signature check and no activity is started.
        String forged = link("another-secret-of-thirty-two-bytes!", "chapter_unlocked", member, courseId, progressId, "en");
        assertThrows(SignatureException.class, () -> NbNoticeboardLmsSDK.Companion.open(host, forged));
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void loaderIsRefusedTheKeyAndASignedInMemberOpensTheCourseInTheirLanguage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NbTrainingTestSupport member = NbTrainingTestSupport.member("+919800000042");
        long courseId = member.seedSafety();
        long progressId = member.progressId(courseId);
        // Stores Hindi in the member's course progress; launchCourse is later expected to pass it
        // on as LANGUAGE_CODE.
        NbTrainingTestSupport.call(member.token, "PUT", "/v2/training/team/" + member.teamId + "/course/" + courseId
                + "/progress/" + progressId, "{\"languageCode\":\"hi\"}");
        NbSharedPreferenceProvider.writeSdkKey(app, "customer-key");

        // The loader sends the SDK key, which the stand-in refuses: it stays loading and opens nothing.
        Intent intent = new Intent(app, NbSdkLoaderActivity.class).putExtra("PHONE_NUMBER", "+919800000042");
        NbSdkLoaderActivity loader = Robolectric.buildActivity(NbSdkLoaderActivity.class, intent).setup().get();
        // After a one-second idle, the loader must not be finishing, its progress bar must be
        // visible and no activity may have been started.
        NbTestSupport.idle(1000);
        assertFalse(loader.isFinishing());
        assertEquals(View.VISIBLE, loader.getProgressBar().getVisibility());
        assertNull(shadowOf(loader).getNextStartedActivity());

        // The signed-in member's status loads with the token, and the course opens in Hindi, as chosen.
        NbSharedPreferenceExtension.INSTANCE.writeLoginKey(app, "+919800000042");
        // writeLoginKey records the phone number as the signed-in member, and status then loads
        // that member's status before launchCourse looks it up.
        NbTrainingTestSupport.status(app);
        NbTestSupport.idle(100);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NbNoticeboardLmsSDK.Companion.launchCourse(host, "+919800000042");
        Activity course = NbTrainingCourseTest.next(host);
        assertTrue(course instanceof NbTrainingCourseActivity);
        assertEquals("hi", course.getIntent().getStringExtra("LANGUAGE_CODE"));
    }

    @Test
    public void externalChapterOpensItsAddressWithTheSignedToken() throws Exception {
        NbTrainingTestSupport member = NbTrainingTestSupport.member("+919800000043");
        // The user and team as sign-in and the team list keep them.
        NbSharedPreferenceProvider.writeUserId(RuntimeEnvironment.getApplication(), member.userId);
        // The user id and home team are stored as sign-in and the team list would store them,
        // since the address's uid and the token's learner and team claims are expected to equal
        // them.
        NbHomeTeam team = new NbHomeTeam();
        team.setId(member.teamId);
        NbCommonDao.saveHomeTeam(team);
        String secret = "external-course-secret-of-32-bytes";
        // The CHROMETAB_LESSON page has three elements: a secure_url template with {{jwt}} and
        // {{uid}} placeholders, the jwt_secret the token is signed with, and a jwt_payload map
        // whose values use {{uid}} and {{tid}}.
        String page = "{\"id\":1,\"seqNo\":1,\"type\":\"vertical_stack\",\"elements\":["
                + "{\"id\":1,\"seqNo\":1,\"type\":\"secure_url\",\"dataType\":\"string\","
                + "\"data\":\"https://learn.example.com/start?token={{jwt}}&uid={{uid}}\"},"
                + "{\"id\":2,\"seqNo\":2,\"type\":\"jwt_secret\",\"dataType\":\"string\",\"data\":\"" + secret + "\"},"
                + "{\"id\":3,\"seqNo\":3,\"type\":\"jwt_payload\",\"dataType\":\"map\",\"data\":{\"learner\":\"{{uid}}\",\"team\":\"{{tid}}\"}}]}";
        long courseId = member.seed("Partner course", 86_400_000L, NbTrainingTestSupport.chapter("CHROMETAB_LESSON", "Outside", "", page));
        NbTrainingCourseActivity course = NbTrainingCourseTest.openCourse(member, courseId, member.progressId(courseId));

        // As on a device without Chrome's tab service, the tab opens as a plain view of the address.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION);
        Activity tab = NbTrainingOfflineTest.clickChapter(course);
        Intent view = shadowOf(tab).getNextStartedActivity();
        Uri address = view.getData();
        assertEquals("learn.example.com", address.getHost());
        assertEquals(String.valueOf(member.userId), address.getQueryParameter("uid"));
        // The token query parameter is parsed with the same secret, so a signature mismatch
        // throws. Its learner and team claims must equal the user and team ids as strings.
        Claims claims = Jwts.parserBuilder().setSigningKey(Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8))).build()
                .parseClaimsJws(address.getQueryParameter("token")).getBody();
        assertEquals(String.valueOf(member.userId), claims.get("learner"));
        assertEquals(String.valueOf(member.teamId), claims.get("team"));
    }

    /** A signed link of the event, with the ids as string claims as the server sends them. */
    private static String link(String secret, String event, NbTrainingTestSupport member, long courseId, long progressId,
                               String languageCode) {
        // The ids are put in as strings, matching the server's links.
        Map<String, Object> claims = new HashMap<>();
        claims.put("event", event);
        claims.put("courseName", "Fire safety");
        claims.put("courseId", String.valueOf(courseId));
        claims.put("progressId", String.valueOf(progressId));
        claims.put("communityId", String.valueOf(member.teamId));
        // languageCode is added only when one is given, so a link without it takes the picker path
        // in open.
        if (languageCode != null) {
            claims.put("languageCode", languageCode);
        }
        return Jwts.builder().setClaims(claims).signWith(Keys.hmacShaKeyFor(secret.getBytes(StandardCharsets.UTF_8))).compact();
    }
}
