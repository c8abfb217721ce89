/*
 * Base for the result objects that carry a status. The no-argument constructor starts with a new
 * default status, and getError wraps the current status in a new error object on every call.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import java.util.Date;

import tech.seltabex.nbcommon.events.NbApiError;

@Keep
public abstract class NbAbstractDone {

  private NbStatus status;

  private Date currentTime;

  public NbAbstractDone(){
    this.status = new NbStatus();
  }

  public NbApiError getError() {
    return new NbApiError(this.status);
  }

  public NbStatus getStatus() {
    return status;
  }

  public void setStatus(NbStatus status) {
    this.status = status;
  }

  public NbAbstractDone(NbStatus status) {
    this.status = status;
  }
}
