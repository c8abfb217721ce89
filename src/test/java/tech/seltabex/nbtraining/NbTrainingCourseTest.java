/*
 * Robolectric tests of the training course flow, run with an 800dp screen height qualifier. Each
 * test creates a member through NbTrainingTestSupport and seeds a course on the server. It opens
 * the course screen with openCourse and taps a chapter. finish then drives the single-page section
 * screen, and the test checks the result screen's text against the server's progress JSON. Every
 * screen opened by openCourse or next goes into opened, and pauseCourses pauses all of them after
 * each test.
 */
package tech.seltabex.nbtraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import com.google.gson.JsonObject;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.NbTestSupport;
import tech.seltabex.R;
import tech.seltabex.nbcommon.notification.NbNotificationActivity;
import tech.seltabex.nbtraining.training.NbTrainingCertificateViewActivity;
import tech.seltabex.nbtraining.training.NbTrainingCompleteActivity;
import tech.seltabex.nbtraining.training.NbTrainingCourseActivity;
import tech.seltabex.nbtraining.training.broadcast.NbChapterUnlockedBroadcastReceiver;
import tech.seltabex.nbtraining.training.language.NbLanguageSelectActivity;
import tech.seltabex.nbtraining.training.section.NbTrainingSectionActivity;

/**
 * The course overview and taking its chapters: the chapter list with lock and progress, a lesson
 * taken page by page and its result posted, the next chapter's unlock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class NbTrainingCourseTest {

    /** Course screens opened by a test; paused after it, so they stop reloading on later tests' network events. */
    static final List<Activity> opened = new ArrayList<>();

    @After
    public void pauseCourses() {
        // Runs after every test, including failed ones, so no course screen from this test is left
        // resumed.
        pauseOpened();
    }

    /**
     * Pauses each recorded activity through the instrumentation, then clears the list so the next
     * test starts with none.
     */
    static void pauseOpened() {
        for (Activity activity : opened) {
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        }
        opened.clear();
    }

    /** The screen the activity started, kept to be paused after the test. */
    static Activity next(Activity activity) throws Exception {
        // Returns the activity the given one started, or null if none; only non-null screens are
        // recorded for pausing.
        Activity next = NbTestSupport.next(activity);
        if (next != null) {
            opened.add(next);
        }
        return next;
    }

    /**
     * Builds the course intent for the member's team in English, starts the activity and records
     * it before waiting, so it is paused even if the wait below fails.
     */
    static NbTrainingCourseActivity openCourse(NbTrainingTestSupport member, long courseId, long progressId) {
        Intent intent = NbTrainingCourseActivity.Companion.getIntent(RuntimeEnvironment.getApplication(), courseId,
                progressId, member.teamId, "en", "PendingFragment", false);
        NbTrainingCourseActivity course = Robolectric.buildActivity(NbTrainingCourseActivity.class, intent).setup().get();
        opened.add(course);
        RecyclerView chapters = course.findViewById(R.id.rv_chapters);
        // Waits for both the course API call and at least one laid-out chapter row; either alone
        // can leave getChildAt returning nothing.
        assertTrue(NbTestSupport.await(() -> course.getApiCallDone() && chapters.getChildCount() > 0));
        return course;
    }

    /**
     * getChildAt indexes laid-out children, so the row must be on screen.
     */
    static String rowTitle(Activity course, int row) {
        RecyclerView chapters = course.findViewById(R.id.rv_chapters);
        return ((TextView) chapters.getChildAt(row).findViewById(R.id.tv_chapter_title)).getText().toString();
    }

    @Test
    public void overviewShowsChaptersWithProgress() throws Exception {
        NbTrainingTestSupport member = NbTrainingTestSupport.member("+919800000002");
        long courseId = member.seedSafety();
        NbTrainingCourseActivity course = openCourse(member, courseId, member.progressId(courseId));

        // The first view with this id in the hierarchy holds the course name, ahead of the rows'
        // own titles ("Exits", "Quiz").
        assertEquals("Fire safety", ((TextView) course.findViewById(R.id.tv_chapter_title)).getText().toString());
        // Zero of the course's two chapters are completed before anything is taken.
        assertEquals("Completed  0/2", ((TextView) course.findViewById(R.id.tv_completed)).getText().toString());
        assertEquals("Exits", rowTitle(course, 0));
        assertEquals("Quiz", rowTitle(course, 1));
    }

    @Test
    public void lessonTakenUnlocksTheChallengeLater() throws Exception {
        NbTrainingTestSupport member = NbTrainingTestSupport.member("+919800000003");
        long courseId = member.seedSafety();
        NbTrainingCourseActivity course = openCourse(member, courseId, member.progressId(courseId));
        RecyclerView chapters = course.findViewById(R.id.rv_chapters);
        // The first row's button starts its lesson; idle lets the section screen start before next
        // reads it.
        chapters.getChildAt(0).findViewById(R.id.btn_chapter).performClick();
        NbTestSupport.idle(300);

        // Option 0 picks nothing, since a lesson page has no choice to make.
        Activity complete = finish((NbTrainingSectionActivity) NbTrainingCourseTest.next(course), 0);
        assertTrue(complete instanceof NbTrainingCompleteActivity);
        assertEquals("Lesson complete", text(complete, R.id.tv_chapter_status_msg));
        JsonObject progress = member.progress(courseId);
        assertEquals("IN_PROGRESS", progress.get("status").getAsString());
        long completedAt = progress.getAsJsonArray("chapters").get(0).getAsJsonObject().get("completedAt").getAsLong();
        long unlocksAt = progress.getAsJsonArray("chapters").get(1).getAsJsonObject().get("unlocksAt").getAsLong();
        // The challenge unlocks one hour (3,600,000 ms) after the lesson's completion: completedAt
        // 1,000 gives unlocksAt 3,601,000.
        assertEquals(completedAt + 3_600_000L, unlocksAt);

        // The countdown runs to the challenge's unlock, when the alarm's receiver posts "unlocked".
        assertTrue(text(complete, R.id.tv_next_unlock_time).length() > 0);
        // The result screen's next alarm fires at exactly unlocksAt and targets the unlock
        // receiver.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) complete.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(unlocksAt, alarm.getTriggerAtMs());
        assertEquals(NbChapterUnlockedBroadcastReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The notification path reads the alarm's data as a map of strings.
        for (Object value : ((java.util.Map<?, ?>) shadowOf(alarm.operation).getSavedIntent().getSerializableExtra("data")).values()) {
            assertTrue(value == null || value instanceof String);
        }
        NotificationManager tray = (NotificationManager) complete.getSystemService(Context.NOTIFICATION_SERVICE);
        // Delivers the alarm's saved intent straight to a new receiver, as the alarm would when it
        // fires, and then waits for the notification it posts.
        new NbChapterUnlockedBroadcastReceiver().onReceive(complete, shadowOf(alarm.operation).getSavedIntent());
        assertTrue(NbTestSupport.await(() -> shadowOf(tray).getAllNotifications().stream().anyMatch(n ->
                String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).contains("\"Quiz\" is now unlocked"))));

        // Tapped, it opens the course in the alarm's team: with no language chosen yet, the course's
        // language picker, which loads the course's languages.
        Intent tap = shadowOf(shadowOf(tray).getAllNotifications().get(0).contentIntent).getSavedIntents()[0];
        Activity picker = next(Robolectric.buildActivity(NbNotificationActivity.class, tap).setup().get());
        assertTrue(picker instanceof NbLanguageSelectActivity);
        RecyclerView languages = picker.findViewById(R.id.rv_languages);
        // Waits until the picker's list holds two languages.
        assertTrue(NbTestSupport.await(() -> languages.getAdapter().getItemCount() == 2));

        // Back on the course the challenge is current but locked until then.
        NbTrainingCourseActivity again = openCourse(member, courseId, member.progressId(courseId));
        assertEquals("Completed  1/2", text(again, R.id.tv_completed));
        RecyclerView rows = again.findViewById(R.id.rv_chapters);
        // The unlock hour has not passed, so the challenge row hides its start button.
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.btn_chapter).getVisibility());
    }

    @Test
    public void unlockOfAnEarlierCourseStaysScheduled() throws Exception {
        NbTrainingTestSupport member = NbTrainingTestSupport.member("+919800000014");
        List<PendingIntent> unlocks = new ArrayList<>();
        // Two courses are seeded for the same member; each has its lesson finished, and the
        // operation of the result screen's next alarm is kept.
        for (long courseId : new long[] {member.seedSafety(), member.seedSafety()}) {
            NbTrainingCourseActivity course = openCourse(member, courseId, member.progressId(courseId));
            ((RecyclerView) course.findViewById(R.id.rv_chapters)).getChildAt(0).findViewById(R.id.btn_chapter).performClick();
            NbTestSupport.idle(300);
            Activity complete = finish((NbTrainingSectionActivity) NbTrainingCourseTest.next(course), 0);
            unlocks.add(shadowOf((AlarmManager) complete.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation);
        }
        // The second course's unlock notice does not cancel the first one's.
        assertFalse(shadowOf(unlocks.get(0)).isCanceled());
    }

    @Test
    public void lockedChapterStartsOnceItsUnlockTimeHasPassed() throws Exception {
        NbTrainingTestSupport member = NbTrainingTestSupport.member("+919800000012");
        // The second chapter carries an unlockDuration of 20,000 ms, appended to its JSON, so its
        // unlock comes after a short wait in this test.
        long courseId = member.seed("Ladder safety", 86_400_000L,
                NbTrainingTestSupport.chapter("LESSON", "Climb", "", NbTrainingTestSupport.textPage(1, "Three points")),
                NbTrainingTestSupport.chapter("LESSON", "Carry", ",\"unlockDuration\":20000", NbTrainingTestSupport.textPage(2, "Both hands")));
        long progressId = member.progressId(courseId);
        long lessonId = NbTrainingTestSupport.server().chapterIds(courseId).get(0);
        // Completes the first chapter by posting its progress straight to the API with no
        // sections, without going through the screens.
        NbTrainingTestSupport.call(member.token, "POST", "/v2/training/team/" + member.teamId + "/course/" + courseId
                + "/chapter/" + lessonId + "/progress/" + progressId, "{\"sections\":[]}");
        long unlocksAt = member.progress(courseId).getAsJsonArray("chapters").get(1).getAsJsonObject().get("unlocksAt").getAsLong();
        NbTrainingCourseActivity course = openCourse(member, courseId, progressId);
        RecyclerView rows = course.findViewById(R.id.rv_chapters);
        assertEquals(View.GONE, rows.getChildAt(1).findViewById(R.id.btn_chapter).getVisibility());

        // The unlock time passes while the row stays on screen: a tap now starts the chapter.
        Thread.sleep(Math.max(0, unlocksAt - System.currentTimeMillis() + 100));
        // Taps the row itself while its button is still hidden, and does not reload the course.
        rows.getChildAt(1).performClick();
        NbTestSupport.idle(300);
        assertTrue(NbTrainingCourseTest.next(course) instanceof NbTrainingSectionActivity);
    }

    @Test
    public void challengeFailedIsRetriedAndPassed() throws Exception {
        NbTrainingTestSupport member = NbTrainingTestSupport.member("+919800000004");
        // One challenge page with passingScore 1 and maxAttempts 2; in this test option 2 fails
        // and option 1 passes.
        long courseId = member.seed("Food safety", 86_400_000L,
                NbTrainingTestSupport.chapter("CHALLENGE", "Quiz", ",\"passingScore\":1,\"maxAttempts\":2",
                        NbTrainingTestSupport.pollPage(1, "Keep food at?", 1, "5 C", "25 C")));
        NbTrainingCourseActivity course = openCourse(member, courseId, member.progressId(courseId));
        ((RecyclerView) course.findViewById(R.id.rv_chapters)).getChildAt(0).findViewById(R.id.btn_chapter).performClick();
        NbTestSupport.idle(300);

        // The failed attempt uses one of two, so one remains and retry is offered.
        Activity failed = finish((NbTrainingSectionActivity) NbTrainingCourseTest.next(course), 2);
        assertEquals("Challenge failed", text(failed, R.id.tv_chapter_status_msg));
        assertEquals("You Have 1 Attempts Remaining", text(failed, R.id.tv_attempts_left));
        assertEquals(View.VISIBLE, failed.findViewById(R.id.btn_retry).getVisibility());
        JsonObject run = member.progress(courseId).getAsJsonArray("chapters").get(0).getAsJsonObject();
        assertEquals(1, run.get("attempts").getAsInt());
        assertFalse(run.get("passed").getAsBoolean());

        failed.findViewById(R.id.btn_retry).performClick();
        NbTestSupport.idle(300);
        // Passing the only chapter completes the course, which the server reports as COMPLETED.
        Activity passed = finish((NbTrainingSectionActivity) NbTrainingCourseTest.next(failed), 1);
        assertEquals("Challenge passed", text(passed, R.id.tv_chapter_status_msg));
        assertEquals(View.VISIBLE, passed.findViewById(R.id.btn_continue_2).getVisibility());
        assertEquals("COMPLETED", member.progress(courseId).get("status").getAsString());

        // The completed course offers its certificate, which the viewer shows.
        NbTrainingCourseActivity course2 = openCourse(member, courseId, member.progressId(courseId));
        View view = course2.findViewById(R.id.btn_view_certificate);
        // The certificate button is awaited because it is shown only after the reopened course
        // loads.
        assertTrue(NbTestSupport.await(() -> view.getVisibility() == View.VISIBLE));
        view.performClick();
        Activity certificate = NbTrainingCourseTest.next(course2);
        assertTrue(certificate instanceof NbTrainingCertificateViewActivity);
        View image = certificate.findViewById(R.id.certificate);
        assertTrue(NbTestSupport.await(() -> image.getVisibility() == View.VISIBLE));
    }

    @Test
    public void pollTitleWithoutImageOpensTheChallenge() throws Exception {
        NbTrainingTestSupport member = NbTrainingTestSupport.member("+919800000013");
        // Inserts a section_poll_image element with an empty data map at the front of the page's
        // elements; this relies on the page JSON containing the literal "elements":[ text.
        String page = NbTrainingTestSupport.pollPage(1, "Exit sign colour?", 1, "Green", "Red").replace("\"elements\":[",
                "\"elements\":[{\"id\":19,\"seqNo\":0,\"type\":\"section_poll_image\",\"dataType\":\"map\",\"data\":{}},");
        long courseId = member.seed("Signs", 86_400_000L,
                NbTrainingTestSupport.chapter("CHALLENGE", "Quiz", ",\"passingScore\":1,\"maxAttempts\":2", page));
        NbTrainingCourseActivity course = openCourse(member, courseId, member.progressId(courseId));
        ((RecyclerView) course.findViewById(R.id.rv_chapters)).getChildAt(0).findViewById(R.id.btn_chapter).performClick();
        NbTestSupport.idle(300);

        // The title has no image to download, so the challenge opens at once.
        assertTrue(NbTrainingCourseTest.next(course) instanceof NbTrainingSectionActivity);
    }

    @Test
    public void resultOfAnExpiredCourseIsRefused() throws Exception {
        NbTrainingTestSupport member = NbTrainingTestSupport.member("+919800000007");
        // 4,000 ms here against 86,400,000 ms elsewhere is short enough that the course reaches
        // EXPIRED while the test waits below.
        long courseId = member.seed("Short course", 4_000L, NbTrainingTestSupport.chapter("LESSON", "Only", "",
                NbTrainingTestSupport.textPage(1, "Read me")));
        NbTrainingCourseActivity course = openCourse(member, courseId, member.progressId(courseId));
        ((RecyclerView) course.findViewById(R.id.rv_chapters)).getChildAt(0).findViewById(R.id.btn_chapter).performClick();
        NbTestSupport.idle(300);
        NbTrainingSectionActivity section = (NbTrainingSectionActivity) NbTrainingCourseTest.next(course);
        // Waits until the server marks the course expired while the section screen is still open.
        assertTrue(NbTestSupport.await(() -> "EXPIRED".equals(member.progress(courseId).get("status").getAsString())));

        // Submitting the result now must be refused: an expiry dialog is shown and no attempt is
        // counted.
        section.findViewById(R.id.ll_button_next).performClick();
        assertTrue(NbTestSupport.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> {
            TextView message = dialog.findViewById(android.R.id.message);
            return message != null && message.getText().toString().contains("has expired");
        })));
        assertEquals(0, member.progress(courseId).getAsJsonArray("chapters").get(0).getAsJsonObject().get("attempts").getAsInt());
    }

    /** Picks the option (0 for none) on the chapter's one page, finishes it and returns the result screen. */
    static Activity finish(NbTrainingSectionActivity section, int option) throws Exception {
        // An option above 0 is set as the page's response before next is pressed.
        if (option > 0) {
            section.setUserResponse(option, 0);
        }
        section.findViewById(R.id.ll_button_next).performClick();
        // The section screen finishing after next shows the submission completed, so the screen it
        // started can be read.
        assertTrue(NbTestSupport.await(section::isFinishing));
        return NbTrainingCourseTest.next(section);
    }

    static String text(Activity activity, int id) {
        // Throws if the id is missing or is not a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
