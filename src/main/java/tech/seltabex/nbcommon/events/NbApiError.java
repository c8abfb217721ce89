/*
 * Wraps a status as an error value: one constructor copies the code, message, type and total count
 * from an existing status, and the other sets only the code.
 */
package tech.seltabex.nbcommon.events;

import androidx.annotation.Keep;

import tech.seltabex.nbcommon.events.done.NbStatus;

@SuppressWarnings("NullableProblems")
@Keep
public class NbApiError extends NbStatus {

  public NbApiError(NbStatus status) {
    this.code = status.getCode();
    this.message = status.getMessage();
    this.type = status.getType();
    this.totalCount = status.getTotalCount();
  }

  public NbApiError(int code) {
    this.code = code;
  }


}
