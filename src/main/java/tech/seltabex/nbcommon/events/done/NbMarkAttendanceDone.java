/*
 * Result carrying attendance details, which start null and are attached through the setter after
 * the no-argument constructor runs.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import tech.seltabex.nbcommon.model.NbAttendanceDetails;

@Keep
public class NbMarkAttendanceDone extends NbAbstractDone {
    private NbAttendanceDetails attendanceDetails;

    public NbMarkAttendanceDone() {
    }

    public NbAttendanceDetails getAttendanceDetails() {
        return attendanceDetails;
    }

    public void setAttendanceDetails(NbAttendanceDetails attendanceDetails) {
        this.attendanceDetails = attendanceDetails;
    }
}
