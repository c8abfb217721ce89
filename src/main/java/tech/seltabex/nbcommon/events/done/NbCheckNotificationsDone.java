/*
 * Result carrying one notification object in a public field that the getter also returns; the
 * field starts as null.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import tech.seltabex.nbcommon.model.NbBeaconNotification;

@Keep
public class NbCheckNotificationsDone extends NbAbstractDone {

  public NbBeaconNotification communityActivity;

  public NbBeaconNotification getCommunityActivity() {
    return communityActivity;
  }

}
