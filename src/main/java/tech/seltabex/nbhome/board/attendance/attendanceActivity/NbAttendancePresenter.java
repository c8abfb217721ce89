package tech.seltabex.nbhome.board.attendance.attendanceActivity;

import com.squareup.otto.Subscribe;

import java.util.Date;

import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.events.done.NbCheckAttendanceDone;
import tech.seltabex.nbcommon.events.done.NbMarkAttendanceDone;
import tech.seltabex.nbcommon.events.init.NbCheckAttendanceInit;
import tech.seltabex.nbcommon.events.init.NbMarkAttendanceInit;
import tech.seltabex.nbcommon.model.NbAttendanceDetails;
import tech.seltabex.nbcommon.model.NbAttendanceUserSummary;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.enums.NbAttendanceStatus;
import tech.seltabex.nbhome.board.attendance.NbAttendanceInterface;
import tech.seltabex.nbhome.board.attendance.NbAttendancePresenterAbstract;
import tech.seltabex.nbhome.repository.NbHomeDaoProvider;

/**
 * Presenter for punching in or out of one community. Request codes sent to the activity: 1 is
 * check attendance, 2 is mark attendance, 4 is an attendance summary in error state.
 */
public class NbAttendancePresenter extends NbAttendancePresenterAbstract {

    private NbAttendanceInterface activity;
    private boolean isPunchIn;
    /**
     * Stays 0 until getTeam receives a community, so check or mark requests sent before that carry
     * community 0.
     */
    private long communityId;
    private boolean isLatLong;
    private NbAttendanceDetails attendanceDetails;

    /**
     * Initiate the presenter with its main component i.e the activity
     *
     * @param activity attendance activity
     * @param punchIn  punch in or out
     */
    public NbAttendancePresenter(NbAttendanceActivity activity, boolean punchIn, boolean isLatLong) {
        isPunchIn = punchIn;
        this.activity = activity;
        this.isLatLong = isLatLong;
    }

    /**
     * Function to check attendance
     *
     * @param lat latitude
     * @param lon longitude
     */
    public void checkAttendance(double lat, double lon) {
        // request code 1: check attendance
        activity.preRequest(NbAttendanceInterface.REQUEST_CHECK_ATTENDANCE);
        // The reply arrives later through checkAttendanceDone, and only while this presenter is
        // registered on the bus.
        getBus().post(new NbCheckAttendanceInit(isPunchIn, communityId, lat, lon));
    }

    /**
     * Method to handle check attendance response from server
     *
     * @param response {@link NbCheckAttendanceDone} event from server
     */
    @Subscribe
    public void checkAttendanceDone(NbCheckAttendanceDone response) {
        // A null event and an event without details both count as failure. In that case the
        // previously stored attendanceDetails is kept.
        if (response == null || response.getAttendanceDetails() == null) {
            activity.errorHandler(NbAttendanceInterface.REQUEST_CHECK_ATTENDANCE);
        } else {
            attendanceDetails = response.getAttendanceDetails();
            activity.responseHandler(NbAttendanceInterface.REQUEST_CHECK_ATTENDANCE);
        }
    }

    /**
     * Method to de registered from bus
     */
    @Override
    public void deregisterFromBus() {
        getBus().unregister(this);
    }

    /**
     * Function to collect the attendance confirmation values (times, locations and duration)
     *
     * @return attendanceConfirmation object
     */
    public AttendanceConfirmation getAttendanceConfirmationValues() {
        // Any field not filled below keeps its default of 0 or an empty string. For punch out with
        // no fetched details, every field stays at its default.
        AttendanceConfirmation attendanceConfirmation = new AttendanceConfirmation();
        // Any exception is caught here and the object is returned with only the fields set so far.
        // A missing punch-in time leaves inTime at 0 and duration empty.
        try {
            if (isPunchIn) {
                // The punch-in time shown is the device clock at this moment, not a server time.
                attendanceConfirmation.inTime = new Date().getTime();
                if (attendanceDetails != null && attendanceDetails.getGeofenceIn() != null)
                    attendanceConfirmation.inLocation = attendanceDetails.getGeofenceIn().getName();
            } else {
                if (attendanceDetails != null) {
                    //set punch in attendance details
                    if (attendanceDetails.getInTime() != null)
                        attendanceConfirmation.inTime = attendanceDetails.getInTime().getTime();
                    if (attendanceDetails != null && attendanceDetails.getGeofenceIn() != null)
                        attendanceConfirmation.inLocation = attendanceDetails.getGeofenceIn().getName();
                    //set punch out attendance details
                    attendanceConfirmation.outTime = new Date().getTime();
                    if (attendanceDetails != null && attendanceDetails.getGeofenceOut() != null)
                        attendanceConfirmation.outLocation = attendanceDetails.getGeofenceOut().getName();
                    // Both times are epoch milliseconds. For example, in at 09:00 and out at 17:30
                    // passes 30,600,000 ms.
                    if (attendanceDetails.getInTime() != null)
                        attendanceConfirmation.duration = NbHelper.getDurationOfTime(attendanceConfirmation.outTime - attendanceConfirmation.inTime);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return attendanceConfirmation;
    }

    public NbAttendanceDetails getAttendanceDetails() {
        return attendanceDetails;
    }

    /**
     * Method to get the team selected by the user for this session
     */
    @Subscribe
    public void getTeam(NbCommunity communityObject) {
        // A null community is ignored and leaves communityId unchanged.
        if (communityObject != null) {
            communityId = communityObject.getId();
            initPresenter();
            // When no location is required, the check runs at once with coordinates 0, 0.
            // Otherwise the caller must call checkAttendance with a real position.
            if (!isLatLong) {
                checkAttendance(0, 0);
            }
        }
    }

    /**
     * Presenter initializer
     */
    public void initPresenter() {
        // Reads the locally stored summary. Only an error status reacts; a missing summary is
        // silent.
        NbAttendanceUserSummary attendanceSummary = NbHomeDaoProvider.getAttendanceSummary(communityId);
        if (attendanceSummary != null && attendanceSummary.getAttendanceStatus() == NbAttendanceStatus.error) {
            // request code 4: attendance summary in error state
            activity.errorHandler(NbAttendanceInterface.REQUEST_DATA_ERROR);
        }
    }

    /**
     * Function to mark attendance
     *
     * @param lat location latitude
     * @param lon location longitude
     */
    public void markAttendance(double lat, double lon) {
        // request code 2: mark attendance
        activity.preRequest(NbAttendanceInterface.REQUEST_MARK_ATTENDANCE);
        getBus().post(new NbMarkAttendanceInit(isPunchIn, communityId, lat, lon));
    }

    /**
     * Method to handle mark attendance response from server
     *
     * @param response {@link NbMarkAttendanceDone} event from server
     */
    @Subscribe
    public void markAttendanceDone(NbMarkAttendanceDone response) {
        if (response == null || response.getAttendanceDetails() == null) {
            activity.errorHandler(NbAttendanceInterface.REQUEST_MARK_ATTENDANCE);
        } else {
            activity.responseHandler(NbAttendanceInterface.REQUEST_MARK_ATTENDANCE);
        }
    }

    /**
     * Method to register on bus
     */
    @Override
    public void registerOnBus() {
        getBus().register(this);
    }


    /**
     * Non-static inner class, so each instance holds a reference to the presenter.
     */
    public class AttendanceConfirmation {

        public long inTime;
        public String inLocation;
        public long outTime;
        public String outLocation;
        public String duration;

        public AttendanceConfirmation() {
            inTime = 0;
            inLocation = "";
            outTime = 0;
            outLocation = "";
            duration = "";
        }
    }

}
