/*
 * Exercises the language picker shown before a course. The picker is built from createIntent with
 * the course and progress ids, the course name, a source tag and an optional current language
 * code. Each test waits for two offered languages, taps one, presses Continue and expects the
 * picker to finish and start the course screen, with the choice stored in the member's progress.
 * The first test also checks that chapter titles appear in the chosen language and that the
 * member's preferred language is updated. The second passes a current code that is not offered and
 * expects nothing preselected.
 */
package tech.seltabex.nbtraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import tech.seltabex.NbTestSupport;
import tech.seltabex.R;
import tech.seltabex.nbtraining.training.NbTrainingCourseActivity;
import tech.seltabex.nbtraining.training.language.NbLanguageSelectActivity;

/**
 * Choosing the language of a course before it opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class NbTrainingLanguageTest {

    @After
    public void pauseCourses() {
        // Pauses the screens recorded in the course test's shared opened list after each test.
        NbTrainingCourseTest.pauseOpened();
    }

    @Test
    public void chosenLanguageOpensTheCourseInIt() throws Exception {
        NbTrainingTestSupport member = NbTrainingTestSupport.member("+919800000005");
        long courseId = member.seedSafety();
        long progressId = member.progressId(courseId);
        // The last argument is the current language code; null here means none has been chosen
        // yet.
        Intent intent = NbLanguageSelectActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), courseId,
                progressId, "Fire safety", "PendingFragment", null);
        NbLanguageSelectActivity select = Robolectric.buildActivity(NbLanguageSelectActivity.class, intent).setup().get();
        NbTrainingCourseTest.opened.add(select);
        RecyclerView languages = select.findViewById(R.id.rv_languages);
        // The adapter count is awaited first, then the idle lets the list lay out both rows so
        // getChildCount and getChildAt see them.
        assertTrue(NbTestSupport.await(() -> languages.getAdapter().getItemCount() == 2));
        NbTestSupport.idle(300);
        assertEquals(2, languages.getChildCount());

        // Row 1 is expected to be Hindi: after Continue, the progress language code is "hi" and
        // the first chapter title reads "Exits (hi)". Continue is the btn_post inside
        // btn_continue.
        languages.getChildAt(1).findViewById(R.id.language_image).performClick();
        select.findViewById(R.id.btn_continue).findViewById(R.id.btn_post).performClick();
        assertTrue(NbTestSupport.await(select::isFinishing));

        Activity course = NbTrainingCourseTest.next(select);
        assertTrue(course instanceof NbTrainingCourseActivity);
        assertEquals("hi", member.progress(courseId).get("languageCode").getAsString());
        RecyclerView chapters = course.findViewById(R.id.rv_chapters);
        // Waits for both chapter rows before rowTitle reads the first.
        assertTrue(NbTestSupport.await(() -> chapters.getChildCount() == 2));
        assertEquals("Exits (hi)", NbTrainingCourseTest.rowTitle(course, 0));
        // The choice is kept as the member's preferred language.
        assertEquals("hi", NbTrainingTestSupport.call(member.token, "GET",
                "/v2/team/" + member.teamId + "/members/language", null).get("code").getAsString());
    }

    @Test
    public void currentLanguageNoLongerOfferedIsChosenAgain() throws Exception {
        NbTrainingTestSupport member = NbTrainingTestSupport.member("+919800000012");
        long courseId = member.seedSafety();
        // "fr" is passed as the current language, but neither offered row matches it, so Continue
        // is expected to stay disabled.
        Intent intent = NbLanguageSelectActivity.Companion.createIntent(RuntimeEnvironment.getApplication(), courseId,
                member.progressId(courseId), "Fire safety", "PendingFragment", "fr");
        NbLanguageSelectActivity select = Robolectric.buildActivity(NbLanguageSelectActivity.class, intent).setup().get();
        NbTrainingCourseTest.opened.add(select);
        RecyclerView languages = select.findViewById(R.id.rv_languages);
        assertTrue(NbTestSupport.await(() -> languages.getAdapter().getItemCount() == 2));
        NbTestSupport.idle(300);
        // Nothing is preselected, so Continue waits for the learner's choice.
        assertFalse(select.findViewById(R.id.btn_continue).isEnabled());

        // Row 0 is the other offered language, and picking it stores "en" in the progress.
        languages.getChildAt(0).findViewById(R.id.language_image).performClick();
        select.findViewById(R.id.btn_continue).findViewById(R.id.btn_post).performClick();
        assertTrue(NbTestSupport.await(select::isFinishing));
        assertTrue(NbTrainingCourseTest.next(select) instanceof NbTrainingCourseActivity);
        assertEquals("en", member.progress(courseId).get("languageCode").getAsString());
    }
}
