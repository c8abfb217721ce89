/*
 * Shows a notice's task or record form as a list of widgets, collects the user's answers and
 * submits them through NbNoticeTaskPresenter. onCreate reads the launch intent into ids and a
 * content type, builds the presenter from them, wires the RecyclerView and buttons, and then
 * starts loading. The presenter reports back through responseHandler, preRequest, postRequest and
 * errorHandler using integer codes. Widget callbacks arrive with adapter positions, which are
 * shifted by one when a task title is present before they reach the presenter as list indexes.
 * Location, image, barcode and phone flows round-trip through permission requests, settings
 * prompts and activity results.
 */
package tech.seltabex.nbhome.notice.noticeTaskActivity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.material.snackbar.Snackbar;

import androidx.appcompat.app.AlertDialog;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.NBConstants;
import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.api2.NbRemoteConfig;
import tech.seltabex.nbcommon.core.NbNotificationProvider;
import tech.seltabex.nbcommon.customui.NbCustomButtonWithProgress;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.fails.NbApiCallFails;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.NbEventWidget;
import tech.seltabex.nbcommon.model.widget.NbFile;
import tech.seltabex.nbcommon.model.widget.NbLocation;
import tech.seltabex.nbcommon.model.widget.NbPoll;
import tech.seltabex.nbcommon.model.widget.NbPollOption;
import tech.seltabex.nbcommon.navigation.NbBarcodeScannerNavigation;
import tech.seltabex.nbcommon.nbimage.utils.NbCustomDrawableType;
import tech.seltabex.nbcommon.repository.NbCommonDao;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.adapter.NbWidgetAdapter;
import tech.seltabex.nbhome.analytics.NbHomeAnalytics;
import tech.seltabex.nbhome.board.reportActivity.NbReportSubmitSuccessActivity;
import tech.seltabex.nbhome.listener.NbTaskWidgetCommInterface;
import tech.seltabex.nbhome.listener.NbViewWidgetListener;
import tech.seltabex.nbhome.notice.NbImagePickActivity;
import tech.seltabex.nbhome.notice.NbInAppNotificationNoAccessActivity;
import tech.seltabex.nbhome.notice.NbNoticeInterface;
import tech.seltabex.nbhome.notice.noticeTaskActivity.NbNoticeTaskPresenter.PaginationStatus;
import tech.seltabex.nbhome.notice.widgets.NbTaskItemParentLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewFormImageQuestionLayout;

