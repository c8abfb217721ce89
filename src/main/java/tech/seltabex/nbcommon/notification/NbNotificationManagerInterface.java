/*
 * Declares the pair of calls for registering and unregistering notification broadcast receivers.
 */
package tech.seltabex.nbcommon.notification;

public interface NbNotificationManagerInterface {
     void unregisterReceivers();
     void registerReceivers();
}
