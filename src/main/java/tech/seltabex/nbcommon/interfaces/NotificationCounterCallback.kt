package tech.seltabex.nbcommon.interfaces

/**
 * Any entity willing to get notification count will implement the Callback interface
 */
interface NotificationCounterCallback {

    /**
     * Gets called when the unread notification count has been received
     *
     * @param notificationCount Unread Notification Count
     */
    fun onSuccess(notificationCount: Long)

    /**
     * Gets called when the unread notification count could not be fetched
     */
    fun onFailure()

}
