/*
 * Runs the screen that marks attendance in or out, using the device location when the isLatLong
 * extra allows it. onCreate reads the intent extras, builds the presenter and a location request,
 * then wires up the views. onStart asks for fine-location permission and checks location settings,
 * and only then starts location updates. Each location fix is throttled and sent to
 * presenter.checkAttendance. The presenter reports back through preRequest, responseHandler and
 * errorHandler with the interface's request codes. The button opens
 * NbAttendanceConfirmationDialog, whose confirm calls markAttendance, which marks attendance
 * either at once or on the next fix.
 */
package tech.seltabex.nbhome.board.attendance.attendanceActivity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannedString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.material.snackbar.Snackbar;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.customui.NbCustomButtonWithProgress;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.fails.NbApiCallFails;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.board.attendance.NbAttendanceInterface;
import tech.seltabex.nbhome.board.attendance.attendanceHistoryActivity.NbAttendanceHistoryActivity;

public class NbAttendanceActivity extends NbAbstractActivity implements NbAttendanceInterface,
        NbAttendanceConfirmationDialog.AttendanceConfirmationDialogInterface {
    /**
     * Request code for the permission prompt, matched in onRequestPermissionsResult.
     */
    public static final int PERMISSIONS_REQUEST_LOCATION = 99;
    /**
     * Request code for the location-settings resolution dialog, matched in onActivityResult.
     */
    public static final int SETTINGS_REQUEST_LOCATION = 100;
    public NbAttendancePresenter presenter;
    /**
     * Holds the last fix that caused a check; the next fix is measured against it for distance and
     * elapsed time.
     */
    public Location lastLocationData = null;
    public View ll_in_details;
    public View ll_in_location;
    public View v_in_separator;
    public View ll_location;
    public View ll_no_location;
    public View ll_location_loading;
    public TextClock tv_current_date;
    public TextClock tv_current_time;
    public NbCustomButtonWithProgress btn_mark_attendance;
    public TextView tv_location_value;
    public TextView tv_in_location_value;
    public TextView tv_in_time_value;
    public Toolbar toolbar;
    /**
     * When false, location is never requested and attendance is marked with zero coordinates.
     */
    public boolean isLatLong = true;
    /**
     * Selects punch-in or punch-out wording, button colour, geofence and success message.
     */
    public boolean isPunchIn = true;
    /**
     * Time of the previous action in milliseconds; 0 means none, which hides the "in" details.
     */
    public long lastActionTime;
    public String lastLocation;
    /**
     * Set by a button tap when location is used; it makes a settings success open the dialog and
     * lets the location callback mark attendance.
     */
    public boolean isFromCtaClick = false;
    /**
     * Set by markAttendance and cleared by the first fix that uses it, so each confirmation sends
     * exactly one mark request.
     */
    public boolean markAttendenceAfterFetch = false;
    private FusedLocationProviderClient mFusedLocationClient;
    private LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;

    private void buildLocationSettings() {
        buildLocationSettings(false);
    }

    /**
     * Asks the settings client whether the device settings satisfy mLocationRequest, and starts
     * updates if they do; pass true to also open the confirmation dialog afterwards.
     */
    private void buildLocationSettings(final boolean isFromCtaClick) {
        try {
            // If initData failed, mLocationRequest is null and the check runs with an empty
            // request list.
            ArrayList<LocationRequest> requests = new ArrayList<>();
            if (mLocationRequest != null) {
                requests.add(mLocationRequest);
            }

            Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(new LocationSettingsRequest.Builder().addAllLocationRequests(requests).build());
            task.addOnSuccessListener(this, new OnSuccessListener<LocationSettingsResponse>() {
                @Override
                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                    // All location settings are satisfied; start updates
                    startLocationUpdates();
                    if (isFromCtaClick) {
                        showAleartDialog();
                    }
                }
            });
            task.addOnFailureListener(this, new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                    // Failures that can't be resolved are dropped, so updates do not start until
                    // something calls this method again.
                    if (e instanceof ResolvableApiException) {
                        // Location settings are not satisfied, but this can be fixed
                        // by showing the user a dialog.
                        try {
                            // The result is checked in onActivityResult().
                            ResolvableApiException resolvable = (ResolvableApiException) e;
                            // Shows the system dialog; the answer arrives in onActivityResult
                            // under SETTINGS_REQUEST_LOCATION.
                            resolvable.startResolutionForResult(NbAttendanceActivity.this, SETTINGS_REQUEST_LOCATION);
                        } catch (IntentSender.SendIntentException sendEx) {
                            // Ignore the error.
                        }
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns false only when a prompt was just shown; the answer then continues in
     * onRequestPermissionsResult. With permission granted it goes on to the settings check.
     */
    private boolean checkLocationPermission() {
        try {
            if (isLatLong) {
                if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    if (shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_LOCATION);
                    } else {
                        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSIONS_REQUEST_LOCATION);
                    }
                    // Both branches make the same request; the caller learns that location is not
                    // available yet.
                    return false;
                }
                checkLocationSettings();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Also true when isLatLong is false or an exception was caught, because no prompt is
        // pending then.
        return true;
    }

    /**
     * Re-checks the permission so this can be called from snackbar actions and permission results
     * without prompting.
     */
    private void checkLocationSettings() {
        try {
            if (isLatLong && androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                buildLocationSettings();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void getLastKnownLocation() {
    }

    /**
     * Must run after initIntent, because the presenter is built from isPunchIn and isLatLong. The
     * callback refers to presenter, which is assigned at the end, before any update can arrive.
     */
    private void initData() {
        try {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

            // Create the location request to start receiving updates
            mLocationRequest = new LocationRequest();
            // Asks for a high-accuracy fix about every 5 seconds, and never more often.
            mLocationRequest.setInterval(5000);
            mLocationRequest.setFastestInterval(5000);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    if (locationResult == null) {
                        return;
                    }
                    // A batch can hold several fixes; each one is tested in turn.
                    for (Location location : locationResult.getLocations()) {
                        // A confirmed mark uses the first fix that arrives and skips the rest of
                        // the batch, so only one mark request is sent.
                        if(isFromCtaClick && markAttendenceAfterFetch){
                            markAttendenceAfterFetch = false;
                            presenter.markAttendance(location.getLatitude(), location.getLongitude());
                            return;
                        }
                        // Once the presenter holds details, the check is repeated only after a
                        // move of more than 10 m or a gap over 60000 ms. Example: a fix 8 m away
                        // but 70 s newer fails the distance test and passes the time test, so it
                        // rechecks.
                        if(presenter.getAttendanceDetails()!=null && lastLocationData != null) {
                            // Re-check only after moving more than 10 m or after a minute
                            if (location.distanceTo(lastLocationData) > 10) {
                                lastLocationData = location;
                                presenter.checkAttendance(location.getLatitude(), location.getLongitude());
                            } else if (location.getTime() - lastLocationData.getTime() > 60000) {
                                lastLocationData = location;
                                presenter.checkAttendance(location.getLatitude(), location.getLongitude());
                            }
                        } else{
                            // The first fix, or any fix before details exist, always triggers a
                            // check.
                            lastLocationData = location;
                            presenter.checkAttendance(location.getLatitude(), location.getLongitude());
                        }
                    }
                }
            };
            presenter = new NbAttendancePresenter(this, isPunchIn, isLatLong);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Missing extras fall back to a location-based punch-in with no previous action and a null
     * location.
     */
    private void initIntent() {
        try {
            Intent intent = getIntent();
            if (intent != null) {
                isLatLong = intent.getBooleanExtra("isLatLong", true);
                isPunchIn = intent.getBooleanExtra("isPunchIn", true);
                lastActionTime = intent.getLongExtra("lastActionTime", 0l);
                lastLocation = intent.getStringExtra("lastLocation");
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Must run after initData, because the click handler calls presenter.
     */
    private void initView() {
        try {
            v_in_separator = findViewById(R.id.v_in_separator);
            ll_in_details = findViewById(R.id.ll_in_details);
            tv_in_time_value = (TextView) findViewById(R.id.tv_in_time_value);
            tv_in_location_value = (TextView) findViewById(R.id.tv_in_location_value);
            tv_current_date = (TextClock) findViewById(R.id.tv_current_date);
            tv_current_time = (TextClock) findViewById(R.id.tv_current_time);
            ll_location_loading = findViewById(R.id.ll_location_loading);
            ll_location = findViewById(R.id.ll_location);
            ll_no_location = findViewById(R.id.ll_no_location);
            ll_in_location = findViewById(R.id.ll_in_location);
            tv_location_value = (TextView) findViewById(R.id.tv_location_value);

            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            btn_mark_attendance = (NbCustomButtonWithProgress) findViewById(R.id.btn_mark_attendance);


            SpannedString fmt = new SpannedString("EEE, dd MMM");
            SpannedString fmtTime = new SpannedString("hh:mm a");
            // TextClock uses the format for its current mode, so the same patterns are set on
            // whichever mode is active.
            if(tv_current_date.is24HourModeEnabled()) {
                tv_current_date.setFormat24Hour(fmt);
                tv_current_time.setFormat24Hour(fmtTime);
            }
            else {
                tv_current_date.setFormat12Hour(fmt);
                tv_current_time.setFormat12Hour(fmtTime);
            }


            // Without location the dialog opens at once. Otherwise it opens if location is on, or
            // after the settings check succeeds.
            btn_mark_attendance.setOnClickListener((v)-> {
                if (!isLatLong) {
                    showAleartDialog();
                } else {
                    isFromCtaClick = true;
                    if (NbHelper.isLocationEnabled(NbAttendanceActivity.this)) {
                        showAleartDialog();
                    } else {
                        buildLocationSettings(true);
                    }
                }
            });

            // The "in" time and place are shown only when punching out after a recorded punch-in;
            // an empty lastLocation hides the place row.
            if (!isPunchIn&&lastActionTime!=0) {
                ll_in_details.setVisibility(View.VISIBLE);
                v_in_separator.setVisibility(View.VISIBLE);
                v_in_separator.setVisibility(View.VISIBLE);
                ll_in_location.setVisibility(View.VISIBLE);
                tv_in_location_value.setVisibility(View.VISIBLE);

                DateFormat dateF = new SimpleDateFormat("hh:mm a, dd MMM", Locale.getDefault());
                tv_in_time_value.setText(dateF.format(lastActionTime));

                if(lastLocation!=null&&!lastLocation.isEmpty()) {
                    tv_in_location_value.setText(lastLocation);
                } else{
                    ll_in_location.setVisibility(View.GONE);
                    tv_in_location_value.setVisibility(View.GONE);
                }
            } else{
                ll_in_details.setVisibility(View.GONE);
                v_in_separator.setVisibility(View.GONE);
            }

            // Stays disabled until responseHandler sees that the presenter's details allow
            // marking.
            btn_mark_attendance.setEnabled(false);
            // No location check runs in this mode, so the loading indicator is hidden right away.
            if (!isLatLong) {
                ll_location_loading.setVisibility(View.GONE);
            }

            if (isPunchIn) {
                btn_mark_attendance.setText(getResources().getString(R.string.action_attendance_in));
                btn_mark_attendance.setColor(R.drawable.nb_bg_btn_accent);

            } else {
                btn_mark_attendance.setText(getResources().getString(R.string.action_attendance_out));
                btn_mark_attendance.setColor(R.drawable.nb_bg_btn_brick_red);


            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Removes any existing dialog with the same tag before showing a new one, so only one is open.
     * Nothing is shown when the presenter returns no confirmation values.
     */
    private void showAleartDialog() {
        FragmentManager fm = getFragmentManager();
        Fragment fragment = fm.findFragmentByTag("attendanceConfirmationDialog");

        if (fragment != null) {
            fm.beginTransaction().remove(fragment).commit();
        }
        NbAttendancePresenter.AttendanceConfirmation attendanceConfirmation = presenter.getAttendanceConfirmationValues();
        if (attendanceConfirmation != null) {
            NbAttendanceConfirmationDialog.getInstance(attendanceConfirmation.inTime, attendanceConfirmation.inLocation
                    , attendanceConfirmation.outTime, attendanceConfirmation.outLocation
                    , attendanceConfirmation.duration).show(fm, "attendanceConfirmationDialog");
        }
    }

    /**
     * Updates start only with location mode on and the permission held. A null looper delivers
     * fixes on the calling thread's looper, here the main thread.
     */
    private void startLocationUpdates() {
        try {
            if (isLatLong && androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                        mLocationCallback, null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Called from onStop and paired with the start reached from onStart.
     */
    private void stopLocationUpdates() {
        try {
            if (isLatLong) {
                mFusedLocationClient.removeLocationUpdates(mLocationCallback);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Passes this kind of API failure to the app-wide handler.
     */
    @Override
    public void ApiErrorV2(NbApiCallFails nbApiCallFails) {
        NbCommonApp.INSTANCE.handleApiError(nbApiCallFails,this);
    }


    /**
     * Any other API error is treated as a failed attendance check.
     */
    @Override
    public void apiError(NbApiError apiError) {
        errorHandler(REQUEST_CHECK_ATTENDANCE);
    }

    /**
     * A data error closes the screen. A failed check hides all location panels and disables the
     * button. A failed mark shows the same 406 error and clears the button state set before the
     * request.
     */
    @Override
    public void errorHandler(int requestCode) {

        switch (requestCode) {
            case REQUEST_DATA_ERROR:
                finish();
                break;
            case REQUEST_CHECK_ATTENDANCE:
                ll_location_loading.setVisibility(View.GONE);
                ll_location.setVisibility(View.GONE);
                ll_no_location.setVisibility(View.GONE);
                btn_mark_attendance.setEnabled(false);
                handleError(new NbApiError(406));
                break;
            case REQUEST_MARK_ATTENDANCE: {
                handleError(new NbApiError(406));
                btn_mark_attendance.setOnClick(false);
            }
            break;
        }

    }

    /**
     * Used as the action on the permission-denied snackbar.
     */
    public void onPermissionSnackbarAction(View v){
        // Ask again while a rationale may be shown, otherwise open the app's settings
        if (shouldShowRequestPermissionRationale(android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            checkLocationPermission();
        } else {
            // Opens this app's system details page, built from a package: URI, so the user can
            // grant the permission there.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivity(intent);
        }
    }

    /**
     * Called by the dialog's confirm button. With location, it starts updates and sets the flag
     * that the location callback reads on its next fix.
     */
    @Override
    public void markAttendance() {
        try {
            if (isLatLong) {
                startLocationUpdates();
                markAttendenceAfterFetch = true;
                btn_mark_attendance.setOnClick(true);
            } else {
                // Without location, marks attendance at once with zero coordinates.
                presenter.markAttendance(0.0, 0.0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SETTINGS_REQUEST_LOCATION) {
            // RESULT_OK is -1, so a negative code means the user accepted the settings change.
            if (resultCode < 0) {
                // All required changes were successfully made
                startLocationUpdates();
                if (isFromCtaClick) {
                    showAleartDialog();
                }
            } else {
                // An indefinite snackbar keeps the prompt up until its action runs the settings
                // check again.
                Snackbar snackbar=Snackbar.make(findViewById(R.id.container),R.string.message_no_attendance_setting_permission, Snackbar.LENGTH_INDEFINITE);
                snackbar.setAction(R.string.action_okay,v ->checkLocationSettings());
                snackbar.show();
            }
        }
    }

    /**
     * The order matters: extras, then presenter and location setup, then views that use both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_a_attendance);
        initIntent();
        initData();
        initView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.nb_attendance, menu);
        super.onCreateOptionsMenu(menu);
        return true;

    }

    /**
     * The history menu item opens the history screen; other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_attendance_history) {
            Intent intent = new Intent(NbAttendanceActivity.this, NbAttendanceHistoryActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Deregisters here and registers again in onResume, so bus events reach the presenter only
     * while the screen is in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        presenter.deregisterFromBus();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted.
                    if (androidx.core.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                            == PackageManager.PERMISSION_GRANTED) {
                        // The settings check is the next step in the chain that leads to location
                        // updates.
                        checkLocationSettings();
                    }
                } else {
                    // Permission denied.
                    Snackbar snackbar=Snackbar.make(findViewById(R.id.container),R.string.message_no_attendance_permission, Snackbar.LENGTH_INDEFINITE);
                    // The snackbar action asks again or opens app settings.
                    snackbar.setAction(R.string.action_okay,this::onPermissionSnackbarAction);
                    snackbar.show();
                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.registerOnBus();
    }

    /**
     * Rechecks permission and settings each time the screen becomes visible, which restarts the
     * updates stopped in onStop.
     */
    @Override
    public void onStart() {
        super.onStart();
        checkLocationPermission();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopLocationUpdates();
    }

    /**
     * Before a check, only the loading panel is shown. Before a mark, the button enters its
     * clicked state.
     */
    @Override
    public void preRequest(int requestCode) {


        switch (requestCode) {
            case REQUEST_DATA_ERROR:
                break;
            case REQUEST_CHECK_ATTENDANCE:
                ll_location_loading.setVisibility(View.VISIBLE);
                ll_location.setVisibility(View.GONE);
                ll_no_location.setVisibility(View.GONE);
                break;
            case REQUEST_MARK_ATTENDANCE: {
                btn_mark_attendance.setOnClick(true);
            }
            break;
        }
    }

    @Override
    public void postRequest(int requestCode) {

    }

    /**
     * Handles successful requests by request code.
     */
    @Override
    public void responseHandler(int requestCode) {

        switch (requestCode) {
            case REQUEST_DATA_ERROR:
                break;
            case REQUEST_CHECK_ATTENDANCE:
                // Resets every location panel and disables the button before applying the new
                // details.
                ll_location_loading.setVisibility(View.GONE);
                ll_location.setVisibility(View.GONE);
                ll_no_location.setVisibility(View.GONE);
                btn_mark_attendance.setEnabled(false);
                if(presenter.getAttendanceDetails()!=null) {
                    // When punching out, shows the punch-in geofence name if the details carry
                    // one.
                    if(!isPunchIn&&presenter.getAttendanceDetails().getGeofenceIn()!=null){
                        ll_in_location.setVisibility(View.VISIBLE);
                        tv_in_location_value.setVisibility(View.VISIBLE);

                        tv_in_location_value.setText(presenter.getAttendanceDetails().getGeofenceIn().getName());
                    }

                    // The button is enabled only when the details allow marking; otherwise the "no
                    // location" panel is shown.
                    if (presenter.getAttendanceDetails().isAllowed()) {
                        btn_mark_attendance.setEnabled(true);
                        if (presenter.getAttendanceDetails().getGeofence(isPunchIn) != null) {
                            ll_location.setVisibility(View.VISIBLE);
                            tv_location_value.setText(presenter.getAttendanceDetails().getGeofence(isPunchIn).getName());
                        }
                    } else {
                        btn_mark_attendance.setEnabled(false);
                        ll_no_location.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A successful check with no details is handled like a failed check.
                    errorHandler(requestCode);
                }
                break;
            case REQUEST_MARK_ATTENDANCE: {
                // Closes the screen after a successful mark; the toast uses the application
                // context so it still shows once the screen has closed.
                finish();
                int msg=isPunchIn?R.string.message_mark_attendance_start:R.string.message_mark_attendance_end;
                Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_LONG).show();
            }
            break;
        }
    }
}
