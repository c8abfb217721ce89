package tech.seltabex.nbcommon.model;

/**
 * One item of a user's notification data, stored as JSON by NbUserNotificationDataConverter.
 */
public class NbUserNotificationData {
}
