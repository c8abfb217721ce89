package tech.seltabex.nbtraining;

import static org.junit.Assert.assertEquals;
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
import java.util.concurrent.atomic.AtomicReference;

import tech.seltabex.NbTestSupport;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbtraining.model.CourseStatusEnum;
import tech.seltabex.nbtraining.model.CourseStatusResponse;
import tech.seltabex.nbtraining.training.language.NbLanguageSelectActivity;

/**
 * The SDK's entry points: init behind the manifest key, the status of the SDK course from a stored
 * session, and launching the course.
 */
@RunWith(RobolectricTestRunner.class)
public class NbTrainingSdkTest {

    @Test
    public void statusFromStoredSessionThenLaunchOpensLanguagePicker() throws Exception {
        NbTrainingTestSupport member = NbTrainingTestSupport.member("+919800000006");
        long courseId = member.seedSafety();
        NbTrainingTestSupport.server().registerSdkKey("sdk-key-1", member.teamId, courseId);
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<CourseStatusResponse> status = new AtomicReference<>();
        NbNoticeboardLmsCallback callback = new NbNoticeboardLmsCallback() {
            @Override
            public void onComplete(CourseStatusResponse response) {
                status.set(response);
            }

            @Override
            public void onError(String message) {
            }
        };

        // The manifest carries no SDK key, so init refuses as the code says (in a host app, where
        // the app's own light init has not registered the SDK on the bus).
        NbCommonApp.INSTANCE.getBus().unregister(NbNoticeboardLmsSDK.Companion);
        try {
            new NbNoticeboardLmsSDK().init(app, "9800000006", callback);
            fail("init without the manifest key");
        } catch (MissingResourceException expected) {
            assertEquals("SDK_KEY", expected.getKey());
        }

        // A stored session: the login key saved before, a ten-digit phone, gets its country code.
        NbSharedPreferenceExtension.INSTANCE.writeLoginKey(app, "9800000006");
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
}
