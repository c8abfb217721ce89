/*
 * Outcome record holding a code, a message, a total count and a three-way type. It starts as ERROR
 * with an empty message and zero code and count until a setter changes them.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbStatus {

  public int code;
  public String message = "";
  public long totalCount;
  public Type type = Type.ERROR;

  /**
   * Differs from a plain new NbStatus() only in that type is SUCCESS; code, message and totalCount
   * keep their defaults.
   */
  public static NbStatus newSuccess() {
    NbStatus nbStatus = new NbStatus();
    nbStatus.setType(Type.SUCCESS);
    return nbStatus;
  }

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  public long getTotalCount() {
    return totalCount;
  }

  public Type getType() {
    return type;
  }

  /**
   * Returns false for both WARNING and ERROR; only SUCCESS counts.
   */
  public boolean isSuccess() {
    return this.type == Type.SUCCESS;
  }

  public void setCode(int code) {
    this.code = code;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public void setTotalCount(long totalCount) {
    this.totalCount = totalCount;
  }

  public void setType(Type type) {
    this.type = type;
  }

  public enum Type {
    ERROR,
    SUCCESS,
    WARNING
  }
}
