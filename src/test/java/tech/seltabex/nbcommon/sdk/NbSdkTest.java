/*
 * Exercises SDK sign-in, session validation, 401 handling, the public counter and metadata calls,
 * the catch-up beacon and the soft update under Robolectric, against the in-process server that
 * NbTestApplication holds. Most tests first store a session through signIn, which logs in on the
 * server, writes auth data into the app and, for a positive team id, saves and selects that team.
 * They then make one public call and poll with NbTestSupport.await, because the work finishes off
 * the test thread. Results are read back from the server's recorded SDK logins, devices and
 * members, and from the app's shared preferences and user state. Each test uses its own
 * identifiers, and every lookup filters on them.
 */
package tech.seltabex.nbcommon.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import tech.seltabex.NbTestApplication;
import tech.seltabex.NbTestSupport;
import tech.seltabex.R;
import tech.seltabex.SplashActivity;
import tech.seltabex.nbcommon.model.enums.NbBuildType;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.NbSdkConstants;
import tech.seltabex.nbcommon.api.NbGsonProvider;
import tech.seltabex.nbcommon.api2.NbCommonCoreApp;
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;
import tech.seltabex.nbcommon.events.init.NbUserDeviceRegisterInit;
import tech.seltabex.nbcommon.interfaces.NbNoticeboardInitCallback;
import tech.seltabex.nbcommon.interfaces.NotificationCounterCallback;
import tech.seltabex.nbcommon.model.NbHomeTeam;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.notification.notificationBeacon.NbNotificationAlarmReceiver;
import tech.seltabex.nbcommon.nbprofile.ui.userprofile.NbChangePwdActivity;
import tech.seltabex.nbcommon.repository.NbCommonDao;
import tech.seltabex.nbcommon.worker.NbSdkLoginWorker;
import tech.seltabex.nbhome.NbHomeActivity2;
import tech.seltabex.nbsdk.NbSdkUpdateActivity;
import tech.seltabex.stub.NbStandInServer;

/**
 * SDK sign-in (refused: no SDK key is valid on the stand-in) and what runs from a stored session,
 * 401 handling by build type, the public calls an embedding app makes, the catch-up beacon and the
 * soft update.
 */
@RunWith(RobolectricTestRunner.class)
public class NbSdkTest {

    /**
     * The Robolectric application, which serves as the context for preferences, team state and
     * system services.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A static server that the application holds, so it is not created per test here.
     */
    private final NbStandInServer server = NbTestApplication.server;

    /**
     * Returns the first server user whose identifier matches. get() throws NoSuchElementException
     * when none matches, so the user must already exist through loginAs or seeding.
     */
    private JsonObject serverUser(String identifier) {
        return server.users().stream().filter(u -> identifier.equals(u.get("identifier").getAsString())).findFirst().get();
    }

    /** Stores a session of the identifier as a sign-in does, with the team (0 for none) selected. */
    private String signIn(String identifier, long teamId) {
        // The returned token is the one writeAuthData stores, so later app calls carry it.
        String token = server.loginAs(identifier);
        // Parses the server's JSON with the app's Gson, so the stored user carries the server's id
        // and identifier.
        NbUser user = NbGsonProvider.getGson().fromJson(serverUser(identifier), NbUser.class);
        user.setName("Asha");
        NbCommonApp.INSTANCE.writeAuthData(context, user, token);
        // A team id of zero or below skips all team setup and leaves no team selected.
        if (teamId > 0) {
            NbHomeTeam team = new NbHomeTeam();
            team.setId(teamId);
            // Role 5 is the same role the tests pass to seedMember for ordinary members.
            team.setRoleId(5);
            // The team is stored in the DAO and also selected and saved in team state.
            NbCommonDao.saveHomeTeam(team);
            NbCommonApp.INSTANCE.getTeamState().selectTeam(context, teamId);
            NbCommonApp.INSTANCE.getTeamState().saveTeam(context, team);
        }
        return token;
    }

    /**
     * Builds a Bundle holding one string entry, the shape initLogin and the login worker take as
     * metadata.
     */
    private static Bundle metadata(String key, String value) {
        Bundle bundle = new Bundle();
        bundle.putString(key, value);
        return bundle;
    }

