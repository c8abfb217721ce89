package tech.seltabex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;

import java.io.IOException;
import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.util.NbOnboardingEventManager;
import tech.seltabex.stub.NbStandInServer;

/**
 * Waits and screen changes for tests that run the app against the stand-in server: network
 * answers arrive on other threads, so the main looper is idled in real time, with a bound.
 */
public final class NbTestSupport {

    /** The screens now resumed (kept by NbTestApplication). */
    static final List<Activity> resumed = new ArrayList<>();

    private NbTestSupport() {
    }

    /** Pauses the screens a test leaves resumed, so they stop taking events from the shared bus. */
    public static void pauseScreens() {
        for (Activity activity : new ArrayList<>(resumed)) {
            new Instrumentation().callActivityOnPause(activity);
        }
        resumed.clear();
    }

    /**
     * Runs the main looper for the given real time, letting network callbacks arrive meanwhile.
     */
    public static void idle(long millis) {
        for (long waited = 0; waited <= millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * Idles until the condition holds, at most 20 s; returns whether it held.
     */
    public static boolean await(BooleanSupplier condition) {
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            idle(50);
        }
        return condition.getAsBoolean();
    }

    /**
     * Runs the steps with the stand-in server stopped, as when the connection is lost, then starts
     * it again on the same port.
     */
    public static void withServerStopped(Runnable steps) {
        int port = URI.create(NbTestApplication.server.baseUrl()).getPort();
        NbTestApplication.server.stop();
        try {
            steps.run();
        } finally {
            NbTestApplication.server = NbStandInServer.start(port);
        }
    }

    /**
     * Starts the screen that the activity asked for, as the system would, or returns null.
     */
    public static Activity next(Activity activity) throws ClassNotFoundException {
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) {
            return null;
        }
        Activity started = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        idle(300);
        return started;
    }

    /**
     * Makes the default time zone a fixed offset in which the local hour is now the given one, as
     * Calendar and Date read it; returns the zone it replaced.
     */
    public static TimeZone setHour(int hour) {
        TimeZone zone = TimeZone.getDefault();
        long hours = Math.floorMod(hour - System.currentTimeMillis() / 3600_000L % 24, 24);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", hours > 12 ? hours - 24 : hours)));
        return zone;
    }

    /** What {@link #signInWithTeam} made on the stand-in server. */
    public static final class NbTeam {
        public long teamId;
        public long ownerId;
        public long memberId;
        public String memberToken;
        /** "Announcements" and "Canteen" (NOTICE boards of the owner, the member publishes on both). */
        public long announcements;
        public long canteen;
        /** The member's important notice on Announcements and plain one on Canteen. */
        public long importantNotice;
        public long plainNotice;
    }

    /**
     * Makes the stand-in hold a team ("Upma Inc") of Asha (+15550100, owner) and Ravi (+15550101),
     * two boards and two notices of Ravi's, then signs the app in as Asha with the team selected
     * and its welcome notice done, as sign-in and onboarding leave it.
     */
    public static NbTeam signInWithTeam(Context app) throws IOException {
        NbStandInServer server = NbTestApplication.server;
        NbTeam team = new NbTeam();
        String ownerToken = server.loginAs("+15550100");
        call(ownerToken, 0, "PUT", "/v1/user/name", "{\"name\":\"Asha\"}");
        team.teamId = call(ownerToken, 0, "POST", "/v3/team", "{\"name\":\"Upma Inc\"}").getAsJsonObject().get("id").getAsLong();
        call(ownerToken, team.teamId, "POST", "/v3/event", "{\"tag\":\"WELCOME_POST_SET\"}");
        call(ownerToken, team.teamId, "POST", "/v3/team/invite", "[{\"contact\":\"+15550101\"}]");
        team.memberToken = server.loginAs("+15550101");
        call(team.memberToken, 0, "PUT", "/v1/user/name", "{\"name\":\"Ravi\"}");
        team.ownerId = userId("+15550100");
        team.memberId = userId("+15550101");
        team.announcements = server.boards().seedBoard(team.teamId, team.ownerId, "Announcements", "NOTICE");
        team.canteen = server.boards().seedBoard(team.teamId, team.ownerId, "Canteen", "NOTICE");
        server.boards().seedBoardMember(team.announcements, team.memberId, 4);
        server.boards().seedBoardMember(team.canteen, team.memberId, 4);
        team.plainNotice = server.notices().seedNotice(team.memberId, team.canteen, "Lunch menu", "Dal and rice today.");
        team.importantNotice = call(team.memberToken, team.teamId, "POST", "/noticeboard-service/notice/",
                "{\"title\":\"Office closed Friday\"}").getAsJsonObject().getAsJsonArray("notices").get(0).getAsJsonObject().get("id").getAsLong();
        call(team.memberToken, team.teamId, "POST", "/noticeboard-service/notice/" + team.importantNotice
                + "/postToBoards/?repost=false&important=true&urgent=false", "[" + team.announcements + "]");

        NbUser user = new NbUser();
        user.setId(team.ownerId);
        user.setName("Asha");
        NbCommonApp.INSTANCE.writeAuthData(app, user, ownerToken);
        NbCommonApp.INSTANCE.getTeamState().selectTeam(app, team.teamId);
        JsonObject events = call(ownerToken, 0, "GET", "/v3/team/app", null).getAsJsonObject().getAsJsonObject("event");
        NbSharedPreferenceProvider.writeOnBoardingEvents(app, events);
        NbOnboardingEventManager.INSTANCE.setEvents(events);
        NbTestApplication.deliverPushToken(app);
        return team;
    }

    /** The stand-in's id of the user with this identifier. */
    public static long userId(String identifier) {
        return NbTestApplication.server.users().stream().filter(u -> u.get("identifier").getAsString().equals(identifier))
                .findFirst().orElseThrow().get("id").getAsLong();
    }

    /** Calls the stand-in server as another device of the token's user would (teamId 0: no team header). */
    public static JsonElement call(String token, long teamId, String method, String path, String json) throws IOException {
        Request.Builder request = new Request.Builder().url(NbTestApplication.server.baseUrl() + path.substring(1))
                .header("Authorization", token)
                .method(method, json == null ? null : RequestBody.create(json, MediaType.get("application/json")));
        if (teamId > 0) {
            request.header("x-nb-teamid", String.valueOf(teamId));
        }
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string());
        }
    }
}