public class NbNoticeTaskActivity extends NbAbstractActivity implements NbNoticeInterface, NbTaskWidgetCommInterface,
        NbViewWidgetListener {
    /**
     * Request codes given to ActivityCompat.requestPermissions and matched in
     * onRequestPermissionsResult; SETTINGS_REQUEST_LOCATION instead comes back through
     * onActivityResult after the location settings resolution dialog closes.
     */
    public static final int PERMISSIONS_REQUEST_CALL = 98;
    public static final int PERMISSIONS_REQUEST_LOCATION = 99;
    public static final int SETTINGS_REQUEST_LOCATION = 100;
    /**
     * Request code for the scanner launched in scanBarcode, matched in onActivityResult to hand
     * the extras to handleBarcodeScannerResult.
     */
    private final static int BARCODE_SCANNER = 10;
    /**
     * Read from the intent with a default of true, passed into the presenter's constructor, and
     * refreshed from the presenter when response code 3 arrives.
     */
    public boolean isPending;
    /**
     * Ids filled by initIntent, each 0 when its extra is absent; commId is also replaced whenever
     * a NbCommunity event reaches getTeam, and startLocationUpdates checks it against the demo
     * team list.
     */
    public long boardId;
    public long postId;
    public long responseId;
    public long commId;
    public long noticeId;
    public RecyclerView rvWidgets;
    public Toolbar toolbar;
    public View progressBar;
    //Pagination
    public View pagination;
    public LinearLayout nextPage;
    public LinearLayout prevPage;
    /**
     * submitButton is shown only for a form without pages, while pageSubmitButton is shown only on
     * the last page of a paged form, as decided in handleSubmitVisibility.
     */
    public NbCustomButtonWithProgress submitButton, pageSubmitButton;
    //Location
    private FusedLocationProviderClient mFusedLocationClient;
    private NbNoticeTaskWidgetAdapter widgetAdapter;
    private NbNoticeTaskPresenter presenter;
    //Location
    private LocationRequest mLocationRequest;
    private LocationCallback mLocationCallback;
    /**
     * Compared case-insensitively against TASK. It starts as RECORD, a notification launch sets it
     * from whichever id is positive, and any other launch overwrites it with the CONTENT_TYPE
     * extra, which is null when that extra is missing.
     */
    private String contentType = "RECORD";
    public long checklistSubmittedId = 0;
    public boolean isTaskNotification = false;
    public boolean isRecordNotification = false;
    /**
     * Cleared when either submit button is pressed and by post-request code 17, and set again by
     * post-request code 16.
     */
    public boolean needToSaveChecklistAsDraft = true;
    /**
     * Becomes true once postRequest receives code 0. Until then, ApiErrorV2 reopens the retry
     * dialog under newFlow and noInternet re-runs initPresenter on each connectivity report after
     * the first.
     */
    public boolean isUiLoaded = false;
    /**
     * False only until the first noInternet callback, so the initial connectivity report does not
     * start a second load on top of the one started by onCreate.
     */
    public boolean nextInternetCall = false;
    /**
     * Read from remote config for the current team in initData; when true, connection problems are
     * answered with the retry dialog rather than the inherited offline banner.
     */
    public boolean newFlow = false;
    /**
     * Non-null while a retry dialog exists, which stops slowInternetPopup from stacking a second
     * one; onNoInternetDialogRetry sets it back to null before loading again.
     */
    public AlertDialog noInternetAlertDialog = null;

    /**
     * Asks the settings client whether the current location request can be met. On success,
     * updates start with index -1. On a resolvable failure, the system dialog opens and its result
     * returns to onActivityResult under SETTINGS_REQUEST_LOCATION. When no request has been built
     * yet, the check runs with an empty request list.
     */
    private void buildLocationSettings() {
        try {
            ArrayList<LocationRequest> requests = new ArrayList<>();
            if (mLocationRequest != null) {
                requests.add(mLocationRequest);
            }

            Task<LocationSettingsResponse> task = LocationServices.getSettingsClient(this).checkLocationSettings(new LocationSettingsRequest.Builder().addAllLocationRequests(requests).build());

            // Passes -1 rather than a widget index; startLocationUpdates refreshes whichever row
            // the presenter's updateLoadingForLocationWidget returns for it.
            task.addOnSuccessListener(this, (OnSuccessListener<LocationSettingsResponse>) locationSettingsResponse -> startLocationUpdates(-1));

            // Ask the user to turn on the location settings when the failure can be resolved
            task.addOnFailureListener(this, exception -> {
                if (exception instanceof ResolvableApiException) {
                    try {
                        ((ResolvableApiException) exception).startResolutionForResult(this,
                                SETTINGS_REQUEST_LOCATION);
                    } catch (IntentSender.SendIntentException sendException) {
                        sendException.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false after requesting CALL_PHONE when it is not yet granted, and the call then
     * continues from onRequestPermissionsResult. When the permission is already held, it places
     * the call and returns true. An exception is printed and also yields true.
     */
    private boolean checkCallPermission() {
        try {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                if (shouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            PERMISSIONS_REQUEST_CALL);
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.CALL_PHONE},
                            PERMISSIONS_REQUEST_CALL);
                }
                return false;
            } else {
                makePhoneCall();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;
    }

    /**
     * Returns false after requesting fine location when it is missing; a later grant resumes in
     * onRequestPermissionsResult with index -1. When the permission is held, it goes straight to
     * checkLocationSettings with this widget's list index and returns true, which is also the
     * result after a printed exception.
     */
    private boolean checkLocationPermission(int index) {
        try {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            PERMISSIONS_REQUEST_LOCATION);
                } else {
                    ActivityCompat.requestPermissions(this,
                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            PERMISSIONS_REQUEST_LOCATION);
                }
                return false;
            } else {
                checkLocationSettings(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Requests a fix directly only when both the GPS and the network providers are enabled; a
     * provider query that throws counts as disabled. If either provider is off and fine location
     * is granted, the location widget's spinner is switched off and the settings check runs, which
     * may prompt the user.
     */
    private void checkLocationSettings(final int index) {
        try {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            boolean isGpsEnabled = false;
            boolean isNetworkEnabled = false;

            try {
                isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isGpsEnabled && isNetworkEnabled) {
                startLocationUpdates(index);
            } else if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // With index -1 and false the loading state is cleared while the user decides; the
                // success path of buildLocationSettings sets it again through
                // startLocationUpdates.
                presenter.updateLoadingForLocationWidget(-1, false);
                buildLocationSettings();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses the shared snackbar when offline, unless the presenter reports that the form is on
     * its last page.
     */
    private void disableInternetNotification() {
        if (presenter.checkPageListEnd() != PaginationStatus.end) {
            if (!isConnected && snackbar != null) {
                snackbar.dismiss();
            }
        }
    }

    /**
     * Converts an adapter position to an index in the presenter's widget list. A non-empty task
     * title takes the first row, so with a title, position 3 maps to index 2; without one the two
     * values are equal. An exception while reading the title leaves the position unchanged.
     */
    private int getListIndexFromRecyclerPosition(int position) {
        try {
            if (presenter.getTaskTitle() != null && !presenter.getTaskTitle().isEmpty()) {
                return position - 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return position;
    }

    /**
     * Inverse of getListIndexFromRecyclerPosition: with a non-empty title, list index 2 becomes
     * adapter position 3, and without one the value is returned as is.
     */
    private int getRecyclerPositionFromListIndex(int position) {
        try {
            if (presenter.getTaskTitle() != null && !presenter.getTaskTitle().isEmpty()) {
                return position + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return position;
    }

    /**
     * Reads back the position, element id and type that scanBarcode placed on the scanner intent,
     * together with the scanned value, and stores that value as the widget's single answer. The
     * position is still an adapter position, and updateTaskWidgets converts it. Null extras are
     * ignored.
     */
    private void handleBarcodeScannerResult(Bundle extras) {
        if (extras != null) {
            int position = extras.getInt("BARCODE_POSITION");
            long id = extras.getLong("ELEMENT_ID");
            String type = extras.getString("ELEMENT_TYPE");
            String barcodeValue = extras.getString("tech.seltabex.nbcore.nbui.barcodeScanner.KEY_BARCODE_VALUE");
            updateTaskWidgets(position, id, type, new String[]{barcodeValue});
        }
    }

    /**
     * Opens this app's system settings page only when fine location is denied and Android would
     * show no rationale. Any exception while starting that screen is swallowed.
     */
    private void handleLocationSnackbarActionClicked() {
        // Build intent that displays the App settings screen.
        if (!shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION) && ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            try {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", getPackageName(), null));
                startActivity(intent);
            } catch (Exception ignored) {
            }

        }
    }

    /**
     * Maps the pagination state to controls. noPage hides the pager and shows submitButton only
     * for a pending, submittable notice. start shows only next, and middle shows next and
     * previous. end shows previous, plus pageSubmitButton when the notice is submittable. Any
     * other state, such as none while the keyboard is up, hides everything. For noPage, the next,
     * previous and page-submit views keep their earlier visibility.
     */
    private void handleSubmitVisibility(boolean isPending, PaginationStatus checkPageListEnd) {
        try {
            if (checkPageListEnd == PaginationStatus.noPage) {
                pagination.setVisibility(View.GONE);
                if (isPending) {
                    if (presenter.getNotice().isSubmittable()) {
                        submitButton.setVisibility(View.VISIBLE);
                    } else {
                        submitButton.setVisibility(View.GONE);
                    }
                } else {
                    submitButton.setVisibility(View.GONE);
                }
            } else if (checkPageListEnd == PaginationStatus.start) {
                pagination.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
                nextPage.setVisibility(View.VISIBLE);
                prevPage.setVisibility(View.GONE);
                pageSubmitButton.setVisibility(View.GONE);
            } else if (checkPageListEnd == PaginationStatus.end) {
                pagination.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
                nextPage.setVisibility(View.GONE);
                prevPage.setVisibility(View.VISIBLE);

                if (presenter.getNotice().isSubmittable()) {
                    pageSubmitButton.setVisibility(View.VISIBLE);
                } else {
                    pageSubmitButton.setVisibility(View.GONE);
                }
            } else if (checkPageListEnd == PaginationStatus.middle) {
                pagination.setVisibility(View.VISIBLE);
                submitButton.setVisibility(View.GONE);
                nextPage.setVisibility(View.VISIBLE);
                prevPage.setVisibility(View.VISIBLE);
                pageSubmitButton.setVisibility(View.GONE);
            } else {
                pagination.setVisibility(View.GONE);
                submitButton.setVisibility(View.GONE);
                nextPage.setVisibility(View.GONE);
                prevPage.setVisibility(View.GONE);
                pageSubmitButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the presenter from the fields set by initIntent. Task content, whether from a task
     * notification or a TASK content type, uses the post-based constructor, and everything else
     * uses the notice and response constructor. Ids of 0 are not pushed into the presenter. This
     * must run before initView, which reads the presenter's widget list.
     */
    private void initData() {
        try {
            if (isTaskNotification || "TASK".equalsIgnoreCase(contentType)) {
                presenter = new NbNoticeTaskPresenter(this, postId, isPending, commId, boardId, contentType, this);
            } else {
                if (isRecordNotification) {
                    presenter = new NbNoticeTaskPresenter(this, boardId, noticeId, responseId, isPending, contentType, this);
                } else {
                    presenter = new NbNoticeTaskPresenter(this, boardId, noticeId, responseId, isPending, contentType, this);
                }
            }

            if (boardId != 0) {
                presenter.setBoardId(boardId);
            }

            if (commId != 0) {
                presenter.setCommId(commId);
            }

            // Looks up the remote-config flag for the current team's id; this decides whether
            // connection problems lead to the retry dialog.
            newFlow = NbRemoteConfig.INSTANCE.isNewFlowEnableSlowInternet(NbCommonApp.INSTANCE.getTeamState().getTeamId(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the id fields from one of two intent shapes. A notification launch carries numeric
     * extras and infers the content type from which id is positive. Any other launch carries
     * CONTENT_TYPE and an optional string ID, which takes precedence over NOTICE_ID. Missing
     * numeric extras default to 0, and IS_PENDING defaults to true.
     */
    private void initIntent(Bundle savedInstanceState) {
        try {
            Intent intent = getIntent();

            if (intent != null) {
                boolean fromNotification = intent.getBooleanExtra("NOTIFICATION", false);
                boolean fromDeeplink = intent.getBooleanExtra("DEEPLINK", false);

                if (fromNotification) {
                    postId = intent.getLongExtra("POST_ID", 0);
                    boardId = intent.getLongExtra("BOARD_ID", 0);
                    commId = intent.getLongExtra("COMMUNITY_ID", 0);
                    noticeId = intent.getLongExtra("NOTICE_ID", 0);

                    boolean isPromo = intent.getBooleanExtra("PROMO", false);
                    // Notifications for the community are cleared as soon as the screen first opens
                    // from one.
                    if (savedInstanceState == null) {
                        NbCommonDao.removeCommunityNotifications(this, commId, isPromo);
                        NbNotificationProvider.removeNotification(this, commId);
                    }

                    // POST_ID is checked before NOTICE_ID. When neither is positive, contentType
                    // keeps its RECORD default, both notification flags stay false, and isPending
                    // keeps its field value.
                    if (postId > 0) {
                        isTaskNotification = true;
                        contentType = "TASK";
                    } else if (noticeId > 0) {
                        isRecordNotification = true;
                        isPending = intent.getBooleanExtra("IS_PENDING", true);
                        contentType = "RECORD";
                    }

                    // Sent only on a fresh create, so recreating the activity does not repeat the
                    // launch broadcast; deep-link launches never send it.
                    if (!fromDeeplink && savedInstanceState == null) {
                        NbHelper.sendSdkLaunchBroadcast(this, "notification");
                    }
                } else {
                    String id = intent.getStringExtra("ID");
                    contentType = intent.getStringExtra("CONTENT_TYPE");
                    boardId = intent.getLongExtra("BOARD_ID", 0);
                    commId = intent.getLongExtra("COMMUNITY_ID", 0);

                    if (id != null) {
                        // Long.valueOf throws for a non-numeric ID. The catch below then leaves
                        // postId, responseId and isPending at their previous values, while
                        // contentType, boardId and commId are already set.
                        noticeId = Long.valueOf(id);
                    } else {
                        noticeId = intent.getLongExtra("NOTICE_ID", 0);
                    }

                    if ("TASK".equalsIgnoreCase(contentType)) {
                        postId = intent.getLongExtra("POST_ID", 0);
                    }

                    responseId = intent.getLongExtra("RESPONSE_ID", 0);
                    isPending = intent.getBooleanExtra("IS_PENDING", true);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a one-shot, high-accuracy request (1000 ms interval and fastest interval, one update)
     * and a callback bound to this widget's list index, element id, geofence flag and radius. The
     * callback passes only the first location of a result to the presenter for address lookup and
     * ignores a null result. startLocationUpdates relies on both fields being built here first.
     */
    private void initLocation(final int index, final boolean isGeofenceEnabled, final double radius, final long id) {
        try {
            mFusedLocationClient = new FusedLocationProviderClient(this);
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(1000);
            mLocationRequest.setFastestInterval(1000);
            mLocationRequest.setNumUpdates(1);
            mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            mLocationCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    if (locationResult == null) {
                        return;
                    }

                    for (Location location : locationResult.getLocations()) {
                        presenter.fetchAddressFromLatLong(index, id, isGeofenceEnabled, location.getLatitude(), location.getLongitude(), radius);
                        break;
                    }
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts loading through the entry point that matches how the screen was opened: task, record
     * notification or plain record. It runs from onCreate, from the retry dialog and from
     * noInternet while the UI has not loaded, so it can run several times. Under newFlow with no
     * connection, it also shows the retry dialog.
     */
    private void initPresenter() {
        if (isTaskNotification || "TASK".equalsIgnoreCase(contentType)) {
            presenter.initPresenterWhenTaskNotification();
        } else {
            if (isRecordNotification) {
                presenter.initPresenterWhenRecordNotification();
            } else {
                presenter.initPresenter();
            }
        }

        if (newFlow && !isConnected) {
            slowInternetPopup();
        }
    }

    /**
     * Binds the views and builds the adapter over the presenter's widget list, passing the
     * negation of isPending, so the presenter must already exist. Response code 3 calls this
     * again, which replaces the adapter and reattaches every listener.
     */
    private void initView() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            rvWidgets = (RecyclerView) findViewById(R.id.rv_widgets);
            progressBar = findViewById(R.id.pb_loading);
            submitButton = (NbCustomButtonWithProgress) findViewById(R.id.task_submit);
            //Pagination
            pagination = findViewById(R.id.ll_pagination);
            nextPage = (LinearLayout) findViewById(R.id.tv_next_page);
            prevPage = (LinearLayout) findViewById(R.id.tv_prev_page);
            pageSubmitButton = (NbCustomButtonWithProgress) findViewById(R.id.b_task_submit_page);

            LinearLayoutManager llm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            rvWidgets.setLayoutManager(llm);
            rvWidgets.setNestedScrollingEnabled(false);
            widgetAdapter = new NbNoticeTaskWidgetAdapter(this, getSupportFragmentManager(), presenter.getWidgetList(), !presenter.isPending());
            widgetAdapter.setCurrentPage(presenter.getCurrentPage());
            rvWidgets.setAdapter(widgetAdapter);

            ((NbTaskItemParentLayout) findViewById(R.id.container)).setOnSoftKeyboardListener(new NbTaskItemParentLayout.OnSoftKeyboardListener() {
                @Override
                public void onHidden() {
                    NbHelper.hideKeyboard(NbNoticeTaskActivity.this);

                    if (presenter.isPending() && isConnected) {
                        handleSubmitVisibility(presenter.isPending(), presenter.checkPageListEnd());
                    }
                }

                @Override
                public void onShown() {
                    handleSubmitVisibility(presenter.isPending(), PaginationStatus.none);
                }
            });

            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }

            // The submit path follows the loaded notice's own content type rather than the
            // contentType field: RECORD uses submitRecord(-1), and anything else uses
            // submitNoticeTask. The click state set here is reset by handleSubmitEnabledStatus and
            // by responses 2 and 7.
            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    needToSaveChecklistAsDraft = false;

                    submitButton.setOnClick(true);
                    if (TextUtils.equals(presenter.getNotice().getContentType(), "RECORD")) {
                        presenter.submitRecord(-1);
                    } else {
                        presenter.submitNoticeTask();
                    }
                }
            });

            // The paged submit button is shown only on the last page and always submits as a
            // record.
            pageSubmitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    needToSaveChecklistAsDraft = false;

                    pageSubmitButton.setOnClick(true);
                    presenter.submitRecord(-1);
                }
            });

            // false and true are passed to displayPage for the previous and next buttons
            // respectively.
            prevPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.displayPage(false);
                }
            });

            nextPage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.displayPage(true);
                }
            });


            // Sets the first button state from the presenter before any content has loaded.
            handleSubmitVisibility(presenter.isPending(), presenter.checkPageListEnd());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the no-access screen in place of this one; finish removes this activity so back does
     * not return to it. Triggered by response code 15.
     */
    private void launchNoAccessActivity() {
        Intent intent = new Intent(this, NbInAppNotificationNoAccessActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Uses ACTION_CALL, which needs CALL_PHONE, so the permission is re-checked here and nothing
     * happens without it.
     */
    private void makePhoneCall() {
        try {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:"));
                startActivity(intent);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for confirmation before leaving a task that has filled-in but unsubmitted answers.
     * Confirming performs the real back navigation first, then clears the presenter's task and
     * logs an abandonment event for a pending TASK. Cancelling only closes the dialog, so the
     * screen and its answers remain.
     */
    private void showContainLostErrorDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String message = getString(R.string.content_checklist_abandon);

        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.action_exit, "Task"), (dialog, which) -> {
            NbNoticeTaskActivity.super.onBackPressed();
            presenter.clearTask();
            try {
                if (presenter.isPending() && TextUtils.equals(presenter.getNotice().getContentType(), "TASK")) {
                    NbHomeAnalytics.INSTANCE.pushTaskSubmissionAbandonEvent(presenter.getTaskTitle(), String.valueOf(presenter.getNoticeId()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        builder.setNegativeButton(getString(R.string.action_cancel), null);

        builder.create().show();
    }

    /**
     * Shown while a submission is still running. Continuing leaves without clearing the task and
     * logs abandonment for a pending TASK, while cancelling keeps the user on the screen.
     */
    private void showDoNotExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String message = getString(R.string.content_checklist_upload_in_progress);

        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.action_continue), (dialog, which) -> {
            NbNoticeTaskActivity.super.onBackPressed();
            try {
                if (presenter.isPending() && TextUtils.equals(presenter.getNotice().getContentType(), "TASK")) {
                    NbHomeAnalytics.INSTANCE.pushTaskSubmissionAbandonEvent(presenter.getTaskTitle(), String.valueOf(presenter.getNoticeId()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        builder.setNegativeButton(getString(R.string.action_cancel), (dialog, which) -> dialog.dismiss());

        builder.create().show();
    }

    /**
     * Always dismisses the current snackbar, and only when offline replaces it with an indefinite
     * white-text offline banner anchored to the container.
     */
    private void showNoInternet() {

        View view = findViewById(R.id.container);

        if (snackbar != null) {
            snackbar.dismiss();
        }

        if (!isConnected && view != null) {
            snackbar = Snackbar.make(view, "No internet connection", Snackbar.LENGTH_INDEFINITE);
            View sbView = snackbar.getView();
            sbView.setMinimumHeight(NbHelper.dpToPx(this, 60));
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }


    /**
     * Replaces any current snackbar with an indefinite banner shown for as long as a submission is
     * in progress.
     */
    private void showSubmittingReport() {

        View view = findViewById(R.id.container);

        if (snackbar != null) {
            snackbar.dismiss();
        }

        if (view != null) {
            snackbar = Snackbar.make(view, "SUBMITTING CHECKLIST RESPONSE...", Snackbar.LENGTH_INDEFINITE);
            View sbView = snackbar.getView();
            sbView.setMinimumHeight(NbHelper.dpToPx(this, 60));
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    /**
     * For teams in the demo list, it feeds one fixed location straight into the callback built by
     * initLocation, with no permission check and no location client. Otherwise, with fine location
     * granted, it requests updates, marks the location widget as loading and refreshes just that
     * row. The index returned by the presenter is a list index and is converted to an adapter
     * position before notifying.
     */
    private void startLocationUpdates(int index) {
        try {
            if (NBConstants.DEMO_TEAM_IDS_VALUES.contains(String.valueOf(commId))) {
                // Demo teams get a fixed location instead of a real fix
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(37.7772044);
                location.setLongitude(-122.4195376);

                ArrayList<Location> locations = new ArrayList<Location>();
                locations.add(location);

                LocationResult locationResult = LocationResult.create(locations);
                mLocationCallback.onLocationResult(locationResult);
            } else if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mFusedLocationClient.requestLocationUpdates(mLocationRequest,
                        mLocationCallback, /* Looper */ null);

                int locationWidgetIndex = presenter.updateLoadingForLocationWidget(index, true);

                presenter.setResponseData();
                widgetAdapter.setInputWidgetList(presenter.getWidgetList());
                widgetAdapter.notifyItemChanged(getRecyclerPositionFromListIndex(locationWidgetIndex));

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes the callback once post-request code 13 reports the location result, so the one-shot
     * request does not keep listening. Exceptions are printed.
     */
    private void stopLocationUpdates() {
        try {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For RECORD content, the title shows the presenter's page number string and the subtitle is
     * empty. Otherwise, the title is the time of the response with id responseId and the subtitle
     * is the creator's name in small HTML text.
     */
    private void updateToolbar(String contentType) {
        if (contentType.equalsIgnoreCase("RECORD")) {
            getSupportActionBar().setSubtitle("");
            getSupportActionBar().setTitle(presenter.getPageNumberString());
        } else {
            getSupportActionBar().setSubtitle(Html.fromHtml("<small>" + presenter.getNotice().creatorName() + "</small>"));
            getSupportActionBar().setTitle(NbHelper.getDateTimeString(presenter.getNotice().getTimeForResponseId(responseId)));
        }
    }

    /**
     * Posts the refresh onto the main thread's queue so it runs after the current onResume work
     * completes. It then rebuilds the adapter's data from the presenter, redraws every row and
     * asks the presenter to validate the task and check whether it can be submitted.
     */
    private void validateDataAndUpdate() {
        // hlps in misssing updating in the widgetadapter
        new Handler().post(new java.lang.Runnable() {
            @Override
            public void run() {
                presenter.setResponseData();
                widgetAdapter.setInputWidgetList(presenter.getWidgetList());
                widgetAdapter.notifyDataSetChanged();


                presenter.validateTaskAndCheckSubmission();
            }
        });
    }

    /**
     * Bus subscriber for failed API calls. After the shared handler runs, under newFlow a load
     * that never completed reopens the retry dialog, and in every other case a short no-internet
     * toast is shown.
     */
    @Override
    @com.squareup.otto.Subscribe
    public void ApiErrorV2(NbApiCallFails event) {
        NbCommonApp.INSTANCE.handleApiError(event, this);

        if (newFlow && !isUiLoaded) {
            slowInternetPopup();
        } else {
            Toast.makeText(getApplicationContext(), R.string.message_no_internet_connection, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Asks the presenter to move a hidden widget of the given type into the displayed list, then
     * copies the updated list into the adapter and redraws every row.
     */
    @Override
    public void addAnotherRecord(NbWidgetType widgetType) {
        try {
            presenter.addInvisibleWidgetToDisplayWidgetList(widgetType, false);
            presenter.setResponseData();
            widgetAdapter.setInputWidgetList(presenter.getWidgetList());
            widgetAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Removals run before additions, so an index that appears in both lists has its add applied
     * last. Both lists hold list indexes passed unchanged to the presenter, and the adapter is not
     * refreshed here.
     */
    @Override
    public void addRemoveWidgets(List<Integer> indexList, List<Integer> visibilityList) {
        try {
            //first delete widgetList
            if (indexList != null) {
                for (int i = 0; i < indexList.size(); i++) {
                    int index = indexList.get(i);
                    //delete from displayList
                    presenter.removeWidgetFromVisibleList(index);
                }
            }

            //then add widgetList
            if (visibilityList != null) {
                for (int i = 0; i < visibilityList.size(); i++) {
                    int index = visibilityList.get(i);
                    //add to displayList
                    presenter.addWidgetToVisibleList(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @com.squareup.otto.Subscribe
    public void apiError(NbApiError apiError) {
        handleError(apiError);
    }

    /**
     * Action 3 is reported as an API error with status 406. Action 4 disables submission, and
     * action 8 shows a long validation-failure toast. Action 13 shows a geofence failure snackbar,
     * including latitude and longitude when the presenter has them. Other codes do nothing.
     */
    @Override
    public void errorHandler(int action) {
        if (3 == action) {
            apiError(new NbApiError(406));
        } else if (4 == action) {
            handleSubmitEnabledStatus(false);
        } else if (8 == action) {
            Toast.makeText(getApplicationContext(), R.string.message_record_validation_failed, Toast.LENGTH_LONG).show();
        } else if (13 == action) {
            if (presenter.getLocationGeofenceDone() != null) {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.container),
                        getString(R.string.message_geofence_failure_with_latlong, "" + presenter.getLocationGeofenceDone().getLatitude() + "," + presenter.getLocationGeofenceDone().getLongitude()),
                        Snackbar.LENGTH_LONG);

                // Takes the text view through the library's snackbar_text id and allows three
                // lines so the message with coordinates can wrap.
                TextView snackbarTextView = (TextView) snackbar.getView()
                        .findViewById(tech.seltabex.R.id.snackbar_text);
                snackbarTextView.setMaxLines(3);

                snackbar.show();
            } else {
                Snackbar.make(findViewById(R.id.container),
                        R.string.message_geofence_failure,
                        Snackbar.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Looks up the address for coordinates the widget already holds, with no permission or
     * settings checks; -1 is passed as the index.
     */
    @Override
    public void fetchAddress(double latitude, double longitude, boolean isGeofenceEnabled, double geofenceRadius, long elementId) {
        presenter.fetchAddressFromLatLong(-1, elementId, isGeofenceEnabled, latitude, longitude, geofenceRadius);
    }

    /**
     * Entry point for a location widget. When online, it marks the widget as loading, builds the
     * one-shot request bound to this widget and goes through the permission and settings checks
     * before a fix is requested. When offline, it toasts and redraws the list. The adapter
     * position is converted to a list index on each of the three calls.
     */
    @Override
    public void fetchLocation(int index, boolean isGeofenceEnabled, double geofenceRadius, long elementId) {
        try {
            if (isConnected) {
                presenter.updateLoadingForLocationWidget(getListIndexFromRecyclerPosition(index), true);
                initLocation(getListIndexFromRecyclerPosition(index), isGeofenceEnabled, geofenceRadius, elementId);
                checkLocationPermission(getListIndexFromRecyclerPosition(index));
            } else {
                Toast.makeText(getApplicationContext(), R.string.message_no_internet_connection, Toast.LENGTH_SHORT).show();
                widgetAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetch team id
     */
    @com.squareup.otto.Subscribe
    public void getTeam(NbCommunity community) {
        // Bus subscriber; the new community id is what startLocationUpdates compares against the
        // demo team list.
        commId = community.getId();
    }

    /**
     * Always resets both buttons' click state first, then enables or disables next page and both
     * submit buttons together, swapping the next-page background to match. Called with true by
     * post-request code 4 and with false by error action 4.
     */
    public void handleSubmitEnabledStatus(boolean enabled) {
        try {
            submitButton.setOnClick(false);
            pageSubmitButton.setOnClick(false);

            if (enabled) {
                nextPage.setEnabled(true);
                nextPage.setBackgroundResource(R.drawable.nb_training_section_next_button_background_enable);
                pageSubmitButton.setEnabled(true);
                submitButton.setEnabled(true);
            } else {
                nextPage.setEnabled(false);
                nextPage.setBackgroundResource(R.drawable.nb_training_section_next_button_background);
                pageSubmitButton.setEnabled(false);
                submitButton.setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Positive-button handler of the retry dialog: it shows the spinner and starts loading again.
     */
    public void onNoInternetDialogRetry(DialogInterface dialogInterface, int i) {
        progressBar.setVisibility(View.VISIBLE);
        // Cleared before initPresenter so its slowInternetPopup call can build a fresh dialog.
        noInternetAlertDialog = null;
        initPresenter();
    }

    /**
     * Connectivity callback. For TASK content, the inherited handling runs unless newFlow is on
     * and the UI has not loaded yet, in which case the retry dialog covers it; for other content
     * the inherited handling is skipped. Every call after the first re-runs initPresenter while
     * the UI has not loaded, so a restored connection retries the load.
     */
    @Override
    public void noInternet(boolean internet) {
        if ("TASK".equalsIgnoreCase(contentType)) {
            if (!newFlow || isUiLoaded) {
                super.noInternet(internet);
            }
        }

        if (nextInternetCall && !isUiLoaded) {
            initPresenter();
        }

        nextInternetCall = true;
    }

    /**
     * Handles three kinds of result: image picks under request code 70, the location settings
     * resolution and barcode scans. Any exception is printed, including one from null result data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The REFERENCE bundle is the one attached in showImage, so POSITION holds a list
            // index and is shifted back to an adapter position to find the row.
            if (requestCode == 70 && resultCode == RESULT_OK) {
                Uri tempUri = data.getParcelableExtra("URI");
                Bundle bundle = data.getBundleExtra("REFERENCE");

                int position = bundle.getInt("POSITION");
                int recyclerPosition = getRecyclerPositionFromListIndex(position);

                if (recyclerPosition >= 0) {
                    RecyclerView.ViewHolder holder = rvWidgets.findViewHolderForAdapterPosition(recyclerPosition);

                    // Falls back to the layout position when the adapter position cannot be
                    // resolved, for example while adapter updates are pending.
                    if (holder == null) {
                        holder = rvWidgets.findViewHolderForLayoutPosition(recyclerPosition);
                    }

                    // The result carries either a single URI or a URI_LIST; with a list, each URI
                    // is given to the same image layout in turn.
                    boolean isUpdated = false;
                    if (tempUri == null) {
                        ArrayList<Uri> uriList = data.getParcelableArrayListExtra("URI_LIST");
                        if (uriList != null) {
                            for (Uri uri : uriList) {
                                //update viewholder
                                if (holder != null && holder instanceof NbWidgetAdapter.WidgetHolder) {
                                    // Casts the first child of the holder's layout to the image
                                    // question layout; TASK content uses uploadImage and other
                                    // content uses setUri.
                                    NbViewFormImageQuestionLayout v = (NbViewFormImageQuestionLayout) ((NbWidgetAdapter.WidgetHolder) holder).layout.getChildAt(0);
                                    if (v != null) {
                                        isUpdated = true;

                                        if ("TASK".equalsIgnoreCase(contentType)) {
                                            v.uploadImage(uri, bundle, presenter);
                                        } else {
                                            v.setUri(uri, bundle, presenter);
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        //update viewholder
                        if (holder != null && holder instanceof NbWidgetAdapter.WidgetHolder) {
                            NbViewFormImageQuestionLayout v = (NbViewFormImageQuestionLayout) ((NbWidgetAdapter.WidgetHolder) holder).layout.getChildAt(0);
                            if (v != null) {
                                isUpdated = true;

                                if ("TASK".equalsIgnoreCase(contentType)) {
                                    v.uploadImage(tempUri, bundle, presenter);
                                } else {
                                    v.setUri(tempUri, bundle, presenter);
                                }
                            }
                        }
                    }

                    // When a list was returned, tempUri is null here. The loading update receives
                    // the list index derived from the same row.
                    if (isUpdated) {
                        presenter.updateLoadingForImageWidget(getListIndexFromRecyclerPosition(recyclerPosition), true, tempUri, bundle);

                        presenter.setResponseData();
                        widgetAdapter.setInputWidgetList(presenter.getWidgetList());
                        widgetAdapter.notifyItemChanged(recyclerPosition);
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.message_task_image_error, Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (requestCode == SETTINGS_REQUEST_LOCATION) {
                // RESULT_OK is -1, so a negative code means the user accepted the settings change
                // and a fix is requested. Any other result leaves an indefinite snackbar whose
                // action only dismisses it.
                if (resultCode < 0) {
                    startLocationUpdates(-1);
                } else {
                    Snackbar
                            .make(findViewById(R.id.container),
                                    R.string.message_no_attendance_setting_permission,
                                    Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.action_okay, v -> {
                            }).show();

                }
            } else if (requestCode == BARCODE_SCANNER) {
                // Only a successful scan is stored; a cancelled scan leaves the widget unchanged.
                if (resultCode == RESULT_OK) {
                    handleBarcodeScannerResult(data.getExtras());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the checklist first on every back press, then chooses what to do. While a submission
     * runs, it asks for confirmation. For TASK content, it leaves directly when submission is done
     * or no responses exist, asks for confirmation when any data is filled in, and otherwise
     * leaves. Other content leaves after the analytics check. Once the activity is finishing or
     * destroyed, only the save happens.
     */
    @Override
    public void onBackPressed() {
        presenter.saveChecklist();

        if (!isFinishing() && !isDestroyed()) {
            if (presenter.isSubmittingReport()) {
                showDoNotExit();
            } else if (TextUtils.equals(presenter.getNotice().getContentType(), "TASK")) {
                if (presenter.isTaskSubmissionDone() || presenter.getResponse().getResponses().isEmpty()) {
                    super.onBackPressed();
                } else {
                    if (presenter.hasAnyDataFilled()) {
                        showContainLostErrorDialog();
                    } else {
                        super.onBackPressed();
                    }
                }
            } else {
                try {
                    if (presenter.isPending() && TextUtils.equals(presenter.getNotice().getContentType(), "TASK")) {
                        NbHomeAnalytics.INSTANCE.pushTaskSubmissionAbandonEvent(presenter.getTaskTitle(), String.valueOf(presenter.getNoticeId()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                super.onBackPressed();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters: the intent fields feed initData's presenter, initView needs the
        // presenter's widget list, and initPresenter starts loading only after the views exist to
        // receive callbacks.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_a_task_notice);

        initIntent(savedInstanceState);
        initData();
        initView();
        initPresenter();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerOnBus in onResume.
        presenter.deregisterFromBus();
    }

    /**
     * An empty grant array counts as a denial; a denial leaves an indefinite snackbar whose action
     * asks again. A location grant resumes with index -1 for the loading update, while the
     * callback built in initLocation still carries the widget's own index.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        checkLocationSettings(-1);
                    }
                } else {
                    // Permission denied.
                    Snackbar
                            .make(findViewById(R.id.container),
                                    R.string.message_no_attendance_permission,
                                    Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.action_okay, v -> checkLocationPermission(-1)).show();
                }
                break;
            }
            case PERMISSIONS_REQUEST_CALL: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                        makePhoneCall();
                    }
                } else {
                    // Permission denied.
                    Snackbar
                            .make(findViewById(R.id.container),
                                    R.string.message_no_call_permission,
                                    Snackbar.LENGTH_INDEFINITE)
                            .setAction(R.string.action_okay, v -> checkCallPermission()).show();
                }
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers before the posted refresh runs; under newFlow, an offline resume shows the
        // retry dialog, which slowInternetPopup does not duplicate.
        presenter.registerOnBus();
        validateDataAndUpdate();
        if (newFlow) {
            if (!isConnected) {
                slowInternetPopup();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Routes the toolbar up arrow through the same save-and-confirm logic as back.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }

    @Override
    public void performButtonActions(int position) {
        // Converts the adapter position to a list index before the presenter runs the button's
        // action.
        presenter.performButtonActions(getListIndexFromRecyclerPosition(position));
    }

    /**
     * Code 4 enables submission. Code 0 reveals the list, hides the spinner and marks the UI as
     * loaded. Code 13 refreshes after a location result and stops updates. Codes 17 and 16 clear
     * and set the draft flag. Other codes are ignored.
     */
    @Override
    public void postRequest(int requestCode) {
        if (4 == requestCode) {
            handleSubmitEnabledStatus(true);
        } else if (requestCode == 0) {
            rvWidgets.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);

            isUiLoaded = true;
        } else if (13 == requestCode) {
            presenter.setResponseData();
            widgetAdapter.setInputWidgetList(presenter.getWidgetList());
            widgetAdapter.notifyDataSetChanged();

            stopLocationUpdates();
        } else if (requestCode == 17) {
            needToSaveChecklistAsDraft = false;
        } else if (requestCode == 16) {
            needToSaveChecklistAsDraft = true;
        }
    }

    @Override
    public void preRequest(int requestCode) {
        // Every request code hides the list behind the spinner, and only post-request code 0
        // reverses this.
        rvWidgets.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Clears the image loading state and stores an empty string as the answer. The index is
     * converted here for the presenter, while updateTaskWidgets receives the raw position and
     * converts it itself.
     */
    @Override
    public void removeImage(int index, long elementId) {
        presenter.updateLoadingForImageWidget(getListIndexFromRecyclerPosition(index), false, null, null);

        updateTaskWidgets(index, elementId, String.valueOf(NbElementDataType.image_ph), new String[]{""});
    }

    @Override
    public void removeLocation(int index, long elementId) {
        // Stores an empty string as the location answer, passing the raw adapter position on to
        // updateTaskWidgets.
        updateTaskWidgets(index, elementId, String.valueOf(NbElementDataType.location), new String[]{""});
    }

    /**
     * Dispatches presenter callbacks by code. Any exception is printed, and unlisted codes do
     * nothing.
     */
    @Override
    public void responseHandler(int requestCode) {
        try {
            switch (requestCode) {
                case 0://Update Toolbar
                    // Runs only once the notice has a non-zero id. It fills the toolbar and pushes
                    // the widget list, title, owner flag, current page and record flag into the
                    // adapter, then has the presenter update which widgets are hidden or shown
                    // before a full redraw.
                    if (presenter.getNotice() != null && presenter.getNotice().getId() != null && presenter.getNotice().getId() != 0) {

                        updateToolbar(presenter.getNotice().getContentType());

                        presenter.setResponseData();
                        widgetAdapter.setInputWidgetList(presenter.getWidgetList());
                        widgetAdapter.setTitle(presenter.getTaskTitle());
                        widgetAdapter.setNoticeOwner(presenter.isNoticeOwner());
                        widgetAdapter.setCurrentPage(presenter.getCurrentPage());
                        if (presenter.getNotice().getContentType().equalsIgnoreCase("RECORD")) {
                            widgetAdapter.setRecord(true);
                        }

                        presenter.updateHideShowWidgetList();

                        widgetAdapter.notifyDataSetChanged();
                    }


                    break;
                case 1:

                    // Creates an adapter only when initView has not built one, then passes it the
                    // current user's id.
                    if (widgetAdapter == null) {
                        widgetAdapter = new NbNoticeTaskWidgetAdapter(this, getSupportFragmentManager(), presenter.getWidgetList(), presenter.isPending() ? false : true);
                    }

                    widgetAdapter.setCurrentUserId(presenter.getCurrentUserId());


                    break;
                case 2:
                    try {
                        // After a successful task submit, it resets both buttons and the
                        // presenter's widgets and closes the screen.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.message_task_submit_success), Toast.LENGTH_SHORT).show();
                        submitButton.setOnClick(false);
                        pageSubmitButton.setOnClick(false);
                        presenter.resetNoticeWidgets();

                        NbNoticeTaskActivity.this.finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case 3:
                    try {
                        // Copies the presenter's new ids and pending flag into fields before
                        // initView rebuilds the adapter from them; updateToolbar then reads the
                        // new responseId.
                        noticeId = presenter.getNoticeId();
                        responseId = presenter.getResponseId();
                        isPending = presenter.isPending();
                        initView();
                        updateToolbar(presenter.getNotice().getContentType());
                        widgetAdapter.setTitle(presenter.getTaskTitle());
                        widgetAdapter.setNoticeOwner(presenter.isNoticeOwner());
                        if (presenter.getNotice().getContentType().equalsIgnoreCase("RECORD")) {
                            widgetAdapter.setRecord(true);
                        }
                        widgetAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 7:
                    // A successful record submit resets both buttons, and the success screen
                    // receives the notice title and the response and notice ids.
                    submitButton.setOnClick(false);
                    pageSubmitButton.setOnClick(false);

                    Intent successIntent = new Intent(this, NbReportSubmitSuccessActivity.class);
                    successIntent.putExtra("SUCCESS_MESSAGE", presenter.getNotice().getTitle());
                    successIntent.putExtra("TASK_ID", presenter.getResponse().getId());
                    successIntent.putExtra("NOTICE_ID", presenter.getResponse().getNoticeId());

                    if (snackbar != null) {
                        snackbar.dismiss();
                    }

                    //For handling memory leaks
                    presenter.resetNoticeWidgets();
                    // The adapter is notified after the reset, then its view pool is cleared and
                    // its list emptied before the success screen starts and this one finishes.
                    widgetAdapter.notifyDataSetChanged();
                    rvWidgets.getRecycledViewPool().clear();
                    widgetAdapter.setInputWidgetList(new ArrayList<>());
                    widgetAdapter.clear(presenter.getNotice().getWidgets().size());

                    startActivity(successIntent);
                    finish();
                    break;
                //Pagination
                case 6:
                    // Refreshes the pagination and submit controls from the presenter's current
                    // page state.
                    handleSubmitVisibility(presenter.isPending(), presenter.checkPageListEnd());
                    break;
                case 10:
                    rvWidgets.scrollToPosition(0);
                    break;
                case 5:
                    // Copies the presenter's widgets into the adapter and redraws every row.
                    presenter.setResponseData();
                    widgetAdapter.setInputWidgetList(presenter.getWidgetList());
                    widgetAdapter.notifyDataSetChanged();
                    break;
                case 9:
                    try {
                        // ACTION_DIAL opens the dialer with the presenter's number and does not
                        // need CALL_PHONE, unlike makePhoneCall.
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                        dialIntent.setData(Uri.parse("tel:" + presenter.getCallButtonAction()));
                        startActivityForResult(dialIntent, 901);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 15:
                    launchNoAccessActivity();
                    break;

                default:
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void scanBarcode(int position, long elementId, String barcodeType) {
        // The position, id and type travel on the scanner intent and return in its result extras
        // to handleBarcodeScannerResult. A null intent leads to a long toast instead of a launch.
        Intent barcodeScannerIntent = NbBarcodeScannerNavigation.INSTANCE.createBarcodeScannerActivityIntent(this);
        if (barcodeScannerIntent != null) {
            barcodeScannerIntent.putExtra("BARCODE_POSITION", position);
            barcodeScannerIntent.putExtra("ELEMENT_ID", elementId);
            barcodeScannerIntent.putExtra("ELEMENT_TYPE", barcodeType);

            startActivityForResult(barcodeScannerIntent, BARCODE_SCANNER);
        } else {
            Toast.makeText(getApplicationContext(), "This feature is not availble in this version", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showImage(int position, long id, boolean isCamera) {
        // Opens the image picker with source 1 when isCamera is true and 2 otherwise. The
        // REFERENCE bundle stores the list index (not the adapter position), the element id and
        // the current page, and comes back with the result under request code 70.
        Intent intent = new Intent(this, NbImagePickActivity.class);
        intent.putExtra("TYPE", NbCustomDrawableType.FULL.ordinal());
        intent.putExtra("SOURCE", isCamera ? 1 : 2);

        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", getListIndexFromRecyclerPosition(position));
        bundle.putLong("ID", id);
        bundle.putInt("PAGE", presenter.getCurrentPage());

        intent.putExtra("REFERENCE", bundle);

        startActivityForResult(intent, 70);
    }

    public void slowInternetPopup() {
        // Does nothing once the activity is finishing. Otherwise it runs on the UI thread and
        // builds at most one dialog while noInternetAlertDialog is set; its button retries through
        // onNoInternetDialogRetry.
        if (isFinishing()) {
            return;
        }

        // Offers a retry while the content could not be loaded
        runOnUiThread(() -> {
            if (noInternetAlertDialog != null) {
                return;
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getString(R.string.message_no_internet_connection));
            builder.setPositiveButton(getString(R.string.action_okay), this::onNoInternetDialogRetry);

            noInternetAlertDialog = builder.create();
            noInternetAlertDialog.show();
        });
    }

    @Override
    public void updateTaskWidgets(int index, long elementId, String elementType, String... s) {
        // Stores the answer for the current page under the converted list index. Text and number
        // answers skip the full redraw, and no redraw happens during a layout pass, because
        // RecyclerView rejects adapter notifications at that time.
        index = getListIndexFromRecyclerPosition(index);

        presenter.addTaskResponse(presenter.getCurrentPage(), index, elementId, elementType, s);

        //Update the UI since any text change the other task widget must get change accordingly
        if (!rvWidgets.isComputingLayout()) {
            if (!elementType.equalsIgnoreCase(String.valueOf(NbElementDataType.text))
                    && !elementType.equalsIgnoreCase(String.valueOf(NbElementDataType.number))
                    ) {
                presenter.setResponseData();
                widgetAdapter.setInputWidgetList(presenter.getWidgetList());
                widgetAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void updateTaskWidgets(int index, long elementId, String elementType, boolean validate, String... s) {

        index = getListIndexFromRecyclerPosition(index);

        presenter.addTaskResponse(presenter.getCurrentPage(), index, elementId, elementType, s);

        //Update the UI since any text change the other task widget must get change accordingly
        if (validate) {
            presenter.setResponseData();
            widgetAdapter.setInputWidgetList(presenter.getWidgetList());
            widgetAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Viewer-widget callbacks that this screen does not support are left empty.
     */
    @Override
    public void addToCalender(NbEventWidget widget) {
        // NA
    }

    /**
     * Gives widget listeners this activity as their host.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void saveFile(NbFile file) {
        // NA
    }

    @Override
    public void showImage(String imagePath) {
        // NA
    }

    @Override
    public void showMap(NbLocation model) {
        // NA
    }

    @Override
    public void showPollOptionStats(NbPoll poll, NbPollOption option) {
        // NA
    }

    @Override
    public void showPollStats(NbPoll poll) {
        // NA
    }

    @Override
    public void showVideo(String videoUrl) {
        // NA
    }

    @Override
    public void startChatWithUser(long userId, String userName) {
        // NA
    }

    @Override
    public void voteInit(NbPoll poll, NbPollOption pollOption) {
        // NA
    }


}
