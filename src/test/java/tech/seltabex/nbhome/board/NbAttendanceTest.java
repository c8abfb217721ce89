/*
 * Exercises the attendance screen using a location fix set through NbWorkBoardSupport and
 * geofences added on the server's work part. open stores a summary and starts the screen directly,
 * while openFromHome reaches it through the home's single quick tool. punch clicks the button,
 * confirms in the dialog and waits for the screen to finish. One test punches in and then out from
 * the home, and checks both punches on the server and in the history. The other test checks that a
 * far location, or a punch out before any punch in, leaves the button disabled.
 */
package tech.seltabex.nbhome.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import tech.seltabex.NbTestApplication;
import tech.seltabex.NbTestSupport;
import tech.seltabex.NbTestSupport.NbTeam;
import tech.seltabex.R;
import tech.seltabex.nbcommon.model.NbAttendanceUserSummary;
import tech.seltabex.nbhome.NbHomeActivity2;
import tech.seltabex.nbhome.board.attendance.attendanceActivity.NbAttendanceActivity;
import tech.seltabex.nbhome.board.attendance.attendanceActivity.NbAttendanceConfirmationDialog;
import tech.seltabex.nbhome.board.attendance.attendanceHistoryActivity.NbAttendanceHistoryActivity;
import tech.seltabex.nbhome.repository.NbHomeDaoProvider;

