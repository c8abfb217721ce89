/*
 * Holds one notification tied to a community: the community's id and name, a count, the
 * notification text and a user name. The fields are public and also reachable through plain
 * getters and setters that make no checks, so any value, including a null string, passes through
 * unchanged.
 */
package tech.seltabex.nbcommon.model;

public class NbBeaconNotification {
    public long communityId;
    public String communityName;
    public long count;
    public String notificationText;
    public String userName;

    public long getCommunityId() {
        return this.communityId;
    }

    public String getCommunityName() {
        return this.communityName;
    }

    public long getCount() {
        return this.count;
    }

    public String getNotificationText() {
        return this.notificationText;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setCommunityId(long communityId) {
        this.communityId = communityId;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setNotificationText(String notificationText) {
        this.notificationText = notificationText;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
