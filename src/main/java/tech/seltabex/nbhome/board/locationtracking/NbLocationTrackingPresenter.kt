/*
 * Presenter that connects an Otto event bus to a host implementing NbLocationTrackingInterface.
 * initPresenter posts a status request for the stored community. The @Subscribe handlers store the
 * community and user, forward tracking errors as ERROR_GENERIC, and answer update completions by
 * calling postRequest and then responseHandler. updateLocationTracking decides whether a toggle
 * finishes at once or asks the host to begin a request through preRequest. Handlers get events
 * only between registerOnBus and deregisterFromBus.
 */
package tech.seltabex.nbhome.board.locationtracking

import com.squareup.otto.Subscribe

import java.util.Calendar

import tech.seltabex.nbcommon.events.done.NbGetLocationTrackingStatusDone
import tech.seltabex.nbcommon.events.done.NbUpdateLocationTrackingDone
import tech.seltabex.nbcommon.events.init.NbGetLocationTrackingStatusInit
import tech.seltabex.nbcommon.model.LocationInitializationError
import tech.seltabex.nbcommon.model.LocationTrackignError
import tech.seltabex.nbcommon.model.NbCommunity
import tech.seltabex.nbcommon.model.NbUser
import tech.seltabex.nbcommon.repository.NbCommonDao

class NbLocationTrackingPresenter(val boardId: Long, val activity: NbLocationTrackingInterface) : NbLocationTrackingPresenterAbstract() {
    var isLocationTrackingOn: Boolean = false
    var showDisableBatteryOptimizationDialog: Boolean = false
    var exceededOnlineDuration: Boolean = false
    var user: NbUser? = null
    var community: NbCommunity? = null

    /**
     * Gives an empty string when NbCommonDao.getBoard returns null for boardId.
     */
    val boardName: String
        get() = if (NbCommonDao.getBoard(null, boardId) != null) NbCommonDao.getBoard(null, boardId).displayName else ""

    override fun registerOnBus() {
        bus?.register(this)
    }

    override fun deregisterFromBus() {
        bus?.unregister(this)
    }

    internal fun mapLocationTrackingId() {
    }

    fun initPresenter() {
        try {
            // If no NbCommunity has arrived on the bus yet, the request is sent with community id
            // 0.
            bus?.post(NbGetLocationTrackingStatusInit(community?.id ?: 0L, ""))
            checkLocationTrackingStatus()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkLocationTrackingStatus() {
    }

    @Suppress("UNUSED_PARAMETER")
    private fun updateLocationTrackingSDK(isLocationTrackingOn: Boolean) {
    }

    fun updateLocationTracking(isOn: Boolean) {
        if (isLocationTrackingOn != isOn) {
            val _12AM = Calendar.getInstance()
            _12AM.set(Calendar.HOUR_OF_DAY, 0)
            _12AM.set(Calendar.MINUTE, 0)
            _12AM.set(Calendar.SECOND, 0)
        }

        // Switching off, or asking for on while the flag already says on, finishes at once through
        // responseHandler. Switching on from off goes to the host's preRequest instead. For
        // example, isLocationTrackingOn=false with isOn=true reaches preRequest, while isOn=false
        // always reaches responseHandler.
        if (isLocationTrackingOn || !isOn) {
            updateLocationTrackingSDK(isOn)
            activity.responseHandler(NbLocationTrackingInterface.LOCATION_TRACKING_REQUEST)
        } else {
            activity.preRequest(NbLocationTrackingInterface.LOCATION_TRACKING_REQUEST)
        }
    }

    @Subscribe
    fun getLocationTrackingStatusDone(done: NbGetLocationTrackingStatusDone) {
        try {
            checkLocationTrackingStatus()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @Subscribe
    fun locationTrackingError(error: LocationTrackignError) {
        activity.errorHandler(NbLocationTrackingInterface.ERROR_GENERIC)
    }

    /**
     * Otto dispatches by parameter type, so any NbCommunity posted on the bus replaces the stored
     * community.
     */
    @Subscribe
    fun getCommunity(community: NbCommunity) {
        this.community = community
    }


    @Subscribe
    fun getUser(user: NbUser) {
        this.user = user
    }


    /**
     * A location initialization failure is handled as a request to switch tracking off, which
     * updateLocationTracking finishes with responseHandler.
     */
    @Subscribe
    fun locationInitializationError(error: LocationInitializationError) {
        updateLocationTracking(false)
    }

    @Subscribe
    fun updateLocationTrackingDone(done: NbUpdateLocationTrackingDone) {
        val userTrackingStatus = done.userTrackingStatus
        // An exceeded online duration only records the flag and tells the host nothing. Otherwise
        // a true status calls postRequest and then responseHandler. A false or null status does
        // nothing.
        if (userTrackingStatus?.exceededOnlineDuration == true) {
            exceededOnlineDuration = done.userTrackingStatus?.exceededOnlineDuration ?: false
        } else if (done.userTrackingStatus?.status == true) {
            activity.postRequest(NbLocationTrackingInterface.LOCATION_TRACKING_REQUEST)
            updateLocationTrackingSDK(true)
            activity.responseHandler(NbLocationTrackingInterface.LOCATION_TRACKING_REQUEST)
        }
    }


}
