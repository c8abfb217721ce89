/*
 * Stores an action type and a key that joins the object type and id with a colon; both are final
 * after construction.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbActionInit {
  private final String actionType;
  private final String objectKey;

  public NbActionInit(String actionType, String objectType, long objectId) {
    this.actionType = actionType;
    // For example, ("poll", 7) yields "poll:7".
    this.objectKey = objectType + ":" + objectId;
  }
}