    @Test
    public void initLoginIsRefusedForTheSdkKeyAndReportsAnError() {
        // Clears the current user so initLogin sends an SDK login, which the server refuses and
        // records.
        NbCommonApp.INSTANCE.getUserState().setUser(null);
        // Written before the call, so the request's key is sent as "Bearer customer-sdk-key", as
        // asserted below.
        NbSharedPreferenceProvider.writeSdkKey(context, "customer-sdk-key");
        AtomicReference<String> outcome = new AtomicReference<>();
        NbCommonApp.INSTANCE.initLogin(context, "host@sdk.example", metadata("designation", "Chef"), new NbNoticeboardInitCallback() {
            public void onSuccess() { outcome.set("success"); }
            public void onError() { outcome.set("error"); }
        });
        // Fails if neither callback runs before await gives up.
        assertTrue(NbTestSupport.await(() -> outcome.get() != null));
        assertEquals("error", outcome.get());
        // The last recorded attempt is the one this call made.
        JsonObject attempt = server.account().sdkLogins().get(server.account().sdkLogins().size() - 1);
        assertEquals("host@sdk.example", attempt.get("contact").getAsString());
        assertEquals("Bearer customer-sdk-key", attempt.get("key").getAsString());
        assertEquals("Chef", attempt.getAsJsonObject("metadata").get("designation").getAsString());
        // A refused SDK login leaves no token stored.
        assertNull(NbSharedPreferenceProvider.readToken(context));
    }

    @Test
    public void storedSessionIsValidatedAndTheDeviceRegistered() {
        signIn("stored@sdk.example", 0);
        long id = serverUser("stored@sdk.example").get("id").getAsLong();
        // A user with id 0 replaces the signed-in one while the token stays stored, so initLogin
        // validates that session. Success has to restore the server's id, which is asserted below.
        NbUser unchecked = new NbUser();
        unchecked.setId(0L);
        unchecked.setIdentifier("stored@sdk.example");
        NbCommonApp.INSTANCE.getUserState().setUser(unchecked);
        AtomicReference<String> outcome = new AtomicReference<>();
        NbCommonApp.INSTANCE.initLogin(context, "stored@sdk.example", null, new NbNoticeboardInitCallback() {
            public void onSuccess() { outcome.set("success"); }
            public void onError() { outcome.set("error"); }
        });
        assertTrue(NbTestSupport.await(() -> outcome.get() != null));
        assertEquals("success", outcome.get());
        assertEquals(id, (long) NbCommonApp.INSTANCE.getUserState().getUser().getId());

        // Sets the device id that registration reads.
        Settings.System.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        // Posting the event on the app bus starts device registration with this push token. The
        // server's device record must then carry both the token and the validated user's id.
        NbCommonApp.INSTANCE.getBus().post(new NbUserDeviceRegisterInit("fcm-device-1"));
        assertTrue(NbTestSupport.await(() -> server.devices().stream().anyMatch(d ->
                "fcm-device-1".equals(d.get("deviceId").getAsString()) && d.get("userId").getAsLong() == id)));
    }

    /**
     * True if the server has recorded any SDK login attempt for the contact, in this test or
     * earlier.
     */
    private boolean triedSdkLogin(String contact) {
        return server.account().sdkLogins().stream().anyMatch(a -> contact.equals(a.get("contact").getAsString()));
    }

    @Test
    public void unchangedMetadataKeepsTheSessionAndChangedMetadataSignsOutFirst() {
        signIn("worker@sdk.example", 0);
        Bundle same = metadata("designation", "Chef");
        // Stores the hash of an identical bundle, so the worker finds the metadata unchanged.
        NbSharedPreferenceProvider.writeMetadataHash(context, NbHelper.bundleToString(same));
        NbSdkLoginWorker.Companion.startLoginWorker(context, "worker@sdk.example", false, same, null);
        // There is no event to wait for when nothing happens, so a fixed 2000 ms idle comes before
        // checking that no SDK login was tried.
        NbTestSupport.idle(2000);
        assertTrue(NbCommonApp.INSTANCE.getUserState().isLoggedIn());
        assertFalse(triedSdkLogin("worker@sdk.example"));

        // A changed designation changes the bundle string. The worker then signs out and tries the
        // SDK login, and the refusal leaves the user signed out.
        NbSdkLoginWorker.Companion.startLoginWorker(context, "worker@sdk.example", false, metadata("designation", "Baker"), null);
        assertTrue(NbTestSupport.await(() -> triedSdkLogin("worker@sdk.example")));
        assertFalse(NbCommonApp.INSTANCE.getUserState().isLoggedIn());
    }

