/*
 * Drives a completed course through its feedback flow against the test server. The test seeds a
 * course with one lesson and a feedback form, marks the lesson done through the API and opens the
 * course screen. It then rates the course, continues to the feedback screen and submits. It checks
 * the saved answer in the member's progress and through the feedback response endpoint, then
 * reopens the course to reach the preview of that answer. After each test, the screens recorded in
 * the course test's shared list are paused.
 */
package tech.seltabex.nbtraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.RatingBar;

import com.google.gson.JsonArray;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tech.seltabex.NbTestSupport;
import tech.seltabex.R;
import tech.seltabex.nbtraining.training.NbTrainingCourseActivity;
import tech.seltabex.nbtraining.training.feedback.NbTrainingFeedbackActivity;

/**
 * Course feedback: the rating asked on a completed course, saved and read back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class NbTrainingFeedbackTest {

    /**
     * Pauses the screens gathered in the course test's shared opened list, so the screens the
     * helpers start here are covered after each test.
     */
    @After
    public void pauseCourses() {
        NbTrainingCourseTest.pauseOpened();
    }

    @Test
    public void ratingOfACompletedCourseIsSaved() throws Exception {
        NbTrainingTestSupport member = NbTrainingTestSupport.member("+919800000008");
        // The seeded JSON holds one LESSON chapter with a single text page and a feedback form.
        // The form's only widget carries one title element with id 91, which is the element id the
        // saved answer is later checked against.
        long courseId = NbTrainingTestSupport.server().seedCourse(member.teamId, "{\"displayName\":\"Hygiene\","
                + "\"languages\":[{\"code\":\"en\",\"name\":\"English\"}],\"chapters\":["
                + NbTrainingTestSupport.chapter("LESSON", "Wash", "", NbTrainingTestSupport.textPage(1, "Wash hands")) + "],"
                + "\"feedback\":{\"feedback\":{\"content\":{\"title\":\"Feedback\",\"widgets\":[{\"id\":90,\"seqNo\":1,"
                + "\"type\":\"lms_feedback_with_logo\",\"elements\":[{\"id\":91,\"seqNo\":1,\"type\":\"lms_feedback_title\","
                + "\"dataType\":\"string\",\"data\":\"How was the course?\"}]}]},\"info\":{\"type\":\"FEEDBACK\","
                + "\"displayName\":\"Your feedback\",\"maxAttempts\":0,\"languageCode\":\"en\",\"code\":\"fb\",\"feedbackId\":7}}}}");
        // The progress id and the lone chapter's id together address the chapter progress
        // endpoint, which is posted next with an empty sections list.
        long progressId = member.progressId(courseId);
        long chapterId = NbTrainingTestSupport.server().chapterIds(courseId).get(0);
        // The lesson was finished on another device.
        NbTrainingTestSupport.call(member.token, "POST", "/v2/training/team/" + member.teamId + "/course/" + courseId
                + "/chapter/" + chapterId + "/progress/" + progressId, "{\"sections\":[]}");

        // The course opens only after that post, so it loads with the lesson already complete and
        // the rating entry point is expected to show. The await polls because the screen fills in
        // asynchronously.
        NbTrainingCourseActivity course = NbTrainingCourseTest.openCourse(member, courseId, progressId);
        View rating = course.findViewById(R.id.rating_entry_point_view);
        assertTrue(NbTestSupport.await(() -> rating.getVisibility() == View.VISIBLE));
        // The question text is the data of the lms_feedback_title element in the seeded form.
        assertEquals("How was the course?", NbTrainingCourseTest.text(course, R.id.tv_text_question));
        ((RatingBar) course.findViewById(R.id.rb_user_input)).setRating(4f);
        // Once the rating is set to 4 stars, next returns the activity the course screen started,
        // which is expected to be the feedback screen.
        Activity feedback = NbTrainingCourseTest.next(course);
        assertTrue(feedback instanceof NbTrainingFeedbackActivity);

        // Submit is the btn_post inside the button_continue container; the test waits until it is
        // enabled before clicking.
        View submit = feedback.findViewById(R.id.button_continue).findViewById(R.id.btn_post);
        assertTrue(NbTestSupport.await(submit::isEnabled));
        submit.performClick();
        // Polls the member's progress until its feedback field becomes an array. The first entry
        // must pair element 91 with the rating, stored as the string "4".
        assertTrue(NbTestSupport.await(() -> member.progress(courseId).get("feedback").isJsonArray()));
        JsonArray saved = member.progress(courseId).getAsJsonArray("feedback");
        assertEquals(91, saved.get(0).getAsJsonObject().get("elementId").getAsLong());
        assertEquals("4", saved.get(0).getAsJsonObject().get("data").getAsString());
        // Read back as the member's answers to the course.
        assertEquals(91, NbTrainingTestSupport.call(member.token, "GET", "/v2/training/team/" + member.teamId
                + "/course/" + courseId + "/feedback/response", null).getAsJsonArray("responseClasses")
                .get(0).getAsJsonObject().get("elementId").getAsLong());

        // Back on the course, the feedback card shows the saved answers in preview.
        NbTrainingCourseActivity again = NbTrainingCourseTest.openCourse(member, courseId, progressId);
        // The reopened course is expected to show the check-feedback card. Clicking it starts the
        // preview, which is awaited until its layout has tv_training_name and must show the seeded
        // course name Hygiene.
        View check = again.findViewById(R.id.cv_check_feedback);
        assertTrue(NbTestSupport.await(() -> check.getVisibility() == View.VISIBLE));
        check.performClick();
        Activity preview = NbTrainingCourseTest.next(again);
        assertTrue(NbTestSupport.await(() -> preview.findViewById(R.id.tv_training_name) != null));
        assertEquals("Hygiene", NbTrainingCourseTest.text(preview, R.id.tv_training_name));
    }
}
