/*
 * Holds one notification's data: the community, board, user, notice, course and team ids and
 * names, the event string, and the short and full message texts. getEventEnum turns the event
 * string into an NbNotificationType and falls back to community_invite when the event is missing
 * or unknown. isInValid uses that type to decide which ids must be present. getMessageFull falls
 * back to the short message when no full text is set.
 */
package tech.seltabex.nbcommon.model;

import android.content.res.Resources;

import tech.seltabex.nbcommon.model.enums.NbNotificationType;

public class NbCustomNotification implements NbHasId {
    /**
     * Defaults to the creation time for the no-argument constructor; the full constructor
     * overwrites it with the value passed in.
     */
    private long dateTime = System.currentTimeMillis();
    private long communityId;
    private long boardId;
    private String boardName;
    private long userId;
    private String userName;
    private long taskId;
    private long noticeId;
    private String communityName;
    private String event;
    private boolean single;
    private boolean promo;
    private long notificationId;
    private long courseId;
    private long courseProgressId;
    private String courseName;
    private String languageCode;
    /**
     * Stored as a primitive, so getId returns a boxed value that is never null, and 0 if the id
     * was never set.
     */
    private long id;
    private String message;
    private String messageFull;
    private String contentType;
    private String communityLogoImageUrl;
    private long teamId;

    public NbCustomNotification() {
    }

    public NbCustomNotification(long dateTime, long communityId, String communityLogoImageUrl, String communityName,
                                long boardId, long taskId, String boardName,
                                long userId, String userName, long noticeId, String event, String message, String messageFull, boolean single, boolean promo,
                                String contentType,

                                long notificationId, long courseId, long courseProgressId, String courseName,
                                String languageCode, long id, long teamId) {
        this.dateTime = dateTime;
        this.communityId = communityId;
        this.communityLogoImageUrl = communityLogoImageUrl;
        this.communityName = communityName;
        this.boardId = boardId;
        this.taskId = taskId;
        this.boardName = boardName;
        this.userId = userId;
        this.userName = userName;
        this.noticeId = noticeId;
        this.event = event;
        this.message = message;
        this.messageFull = messageFull;
        this.single = single;
        this.promo = promo;
        this.contentType = contentType;
        this.notificationId = notificationId;
        this.courseId = courseId;
        this.courseProgressId = courseProgressId;
        this.courseName = courseName;
        this.languageCode = languageCode;
        this.id = id;
        this.teamId = teamId;
    }

    public long getBoardId() {
        return boardId;
    }

    public String getBoardName() {
        return boardName;
    }

    public long getCommunityId() {
        return communityId;
    }

    public String getCommunityLogoImageUrl() {
        return communityLogoImageUrl;
    }

    public String getCommunityName() {
        return communityName;
    }

    public String getContentType() {
        return contentType;
    }

    public long getCourseId() {
        return courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public long getCourseProgressId() {
        return courseProgressId;
    }

    public long getDateTime() {
        return dateTime;
    }

    public String getEvent() {
        return event;
    }

    public NbNotificationType getEventEnum() {
        NbNotificationType eventEnum = null;
        try {
            // A null event is replaced in the field itself, so after this call getEvent returns
            // the community_invite constant's string rather than null.
            if (event == null) event = NbNotificationType.community_invite.toString();
            // The event is lowercased before the lookup, so "BOARD_JOIN" resolves to board_join. A
            // string with no matching constant makes valueOf throw, and that exception is caught
            // below.
            eventEnum = NbNotificationType.valueOf(event.toLowerCase());
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure falls back to community_invite without changing the stored event, so
            // this method never returns null.
            eventEnum = NbNotificationType.community_invite;
        }
        return eventEnum;
    }

    @Override
    public Long getId() {
        return id;
    }

    public String getLanguageCode() {
        return languageCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Picks the full or the short text. The full text goes through getMessageFull, so it falls
     * back to message when messageFull is null or empty.
     */
    public String getMessage(boolean full, Resources res) {
        String message = "";
        if (full) {
            message = getMessageFull();
        } else {
            message = getMessage();
        }
        return message;
    }

    public String getMessageFull() {
        // If both texts are missing, this returns message, which may still be null.
        if (messageFull == null || messageFull.length() == 0) return message;
        return messageFull;
    }

    public long getNoticeId() {
        return noticeId;
    }

    public long getNotificationId() {
        return notificationId;
    }

    public boolean getPromo() {
        return promo;
    }

    public boolean getSingle() {
        return single;
    }

    public long getTaskId() {
        return taskId;
    }

    public long getTeamId() {
        return teamId;
    }

    public long getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    /**
     * Returns true when the notification is invalid. communityId may be 0 but not negative, userId
     * must be at least 1, and the names, the event and a non-empty message must all be present.
     */
    public boolean isInValid() {
        if (communityId < 0
                || communityName == null
                || userId < 1
                || userName == null) {
            return true;
        }
        if (event == null) {
            return true;
        }
        if (message == null || message.length() == 0) {
            return true;
        }
        // event is non-null here, so getEventEnum leaves the field unchanged. Board events also
        // need boardId of at least 1 and a boardName, and notice events need noticeId of at least
        // 1. For example, notice_post with noticeId 0 is invalid. Every other type passes.
        switch (getEventEnum()) {
            case custom_board:
            case board_invite:
            case board_join:
            case board_mod:
                return boardId < 1 || boardName == null;
            case custom_notice:
            case notice_post:
                return noticeId < 1;
            default:
                return false;
        }
    }

    public boolean isPromo() {
        return promo;
    }

    public boolean isSingle() {
        return single;
    }

    public void setBoardId(long boardId) {
        this.boardId = boardId;
    }

    public void setBoardName(String boardName) {
        this.boardName = boardName;
    }

    public void setCommunityId(long communityId) {
        this.communityId = communityId;
    }

    public void setCommunityLogoImageUrl(String communityLogoImageUrl) {
        this.communityLogoImageUrl = communityLogoImageUrl;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setCourseProgressId(long courseProgressId) {
        this.courseProgressId = courseProgressId;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLanguageCode(String languageCode) {
        this.languageCode = languageCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageFull(String messageFull) {
        this.messageFull = messageFull;
    }

    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }

    public void setNotificationId(long notificationId) {
        this.notificationId = notificationId;
    }

    public void setPromo(boolean promo) {
        this.promo = promo;
    }

    public void setSingle(boolean single) {
        this.single = single;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    @Override
    public String toString() {
        // Only identifiers, names and the event are included. The message texts, course fields and
        // flags are left out.
        return "CustomNotification{" +
                "dateTime=" + dateTime +
                ", communityId=" + communityId +
                ", communityName='" + communityName + '\'' +
                ", boardId=" + boardId +
                ", boardName='" + boardName + '\'' +
                ", userId=" + userId +
                ", userName='" + userName + '\'' +
                ", noticeId=" + noticeId +
                ", event='" + event + '\'' +
                ", id=" + id + '\'' +
                ", notificationId=" + notificationId +
                '}';
    }
}
