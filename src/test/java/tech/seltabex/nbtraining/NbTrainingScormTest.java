package tech.seltabex.nbtraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

import tech.seltabex.NbTestSupport;
import tech.seltabex.R;
import tech.seltabex.nbtraining.training.NbTrainingCompleteActivity;
import tech.seltabex.nbtraining.training.NbTrainingCourseActivity;
import tech.seltabex.nbtraining.training.NbTrainingScromActivity;
import tech.seltabex.nbtraining.training.utils.ScromWebViewListener;

/**
 * A SCORM chapter: the package served by the stand-in loads in the WebView and talks to the app
 * through the "API" bridge, as the package's page does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class NbTrainingScormTest {

    @After
    public void pauseCourses() {
        // After each test, hands the screens it opened to NbTrainingCourseTest.pauseOpened.
        NbTrainingCourseTest.pauseOpened();
    }

    @Test
    public void packageSavesAndFinishesThroughTheBridge() throws Exception {
        NbTrainingTestSupport member = NbTrainingTestSupport.member("+919800000009");
        String url = NbTrainingTestSupport.server().putFile("scorm-1/index.html",
                "<html><body>SCORM lesson</body></html>".getBytes(StandardCharsets.UTF_8));
        long courseId = member.seed("Forklift", 86_400_000L, NbTrainingTestSupport.chapter("SCORM_LESSON", "Drive", "",
                "{\"id\":1,\"seqNo\":1,\"type\":\"vertical_stack\",\"elements\":[{\"id\":11,\"seqNo\":1,"
                        + "\"type\":\"scorm_url\",\"dataType\":\"string\",\"data\":\"" + url + "\"}]}"));
        NbTrainingCourseActivity course = NbTrainingCourseTest.openCourse(member, courseId, member.progressId(courseId));
        ((RecyclerView) course.findViewById(R.id.rv_chapters)).getChildAt(0).findViewById(R.id.btn_chapter).performClick();
        Activity scorm = NbTrainingCourseTest.next(course);
        assertTrue(scorm instanceof NbTrainingScromActivity);
        WebView web = scorm.findViewById(R.id.scrom_web_view);
        assertTrue(NbTestSupport.await(() -> url.equals(shadowOf(web).getLastLoadedUrl())));

        // The object added under "API" is taken from the shadow WebView and called directly, in
        // place of the package's JavaScript.
        ScromWebViewListener api = (ScromWebViewListener) shadowOf(web).getJavascriptInterface("API");
        assertTrue(api.LMSInitialize(""));
        api.LMSSetValue("cmi.suspend_data", "page-3");
        api.LMSSetValue("cmi.core.lesson_status", "completed");
        api.LMSCommit("");
        // A commit that has reached the server shows as exactly one entry in the progress's
        // "scorm" object, keyed by the chapter's id.
        assertTrue(NbTestSupport.await(() -> member.progress(courseId).getAsJsonObject("scorm").size() == 1));
        long chapterId = NbTrainingTestSupport.server().chapterIds(courseId).get(0);
        assertEquals("page-3", member.progress(courseId).getAsJsonObject("scorm").getAsJsonObject(String.valueOf(chapterId))
                .get("cmi.suspend_data").getAsString());
        // Reading the value back through the bridge must give what was set before the commit.
        assertEquals("page-3", api.LMSGetValue("cmi.suspend_data"));

        // With lesson_status set to "completed", LMSFinish closes the SCORM screen and opens the
        // completion screen.
        api.LMSFinish("");
        assertTrue(NbTestSupport.await(scorm::isFinishing));
        assertTrue(NbTrainingCourseTest.next(scorm) instanceof NbTrainingCompleteActivity);
        assertEquals("COMPLETED", member.progress(courseId).get("status").getAsString());
    }
}
