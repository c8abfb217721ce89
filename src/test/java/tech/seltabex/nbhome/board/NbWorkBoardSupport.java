package tech.seltabex.nbhome.board;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.NbTestApplication;
import tech.seltabex.NbTestSupport;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.api.NbGsonProvider;
import tech.seltabex.nbcommon.api2.NbRemoteConfig;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbUser;

/**
 * Set-up shared by the work-board tests: a signed-in user with a selected team, the device's
 * location fix, and the device offline.
 */
final class NbWorkBoardSupport {

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private NbWorkBoardSupport() {
    }

    /** Starts the screen as the system would and keeps it to be closed after the test. */
    static <T extends Activity> ActivityController<T> start(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        NbTestSupport.idle(300);
        return screen;
    }

    /** Starts the screen that the activity asked for. */
    static Activity startNext(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).get();
    }

    /** Closes the screens the test opened, so that their presenters leave the app-wide bus. */
    static void closeAll() {
        for (ActivityController<?> screen : opened) {
            try {
                screen.pause().stop().destroy();
            } catch (RuntimeException alreadyClosed) {
                // the screen was closed by the test
            }
        }
        opened.clear();
    }

    /** Signs the identifier in, selects the team on the device and returns the user's id. */
    static long signInToTeam(String identifier, long teamId) {
        String token = NbTestApplication.server.loginAs(identifier);
        JsonObject json = NbTestApplication.server.users().stream()
                .filter(u -> identifier.equals(u.get("identifier").getAsString())).findFirst().get();
        NbUser user = NbGsonProvider.getGson().fromJson(json, NbUser.class);
        NbCommonApp.INSTANCE.writeAuthData(RuntimeEnvironment.getApplication(), user, token);
        NbCommunity team = new NbCommunity();
        team.setId(teamId);
        team.setDisplayName("Depot " + teamId);
        NbCommonApp.INSTANCE.getTeamState().saveCommunity(team);
        NbCommonApp.INSTANCE.getTeamState().selectTeam(RuntimeEnvironment.getApplication(), teamId);
        return user.getId();
    }

    /** Grants the location permission and gives the device a GPS fix. */
    static void locateAt(double latitude, double longitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(fix);
    }

    /** Test steps that may throw. */
    interface Steps {
        void run() throws Exception;
    }

    /**
     * Puts the team on the new slow-internet flow and runs the steps with the device offline, then
     * brings the device back online and the team back to the old flow.
     */
    static void offlineOnNewFlow(long teamId, Steps steps) throws Exception {
        NbTestApplication.server.setRemoteConfig("team_nw_handle", String.valueOf(teamId));
        NbRemoteConfig.INSTANCE.fetchRemoteConfig();
        assertTrue(NbTestSupport.await(() -> NbRemoteConfig.INSTANCE.isNewFlowEnableSlowInternet(teamId)));
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        try {
            assertTrue(NbTestSupport.await(() -> !NbCommonApp.INSTANCE.getSystemState().isConnected()));
            steps.run();
        } finally {
            shadowOf(network).setActiveNetworkInfo(online);
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
            NbTestApplication.server.setRemoteConfig("team_nw_handle", null);
        }
    }
}
