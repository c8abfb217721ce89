/*
 * Simple record that pairs a message identifier with the long receivedOn value, offering a
 * constructor that takes both fields and a no-argument constructor for setting them later.
 */
package tech.seltabex.nbcommon.model;

public class NbNotificationAudit
{

    private String messageId;
    private long receivedOn;

    public NbNotificationAudit(String messageId, long receivedOn) {
        this.messageId = messageId;
        this.receivedOn = receivedOn;
    }

    public NbNotificationAudit() {
    }

    public String getMessageId() {
        return messageId;
    }

    public long getReceivedOn() {
        return receivedOn;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setReceivedOn(long receivedOn) {
        this.receivedOn = receivedOn;
    }
}
