/*
 * Drives two home screens that need no team set up. One test clicks the blank home's create-team
 * button, and the other hands an urgent push straight to NbUrgentNoticeHandler. Each test takes
 * the started intent from a Robolectric shadow and checks its target class. The urgent test then
 * builds that activity from the same intent and reads its title and team line.
 */
package tech.seltabex.nbhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

import tech.seltabex.NbTestSupport;
import tech.seltabex.R;
import tech.seltabex.nbcommon.ui.team.NbTeamCreateActivity;
import tech.seltabex.nbhome.blankHomeActivity.NbBlankHomeActivity;
import tech.seltabex.nbhome.urgent.NbUrgentNoticeHandler;
import tech.seltabex.nbhome.urgent.NbUrgentNotificationActivity;

/**
 * Home screens that need no team data: the no-team home leading to team creation, and an urgent
 * push opening the full-screen notice.
 */
@RunWith(RobolectricTestRunner.class)
public class NbHomeScreensTest {

    @Test
    public void noTeamHomeLeadsToTeamCreation() {
        NbBlankHomeActivity home = Robolectric.buildActivity(NbBlankHomeActivity.class).setup().get();
        // The click only records the next start on the activity's shadow; getNextStartedActivity
        // then takes that intent off the queue.
        home.createTeamButton.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(NbTeamCreateActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void urgentPushOpensTheNoticeFullScreen() {
        HashMap<String, String> data = new HashMap<>();
        // The notice entry is a JSON string whose expiry is now plus 3,600,000 ms, one hour ahead,
        // so the notice has not lapsed when it is handled.
        data.put("noticeEntry", "{\"id\":77,\"title\":\"Fire drill at 3pm\",\"expiry\":"
                + (System.currentTimeMillis() + 3_600_000) + "}");
        data.put("communityName", "Upma Inc");
        data.put("notificationId", "5");
        // The handler gets the application context rather than an activity, so its start is
        // recorded on the application's shadow, which is where the next line looks.
        new NbUrgentNoticeHandler().handleUrgentNotice(RuntimeEnvironment.getApplication(), data);

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NbUrgentNotificationActivity.class.getName(), next.getComponent().getClassName());
        // A start from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, so the bit is tested
        // with a mask.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // A locked screen, as when an urgent push arrives (Robolectric's unlocked keyguard calls
        // back the null dismiss callback the app passes).
        shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        // Building the screen from the captured intent hands it the push's extras, which is where
        // the title and team name come from.
        NbUrgentNotificationActivity urgent = Robolectric.buildActivity(NbUrgentNotificationActivity.class, next).setup().get();
        // Gives the screen's posted work 300 ms to run before its views are read.
        NbTestSupport.idle(300);
        assertEquals("Fire drill at 3pm", ((TextView) urgent.findViewById(R.id.tv_title_urgent)).getText().toString());
        // The team line joins a fixed prefix with the communityName value from the push data.
        assertEquals("Urgent from Upma Inc", ((TextView) urgent.findViewById(R.id.tv_company_name)).getText().toString());
    }
}