    @Test
    public void numericMetadataGoesWithTheSdkLogin() {
        signIn("numbers@sdk.example", 0);
        Bundle metadata = metadata("designation", "Chef");
        // The int is sent in the request's metadata and read back as the string "3".
        metadata.putInt("floor", 3);
        NbSdkLoginWorker.Companion.startLoginWorker(context, "numbers@sdk.example", false, metadata, null);
        assertTrue(NbTestSupport.await(() -> triedSdkLogin("numbers@sdk.example")));
        JsonObject attempt = server.account().sdkLogins().get(server.account().sdkLogins().size() - 1);
        assertTrue(attempt.has("metadata"));
        assertEquals("3", attempt.getAsJsonObject("metadata").get("floor").getAsString());
        assertEquals("Chef", attempt.getAsJsonObject("metadata").get("designation").getAsString());
    }

    /** Ends the token on the server, then lets the app make a call with it. */
    private void expireAndCall(String token) throws Exception {
        // Ends the token through a plain OkHttp client, outside the app, so the next app call with
        // it gets a 401.
        new OkHttpClient().newCall(new Request.Builder().url(server.baseUrl() + "v1/user/logout").header("Authorization", token)
                .post(RequestBody.create("", MediaType.get("application/json"))).build()).execute().close();
        // execute() blocks on the network, so it runs on its own thread. Its exceptions are
        // dropped because the test checks only what the 401 handler does.
        new Thread(() -> {
            try {
                NbCommonCoreApp.INSTANCE.getNbCommonService().validateSession().execute();
            } catch (Exception ignored) {
            }
        }).start();
    }

