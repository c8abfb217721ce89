package tech.seltabex.nbtraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.MissingResourceException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import tech.seltabex.NbTestSupport;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.NbSdkConstants;
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;
import tech.seltabex.nbtraining.model.CourseStatusEnum;
import tech.seltabex.nbtraining.model.CourseStatusResponse;
import tech.seltabex.nbtraining.training.language.NbLanguageSelectActivity;

/**
 * The SDK's entry points: init behind the manifest key, which the stand-in refuses, then the status
 * of the SDK course for a signed-in member, and launching the course.
 */
@RunWith(RobolectricTestRunner.class)
public class NbTrainingSdkTest {

    @Test
    public void keyIsRefusedThenASignedInMemberGetsTheStatusAndLaunchOpensLanguagePicker() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<CourseStatusResponse> status = new AtomicReference<>();
        AtomicInteger errors = new AtomicInteger();
        NbNoticeboardLmsCallback callback = new NbNoticeboardLmsCallback() {
            @Override
            public void onComplete(CourseStatusResponse response) {
                status.set(response);
            }

            @Override
            public void onError(String message) {
                errors.incrementAndGet();
            }
        };

        // Without the manifest key init refuses, as the code says (in a host app, where the app's
        // own light init has not registered the SDK on the bus).
        NbCommonApp.INSTANCE.getBus().unregister(NbNoticeboardLmsSDK.Companion);
        try {
            new NbNoticeboardLmsSDK().init(app, "9800000006", callback);
            fail("init without the manifest key");
        } catch (MissingResourceException expected) {
            assertEquals("SDK_KEY", expected.getKey());
        }

        // With the customer's key in the manifest and nobody signed in, init and getStatus send the
        // key, which the stand-in refuses.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo
                .metaData.putString(NbSdkConstants.MANIFEST_SDK_KEY, "customer-key:1");
        NbCommonApp.INSTANCE.getBus().unregister(NbNoticeboardLmsSDK.Companion);
        new NbNoticeboardLmsSDK().init(app, "9800000006", callback);
        assertTrue(NbTestSupport.await(() -> errors.get() == 1));
        new NbNoticeboardLmsSDK().getStatus(app, callback);
        assertTrue(NbTestSupport.await(() -> errors.get() == 2));
        assertNull(status.get());

        // Signed in, the member's token gets the team's course; the login key, a ten-digit phone,
        // got its country code.
        NbTrainingTestSupport member = NbTrainingTestSupport.member("+919800000006");
        long courseId = member.seedSafety();
        new NbNoticeboardLmsSDK().getStatus(app, callback);
        assertTrue(NbTestSupport.await(() -> status.get() != null));
        assertEquals(CourseStatusEnum.NOT_STARTED, status.get().getStatus());
        assertEquals(2, status.get().getChapterStatusList().size());
        assertEquals("+919800000006", NbSharedPreferenceExtension.INSTANCE.readLoginKey(app));

        // With no language chosen yet, launching the course asks for one.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        NbNoticeboardLmsSDK.Companion.launchCourse(host, "9800000006");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(NbLanguageSelectActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(courseId, next.getLongExtra("COURSE_ID", 0));
    }

    @Test
    public void aCourseWithADoneChapterIsReportedInProgress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        NbTrainingTestSupport member = NbTrainingTestSupport.member("+919800000013");
        long courseId = member.seedSafety();
        long progressId = member.progressId(courseId);
        long lessonId = NbTrainingTestSupport.server().chapterIds(courseId).get(0);
        NbTrainingTestSupport.call(member.token, "POST", "/v2/training/team/" + member.teamId + "/course/" + courseId
                + "/chapter/" + lessonId + "/progress/" + progressId, "{\"sections\":[]}");
        NbSharedPreferenceProvider.writeSdkKey(app, "customer-key");
        NbSharedPreferenceExtension.INSTANCE.writeLoginKey(app, "+919800000013");
        assertEquals(CourseStatusEnum.IN_PROGRESS, NbTrainingTestSupport.status(app).getStatus());
    }
}
