/*
 * Plain data holder for one recorded action: its type, details and timestamp strings, and the id
 * of the poll it belongs to, exposed through public fields and matching getters and setters.
 */
package tech.seltabex.nbcommon.model.widget;

import androidx.annotation.Keep;

@Keep
public class NbActions {
    public String actionType;
    public String actionDetails;
    public String actionTimeStamp;
    /**
     * This is a primitive, so it reads 0 when never set.
     */
    public long pollId;

    public String getActionDetails() {
        return actionDetails;
    }

    public String getActionTimeStamp() {
        return actionTimeStamp;
    }

    public String getActionType() {
        return actionType;
    }

    public long getPollId() {
        return pollId;
    }

    public void setActionDetails(String actionDetails) {
        this.actionDetails = actionDetails;
    }

    public void setActionTimeStamp(String actionTimeStamp) {
        this.actionTimeStamp = actionTimeStamp;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setPollId(long pollId) {
        this.pollId = pollId;
    }
}
