package tech.seltabex.nbcommon.model;

/**
 * Count of one action type on a notice (read, like, comment, ack, pin, repost, init_chat) and
 * whether the current user has taken it.
 */
public class NbCallToAction {
    private String actionType;
    private int total;
    private boolean userActed;

    public String getActionType() {
        return actionType;
    }

    public int getTotal() {
        return total;
    }

    public boolean isUserActed() {
        return userActed;
    }

    /**
     * The current user takes the action: the count goes up by one.
     */
    public void uptick() {
        total++;
        userActed = true;
    }

    /**
     * The current user takes the action back: the count goes down by one.
     */
    public void downtick() {
        total--;
        userActed = false;
    }
}
