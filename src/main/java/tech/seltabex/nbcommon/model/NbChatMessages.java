/*
 * Carries one chat message: request and message ids, the channel, text and custom data,
 * timestamps, sender display details, file-attachment fields, reply and forward flags, and a
 * delivery status. Two nested enums list nine message view types and five send states. The class
 * stores messageType and msgStatus as plain ints, and nothing inside it converts them to or from
 * the enums. Every field except channelUrl, createdAt, updatedAt and globalBlocked has an explicit
 * default. The no-arg constructor therefore gives empty strings, zero sizes, messageType -1 and
 * senderUserId "0".
 */
package tech.seltabex.nbcommon.model;

public class NbChatMessages {

    /**
     * requestId (String) and messageId (long) are separate identifiers with defaults "" and 0.
     * Neither is derived from the other here.
     */
    private String requestId = "";

    private long messageId = 0L;

    /**
     * This is the only public field, so it can be written directly as well as through
     * setChannelUrl. It has no initializer, so it stays null until set.
     */
    public String channelUrl;

    private String data = "";

    private String customType = "";

    /**
     * createdAt and updatedAt have no initializer and are 0 after the no-arg constructor. This
     * class fixes no time unit for them.
     */
    private long createdAt;

    private long updatedAt;

    private boolean globalBlocked;

    /**
     * Defaults to -1, a value no enum ordinal can take, while MessageType's constants run from 0
     * to 8.
     */
    private int messageType = -1;

    private String message = "";

    private boolean edited = false;

    /**
     * isContinuous and isNewDay are plain flags that only the constructor or a setter can change.
     * No logic here computes them from timestamps or senders.
     */
    private boolean isContinuous = false;

    private boolean isNewDay = false;

    private String senderName = "";
    private boolean isDistinct = true;

    /**
     * The default 1 is only a stored int. This class gives it no colour meaning.
     */
    private int senderTextColor = 1;
    /**
     * The sender id is kept as a String with default "0", whereas NbChannelListData keeps userId
     * as a Long.
     */
    private String senderUserId = "0";

    private String fileMimeType = "";

    private String fileName = "";

    /**
     * All file-attachment fields have defaults (empty strings and a size of 0), so a text message
     * carries them without nulls.
     */
    private long fileSize = 0;

    private String imageThumbnailUrl = "";

    private boolean urlPreview = false;

    private boolean hasReply = false;

    private boolean forwarded = false;

    /**
     * Defaults to 0, which is the ordinal of MessageStatus.SENDING.
     */
    private int msgStatus = 0;
    private String tempUriString = "";

    /**
     * Takes all 26 fields in declaration order. Long runs of booleans and Strings sit side by
     * side, so a call site with two swapped arguments still compiles.
     */
    public NbChatMessages(String requestId,
                          long messageId,
                          String channelUrl,
                          String data,
                          String customType,
                          long createdAt,
                          long updatedAt,
                          boolean globalBlocked,
                          int messageType,
                          String message,
                          boolean edited,
                          boolean isContinuous,
                          boolean isNewDay,
                          String senderName,
                          boolean isDistinct,
                          int senderTextColor,
                          String senderUserId,
                          String fileMimeType,
                          String fileName,
                          long fileSize,
                          String imageThumbnailUrl,
                          boolean urlPreview,
                          boolean hasReply,
                          boolean forwarded,
                          int msgStatus,
                          String tempUriString) {
        this.requestId = requestId;
        this.messageId = messageId;
        this.channelUrl = channelUrl;
        this.data = data;
        this.customType = customType;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        this.globalBlocked = globalBlocked;
        this.messageType = messageType;
        this.message = message;
        this.edited = edited;
        this.isContinuous = isContinuous;
        this.isNewDay = isNewDay;
        this.senderName = senderName;
        this.isDistinct = isDistinct;
        this.senderTextColor = senderTextColor;
        this.senderUserId = senderUserId;
        this.fileMimeType = fileMimeType;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.imageThumbnailUrl = imageThumbnailUrl;
        this.urlPreview = urlPreview;
        this.hasReply = hasReply;
        this.forwarded = forwarded;
        this.msgStatus = msgStatus;
        this.tempUriString = tempUriString;
    }

