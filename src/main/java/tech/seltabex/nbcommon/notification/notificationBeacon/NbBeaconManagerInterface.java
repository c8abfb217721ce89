/*
 * Declares starting and cancelling the recurring notification beacon alarm.
 */
package tech.seltabex.nbcommon.notification.notificationBeacon;

public interface NbBeaconManagerInterface {
     void setupBeacon();
     void cancelBeacon();
}
