/*
 * Builds the attendance history list for the history screen and tells the screen when it is ready.
 * When a team arrives on the bus, its id is kept and a fetch starts: the list is first rebuilt
 * from locally stored history, then a history request is posted for the current team. The response
 * handler ignores the event contents and rebuilds from stored history again, grouping shifts under
 * one header per calendar day with a running duration. The list is owned here and read directly by
 * the adapter, so it is cleared and refilled in place.
 */
package tech.seltabex.nbhome.board.attendance.attendanceHistoryActivity;

import android.content.Context;

import com.squareup.otto.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.events.done.NbGetAttendanceHistoryDone;
import tech.seltabex.nbcommon.events.init.NbGetAttendanceHistoryInit;
import tech.seltabex.nbcommon.model.NbAttendanceHistory;
import tech.seltabex.nbcommon.model.NbAttendanceShiftSummary;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbhome.board.attendance.NbAttendanceInterface;
import tech.seltabex.nbhome.board.attendance.NbAttendancePresenterAbstract;
import tech.seltabex.nbhome.repository.NbHomeDaoProvider;

public class NbAttendanceHistoryPresenter extends NbAttendancePresenterAbstract {

    //members
    private Context context;
    private NbAttendanceInterface activity;
    private long communityId;
    /**
     * Flat list of header and shift items in display order; the adapter reads this same instance,
     * which is never replaced.
     */
    private ArrayList<NbAttendanceHistoryListItem> attendanceHistoryListItems;

    /**
     * initialise the activity and context
     *
     * @param activity attendance history activity
     */
    public NbAttendanceHistoryPresenter(Context context, NbAttendanceInterface activity) {
        this.activity = activity;
        this.context = context;
        attendanceHistoryListItems = new ArrayList<NbAttendanceHistoryListItem>();
    }

    /**
     * Method to de registered from bus
     */
    @Override
    public void deregisterFromBus() {
        getBus().unregister(this);
    }

    /**
     * Method to fetch attendance history
     */
    public void fetchAttendanceHistory() {
        // Passing null runs the rebuild straight away, so any history already stored is shown
        // before the server answers.
        getAttendanceHistoryDone(null);
        getBus().post(new NbGetAttendanceHistoryInit(NbCommonApp.INSTANCE.getTeamState().getTeamId(this.context), 0L, 0L, 0L, 0L));
    }

    /**
     * Method to handle attendance history api response from server
     *
     * @param response {@link NbGetAttendanceHistoryDone} event from server
     */
    @Subscribe
    public void getAttendanceHistoryDone(NbGetAttendanceHistoryDone response) {
        try {
            // Cleared rather than replaced because the adapter holds this same list.
            attendanceHistoryListItems.clear();
            // Only the first stored history entry is used, and its shifts are listed in the order
            // they are returned.
            List<NbAttendanceHistory> attendanceHistories = NbHomeDaoProvider.getAttendanceHistory(communityId);
            if (attendanceHistories != null && attendanceHistories.size() > 0) {
                List<NbAttendanceShiftSummary> shiftSummaries = attendanceHistories.get(0).getShifts();
                if (shiftSummaries != null) {
                    // Index of the header that collects durations; the first shift always creates
                    // a header at index 0 because the list was just cleared.
                    int currentHeaderIndex = 0;
                    // The day key uses the default locale and time zone, so a shift near midnight
                    // is grouped by its local date.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MMM-dd-yyyy", Locale.getDefault());
                    // Holds day keys that already have a header. A day seen before gets no second
                    // header even if another day came between, and its shift adds to the latest
                    // header: shifts on days A, B, A give H(A) S H(B) S S, with the third shift
                    // counted in H(B).
                    Set<String> headerSet = new LinkedHashSet<String>();
                    for (NbAttendanceShiftSummary shiftSummary : shiftSummaries) {
                        Date inTime = new Date(shiftSummary.getInTime());
                        if (!headerSet.contains(simpleDateFormat.format(inTime))) {
                            NbAttendanceHistoryListHeaderItem headerItem = new NbAttendanceHistoryListHeaderItem();
                            headerItem.header = inTime;
                            attendanceHistoryListItems.add(headerItem);
                            headerSet.add(simpleDateFormat.format(inTime));
                            currentHeaderIndex = attendanceHistoryListItems.size() - 1;
                        }
                        NbAttendanceHistoryListShiftItem shiftItem = new NbAttendanceHistoryListShiftItem();
                        shiftItem.attendanceHistory = shiftSummary;
                        attendanceHistoryListItems.add(shiftItem);
                        // The header sum uses the same unit as getDuration, which the adapter
                        // treats as minutes.
                        if (attendanceHistoryListItems.get(currentHeaderIndex) instanceof NbAttendanceHistoryListHeaderItem)
                            ((NbAttendanceHistoryListHeaderItem) attendanceHistoryListItems.get(currentHeaderIndex)).duration += shiftSummary.getDuration();

                    }
                    // request code 3: attendance history
                    activity.responseHandler(NbAttendanceInterface.REQUEST_ATTENDANCE_HISTORY);
                } else {
                    // A history entry without a shift list is reported as an error, while an empty
                    // shift list reaches responseHandler with no rows.
                    activity.errorHandler(NbAttendanceInterface.REQUEST_ATTENDANCE_HISTORY);
                }
            } else {
                activity.errorHandler(NbAttendanceInterface.REQUEST_ATTENDANCE_HISTORY);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // An exception can leave the list partly filled; the screen is still told it failed.
            activity.errorHandler(NbAttendanceInterface.REQUEST_ATTENDANCE_HISTORY);
        }
    }

    /**
     * get attendance history list items
     * @return list of items to populate shifts
     */
    public ArrayList<NbAttendanceHistoryListItem> getAttendanceHistoryListItems() {
        return attendanceHistoryListItems;
    }

    /**
     * Method to get the team selected by the user for this session
     */
    @Subscribe
    public void getTeam(NbCommunity communityObject) {
        if (communityObject != null) {
            // communityId selects the stored history, while the request itself uses the app's team
            // id.
            communityId = communityObject.getId();
            fetchAttendanceHistory();
        }
    }

    /**
     * Method to register on bus
     */
    @Override
    public void registerOnBus() {
        getBus().register(this);
    }

}