    /**
     * Leaves every field at its initializer. channelUrl stays null and globalBlocked stays false.
     */
    public NbChatMessages() {
    }

    public String getChannelUrl() {
        return this.channelUrl;
    }

    public long getCreatedAt() {
        return this.createdAt;
    }

    public String getCustomType() {
        return this.customType;
    }

    public String getData() {
        return this.data;
    }

    public boolean getEdited() {
        return this.edited;
    }

    public String getFileMimeType() {
        return this.fileMimeType;
    }

    public String getFileName() {
        return this.fileName;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public boolean getForwarded() {
        return this.forwarded;
    }

    public boolean getGlobalBlocked() {
        return this.globalBlocked;
    }

    public boolean getHasReply() {
        return this.hasReply;
    }

    public String getImageThumbnailUrl() {
        return this.imageThumbnailUrl;
    }

    public boolean getIsContinuous() {
        return this.isContinuous;
    }

    public boolean getIsDistinct() {
        return this.isDistinct;
    }

    public boolean getIsNewDay() {
        return this.isNewDay;
    }

    public String getMessage() {
        return this.message;
    }

    public long getMessageId() {
        return this.messageId;
    }

    public int getMessageType() {
        return this.messageType;
    }

    public int getMsgStatus() {
        return this.msgStatus;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public String getSenderName() {
        return this.senderName;
    }

    public int getSenderTextColor() {
        return this.senderTextColor;
    }

    public String getSenderUserId() {
        return this.senderUserId;
    }

    public String getTempUriString() {
        return this.tempUriString;
    }

    public long getUpdatedAt() {
        return this.updatedAt;
    }

    public boolean getUrlPreview() {
        return this.urlPreview;
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setCustomType(String customType) {
        this.customType = customType;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    public void setFileMimeType(String fileMimeType) {
        this.fileMimeType = fileMimeType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void setForwarded(boolean forwarded) {
        this.forwarded = forwarded;
    }

    public void setGlobalBlocked(boolean globalBlocked) {
        this.globalBlocked = globalBlocked;
    }

    public void setHasReply(boolean hasReply) {
        this.hasReply = hasReply;
    }

    public void setImageThumbnailUrl(String imageThumbnailUrl) {
        this.imageThumbnailUrl = imageThumbnailUrl;
    }

    public void setIsContinuous(boolean isContinuous) {
        this.isContinuous = isContinuous;
    }

    public void setIsDistinct(boolean isDistinct) {
        this.isDistinct = isDistinct;
    }

    public void setIsNewDay(boolean isNewDay) {
        this.isNewDay = isNewDay;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSenderTextColor(int senderTextColor) {
        this.senderTextColor = senderTextColor;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public void setTempUriString(String tempUriString) {
        this.tempUriString = tempUriString;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUrlPreview(boolean urlPreview) {
        this.urlPreview = urlPreview;
    }

    /**
     * Nine constants with ordinals 0 to 8. Text, image, video and generic file messages each have
     * a ME and an OTHER variant, and a single ADMIN type closes the list.
     */
    public enum MessageType {
        VIEW_TYPE_USER_MESSAGE_ME,
        VIEW_TYPE_USER_MESSAGE_OTHER,
        VIEW_TYPE_FILE_MESSAGE_IMAGE_ME,
        VIEW_TYPE_FILE_MESSAGE_IMAGE_OTHER,
        VIEW_TYPE_FILE_MESSAGE_VIDEO_ME,
        VIEW_TYPE_FILE_MESSAGE_VIDEO_OTHER,
        VIEW_TYPE_FILE_MESSAGE_ME,
        VIEW_TYPE_FILE_MESSAGE_OTHER,
        VIEW_TYPE_ADMIN_MESSAGE,
    }

    /**
     * Five states with ordinals 0 to 4. SENDING comes first, with ordinal 0, which is also
     * msgStatus's default.
     */
    public enum MessageStatus {
        SENDING,
        SENT,
        DELIVERED,
        READ,
        FAILED,
    }
}
