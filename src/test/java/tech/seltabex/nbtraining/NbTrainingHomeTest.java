/*
 * Checks the training home screen's tabs against the test server. One test seeds the safety course
 * and a Hygiene course, then waits for three tabs and checks their labels and the pending count.
 * It also checks that tapping the expired row only shows a toast and starts nothing. The other
 * test completes a course's only chapter through the API and reopens that course from the
 * Completed tab. The private tab helper switches the view pager and waits until the chosen list
 * holds exactly one row.
 */
package tech.seltabex.nbtraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import tech.seltabex.NbTestSupport;
import tech.seltabex.nbtraining.training.NbTrainingCourseActivity;
import tech.seltabex.nbtraining.training.NbTrainingHomeActivity;

/**
 * The training home: the member's courses in the Pending, Completed and Expired tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class NbTrainingHomeTest {

    /**
     * Pauses the screens recorded in the course test's shared opened list after each test,
     * including the home added below.
     */
    @After
    public void pauseCourses() {
        NbTrainingCourseTest.pauseOpened();
    }

    @Test
    public void homeSplitsCoursesIntoTabs() throws Exception {
        NbTrainingTestSupport member = NbTrainingTestSupport.member("+919800000001");
        member.seedSafety();
        // Hygiene is seeded with -1000 as its second argument and is expected in the Expired tab,
        // while the safety course stays pending. The await waits for the Expired label to carry
        // the count 1.
        member.seed("Hygiene", -1000, NbTrainingTestSupport.chapter("LESSON", "Wash", "",
                NbTrainingTestSupport.textPage(1, "Wash hands")));

        // The home is added to the shared opened list so the after-test pause covers it too.
        NbTrainingHomeActivity home = Robolectric.buildActivity(NbTrainingHomeActivity.class).setup().get();
        NbTrainingCourseTest.opened.add(home);
        TabLayout tabs = home.tabs;
        assertTrue(NbTestSupport.await(() -> tabs.getTabCount() == 3 && tabs.getTabAt(2).getText().toString().contains("1")));
        assertEquals("Pending (1)", tabs.getTabAt(0).getText().toString());
        // Completed carries no count here, as this member has no completed course.
        assertEquals("Completed", tabs.getTabAt(1).getText().toString());
        RecyclerView pending = home.findViewById(tech.seltabex.R.id.rv_pending);
        assertEquals(1, pending.getAdapter().getItemCount());

        // An expired course does not open; it says so.
        tab(home, 2, tech.seltabex.R.id.rv_expired).getChildAt(0).performClick();
        // ShadowToast reads the latest toast Robolectric captured, and a null next started
        // activity shows the click opened no screen.
        assertEquals("This course has expired", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void completedCourseReopensFromTheCompletedTab() throws Exception {
        NbTrainingTestSupport member = NbTrainingTestSupport.member("+919800000011");
        long courseId = member.seed("Hygiene", 86_400_000L, NbTrainingTestSupport.chapter("LESSON", "Wash", "",
                NbTrainingTestSupport.textPage(1, "Wash hands")));
        long progressId = member.progressId(courseId);
        // Posting progress with an empty body for the course's only chapter is what moves this
        // course into the Completed tab.
        NbTrainingTestSupport.call(member.token, "POST", "/v2/training/team/" + member.teamId + "/course/" + courseId
                + "/chapter/" + NbTrainingTestSupport.server().chapterIds(courseId).get(0) + "/progress/" + progressId, "{}");

        NbTrainingHomeActivity home = Robolectric.buildActivity(NbTrainingHomeActivity.class).setup().get();
        NbTrainingCourseTest.opened.add(home);
        tab(home, 1, tech.seltabex.R.id.rv_completed).getChildAt(0).performClick();
        Activity course = NbTrainingCourseTest.next(home);
        assertTrue(course instanceof NbTrainingCourseActivity);
        // The started course must carry the seeded id under COURSE_ID; 0 is the default when the
        // extra is missing.
        assertEquals(courseId, course.getIntent().getLongExtra("COURSE_ID", 0));
    }

    /** Shows the home's tab and returns its list once it holds the one course. */
    private static RecyclerView tab(NbTrainingHomeActivity home, int index, int listId) {
        home.viewPager.setCurrentItem(index);
        // The first idle follows the page switch so the page's list can be found. The second runs
        // after the await so callers can take getChildAt(0) from a laid-out row.
        NbTestSupport.idle(300);
        RecyclerView list = home.findViewById(listId);
        assertTrue(NbTestSupport.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));
        NbTestSupport.idle(300);
        return list;
    }
}
