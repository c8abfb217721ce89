/*
 * Result exposing an attendance history list through a public field and a getter; the list starts
 * as null.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import java.util.List;

import tech.seltabex.nbcommon.model.NbAttendanceHistory;

@Keep
public class NbGetAttendanceHistoryDone extends NbAbstractDone {

  public List<NbAttendanceHistory> attendance;

  public List<NbAttendanceHistory> getAttendance() {
    return attendance;
  }

}
