/*
 * Failure event built from an error code and the object that started the call, optionally with a
 * message. A done object can be attached later through setDone.
 */
package tech.seltabex.nbcommon.events.fails;

import androidx.annotation.Keep;

import tech.seltabex.nbcommon.events.done.NbAbstractDone;

@Keep
public class NbApiCallFails {

  private NbAbstractDone done;
  private int errorCode = 0;

  private Object initObject = null;
  private String message = "";

  /**
   * Leaves message as the empty string, so getMessage returns "" rather than null for objects
   * built this way.
   */
  public NbApiCallFails(int errorCode, Object initObject) {
    this.errorCode = errorCode;
    this.initObject = initObject;
  }

  public NbApiCallFails(int errorCode, Object initObject, String message) {
    this.errorCode = errorCode;
    this.initObject = initObject;
    this.message = message;
  }

  /**
   * Null until setDone is called.
   */
  public NbAbstractDone getDone() {
    return done;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public Object getInitObject() {
    return initObject;
  }

  public String getMessage() {
    return message;
  }

  public void setDone(NbAbstractDone done) {
    this.done = done;
  }
}
