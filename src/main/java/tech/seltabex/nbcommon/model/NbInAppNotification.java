/*
 * Mutable record for one in-app notification: its sender, its time, the event and action strings,
 * the community, board, task and notice it points to, a message and a read flag. The read flag has
 * three getters and two setters, all on the single isRead field, so each one sees a change made
 * through any other.
 */
package tech.seltabex.nbcommon.model;

import java.util.Date;

public class NbInAppNotification {
    /**
     * Boxed, so a notification can exist without an id. The primitive community, board, task and
     * notice ids default to 0 instead.
     */
    private Long notificationId;
    /**
     * Stored by reference. The constructor, getter and setter all pass the same Date object, so
     * changing it elsewhere changes this notification.
     */
    private Date clientTimeStamp;
    private Long sentById;
    private String sentByName;
    private String sentByAvatar;
    private String event;
    private String action;
    private long communityId;
    private long boardId;
    private long taskId;
    private long noticeId;
    private String message;
    private boolean isRead;

    /**
     * Takes all thirteen fields in declared order. Several neighbouring parameters share a type
     * (four long ids, five Strings), so swapped arguments still compile.
     */
    public NbInAppNotification(Long notificationId, Date clientTimeStamp, Long sentById, String sentByName, String sentByAvatar, String event, String action, long communityId, long boardId, long taskId, long noticeId, String message, boolean isRead) {
        this.notificationId = notificationId;
        this.clientTimeStamp = clientTimeStamp;
        this.sentById = sentById;
        this.sentByName = sentByName;
        this.sentByAvatar = sentByAvatar;
        this.event = event;
        this.action = action;
        this.communityId = communityId;
        this.boardId = boardId;
        this.taskId = taskId;
        this.noticeId = noticeId;
        this.message = message;
        this.isRead = isRead;
    }

    public String getAction() {
        return this.action;
    }

    public long getBoardId() {
        return this.boardId;
    }

    public Date getClientTimeStamp() {
        return this.clientTimeStamp;
    }

    public long getCommunityId() {
        return this.communityId;
    }

    public String getEvent() {
        return this.event;
    }

    public boolean getIsRead() {
        return this.isRead;
    }

    public String getMessage() {
        return this.message;
    }

    public long getNoticeId() {
        return this.noticeId;
    }

    public Long getNotificationId() {
        return this.notificationId;
    }

    public boolean getRead() {
        return this.isRead;
    }

    public String getSentByAvatar() {
        return this.sentByAvatar;
    }

    public Long getSentById() {
        return this.sentById;
    }

    public String getSentByName() {
        return this.sentByName;
    }

    public long getTaskId() {
        return this.taskId;
    }

    public boolean isRead() {
        return this.isRead;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setBoardId(long boardId) {
        this.boardId = boardId;
    }

    public void setClientTimeStamp(Date clientTimeStamp) {
        this.clientTimeStamp = clientTimeStamp;
    }

    public void setCommunityId(long communityId) {
        this.communityId = communityId;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setIsRead(boolean read) {
        isRead = read;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }

    public void setNotificationId(Long notificationId) {
        this.notificationId = notificationId;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public void setSentByAvatar(String sentByAvatar) {
        this.sentByAvatar = sentByAvatar;
    }

    public void setSentById(Long sentById) {
        this.sentById = sentById;
    }

    public void setSentByName(String sentByName) {
        this.sentByName = sentByName;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    /**
     * Leaves every object field null, the four long ids at 0 and isRead false, so callers must
     * fill in what they need.
     */
    public NbInAppNotification() {
    }
}
