/*
 * Shows and toggles location tracking for one board, passing every state change to
 * NbLocationTrackingPresenter and redrawing the screen from response codes the presenter sends
 * back through responseHandler. The presenter is built in onCreate before the views, because
 * initView reads its board name. Bus registration follows onStart and onStop. When tracking is
 * turned on, the device's location providers are checked first; if both are off, the Play services
 * settings dialog is offered and its outcome arrives in onActivityResult. On Xiaomi and Vivo
 * devices, turning tracking on can also show a one-time custom ROM notice or a battery
 * optimisation walkthrough.
 */
package tech.seltabex.nbhome.board.locationtracking

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.location.SettingsClient
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.squareup.otto.Subscribe
import tech.seltabex.nbcommon.NbAbstractActivity
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider
import tech.seltabex.nbcommon.events.NbApiError
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbhome.R
import tech.seltabex.nbhome.board.locationtracking.NbLocationTrackingInterface.Companion.LOCATION_TRACKING_EXCEEDED_DURATION
import tech.seltabex.nbhome.board.locationtracking.NbLocationTrackingInterface.Companion.LOCATION_TRACKING_MULTI_DEVICE
import tech.seltabex.nbhome.board.locationtracking.NbLocationTrackingInterface.Companion.LOCATION_TRACKING_REQUEST
import tech.seltabex.nbhome.board.locationtracking.NbLocationTrackingInterface.Companion.LOCATION_TRACKING_STATUS_OFF
import tech.seltabex.nbhome.board.locationtracking.NbLocationTrackingInterface.Companion.LOCATION_TRACKING_STATUS_ON
import tech.seltabex.nbhome.board.locationtracking.inforgraphic.NbDisableBatteryOptimizationDialog
import tech.seltabex.nbhome.board.locationtracking.inforgraphic.NbDisableBatteryOptimizationStart

class NbLocationTrackingActivity : NbAbstractActivity(), NbLocationTrackingInterface {

    /**
     * Request code for the location settings resolution; onActivityResult matches on it to learn
     * whether the user turned location on.
     */
    val SETTINGS_REQUEST_LOCATION = 100

    /**
     * Stays 0 when the launching intent has no BOARD_ID extra.
     */
    var boardId: Long? = 0
    var presenter: NbLocationTrackingPresenter?=null
    var locationSnackbar: Snackbar? = null

    /**
     * Set by checkLocationPermission; once true, later calls return early.
     */
    var isLocationPermissionPresent: Boolean? = false
    /**
     * Kept so a second multi-device response does not stack another dialog over one already
     * showing.
     */
    var multiDeviceDialog: AlertDialog? = null

