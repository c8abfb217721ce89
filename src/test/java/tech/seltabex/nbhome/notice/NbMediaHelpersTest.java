/*
 * Checks, under Robolectric, the two screens that save an attachment and add an event to the
 * calendar. Each check grants the permission on the application's shadow, builds its activity with
 * the one extra it reads ("FILE" or "EVENT_PARCEL"), and runs it through setup. It then reads what
 * the screen left behind. For the save screen that is the request queued on the shadow
 * DownloadManager. For the calendar screen it is the ACTION_EDIT intent it started and the result
 * it passes on once that intent is answered.
 */
package tech.seltabex.nbhome.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDownloadManager;

import java.util.Date;

import tech.seltabex.nbcommon.model.widget.NbFile;
import tech.seltabex.nbcommon.model.parcel.NbEventParcel;

/**
 * The media helpers that notices open: saving an attachment through the DownloadManager and adding
 * an event to the calendar, each handing back what its caller reads.
 */
@RunWith(RobolectricTestRunner.class)
public class NbMediaHelpersTest {

    @Test
    public void attachmentIsDownloadedUnderItsName() {
        // The download request is already queued when setup returns, so the storage permission has
        // to be granted before the activity is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The id, name and type each end up in a different part of the request: the id and type in
        // the address, the name in the destination.
        NbFile file = new NbFile("rota-week-3");
        file.setName("docs/rota.pdf");
        file.setType("raw");
        ActivityController<NbFileSaveActivity> controller = Robolectric.buildActivity(NbFileSaveActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NbFileSaveActivity.class).putExtra("FILE", file)).setup();
        Activity save = controller.get();

        // The service is read from the activity itself, so the shadow counts exactly the requests
        // that screen enqueued.
        DownloadManager downloads = (DownloadManager) save.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadowOf(downloads).getRequest(0));
        // The type and id form the address path: "raw" and "rota-week-3" give
        // "/raw/upload/rota-week-3".
        assertTrue(request.getUri().toString(), request.getUri().toString().contains("/raw/upload/rota-week-3"));
        assertTrue(String.valueOf(request.getDestination()), String.valueOf(request.getDestination()).endsWith("/rota.pdf"));
        // The screen finishes itself right after handing the request over; it shows nothing of its
        // own.
        assertTrue(save.isFinishing());
        controller.pause();
    }

    @Test
    public void eventGoesToTheCalendarAndTheCallerHearsItWasAdded() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CALENDAR);
        // The third argument is a length in milliseconds: 1_800_000_000_000 plus 3_600_000 gives
        // the end time 1_800_003_600_000 checked below.
        NbEventParcel event = new NbEventParcel("Team lunch", new Date(1_800_000_000_000L), 3_600_000L, "Canteen");
        ActivityController<NbCalendarActivity> controller = Robolectric.buildActivity(NbCalendarActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NbCalendarActivity.class).putExtra("EVENT_PARCEL", event)).setup();
        Activity calendar = controller.get();

        // The calendar intent is started during setup, so it is already the next started activity.
        Intent edit = shadowOf(calendar).getNextStartedActivity();
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("Team lunch", edit.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(1_800_000_000_000L, edit.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(1_800_003_600_000L, edit.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
        // The calendar's RESULT_OK is delivered by hand; the screen passes that same code to its
        // own caller and then finishes.
        shadowOf(calendar).receiveResult(edit, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, shadowOf(calendar).getResultCode());
        assertTrue(calendar.isFinishing());
        controller.pause();
    }
}
