package tech.seltabex.nbhome.board;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import tech.seltabex.NbTestApplication;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.api.NbGsonProvider;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbUser;

/**
 * Set-up shared by the work-board tests: a signed-in user with a selected team, and the device's
 * location fix.
 */
final class NbWorkBoardSupport {

    private NbWorkBoardSupport() {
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
}
