/*
 * Result carrying attendance details next to the inherited status, through a plain getter and
 * setter pair; the details start as null.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import tech.seltabex.nbcommon.model.NbAttendanceDetails;

@Keep
public class NbCheckAttendanceDone extends NbAbstractDone {

  private NbAttendanceDetails attendanceDetails;

  public NbAttendanceDetails getAttendanceDetails() {
    return attendanceDetails;
  }

  public void setAttendanceDetails(NbAttendanceDetails attendanceDetails) {
    this.attendanceDetails = attendanceDetails;
  }

}
