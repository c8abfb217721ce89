/*
 * Drives checklist forms in NbNoticeTaskActivity from notices stored locally as JSON. Each notice
 * is a list of widgets whose elements carry the ids under which the server record later reports
 * answers. The helpers lay out the widget list before clicking, and hand back a scanner result or
 * a JPEG written to the cache directory through the shadow's receiveResult. They also turn a
 * record's responses into a map from element id to data string. Tests cover a full submit, a draft
 * kept on leaving and finished later, a picked date after a locale change, per-page checks around
 * a page break, a photo upload that spans a page change, and the offline retry dialog.
 */
package tech.seltabex.nbhome.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import tech.seltabex.NbTestApplication;
import tech.seltabex.NbTestSupport;
import tech.seltabex.R;
import tech.seltabex.nbbarcodescanner.NbBarcodeScannerActivity;
import tech.seltabex.nbcommon.api.NbGsonProvider;
import tech.seltabex.nbcommon.model.NbNotice;
import tech.seltabex.nbhome.board.reportActivity.NbReportSubmitSuccessActivity;
import tech.seltabex.nbhome.notice.noticeTaskActivity.NbNoticeTaskActivity;
import tech.seltabex.nbhome.repository.NbHomeDaoProvider;

/**
 * Checklist (RECORD) boards: a checklist with a barcode, a photo and a location is filled on its
 * form and submitted; the record reaches the server with the scanned value, the uploaded photo
 * and the named place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class NbChecklistTest {

    @After
    public void closeScreens() {
        // Runs after every test, so a form left open does not carry into the next test.
        NbWorkBoardSupport.closeAll();
    }

    /** A RECORD notice of the board, by the user, with barcode, photo and location widgets. */
    static void storeChecklist(long noticeId, long userId) {
        // Element ids 211, 222 and 232 are the keys the tests later read from the submitted
        // answers; seqNo orders widgets within the notice and elements within a widget.
        String json = "{\"id\":" + noticeId + ",\"title\":\"Store audit\",\"contentType\":\"RECORD\","
                + "\"createdBy\":{\"id\":" + userId + "},\"widgets\":["
                + "{\"id\":21,\"seqNo\":1,\"type\":\"barcode_scanner\",\"elements\":[{\"id\":211,\"seqNo\":0,"
                + "\"type\":\"barcode_scanner_title\",\"dataType\":\"map\",\"data\":{\"label\":\"Scan the crate\"}}]},"
                + "{\"id\":22,\"seqNo\":2,\"type\":\"form_image_question\",\"elements\":["
                + "{\"id\":221,\"seqNo\":0,\"type\":\"text\",\"dataType\":\"string\",\"data\":\"Photo of the shelf\"},"
                + "{\"id\":222,\"seqNo\":1,\"type\":\"image_uri\",\"dataType\":\"image_ph\",\"data\":{}}]},"
                + "{\"id\":23,\"seqNo\":3,\"type\":\"location\",\"elements\":["
                + "{\"id\":231,\"seqNo\":0,\"type\":\"text\",\"dataType\":\"string\",\"data\":\"Where are you?\"},"
                + "{\"id\":232,\"seqNo\":1,\"type\":\"location_location\",\"dataType\":\"location\",\"data\":{}}]}]}";
        // Parsed into an NbNotice with NbGsonProvider's Gson and saved through NbHomeDaoProvider,
        // so the form finds it by NOTICE_ID.
        NbHomeDaoProvider.saveNotice(NbGsonProvider.getGson().fromJson(json, NbNotice.class));
    }

    static NbNoticeTaskActivity openForm(long noticeId, long boardId) {
        // Every test opens its form with board id 77 and content type RECORD.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NbNoticeTaskActivity.class)
                .putExtra("NOTICE_ID", noticeId).putExtra("CONTENT_TYPE", "RECORD").putExtra("BOARD_ID", boardId);
        return NbWorkBoardSupport.start(NbNoticeTaskActivity.class, intent).get();
    }

    /** Clicks the view of the form's widget list, laying the list out first. */
    static void click(NbNoticeTaskActivity form, int id) {
        // An exact 480 by 2400 measure, followed by a layout, makes the RecyclerView create its
        // rows, so findViewById can reach a widget's view; the first match in the tree is the one
        // clicked.
        form.rvWidgets.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        form.rvWidgets.layout(0, 0, 480, 2400);
        form.rvWidgets.findViewById(id).performClick();
        NbTestSupport.idle(200);
    }

    /** The scanner reads the barcode and hands it back to the form. */
    static void scan(NbNoticeTaskActivity form, String value) {
        // The scan click started the scanner, and that same request intent builds the scanner
        // activity and is later matched by receiveResult.
        Intent request = shadowOf(form).getNextStartedActivity();
        NbBarcodeScannerActivity scanner = NbWorkBoardSupport.start(NbBarcodeScannerActivity.class, request).get();
        // The result carries the value as text, with null raw bytes and points, in CODE_128
        // format.
        scanner.handleResult(new Result(value, null, null, BarcodeFormat.CODE_128));
        assertTrue(NbTestSupport.await(scanner::isFinishing));
        // The scanner's result intent is delivered to the form with RESULT_OK, as if the scanner
        // had returned.
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, shadowOf(scanner).getResultIntent());
        NbTestSupport.idle(200);
    }

    /** The picker hands back a photo taken on the device. */
    static void takePhoto(NbNoticeTaskActivity form) throws Exception {
        handBackPhoto(form);
        // The 300 ms idle after the hand-back is the only difference from handBackPhoto; it gives
        // the upload time to run before the next step.
        NbTestSupport.idle(300);
    }

    /** The picker hands back the photo; its upload is still running when this returns. */
    static void handBackPhoto(NbNoticeTaskActivity form) throws Exception {
        Intent request = shadowOf(form).getNextStartedActivity();
        // A 40 by 30 bitmap compressed to JPEG at quality 90 gives the form a real image file to
        // upload; try-with-resources closes the stream before the URI is handed back.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shelf.jpeg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The REFERENCE bundle is copied from the request into the result, so whatever the form
        // attached to the request comes back with the photo.
        Intent result = new Intent().putExtra("URI", Uri.fromFile(photo)).putExtra("REFERENCE", request.getBundleExtra("REFERENCE"));
        shadowOf(form).receiveResult(request, Activity.RESULT_OK, result);
    }

    /**
     * Maps element id to the data string; a later response with the same id replaces an earlier
     * one, and getAsString throws if data is not a primitive.
     */
    static Map<Long, String> answers(JsonObject record) {
        Map<Long, String> answers = new HashMap<>();
        for (JsonElement answer : record.getAsJsonArray("responses")) {
            answers.put(answer.getAsJsonObject().get("elementId").getAsLong(), answer.getAsJsonObject().get("data").getAsString());
        }
        return answers;
    }

    /** The answers of the notice's record, once the stand-in server has it. */
    static Map<Long, String> submittedAnswers(long noticeId) {
        // Once the wait succeeds, a record with this notice id exists, so findFirst().get() cannot
        // be empty.
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.records().stream()
                .anyMatch(r -> r.get("noticeId").getAsLong() == noticeId)));
        return answers(NbTestApplication.server.records().stream()
                .filter(r -> r.get("noticeId").getAsLong() == noticeId).findFirst().get());
    }

    @Test
    public void filledChecklistIsSubmitted() throws Exception {
        long userId = NbWorkBoardSupport.signInToTeam("audit@example.com", 903);
        // With a fence around the fix, the location answer is expected to carry the fence's name.
        NbTestApplication.server.work.addGeofence(903, "Store 12", 12.9716, 77.5946, 150);
        NbWorkBoardSupport.locateAt(12.9717, 77.5946);
        // Camera permission is granted before the photo step.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        storeChecklist(601, userId);

        NbNoticeTaskActivity form = openForm(601, 77);
        click(form, R.id.btn_scan_barcode);
        scan(form, "CRATE-0042");
        click(form, R.id.ll_add_image);
        takePhoto(form);
        click(form, R.id.btn_fetch_location);
        // Gives the location fetch 1000 ms to finish before submitting.
        NbTestSupport.idle(1000);
        form.submitButton.text.performClick();
        NbTestSupport.idle(300);

        // startNext builds the activity the form started; the cast fails unless it is the
        // submit-success screen.
        NbReportSubmitSuccessActivity result = (NbReportSubmitSuccessActivity) NbWorkBoardSupport.startNext(form);
        Map<Long, String> answers = submittedAnswers(601);
        assertTrue(NbTestSupport.await(() -> "Store audit submitted!".equals(
                ((TextView) result.findViewById(R.id.tv_checklist_submitted_msg)).getText().toString())));
        // Each answer is also the assertion message, so a failure prints the submitted data.
        assertTrue(answers.get(211L), answers.get(211L).contains("CRATE-0042"));
        // The photo answer must name a file that the server recorded as uploaded.
        assertNotNull(NbTestApplication.server.uploadedFile(answers.get(222L)));
        // The fix lies inside the fence, so the location answer carries the fence's name.
        assertTrue(answers.get(232L), answers.get(232L).contains("Store 12"));
    }

    @Test
    public void incompleteChecklistIsKeptAsDraftThenFinishedAsItsOwnRecord() throws Exception {
        long userId = NbWorkBoardSupport.signInToTeam("audit-draft@example.com", 906);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        // No geofence is added for team 906.
        NbWorkBoardSupport.locateAt(12.9717, 77.5946);
        storeChecklist(602, userId);

        NbNoticeTaskActivity form = openForm(602, 77);
        click(form, R.id.btn_scan_barcode);
        scan(form, "CRATE-0007");
        form.submitButton.text.performClick();
        NbTestSupport.idle(300);
        // Submitted with only the barcode answered: the validation toast appears and nothing is
        // started.
        assertEquals(form.getString(R.string.message_record_validation_failed), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(form).getNextStartedActivity();
        // next is null when nothing was started; taking its component only when present covers
        // both that case and an intent without a target.
        assertNull(next == null ? null : next.getComponent());

        // Leaving by back keeps a draft on the server with the scanned value, and creates no
        // record.
        form.onBackPressed();
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.work.drafts().stream()
                .anyMatch(d -> d.get("noticeId").getAsLong() == 602)));
        JsonObject draft = NbTestApplication.server.work.drafts().stream()
                .filter(d -> d.get("noticeId").getAsLong() == 602).findFirst().get();
        assertTrue(answers(draft).get(211L).contains("CRATE-0007"));
        assertTrue(NbTestApplication.server.records().stream().noneMatch(r -> r.get("noticeId").getAsLong() == 602));

        // Reopened once the draft has its server id, finished and submitted: the draft becomes the record.
        long draftId = draft.get("id").getAsLong();
        // Waits until the locally stored responses carry the draft's server id, so the reopened
        // form continues that draft.
        assertTrue(NbTestSupport.await(() -> NbHomeDaoProvider.getResponsesWithNoticeId(602).getId() == draftId));
        NbWorkBoardSupport.closeAll();
        form = openForm(602, 77);
        click(form, R.id.ll_add_image);
        takePhoto(form);
        click(form, R.id.btn_fetch_location);
        NbTestSupport.idle(1000);
        form.submitButton.text.performClick();
        assertTrue(NbTestSupport.await(() -> NbTestApplication.server.records().stream()
                .anyMatch(r -> r.get("noticeId").getAsLong() == 602 && answers(r).get(211L).contains("CRATE-0007"))));
        // Once submitted, no draft for notice 602 is left on the server.
        assertTrue(NbTestApplication.server.work.drafts().stream().noneMatch(d -> d.get("noticeId").getAsLong() == 602));
    }

    @Test
    public void draftDateIsShownAgainAfterTheLanguageChanges() throws Exception {
        long userId = NbWorkBoardSupport.signInToTeam("audit-date@example.com", 908);
        NbHomeDaoProvider.saveNotice(NbGsonProvider.getGson().fromJson("{\"id\":604,\"title\":\"Delivery\","
                + "\"contentType\":\"RECORD\",\"createdBy\":{\"id\":" + userId + "},\"widgets\":["
                + "{\"id\":24,\"seqNo\":1,\"type\":\"date\",\"elements\":["
                + "{\"id\":241,\"seqNo\":0,\"type\":\"text\",\"dataType\":\"string\",\"data\":\"Delivery day\"},"
                + "{\"id\":242,\"seqNo\":1,\"type\":\"date\",\"dataType\":\"text\",\"data\":{\"values\":\"\"}}]}]}", NbNotice.class));

        // The date is picked and the form left: it is kept as a draft.
        NbNoticeTaskActivity form = openForm(604, 77);
        // The caret opens a DatePickerDialog, which is taken as the latest dialog.
        click(form, R.id.iv_caret);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based, so 0 means January.
        picker.updateDate(2027, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        NbTestSupport.idle(200);
        form.onBackPressed();
        NbWorkBoardSupport.closeAll();

        // Reopened after the device language has changed, the form shows the picked date.
        Locale language = Locale.getDefault();
        // The previous default locale is restored in the finally block, so a failure here does not
        // change the locale for later tests.
        Locale.setDefault(Locale.FRANCE);
        try {
            form = openForm(604, 77);
            click(form, R.id.tv_date);
            // The expected text keeps an English month abbreviation even though the default locale
            // is French.
            assertEquals("15-Jan-2027", ((TextView) form.rvWidgets.findViewById(R.id.et_answer)).getText().toString());
        } finally {
            Locale.setDefault(language);
        }
    }

    @Test
    public void eachPageIsCheckedBeforeTheChecklistIsSubmitted() throws Exception {
        long userId = NbWorkBoardSupport.signInToTeam("audit-pages@example.com", 907);
        NbWorkBoardSupport.locateAt(12.9717, 77.5946);
        NbHomeDaoProvider.saveNotice(NbGsonProvider.getGson().fromJson("{\"id\":603,\"title\":\"Two pages\","
                + "\"contentType\":\"RECORD\",\"createdBy\":{\"id\":" + userId + "},\"widgets\":["
                + "{\"id\":21,\"seqNo\":1,\"type\":\"barcode_scanner\",\"elements\":[{\"id\":211,\"seqNo\":0,"
                + "\"type\":\"barcode_scanner_title\",\"dataType\":\"map\",\"data\":{\"label\":\"Scan the crate\"}}]},"
                + "{\"id\":29,\"seqNo\":2,\"type\":\"page_break\",\"elements\":[]},"
                + "{\"id\":23,\"seqNo\":3,\"type\":\"location\",\"elements\":["
                + "{\"id\":232,\"seqNo\":1,\"type\":\"location_location\",\"dataType\":\"location\",\"data\":{}}]}]}", NbNotice.class));

        NbNoticeTaskActivity form = openForm(603, 77);
        // Because the notice has a page break, the first page shows the next-page button and hides
        // the final submit.
        assertEquals(View.VISIBLE, form.nextPage.getVisibility());
        assertEquals(View.GONE, form.submitButton.getVisibility());
        click(form, R.id.btn_scan_barcode);
        scan(form, "CRATE-0100");
        form.nextPage.performClick();
        NbTestSupport.idle(200);
        assertEquals(View.VISIBLE, form.pageSubmitButton.getVisibility());
        // The page submit fails while the location on the second page is empty, even though the
        // first page is complete.
        form.pageSubmitButton.text.performClick();
        NbTestSupport.idle(300);
        assertEquals(form.getString(R.string.message_record_validation_failed), ShadowToast.getTextOfLatestToast());

        click(form, R.id.btn_fetch_location);
        NbTestSupport.idle(1000);
        form.pageSubmitButton.text.performClick();
        Map<Long, String> answers = submittedAnswers(603);
        assertTrue(answers.get(211L).contains("CRATE-0100"));
        // No fence exists for team 907, so the location answer holds the coordinates to five
        // decimals, matching the fix.
        assertTrue(answers.get(232L), answers.get(232L).contains("12.97170, 77.59460"));
    }

    @Test
    public void photoUploadedWhileAnotherPageIsShownIsKeptInTheRecord() throws Exception {
        long userId = NbWorkBoardSupport.signInToTeam("audit-upload@example.com", 908);
        NbWorkBoardSupport.locateAt(12.9717, 77.5946);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        NbHomeDaoProvider.saveNotice(NbGsonProvider.getGson().fromJson("{\"id\":604,\"title\":\"Two pages\","
                + "\"contentType\":\"RECORD\",\"createdBy\":{\"id\":" + userId + "},\"widgets\":["
                + "{\"id\":21,\"seqNo\":1,\"type\":\"barcode_scanner\",\"elements\":[{\"id\":211,\"seqNo\":0,"
                + "\"type\":\"barcode_scanner_title\",\"dataType\":\"map\",\"data\":{\"label\":\"Scan the crate\"}}]},"
                + "{\"id\":29,\"seqNo\":2,\"type\":\"page_break\",\"elements\":[]},"
                + "{\"id\":22,\"seqNo\":3,\"type\":\"form_image_question\",\"elements\":["
                + "{\"id\":222,\"seqNo\":1,\"type\":\"image_uri\",\"dataType\":\"image_ph\",\"data\":{}}]},"
                + "{\"id\":23,\"seqNo\":4,\"type\":\"location\",\"elements\":["
                + "{\"id\":232,\"seqNo\":1,\"type\":\"location_location\",\"dataType\":\"location\",\"data\":{}}]}]}", NbNotice.class));

        NbNoticeTaskActivity form = openForm(604, 77);
        click(form, R.id.btn_scan_barcode);
        scan(form, "CRATE-0300");
        form.nextPage.performClick();
        NbTestSupport.idle(200);
        click(form, R.id.ll_add_image);
        // Back to the first page before the photo's upload ends, then on again.
        handBackPhoto(form);
        form.prevPage.performClick();
        NbTestSupport.idle(1000);
        form.nextPage.performClick();
        NbTestSupport.idle(200);
        click(form, R.id.btn_fetch_location);
        NbTestSupport.idle(1000);
        form.pageSubmitButton.text.performClick();
        Map<Long, String> answers = submittedAnswers(604);
        // The photo answer must still name an uploaded file; the whole answer map is the failure
        // message.
        assertNotNull(answers.toString(), NbTestApplication.server.uploadedFile(answers.get(222L)));
    }

    @Test
    public void retryWhileStillOfflineOffersTheRetryAgain() throws Exception {
        long userId = NbWorkBoardSupport.signInToTeam("audit-offline@example.com", 910);
        storeChecklist(605, userId);
        // The block runs inside offlineOnNewFlow for team 910; opening the form there shows an
        // AlertDialog.
        NbWorkBoardSupport.offlineOnNewFlow(910, () -> {
            openForm(605, 77);
            AlertDialog offline = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(offline.isShowing());
            // Retry while the device is still offline: the retry is offered again.
            offline.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            NbTestSupport.idle(200);
            // A new dialog, not the one just dismissed, must be showing after the retry.
            assertTrue(ShadowDialog.getLatestDialog() != offline && ShadowDialog.getLatestDialog().isShowing());
        });
    }
}
