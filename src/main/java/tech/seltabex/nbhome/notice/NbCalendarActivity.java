/*
 * Hands the event from the EVENT_PARCEL extra to a calendar app and reports whether it was saved.
 * onCreate checks the calendar write permission and then shows a rationale dialog, requests the
 * permission, or calls saveEvent directly. The permission result calls saveEvent with true when
 * granted and false otherwise. saveEvent fills an event intent from the parcel and waits on
 * request code 452, and onActivityResult turns the outcome into RESULT_OK or, through cancel,
 * RESULT_CANCELED before finishing.
 */
package tech.seltabex.nbhome.notice;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.CalendarContract;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.squareup.otto.Subscribe;

import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.model.parcel.NbEventParcel;
import tech.seltabex.nbhome.listener.NbPermissionListener;
import tech.seltabex.nbhome.notice.widgets.NbPermissionDialog;

@Keep
public class NbCalendarActivity extends NbAbstractActivity implements NbPermissionListener {

    /**
     * Null when the extra is absent; onCreate and saveEvent both stop early in that case.
     */
    private NbEventParcel parcel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        parcel = getIntent().getParcelableExtra("EVENT_PARCEL");
        if (parcel == null) {
            onBackPressed();
            return;
        }

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_CALENDAR)) {
                // Request code 917 ties this dialog and request() to onRequestPermissionsResult.
                NbPermissionDialog nbPermissionDialog = NbPermissionDialog.getInstance(917);
                // The tag lookup keeps a second dialog from being shown while one is already
                // attached.
                if (getSupportFragmentManager().findFragmentByTag("PermissionDialog") == null) {
                    nbPermissionDialog.show(getSupportFragmentManager(), "PermissionDialog");
                }

            } else {
                request();
            }
        } else {
            saveEvent(true);
        }
    }

    private void saveEvent(boolean calendar) {
        if (parcel == null) {
            return;
        }
        // With permission granted the event opens for editing, otherwise for insertion; both carry
        // the same extras.
        String action = calendar ? Intent.ACTION_EDIT : Intent.ACTION_INSERT;
        Intent intent = new Intent(action);
        intent.setType("vnd.android.cursor.item/event");
        intent.putExtra(CalendarContract.Events.TITLE, parcel.getTitle());
        intent.putExtra(CalendarContract.Events.EVENT_LOCATION, parcel.getLocation());
        intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, parcel.getStart().getTime());
        long end = parcel.getDuration();
        // A duration of 0 marks the event all-day; any other ends the event that long after its start.
        if (end == 0) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
        } else {
            // For example, a start of 1,000,000 ms and a duration of 3,600,000 ms give an end of
            // 4,600,000 ms, one hour later.
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, parcel.getStart().getTime() + end);
        }

        // 452 is matched in onActivityResult to learn whether the calendar app saved the event.
        startActivityForResult(intent, 452);
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, and the superclass is not called, which the lint
        // suppression above permits.
        if (requestCode == 452) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, new Intent());
                finish();
            } else {
                // Any result other than RESULT_OK, such as the user backing out, is reported as
                // RESULT_CANCELED.
                cancel();
            }
        }
    }

    @Override
    public void cancel() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Subscribe
    @Override
    public void apiError(NbApiError nbApiError) {
        handleError(nbApiError);
    }

    @Override
    public void request() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CALENDAR}, 917);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case 917: {
                // An empty result array counts as a denial, and a denial still opens the calendar,
                // in insert mode.
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    saveEvent(true);
                } else {
                    saveEvent(false);
                }
                break;
            }
        }
    }
}
