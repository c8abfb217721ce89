package tech.seltabex.nbtraining;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import tech.seltabex.nbtraining.training.NbTrainingHomeActivity;

/**
 * The training home: the member's courses in the Pending, Completed and Expired tabs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class NbTrainingHomeTest {

    @After
    public void pauseCourses() {
        NbTrainingCourseTest.pauseOpened();
    }

    @Test
    public void homeSplitsCoursesIntoTabs() throws Exception {
        NbTrainingTestSupport member = NbTrainingTestSupport.member("+919800000001");
        member.seedSafety();
        member.seed("Hygiene", -1000, NbTrainingTestSupport.chapter("LESSON", "Wash", "",
                NbTrainingTestSupport.textPage(1, "Wash hands")));

        NbTrainingHomeActivity home = Robolectric.buildActivity(NbTrainingHomeActivity.class).setup().get();
        NbTrainingCourseTest.opened.add(home);
        TabLayout tabs = home.tabs;
        assertTrue(NbTestSupport.await(() -> tabs.getTabCount() == 3 && tabs.getTabAt(2).getText().toString().contains("1")));
        assertEquals("Pending (1)", tabs.getTabAt(0).getText().toString());
        assertEquals("Completed", tabs.getTabAt(1).getText().toString());
        RecyclerView pending = home.findViewById(tech.seltabex.R.id.rv_pending);
        assertEquals(1, pending.getAdapter().getItemCount());

        // An expired course does not open; it says so.
        home.viewPager.setCurrentItem(2);
        NbTestSupport.idle(300);
        RecyclerView expired = home.findViewById(tech.seltabex.R.id.rv_expired);
        assertTrue(NbTestSupport.await(() -> expired.getAdapter() != null && expired.getAdapter().getItemCount() == 1));
        NbTestSupport.idle(300);
        expired.getChildAt(0).performClick();
        assertEquals("This course has expired", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