/**
 * Attendance: the live location is checked against the team's geofences, the user punches in and
 * out through the confirmation dialog, and the history shows the shift under its day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class NbAttendanceTest {

    @After
    public void closeScreens() {
        // Runs after every test, whether it passed or failed, so no screen outlives its test.
        NbWorkBoardSupport.closeAll();
    }

    /** The home screen's summary says what the next punch is; it opens the screen with it. */
    private static ActivityController<NbAttendanceActivity> open(long teamId, boolean punchIn) {
        // The summary's id is the team id, and its action of "in" or "out" names the next punch;
        // it is saved before the screen starts so the screen can read it at launch.
        NbAttendanceUserSummary summary = new NbAttendanceUserSummary();
        summary.setId(teamId);
        summary.setAction(punchIn ? "in" : "out");
        summary.setIsLocationRequired(true);
        NbHomeDaoProvider.saveAttendanceSummary(summary);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NbAttendanceActivity.class)
                .putExtra("isPunchIn", punchIn).putExtra("isLatLong", true);
        ActivityController<NbAttendanceActivity> screen = NbWorkBoardSupport.start(NbAttendanceActivity.class, intent);
        // The screen is returned only once its presenter holds attendance details, so callers can
        // assert on a loaded screen.
        assertTrue(NbTestSupport.await(() -> screen.get().presenter.getAttendanceDetails() != null));
        return screen;
    }

    /** Presses the punch button and confirms in the dialog. */
    private static void punch(NbAttendanceActivity screen) {
        screen.btn_mark_attendance.text.performClick();
        NbTestSupport.idle(200);
        NbAttendanceConfirmationDialog dialog = (NbAttendanceConfirmationDialog)
                screen.getFragmentManager().findFragmentByTag("attendanceConfirmationDialog");
        // A non-empty confirm label shows the dialog was filled in before it is confirmed.
        assertFalse(dialog.markAttendance.getText().toString().isEmpty());
        dialog.markAttendance.performClick();
        assertTrue(NbTestSupport.await(screen::isFinishing));
    }

    /** Home, resumed, has the summary with this next action from the server; its attendance tool opens the screen. */
    private static NbAttendanceActivity openFromHome(ActivityController<NbHomeActivity2> home, long teamId, String action) {
        // Resuming the paused home makes it load again; the wait needs the stored summary to carry
        // the expected next action and the tools list to hold exactly one row.
        home.resume();
        RecyclerView tools = home.get().findViewById(R.id.rv_quick_tools);
        assertTrue(NbTestSupport.await(() -> NbHomeDaoProvider.getAttendanceSummary(teamId) != null
                && action.equals(NbHomeDaoProvider.getAttendanceSummary(teamId).getAction()) && tools.getChildCount() == 1));
        NbTestSupport.idle(200);
        tools.getChildAt(0).performClick();
        // The home is paused and stopped before the attendance screen starts, so openFromHome can
        // later restart and resume it.
        home.pause().stop();
        NbAttendanceActivity screen = NbWorkBoardSupport.start(NbAttendanceActivity.class, shadowOf(home.get()).getNextStartedActivity()).get();
        // Waiting for the button to be enabled means the screen accepts a punch at the current
        // location.
        assertTrue(NbTestSupport.await(() -> screen.btn_mark_attendance.isEnabled()));
        return screen;
    }

    @Test
    public void homesAttendanceToolPunchesInAndOutAndTheHistoryShowsBoth() throws Exception {
        NbTeam team = NbTestSupport.signInWithTeam(RuntimeEnvironment.getApplication());
        NbTestApplication.server.work.addGeofence(team.teamId, "North Gate", 12.9716, 77.5946, 200);
        // The fix is 0.0001 degrees from the fence centre on each axis, so it lies inside the
        // North Gate fence.
        NbWorkBoardSupport.locateAt(12.9717, 77.5947);
        NbTestSupport.idle(200);
        // setup followed by pause leaves the home built but paused, so the resume in openFromHome
        // starts a fresh load.
        ActivityController<NbHomeActivity2> home = Robolectric.buildActivity(NbHomeActivity2.class).setup().pause();

        NbAttendanceActivity in = openFromHome(home, team.teamId, "in");
        assertEquals("North Gate", in.tv_location_value.getText().toString());
        punch(in);
        assertEquals(in.getString(R.string.message_mark_attendance_start), ShadowToast.getTextOfLatestToast());
        // restart brings the stopped home back, so the next resume fetches the summary that now
        // has the action "out".
        home.restart();
        NbAttendanceActivity out = openFromHome(home, team.teamId, "out");
        // The punch-out screen shows where the punch in was made.
        assertEquals("North Gate", out.tv_in_location_value.getText().toString());
        punch(out);

        List<JsonObject> punches = NbTestApplication.server.work.punches();
        // Exactly two punches, and in order: the first is marked in, the second is not.
        assertEquals(2, punches.size());
        assertTrue(punches.get(0).get("in").getAsBoolean());
        assertFalse(punches.get(1).get("in").getAsBoolean());
        NbAttendanceHistoryActivity history = NbWorkBoardSupport.start(NbAttendanceHistoryActivity.class, new Intent()).get();
        RecyclerView list = history.rvHistory;
        assertTrue(NbTestSupport.await(() -> list.getAdapter().getItemCount() == 2));
        // Measuring and laying the list out at 480 by 800 creates its rows as children; child 1
        // holds the location, with the day heading above it.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        TextView place = list.getChildAt(1).findViewById(R.id.tv_location_value);
        assertEquals("North Gate", place.getText().toString());
        home.stop().destroy();
    }

    @Test
    public void punchNeedsTheGeofenceAndTheRightOrder() {
        NbWorkBoardSupport.signInToTeam("punch-rules@example.com", 902);
        NbTestApplication.server.work.addGeofence(902, "Yard", 12.9716, 77.5946, 100);

        // 0.01 degrees of latitude north of the centre, about 1.1 km away, which is outside the
        // fence set to 100.
        NbWorkBoardSupport.locateAt(12.9816, 77.5946);
        ActivityController<NbAttendanceActivity> farAway = open(902, true);
        assertFalse(farAway.get().btn_mark_attendance.isEnabled());
        assertEquals(View.VISIBLE, farAway.get().ll_no_location.getVisibility());
        farAway.pause().stop().destroy();

        NbWorkBoardSupport.locateAt(12.9716, 77.5946);
        // Back at the centre, but with the summary saying "out" before any punch in, the button
        // stays disabled.
        NbAttendanceActivity outFirst = open(902, false).get();
        assertFalse(outFirst.btn_mark_attendance.isEnabled());
        // Neither refused case sent a punch for team 902 to the server.
        assertTrue(NbTestApplication.server.work.punches().stream()
                .noneMatch(p -> p.get("teamId").getAsLong() == 902));
    }
}