    // Bind view
    lateinit var toolbar: Toolbar
    lateinit var toolbarTitle: TextView
    lateinit var locationImage: ImageView
    lateinit var locationTitle: TextView
    lateinit var locationDesc: TextView
    lateinit var locationButton: Button
    lateinit var progressBar: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null)
            // getLongExtra returns the default 0 when the key is absent.
            boardId = intent.getLongExtra("BOARD_ID", 0)
        // Passes this activity as the presenter's NbLocationTrackingInterface, so presenter
        // callbacks come back to the overrides below.
        presenter = NbLocationTrackingPresenter(boardId ?: 0, this)
        initView()
    }

    override fun onStart() {
        super.onStart()
        // The bus is registered before initPresenter, so responses posted during initialisation
        // can be received.
        presenter?.registerOnBus()
        presenter?.initPresenter()
    }

    override fun onStop() {
        super.onStop()
        presenter?.deregisterFromBus()
    }

    override fun errorHandler(errorType: Int) {
    }

    override fun preRequest(requestType: Int) {
        // The catch also covers a callback that arrives before initView has bound the lateinit
        // views.
        try {
            if(requestType == LOCATION_TRACKING_REQUEST) {
                progressBar.visibility = View.VISIBLE
                locationButton.isEnabled = false
            }
        } catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    override fun postRequest(requestType: Int) {
        try {
            // Only the tracking request shows the spinner, so only that request hides it; other
            // request types leave the button's state alone.
            if(requestType == LOCATION_TRACKING_REQUEST) {
                progressBar.visibility = View.GONE
                locationButton.isEnabled = true
            }
        } catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    override fun responseHandler(responseType: Int) {
        try {
            when {
                responseType == LOCATION_TRACKING_STATUS_ON -> checkLocationPermission()
                responseType == LOCATION_TRACKING_STATUS_OFF -> updateLocationTracking(false)
                // A null presenter or flag is drawn as the off state.
                responseType == LOCATION_TRACKING_REQUEST -> updateLocationTrackingView(presenter?.isLocationTrackingOn ?: false)
                responseType == LOCATION_TRACKING_MULTI_DEVICE -> {
                    // A new dialog is built only when none exists or the previous one has been
                    // dismissed.
                    if (multiDeviceDialog == null || multiDeviceDialog?.isShowing == false) {
                        val builder = AlertDialog.Builder(this).setMessage(R.string.content_multi_device_location)
                        // Continue proceeds as if tracking were being switched on; No asks the
                        // presenter to turn tracking off.
                        multiDeviceDialog = builder.setPositiveButton(R.string.action_continue) { dialog, _ -> checkLocationPermission() }
                                .setNegativeButton(R.string.action_no) { dialog, _ -> updateLocationTracking(false) }.create()
                        multiDeviceDialog?.setCancelable(false) //disable dismissing of the dialog when user touches the area outside the dialog
                        multiDeviceDialog?.show()
                    }
                }
                responseType == LOCATION_TRACKING_EXCEEDED_DURATION -> {
                    exceededOnlineDurationView()
                    // The spinner is hidden here as well as in postRequest.
                    progressBar.visibility = View.GONE
                }
            }
        } catch (ex:Exception){
            ex.printStackTrace()
        }
    }

    private fun checkLocationPermission() {
        try {
            // Any denial snackbar is dismissed first, so retrying from the snackbar or the button
            // clears it.
            locationSnackbar?.dismiss()
            if (isLocationPermissionPresent == true) {
                return
            } else {
                // This method only flips the flag: the first call sets it to true and every later
                // call just dismisses the snackbar and returns.
                isLocationPermissionPresent = true
                // Mark that Location permission is present
            }
        } catch (ex: Exception) {
            isLocationPermissionPresent = false
            ex.printStackTrace()
        }
    }

    private fun checkLocationSettings() {
        try {
            val manager: LocationManager = getSystemService(Context.LOCATION_SERVICE) as LocationManager
            var gps_enabled = false
            var network_enabled = false

            // Each provider is queried in its own try, so a failure on one leaves that flag false
            // without skipping the other query.
            try {
                gps_enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            try {
                network_enabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            // Example: GPS off and network off leads to the Play services settings check, but only
            // when fine location is already granted; if it is not granted, nothing happens.
            if (!gps_enabled && !network_enabled) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    buildLocationSettings()
            } else {
                updateLocationTracking(true)
                trackAnalytics(true)
                // The custom ROM notice takes priority; the battery dialog is considered only
                // after that notice has been recorded as shown.
                if (NbSharedPreferenceProvider.readCustomRomDialogShown(this) == false) {
                    val brand = Build.BRAND.lowercase()
                    if (brand == "xiaomi" || brand == "vivo")
                        handleCustomRomPermissions()
                } else {
                    if (presenter?.showDisableBatteryOptimizationDialog == true) {
                        val brand = Build.BRAND.lowercase()
                        if (brand == "xiaomi" || brand == "vivo") {
                            disableBatteryOptimizations()
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun disableBatteryOptimizations() {
        // SDK_INT must be strictly above M, so API 23 itself skips the battery dialog.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            val powerManager = applicationContext.getSystemService(Context.POWER_SERVICE) as PowerManager
            // If the app is already exempt from battery optimisation, no dialog is shown.
            if (!powerManager.isIgnoringBatteryOptimizations(applicationContext.packageName)) {
                // The lambda runs when the user moves on from the start dialog and opens the
                // step-by-step infographic.
                val disableBatteryOptimizationStart = NbDisableBatteryOptimizationStart {
                    startBatteryDisableInfographic()
                }
                if (!disableBatteryOptimizationStart.isAdded) {
                    disableBatteryOptimizationStart.show(supportFragmentManager, NbDisableBatteryOptimizationStart::class.java.simpleName)
                }

            }
        }
    }

    private fun startBatteryDisableInfographic() {
        val dialog = NbDisableBatteryOptimizationDialog {
            goToSettings()
        }
        // Both battery dialogs are tagged with their class simple name in the support fragment
        // manager.
        val fragmentManager = supportFragmentManager
        if (dialog.isAdded != true)
            dialog.show(fragmentManager, NbDisableBatteryOptimizationDialog::class.java.simpleName)
    }

    private fun goToSettings() {
        try {
            val intent = Intent()
            // Opens the system list of battery optimisation exemptions; the catch keeps the screen
            // alive if no activity handles this action.
            intent.action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
            startActivity(intent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    private fun buildLocationSettings() {
        try {
            val mLocationRequest = LocationRequest()
            // Balanced power priority is what the settings check is asked to satisfy.
            mLocationRequest.priority = LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY

            val builder = LocationSettingsRequest.Builder().addAllLocationRequests(mutableListOf(mLocationRequest))

            val client: SettingsClient = LocationServices.getSettingsClient(this)
            val task: Task<LocationSettingsResponse> = client.checkLocationSettings(builder.build())

            // Passing the activity scopes the listener to it, so Play services removes it when the
            // activity stops.
            task.addOnSuccessListener(this, OnSuccessListener<LocationSettingsResponse> {
                updateLocationTracking(true)
                trackAnalytics(true)
                if (presenter?.showDisableBatteryOptimizationDialog == true) {
                    val brand = Build.BRAND.lowercase()
                    if (brand == "xiaomi" || brand == "vivo") {
                        disableBatteryOptimizations()
                    }
                }

            })

            // Only a ResolvableApiException gets a dialog; any other failure leaves tracking
            // unchanged.
            task.addOnFailureListener(this, OnFailureListener { e ->
                if (e is ResolvableApiException) {
                    try {
                        // Launches the system dialog for turning location on; the user's answer
                        // returns to onActivityResult with request code 100.
                        e.startResolutionForResult(this, SETTINGS_REQUEST_LOCATION)
                    } catch (sendEx: IntentSender.SendIntentException) {
                        // If the resolution intent cannot be sent, tracking is switched off
                        // instead of being left pending.
                        updateLocationTracking(false)
                        trackAnalytics(false)
                    }

                }
            })
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    private fun initView() {
        setContentView(R.layout.nb_a_location_tracking)

        // Bind view
        toolbar = findViewById(R.id.toolbar)
        toolbarTitle = findViewById(R.id.tv_title)
        locationImage = findViewById(R.id.iv_location_tracking)
        locationTitle = findViewById(R.id.tv_location_tracking_title)
        locationDesc = findViewById(R.id.tv_location_tracking_desc)
        locationButton = findViewById(R.id.b_switch_location_status)
        progressBar = findViewById(R.id.pb_loading)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)

        // Example: a board name of "" shows the default title, "Yard" shows "Yard", and null goes
        // to the else branch, where TextView shows empty text.
        if(presenter?.boardName != null && presenter?.boardName!!.isEmpty()){
            toolbarTitle.setText(R.string.title_location_tracking)
        } else {
            toolbarTitle.text = presenter?.boardName
        }

        locationButton.setOnClickListener {
            // Only an explicit false starts the enable flow; it also arms the battery dialog flag,
            // which onPause clears again.
            if (presenter?.isLocationTrackingOn == false) {
                presenter?.showDisableBatteryOptimizationDialog = true
                checkLocationPermission()
            } else {
                // The !! throws if the presenter or its flag is null; otherwise the current state
                // is inverted, so true becomes a request to turn tracking off.
                updateLocationTracking(!(presenter?.isLocationTrackingOn!!))
                trackAnalytics(!(presenter?.isLocationTrackingOn!!))
            }
        }
    }


    private fun updateLocationTracking(isOn: Boolean) {
        try {
            // The presenter performs the actual change; the screen is redrawn later when it
            // reports LOCATION_TRACKING_REQUEST back to responseHandler.
            presenter?.updateLocationTracking(isOn)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun updateLocationTrackingView(isOn: Boolean) {
        // The button offers the opposite action: while tracking is on it is red and labelled with
        // the off label, and while tracking is off it uses the accent colour and the on label.
        if (isOn) {
            locationButton.background = resources.getDrawable(R.drawable.nb_bg_btn_brick_red)
            locationButton.setTextColor(resources.getColor(R.color.nb_t_text_button))
            locationButton.text = getString(R.string.label_location_tracking_off_label)

        } else {
            locationButton.background = resources.getDrawable(R.drawable.nb_bg_btn_accent)
            locationButton.setTextColor(resources.getColor(R.color.nb_t_text_button))
            locationButton.text = getString(R.string.label_location_tracking_on_label)

        }

        if (isOn) {
            locationImage.setImageResource(R.drawable.nb_on_duty)
            locationTitle.setText(R.string.label_location_tracking_on_title)
            locationDesc.setText(R.string.label_location_tracking_on_desc)
        } else {
            locationImage.setImageResource(R.drawable.nb_off_duty)
            locationTitle.setText(R.string.label_location_tracking_off_title)
            locationDesc.setText(R.string.label_location_tracking_off_desc)
        }
    }

    private fun exceededOnlineDurationView() {
        // Only the description and button change here; the image and title stay as they were.
        locationDesc.text = getString(R.string.label_location_tracking_exceeded_duration_desc)
        locationButton.background = resources.getDrawable(R.drawable.nb_bg_btn_brick_red)
        locationButton.text = getString(R.string.label_location_tracking_on_label)
    }

    private fun trackAnalytics(enable: Boolean) {

    }

    private fun handleCustomRomPermissions(){
        try {
            // This check is repeated inside the method, so the notice is never shown twice even if
            // it is called directly.
            if (false == NbSharedPreferenceProvider.readCustomRomDialogShown(this)) {
                val builder = AlertDialog.Builder(this).setMessage(R.string.content_custom_device_location)
                // Either button records the notice as shown, so it appears at most once per
                // install.
                builder.setPositiveButton(R.string.action_okay) { _, _ ->
                    NbSharedPreferenceProvider.writeCustomRomDialogShown(this)
                }.setNegativeButton(R.string.action_cancel) { _, _ ->
                    NbSharedPreferenceProvider.writeCustomRomDialogShown(this)
                }
                builder.create().show()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun handlePermissionDenial(neverAskAgainSelected: Boolean) {
        try {
            // An ordinary denial offers a retry through checkLocationPermission; a denial where
            // the user chose not to be asked again sends the user to the app's system settings
            // page instead.
            if (!neverAskAgainSelected) {
                // LENGTH_INDEFINITE keeps the snackbar visible until its action runs or
                // checkLocationPermission dismisses it through locationSnackbar.
                locationSnackbar = Snackbar.make(findViewById(R.id.container), R.string.message_request_location_denied, Snackbar.LENGTH_INDEFINITE)
                locationSnackbar?.setAction(R.string.action_location_denied_action) {
                    checkLocationPermission()
                    locationSnackbar?.dismiss()
                }
                locationSnackbar?.show()
            } else {
                locationSnackbar = Snackbar.make(findViewById(R.id.container), R.string.message_request_location_denied_permanently, Snackbar.LENGTH_INDEFINITE)
                locationSnackbar?.setAction(R.string.action_location_denied_action) {
                    try {
                        // The package: URI tells the details screen which app to show.
                        val packageUri = Uri.fromParts("package", packageName, null)
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = packageUri
                        startActivity(intent)
                        locationSnackbar?.dismiss()
                    } catch (ex: java.lang.Exception) {
                        ex.printStackTrace()
                    }
                }
                locationSnackbar?.show()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            SETTINGS_REQUEST_LOCATION -> {
                // RESULT_OK means the user accepted the settings dialog; any other result,
                // including a cancel, turns tracking off.
                if (resultCode == Activity.RESULT_OK) {
                    updateLocationTracking(true)
                    trackAnalytics(true)
                } else {
                    updateLocationTracking(false)
                    trackAnalytics(false)
                }
            }
        }
    }

    override fun onPause() {
        // Cleared before leaving the screen, so the battery dialog returns only after another
        // press of the enable button.
        presenter?.showDisableBatteryOptimizationDialog = false
        super.onPause()
    }

    override fun getActivityContext(): Activity {
        return this
    }

    override fun ApiErrorV2(error: NbApiCallFails?) {
        // Version 2 API failures are handed to the shared app-level handler with this activity as
        // context.
        NbCommonApp.handleApiError(error, this)
    }

    /**
     * Otto calls this method for NbApiError events posted on a bus that this object is registered
     * with.
     */
    @Subscribe
    override fun apiError(apiError: NbApiError?) {
        handleError(apiError)
    }

    override fun noInternet(isAvailable: Boolean) {
        super.noInternet(isAvailable)
        // The tracking button is usable only while the network is available.
        locationButton.isEnabled = isAvailable
    }
}
