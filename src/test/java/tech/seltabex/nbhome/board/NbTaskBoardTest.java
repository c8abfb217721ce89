/*
 * Drives the task board against the in-process test server. Each test signs a user into a team,
 * then either has the server assign one task or puts the device offline. It then opens the board,
 * follows its list into the task form and checks what the server recorded or what the screen
 * shows. Screens are started through NbWorkBoardSupport so that the @After hook can close each
 * one. Lists and forms are measured and laid out by hand, because a RecyclerView creates its child
 * views only after layout.
 */
package tech.seltabex.nbhome.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import tech.seltabex.NbTestApplication;
import tech.seltabex.NbTestSupport;
import tech.seltabex.R;
import tech.seltabex.nbhome.board.taskActivity.NbTaskActivity;
import tech.seltabex.nbhome.notice.noticeTaskActivity.NbNoticeTaskActivity;

/**
 * Task boards: the user's pending task is listed, opened, answered and submitted; it then shows
 * under the completed tasks.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class NbTaskBoardTest {

    @After
    public void closeScreens() {
        // Runs after every test, including a failing one, so a screen left open cannot carry into
        // the next test.
        NbWorkBoardSupport.closeAll();
    }

    /** Opens the task board, taps its one pending task and lays its form out. */
    private static NbNoticeTaskActivity openForm(Intent intent) throws Exception {
        // start runs the full setup and idles the main looper, giving the board's first load time
        // to arrive.
        NbTaskActivity board = NbWorkBoardSupport.start(NbTaskActivity.class, intent).get();
        // Only one task is assigned, so a count of exactly 1 on the first page means the pending
        // task has arrived.
        assertTrue(NbTestSupport.await(() -> taskList(board, 0).getAdapter().getItemCount() == 1));
        // The child exists only because taskList laid the list out; clicking it makes the board
        // request the form, which startNext launches from the recorded intent.
        taskList(board, 0).getChildAt(0).performClick();
        NbNoticeTaskActivity form = (NbNoticeTaskActivity) NbWorkBoardSupport.startNext(board);
        // Exact 480 by 1200 pixel specs force a layout, so the form's rows are bound and the
        // caller can find the answer box in them.
        form.rvWidgets.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        form.rvWidgets.layout(0, 0, 480, 1200);
        return form;
    }

    private static RecyclerView taskList(NbTaskActivity board, int page) {
        // The page is selected first so the pager has its view, and the short idle lets the switch
        // settle before the child at index page is read.
        board.viewPager.setCurrentItem(page);
        NbTestSupport.idle(200);
        RecyclerView list = (RecyclerView) board.viewPager.getChildAt(page).findViewById(R.id.notice_recycler);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1200);
        return list;
    }

    @Test
    public void pendingTaskIsAnsweredAndCompleted() throws Exception {
        // The user joins team 904, the team the task is assigned in below.
        long userId = NbWorkBoardSupport.signInToTeam("tasks@example.com", 904);
        // One question box (31) holds one text element (311); the submitted answer must come back
        // under element id 311.
        JsonObject notice = JsonParser.parseString("{\"id\":701,\"title\":\"Count the boxes\",\"contentType\":\"TASK\","
                + "\"createdBy\":{\"id\":" + userId + "},\"widgets\":[{\"id\":31,\"seqNo\":1,\"type\":\"form_question_box\","
                + "\"elements\":[{\"id\":311,\"seqNo\":0,\"type\":\"form_question_text\",\"dataType\":\"text\","
                + "\"data\":{\"label\":\"How many boxes?\",\"isText\":true}}]}]}").getAsJsonObject();
        // The deadline is now plus 86,400,000 ms, which is 24 hours ahead.
        long postId = NbTestApplication.server.work.assignTask(904, userId, notice, System.currentTimeMillis() + 86_400_000);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NbTaskActivity.class).putExtra("BOARD_ID", 78L);
        NbNoticeTaskActivity form = openForm(intent);
        ((EditText) form.rvWidgets.findViewById(R.id.question_box_answer)).setText("14");
        // Idling lets the typed text reach the form before submit is pressed.
        NbTestSupport.idle(200);
        form.submitButton.text.performClick();

        // Success is judged on the server: the task with this postId must carry a submittedAt
        // above 0.
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.work.tasks().stream()
                .anyMatch(t -> t.get("postId").getAsLong() == postId && t.get("submittedAt").getAsLong() > 0)));
        // Index 0 relies on this test's task being the only one the server holds.
        JsonObject answer = NbTestApplication.server.work.tasks().get(0).getAsJsonArray("responses").get(0).getAsJsonObject();
        assertEquals(311, answer.get("elementId").getAsLong());
        assertEquals("14", answer.get("data").getAsString());
        // Reopening with the same intent; page 1 must now list exactly the one completed task.
        NbTaskActivity reopened = NbWorkBoardSupport.start(NbTaskActivity.class, intent).get();
        assertTrue(NbTestSupport.await(() -> taskList(reopened, 1).getAdapter().getItemCount() == 1));
    }

    @Test
    public void taskSentWhileTheServerIsUnreachableIsNotReportedSubmitted() throws Exception {
        long userId = NbWorkBoardSupport.signInToTeam("tasks-offline@example.com", 906);
        JsonObject notice = JsonParser.parseString("{\"id\":702,\"title\":\"Count the crates\",\"contentType\":\"TASK\","
                + "\"createdBy\":{\"id\":" + userId + "},\"widgets\":[{\"id\":32,\"seqNo\":1,\"type\":\"form_question_box\","
                + "\"elements\":[{\"id\":321,\"seqNo\":0,\"type\":\"form_question_text\",\"dataType\":\"text\","
                + "\"data\":{\"label\":\"How many crates?\",\"isText\":true}}]}]}").getAsJsonObject();
        NbTestApplication.server.work.assignTask(906, userId, notice, System.currentTimeMillis() + 86_400_000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NbTaskActivity.class).putExtra("BOARD_ID", 78L);
        NbNoticeTaskActivity form = openForm(intent);
        ((EditText) form.rvWidgets.findViewById(R.id.question_box_answer)).setText("9");
        NbTestSupport.idle(200);

        // The connection is lost as the answer is sent: the user is told so, and the form stays open.
        NbTestSupport.withServerStopped(() -> {
            // Clearing earlier toasts keeps a stale one from satisfying the await below.
            ShadowToast.reset();
            form.submitButton.text.performClick();
            assertTrue(NbTestSupport.await(() -> ShadowToast.getLatestToast() != null));
            NbTestSupport.idle(200);
            assertEquals(form.getString(R.string.message_no_internet_connection), ShadowToast.getTextOfLatestToast());
            // The form is not finishing, so the typed answer is still there to send again.
            assertFalse(form.isFinishing());
        });
    }

    @Test
    public void boardClosedJustAfterRetryWhileOfflineDoesNotCrash() throws Exception {
        NbWorkBoardSupport.signInToTeam("tasks-retry@example.com", 907);
        // Team 907 is put on the new flow and the device goes offline only for these steps.
        NbWorkBoardSupport.offlineOnNewFlow(907, () -> {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), NbTaskActivity.class).putExtra("BOARD_ID", 78L);
            ActivityController<NbTaskActivity> board = NbWorkBoardSupport.start(NbTaskActivity.class, intent);
            // With the device offline, starting the board shows this dialog straight away.
            AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(offline.isShowing());
            // Retry while still offline asks for the popup again; the board is closed before the
            // main thread gets to it.
            offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Runs exactly one queued main-thread task instead of draining the queue, so later
            // queued work is still pending when the board is destroyed.
            shadowOf(Looper.getMainLooper()).runOneTask();
            board.pause().stop().destroy();
            // Idling now runs the pending work against the destroyed board; the test passes if
            // nothing throws and no new dialog has replaced the first.
            NbTestSupport.idle(200);
            assertTrue(ShadowDialog.getLatestDialog() == offline);
        });
    }
}
