/*
 * Feeds hand-built Firebase RemoteMessage bundles to NbMessagingService under Robolectric and
 * checks what lands in the notification tray, in NbCommonDao and in the AlarmManager. push builds
 * each bundle from a team id, sent time and message, then idles so the service's asynchronous work
 * finishes before assertions run. Notifications are looked up under the "NOTIFICATION_TRANS" tag,
 * a message by its sent time and a team's summary by the team id. signIn writes a fixed user and
 * token into NbCommonApp, and the drop test relies on pushing before it is called.
 */
package tech.seltabex.nbcommon.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.TimeZone;

import tech.seltabex.NbTestSupport;
import tech.seltabex.SplashActivity;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.nbonboarding.NbUpdateProfileActivity;
import tech.seltabex.nbcommon.notification.notificationBeacon.NbNotificationAlarmReceiver;
import tech.seltabex.nbcommon.repository.NbCommonDao;

/**
 * Push notifications as Firebase hands them to the app: one grouped system notification per team
 * with a summary, stored for the team, opening the notification screen when tapped; dismissing
 * them forgets the team's stored ones. A visit arms the re-engagement beacon.
 */
@RunWith(RobolectricTestRunner.class)
public class NbNotificationTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager tray = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * A fixed user id 5 and token mark the app as signed in; a null name is allowed and sends the
     * tap test through the update-profile step.
     */
    private static void signIn(String name) {
        NbUser user = new NbUser();
        user.setId(5L);
        user.setName(name);
        NbCommonApp.INSTANCE.writeAuthData(RuntimeEnvironment.getApplication(), user, "token-5");
    }

    /** Hands a message to the app's Firebase service, as Firebase does, and lets it arrive. */
    private static void push(long teamId, long sentTime, String message) {
        push(teamId, sentTime, message, null);
    }

    /**
     * sentTime feeds the message id, the sent time and notificationId, so each push's notification
     * can be found in the tray by that number. A teamId of 0 leaves communityId out of the bundle
     * entirely.
     */
    private static void push(long teamId, long sentTime, String message, String logo) {
        Bundle bundle = new Bundle();
        bundle.putString("google.message_id", "m" + sentTime);
        bundle.putLong("google.sent_time", sentTime);
        if (teamId > 0) {
            bundle.putString("communityId", String.valueOf(teamId));
        }
        bundle.putString("notificationId", String.valueOf(sentTime));
        bundle.putString("communityName", "Team " + teamId);
        bundle.putString("event", "notice_post");
        bundle.putString("boardId", "3");
        bundle.putString("noticeId", "9");
        bundle.putString("messageFull", message);
        if (logo != null) {
            bundle.putString("communityLogoImageUrl", logo);
        }
        // onMessageReceived is called directly on a Robolectric-built service, bypassing
        // Firebase's delivery; the idle that follows lets posting and storage finish.
        Robolectric.buildService(NbMessagingService.class).get().onMessageReceived(new RemoteMessage(bundle));
        NbTestSupport.idle(100);
    }

    private Notification summary(long teamId) {
        // The summary is posted with the team id as its id, so (int) teamId finds it, while each
        // message uses its sentTime.
        return shadowOf(tray).getNotification("NOTIFICATION_TRANS", (int) teamId);
    }

    @Test
    public void pushShowsGroupedNotificationStoredForTeamAndTapOpensNotificationScreen() throws Exception {
        signIn(null);
        push(7, 1001, "Safety drill at 10");

        Notification message = shadowOf(tray).getNotification("NOTIFICATION_TRANS", 1001);
        assertEquals("Team 7", message.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Safety drill at 10", message.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The group key is the team id as a string, and the team's summary carries
        // FLAG_GROUP_SUMMARY.
        assertEquals("7", message.getGroup());
        assertTrue((summary(7).flags & Notification.FLAG_GROUP_SUMMARY) != 0);
        assertEquals("Safety drill at 10", NbCommonDao.getNotificationForCommunity(7, false).get(0).getMessageFull());

        // Tapping opens the notification screen; a user with no name is asked for one first.
        Intent tapped = shadowOf(message.contentIntent).getSavedIntent();
        NbNotificationActivity screen = Robolectric.buildActivity(NbNotificationActivity.class, tapped).setup().get();
        assertEquals(7, screen.getNotificationData().getCommunityId());
        assertEquals(NbUpdateProfileActivity.class.getName(),
                shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void pushWhoseTeamLogoFailsToLoadIsStillShown() {
        signIn("Asha");
        push(7, 5001, "Canteen closed today", "no-such-logo");

        // A logo that cannot load must not stop the notification; await is used because the failed
        // load may settle later.
        assertTrue(NbTestSupport.await(() -> shadowOf(tray).getNotification("NOTIFICATION_TRANS", 5001) != null));
    }

    @Test
    public void summaryListsFourNewestLinesThenCountOfTheRest() {
        signIn("Asha");
        for (int i = 1; i <= 6; i++) {
            push(7, 2000 + i, "Notice " + i);
        }
        // Six pushes give five summary lines: four for the newest notices, then "+2 more" for the
        // remaining two (6 − 4 = 2), while all six stay stored.
        CharSequence[] lines = summary(7).extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
        assertEquals(5, lines.length);
        assertEquals("+2 more", lines[4].toString());
        assertEquals(6, NbCommonDao.getNotificationForCommunity(7, false).size());
    }

    @Test
    public void dismissingForgetsOnlyThatTeamsNotifications() throws Exception {
        signIn("Asha");
        push(7, 3001, "For team 7");
        push(8, 3002, "For team 8");

        // Dismissal is simulated by sending the team 7 notification's deleteIntent; team 8's
        // stored notification must be left alone.
        PendingIntent dismissed = shadowOf(tray).getNotification("NOTIFICATION_TRANS", 3001).deleteIntent;
        dismissed.send();
        NbTestSupport.idle(100);

        assertEquals(0, NbCommonDao.getNotificationForCommunity(7, false).size());
        assertEquals(1, NbCommonDao.getNotificationForCommunity(8, false).size());
    }

    @Test
    public void visitingAScreenArmsTheCatchUpBeaconAboutFiveHoursLater() {
        long visit = System.currentTimeMillis();
        Robolectric.buildActivity(SplashActivity.class).setup();

        ShadowAlarmManager.ScheduledAlarm beacon = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // Bounds: earliest is visit + 5 h (18,000,000 ms), latest is now + 5 h + 15 min (900,000
        // ms), so up to fifteen minutes of extra delay is allowed.
        assertTrue(beacon.getTriggerAtMs() >= visit + 5 * 3600_000L);
        assertTrue(beacon.getTriggerAtMs() <= System.currentTimeMillis() + 5 * 3600_000L + 900_000L);
        assertEquals(NbNotificationAlarmReceiver.class.getName(),
                shadowOf(beacon.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void beaconFiredAtNightArmsForTheNextMorning() {
        // 23:00 to 23:59 where the test runs, in the beacon's quiet hours.
        TimeZone zone = NbTestSupport.setHour(23);
        try {
            signIn("Asha");
            long fired = System.currentTimeMillis();
            new NbNotificationAlarmReceiver().onReceive(app, new Intent());
            NbTestSupport.idle(100);

            // 03:xx of the next day, plus five hours and up to fifteen minutes.
            long armed = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().getTriggerAtMs();
            // Worked example: fired at 23:30, the next 03:30 is four hours away, so with five more
            // hours the alarm lands no earlier than 08:30; one second of slack allows for timing.
            assertTrue(armed >= fired + 9 * 3600_000L - 1000);
            assertTrue(armed <= System.currentTimeMillis() + 9 * 3600_000L + 900_000L);
        } finally {
            // setHour hands back the previous default zone, restored here even when an assert
            // fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void pushIsDroppedWhenSignedOutOrWithoutTeam() {
        // Pushed before signIn, so no one is signed in; after signIn, team id 0 sends no
        // communityId. Neither push may reach the tray or team 7's stored notifications.
        push(7, 4001, "Before sign-in");
        signIn("Asha");
        push(0, 4002, "No team");

        assertEquals(0, shadowOf(tray).size());
        assertEquals(0, NbCommonDao.getNotificationForCommunity(7, false).size());
    }
}
