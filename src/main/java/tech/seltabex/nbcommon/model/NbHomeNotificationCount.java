package tech.seltabex.nbcommon.model;

/**
 * Number of unread notifications shown on a team's home.
 */
public class NbHomeNotificationCount {
    private int count;

    public NbHomeNotificationCount(int count) {
        this.count = count;
    }
}