    @Test
    public void unauthorizedAnswerEndsTheSessionByBuildType() throws Exception {
        expireAndCall(signIn("expired@sdk.example", 0));
        // With the default build type, the 401 opens the splash screen.
        assertTrue(NbTestSupport.await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        assertEquals(SplashActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(NbTestSupport.await(() -> !NbCommonApp.INSTANCE.getUserState().isLoggedIn()));
        // Other calls that met the ended session may have asked for the splash too.
        NbTestSupport.idle(500);
        // Drains every queued start so the embedded case below sees only its own activity starts,
        // if any.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }

        // An embedded SDK drops the token to sign in again with its identity, and opens no screen.
        NbCommonApp.INSTANCE.setBuildType(NbBuildType.TIGHT_SDK);
        // The identity is the contact the embedded SDK signs in again with.
        NbCommonApp.INSTANCE.setIdentity("embedded@sdk.example");
        expireAndCall(signIn("embedded@sdk.example", 0));
        // In the embedded build, the 401 clears the stored token instead of opening a screen.
        assertTrue(NbTestSupport.await(() -> NbSharedPreferenceProvider.readToken(context) == null));
        NbTestSupport.idle(500);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void notificationCountIsTheTeamsUnreadNotices() {
        // seedTeam returns the new team's id, and the author is a server user found by identifier.
        long team = server.account().seedTeam("author@count.example", "Kitchen");
        long author = serverUser("author@count.example").get("id").getAsLong();
        server.account().seedMember(team, "reader@count.example", 5, null, null);
        long board = server.boards().seedBoard(team, author, "News", "NOTICE");
        server.notices().seedNotice(author, board, "Menu", "New menu from Monday");
        server.notices().seedNotice(author, board, "Rota", "Rota for June");
        // The reader signs in with the seeded team selected, and the count is taken for that team.
        signIn("reader@count.example", team);

        // -1 means no answer yet and -2 means failure, so await stops on either and the equality
        // check tells them apart.
        AtomicLong count = new AtomicLong(-1);
        NbCommonApp.INSTANCE.getNotificationCount(new NotificationCounterCallback() {
            public void onSuccess(long notificationCount) { count.set(notificationCount); }
            public void onFailure() { count.set(-2); }
        });
        assertTrue(NbTestSupport.await(() -> count.get() != -1));
        // Two seeded notices, and the reader has read neither.
        assertEquals(2, count.get());
    }

    @Test
    public void metadataCallsStoreTheMembersDetailsAndOpenDefaultGoesHome() {
        long team = server.account().seedTeam("lead@meta.example", "Store 9");
        long memberId = server.account().seedMember(team, "staff@meta.example", 5, null, null);
        signIn("staff@meta.example", team);
        // Both calls target the member's id in the team, not the user id.
        NbCommonApp.INSTANCE.makeMetadataUpdateApi(memberId, metadata("designation", "Baker"), true);
        NbCommonApp.INSTANCE.makeExtendedMetadataApi(memberId, metadata("shift", "night"), true);
        // String.valueOf gives the JSON text with quotes, which replace strips before comparing.
        // The metadata array holds one entry, from the one-key extended bundle.
        assertTrue(NbTestSupport.await(() -> server.members().stream().anyMatch(m -> m.get("id").getAsLong() == memberId
                && "Baker".equals(String.valueOf(m.get("designation")).replace("\"", "")) && m.get("metadata").getAsJsonArray().size() == 1)));
        // The stored metadata hash now reflects the updated designation.
        assertTrue(NbSharedPreferenceProvider.readMetadataHash(context).contains("Baker"));

        // The change-password screen serves only as a host activity for openDefault.
        Activity host = Robolectric.buildActivity(NbChangePwdActivity.class).setup().get();
        NbCommonApp.INSTANCE.openDefault(host, true);
        assertEquals(NbHomeActivity2.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void beaconShowsCatchUpOnlyWhenNoticesWereMissed() {
        // Midday where the test runs, outside the beacon's quiet hours.
        TimeZone zone = NbTestSupport.setHour(12);
        // The finally block restores the default time zone that setHour returned.
        try {
            long team = server.account().seedTeam("author@beacon.example", "Kitchen");
            long author = serverUser("author@beacon.example").get("id").getAsLong();
            server.account().seedMember(team, "away@beacon.example", 5, null, null);
            long board = server.boards().seedBoard(team, author, "News", "NOTICE");
            signIn("away@beacon.example", team);
            // The last visit was one minute ago, so notices seeded after it count as missed.
            NbSharedPreferenceProvider.writeLastUserVisitedTime(context, new Date(System.currentTimeMillis() - 60_000));
            NotificationManager tray = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // With nothing missed, this run posts no notification.
            new NbNotificationAlarmReceiver().onReceive(context, new Intent());
            NbTestSupport.idle(1500);
            assertEquals(0, shadowOf(tray).size());

            // One notice after the last visit, so the next run posts one catch-up.
            server.notices().seedNotice(author, board, "Menu", "New menu from Monday");
            new NbNotificationAlarmReceiver().onReceive(context, new Intent());
            assertTrue(NbTestSupport.await(() -> shadowOf(tray).size() == 1));
            Notification catchUp = shadowOf(tray).getAllNotifications().get(0);
            assertEquals("Kitchen", catchUp.extras.getString(Notification.EXTRA_TITLE));
            // The text gives the count and the team's display name.
            assertEquals("1 new notice in Kitchen", catchUp.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

            // Its tap opens home on the notifications tab of that team, whichever team is selected.
            NbCommonApp.INSTANCE.getTeamState().selectTeam(context, server.account().seedTeam("away@beacon.example", "Bar"));
            // The first intent saved in the tap's PendingIntent is the one home is launched with.
            Intent tap = shadowOf(catchUp.contentIntent).getSavedIntents()[0];
            NbHomeActivity2 home = Robolectric.buildActivity(NbHomeActivity2.class, tap).setup().get();
            // Launching home reselects the beacon's team even though another team was selected
            // just before.
            assertTrue(NbTestSupport.await(() -> NbCommonApp.INSTANCE.getTeamState().getTeamId(context) == team
                    && home.findViewById(R.id.notification_recycler) != null));
            // Pauses the open screens before the time zone is restored.
            NbTestSupport.pauseScreens();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void softUpdateOpensTheDownloadAndClosesWhenItReturns() {
        Activity home = Robolectric.buildActivity(NbChangePwdActivity.class).setup().get();
        // The positive button of the shown dialog starts the update screen.
        NbHelper.showAppUpdateDialog(home);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A short idle lets the click's start be recorded.
        NbTestSupport.idle(100);
        Intent update = shadowOf(home).getNextStartedActivity();
        assertEquals(NbSdkUpdateActivity.class.getName(), update.getComponent().getClassName());

        NbSdkUpdateActivity activity = Robolectric.buildActivity(NbSdkUpdateActivity.class, update).setup().get();
        // The update screen starts a VIEW intent for the download URL and waits for its result.
        org.robolectric.shadows.ShadowActivity.IntentForResult download = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_VIEW, download.intent.getAction());
        assertEquals(NbSdkConstants.DOWNLOAD_URL, download.intent.getDataString());
        assertEquals(NbSdkConstants.START_PACKAGE_INSTALLER_REQUEST_CODE, download.requestCode);
        // A RESULT_OK reply for the installer request finishes the update screen.
        shadowOf(activity).receiveResult(download.intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }
}
