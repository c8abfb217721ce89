package tech.seltabex.nbhome.worker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import tech.seltabex.NbTestApplication;
import tech.seltabex.NbTestSupport;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.api.NbGsonProvider;
import tech.seltabex.nbcommon.model.NbBoard;
import tech.seltabex.nbcommon.model.NbNotice;
import tech.seltabex.nbcommon.model.NbResponseElement;
import tech.seltabex.nbcommon.model.NbResponses;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.repository.NbCommonDao;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.board.reportActivity.NbReportSubmitSuccessActivity;
import tech.seltabex.nbhome.notice.checklistSyncActivity.NbChecklistSyncActivity;
import tech.seltabex.nbhome.repository.NbHomeDaoProvider;
import tech.seltabex.stub.NbStandInServer;

/**
 * Checklist sync: a filled checklist kept on the device (a new one under a temporary negative id,
 * an edited one under its record id) is sent by the sync workers and removed locally only once the
 * server has taken it; the board's retry screen lists it and sends it on a tap.
 */
@RunWith(RobolectricTestRunner.class)
public class NbChecklistSyncTest {

    /**
     * One server instance shared by every test in this class, so records sent by one test are
     * still present in the next; recordsOf filters by notice id for that reason.
     */
    private static final NbStandInServer server = NbTestApplication.server;

    /**
     * Logs in on the server for a token, then finds that user's JSON by identifier and stores it
     * with the token as the app's auth data, so later sync calls run as this user; Optional.get
     * throws if the server lists no such identifier.
     */
    private static void signIn(String identifier) {
        String token = server.loginAs(identifier);
        JsonObject json = server.users().stream()
                .filter(u -> identifier.equals(u.get("identifier").getAsString())).findFirst().get();
        NbCommonApp.INSTANCE.writeAuthData(RuntimeEnvironment.getApplication(),
                NbGsonProvider.getGson().fromJson(json, NbUser.class), token);
    }

    /** Stores a completed, not yet sent RECORD checklist with one answer. */
    private static void storeFilledChecklist(long id, long boardId, long noticeId, String answer) {
        // Element id 11 and the answer text are what the first test reads back from the server's
        // responses array.
        NbResponseElement element = new NbResponseElement();
        element.setElementId(11);
        element.setDataType("text");
        element.setData(answer);
        NbResponses record = new NbResponses();
        record.setId(id);
        record.setBoardId(boardId);
        record.setNoticeId(noticeId);
        record.setContentType("RECORD");
        // Pending and complete together are the state the tests expect the sync to send.
        record.setPending(true);
        record.setIsComplete(true);
        record.setLastModifiedOn(new Date());
        record.setResponses(Collections.singletonList(element));
        // Saved under the given id: negative ids (-3, -4) for new checklists, a positive id (77)
        // for an edited record.
        NbHomeDaoProvider.setTask(record);
    }

    /**
     * Returns every server record for the notice, or an empty list when nothing was sent for it.
     */
    private static List<JsonObject> recordsOf(long noticeId) {
        return server.records().stream().filter(r -> r.get("noticeId").getAsLong() == noticeId)
                .collect(Collectors.toList());
    }

    /** Whether the sync work tagged with the checklist's id has ended. */
    private static boolean finished(String tag) {
        // True only when work with this tag exists and every item is in a finished state; an empty
        // list returns false, so await keeps polling until the work is enqueued.
        try {
            List<WorkInfo> work = WorkManager.getInstance(RuntimeEnvironment.getApplication())
                    .getWorkInfosByTag(tag).get();
            return !work.isEmpty() && work.stream().allMatch(w -> w.getState().isFinished());
        } catch (Exception e) {
            // The blocking get throws checked exceptions, which are wrapped so this can be called
            // inside the await lambda.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void pendingChecklistIsSentAndRemovedFromTheDevice() {
        signIn("checklist@example.com");
        storeFilledChecklist(-3, 0, 501, "Fridge at 4 degrees");

        // Triggers one sync pass; the outcome is awaited below rather than asserted at once.
        new NBSubmitChecklist(RuntimeEnvironment.getApplication(), 0).syncAllOnce();

        // Removal of the local copy under -3 shows the server has taken it.
        assertTrue(NbTestSupport.await(() -> NbHomeDaoProvider.getTaskById(-3) == null));
        List<JsonObject> sent = recordsOf(501);
        // Exactly one record for notice 501, so the checklist was not sent twice.
        assertEquals(1, sent.size());
        JsonObject answer = sent.get(0).getAsJsonArray("responses").get(0).getAsJsonObject();
        assertEquals(11, answer.get("elementId").getAsLong());
        assertEquals("Fridge at 4 degrees", answer.get("data").getAsString());
    }

    @Test
    public void editedRecordUnknownToTheServerStaysOnTheDevice() {
        signIn("checklist-edit@example.com");
        storeFilledChecklist(77, 0, 502, "Door locked");

        new NBSubmitChecklist(RuntimeEnvironment.getApplication(), 0).syncAllOnce();

        // Waits on the work tagged with the id as a string rather than on deletion, because this
        // record is expected to remain on the device.
        assertTrue(NbTestSupport.await(() -> finished("77")));
        assertTrue(recordsOf(502).isEmpty());
        assertNotNull(NbHomeDaoProvider.getTaskById(77));
    }

    @Test
    public void retryScreenListsThePendingChecklistAndSendsItOnTap() throws Exception {
        signIn("checklist-retry@example.com");
        NbBoard board = new NbBoard();
        board.setId(601L);
        board.setDisplayName("Kitchen");
        // Board 601 and notice 503 are stored locally so the retry screen can list the checklist
        // under that board and show the notice title as its name.
        NbCommonDao.saveBoard(RuntimeEnvironment.getApplication(), board);
        NbNotice notice = new NbNotice();
        notice.setId(503);
        notice.setTitle("Fridge check");
        NbHomeDaoProvider.saveNotice(notice);
        storeFilledChecklist(-4, 601, 503, "4 degrees");

        // BOARD_ID must match the checklist's boardId (601) for it to appear on this screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NbChecklistSyncActivity.class)
                .putExtra("BOARD_ID", 601L);
        NbChecklistSyncActivity retry = Robolectric.buildActivity(NbChecklistSyncActivity.class, intent).setup().get();
        RecyclerView list = retry.findViewById(R.id.rv_checklists);
        // Lets the list load and lay out before its children are counted.
        NbTestSupport.idle(200);
        assertEquals(1, list.getChildCount());
        assertEquals("Fridge check",
                ((TextView) list.getChildAt(0).findViewById(R.id.tv_checklist_name)).getText().toString());
        list.getChildAt(0).performClick();

        // The tap sends the checklist; deletion of -4 and one server record for 503 show it was
        // accepted.
        assertTrue(NbTestSupport.await(() -> NbHomeDaoProvider.getTaskById(-4) == null));
        assertEquals(1, recordsOf(503).size());
        // After sending, the screen opens the report success screen.
        assertTrue(NbTestSupport.next(retry) instanceof NbReportSubmitSuccessActivity);
    }
}
