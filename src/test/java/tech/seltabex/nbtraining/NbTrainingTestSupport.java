package tech.seltabex.nbtraining;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import tech.seltabex.NbTestApplication;
import tech.seltabex.NbTestSupport;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbtraining.model.CourseStatusResponse;
import tech.seltabex.stub.NbStandInTraining;

/**
 * Set-up for the training tests: a signed-in member of a new team and courses seeded on the
 * stand-in server, in the shape the course editor would give.
 */
final class NbTrainingTestSupport {

    long userId;
    long teamId;
    String token;

    private NbTrainingTestSupport() {
    }

    static NbStandInTraining server() {
        return NbTestApplication.server.training();
    }

    /** Signs the identifier in, creates a team of its own and selects it, as the app's login and team screens do. */
    static NbTrainingTestSupport member(String identifier) throws Exception {
        NbTrainingTestSupport s = new NbTrainingTestSupport();
        s.token = NbTestApplication.server.loginAs(identifier);
        for (JsonObject user : NbTestApplication.server.users()) {
            if (user.get("identifier").getAsString().equals(identifier)) {
                s.userId = user.get("id").getAsLong();
            }
        }
        NbUser user = new NbUser();
        user.setId(s.userId);
        user.setName("Asha");
        NbCommonApp.INSTANCE.writeAuthData(RuntimeEnvironment.getApplication(), user, s.token);
        s.teamId = call(s.token, "POST", "/noticeboard-service/community", "{\"displayName\":\"Upma Inc\"}")
                .getAsJsonArray("communities").get(0).getAsJsonObject().get("id").getAsLong();
        NbCommonApp.INSTANCE.getTeamState().selectTeam(RuntimeEnvironment.getApplication(), s.teamId);
        return s;
    }

    static JsonObject call(String token, String method, String path, String json) throws Exception {
        return NbTestSupport.call(token, 0, method, path, json).getAsJsonObject();
    }

    /** The course status that the SDK's getStatus hands its callback, once it has come. */
    static CourseStatusResponse status(Context context) {
        AtomicBoolean done = new AtomicBoolean();
        AtomicReference<CourseStatusResponse> status = new AtomicReference<>();
        new NbNoticeboardLmsSDK().getStatus(context, new NbNoticeboardLmsCallback() {
            @Override
            public void onComplete(CourseStatusResponse response) {
                status.set(response);
                done.set(true);
            }

            @Override
            public void onError(String message) {
            }
        });
        assertTrue(NbTestSupport.await(done::get));
        return status.get();
    }

    /** A text page (vertical stack) of a lesson. */
    static String textPage(long id, String text) {
        return "{\"id\":" + id + ",\"seqNo\":" + id + ",\"type\":\"vertical_stack\",\"elements\":[{\"id\":" + id
                + ",\"seqNo\":1,\"type\":\"section_text\",\"dataType\":\"string\",\"data\":\"" + text + "\"}]}";
    }

    /** A text poll page whose right answer is the option with seqNo answer. */
    static String pollPage(long id, String question, int answer, String... options) {
        StringBuilder json = new StringBuilder("{\"id\":" + id + ",\"seqNo\":" + id
                + ",\"type\":\"section_poll_text\",\"elements\":[{\"id\":" + id + "0,\"seqNo\":0,\"type\":\"section_poll_title\","
                + "\"dataType\":\"map\",\"data\":{\"content\":\"" + question + "\",\"answerSeqNo\":" + answer + "}}");
        for (int i = 0; i < options.length; i++) {
            json.append(",{\"id\":").append(id).append(i + 1).append(",\"seqNo\":").append(i + 1)
                    .append(",\"type\":\"section_poll_option\",\"dataType\":\"map\",\"data\":{\"content\":\"")
                    .append(options[i]).append("\"}}");
        }
        return json.append("]}").toString();
    }

    /** One chapter in English and Hindi, with the same pages. */
    static String chapter(String type, String name, String extra, String... pages) {
        String widgets = "[" + String.join(",", pages) + "]";
        return "{\"type\":\"" + type + "\"" + extra + ",\"contents\":{"
                + "\"en\":{\"displayName\":\"" + name + "\",\"title\":\"" + name + "\",\"widgets\":" + widgets + "},"
                + "\"hi\":{\"displayName\":\"" + name + " (hi)\",\"title\":\"" + name + "\",\"widgets\":" + widgets + "}}}";
    }

    /** A course in English and Hindi with the chapters; validFor in ms. */
    long seed(String name, long validFor, String... chapters) {
        return server().seedCourse(teamId, "{\"displayName\":\"" + name + "\",\"validForMillis\":" + validFor
                + ",\"languages\":[{\"code\":\"en\",\"name\":\"English\"},{\"code\":\"hi\",\"name\":\"Hindi\"}],"
                + "\"chapters\":[" + String.join(",", chapters) + "]}");
    }

    /** A lesson of one text page and a challenge of one poll (pass mark 1, two attempts, unlocking after an hour). */
    long seedSafety() {
        return seed("Fire safety", 86_400_000L,
                chapter("LESSON", "Exits", "", textPage(1, "Know your exits")),
                chapter("CHALLENGE", "Quiz", ",\"passingScore\":1,\"maxAttempts\":2,\"unlockDuration\":3600000",
                        pollPage(2, "Which exit?", 1, "Nearest", "Lift")));
    }

    /** The id of the member's progress in the course, assigning it as the course list does. */
    long progressId(long courseId) throws Exception {
        call(token, "GET", "/v2/training/team/" + teamId + "/course/progress", null);
        return progress(courseId).get("id").getAsLong();
    }

    JsonObject progress(long courseId) {
        return server().progressOf(courseId, userId);
    }
}
