/*
 * Holds one entry of a chat channel list: the channel's identity, a preview of its last message
 * with two time fields, an unread count and several flags. NbChannelListDataDao persists it to a
 * table keyed by channelUrl. The DAO writes through the getters and rebuilds entries through the
 * 13-argument constructor or the setters. Every field has a default, so an instance made with the
 * no-arg constructor is never null-filled, but the DAO can load nulls back into the String and
 * Long fields.
 */
package tech.seltabex.nbcommon.model;

public class NbChannelListData {

    /**
     * The DAO binds this to the CHANNEL_URL primary key, which is NOT NULL. Setting it to null
     * makes bindValues leave that parameter NULL, so storing the entity would fail.
     */
    private String channelUrl = "";

    private String channelName = "";
    private String lastSenderName = "";

    private String lastMessage = "";

    /**
     * A display string kept separately from lastMessageUnixTime. Nothing in this class keeps the
     * two consistent, so callers must set both.
     */
    private String lastMessageTime = "";

    /**
     * A primitive long stored in a NOT NULL column, so it is never null on load and reads as 0
     * when unset.
     */
    private long lastMessageUnixTime = 0;

    private boolean pushEnable = true;

    private String coverImageUrl = "";

    /**
     * The only boxed numeric field. The DAO binds it only when it is non-null and reads a NULL
     * column back as null, so callers must handle null despite the 0L default.
     */
    private Long userId = 0L;

    private int unReadCount = 0;

    private boolean isTyping = false;

    private boolean isDistinct = true;

    private long teamId = 0L;


    /**
     * The parameter order must match the column order 0 to 12 that the DAO's readEntity passes in.
     * Several neighbours share a type (five Strings, then long and boolean runs), so swapping two
     * of them would still compile.
     */
    public NbChannelListData(String channelUrl,
                             String channelName,
                             String lastSenderName,
                             String lastMessage,
                             String lastMessageTime,
                             long lastMessageUnixTime,
                             boolean pushEnable,
                             String coverImageUrl,
                             Long userId,
                             int unReadCount,
                             boolean isTyping,
                             boolean isDistinct,
                             long teamId) {
        this.channelUrl = channelUrl;
        this.channelName = channelName;
        this.lastSenderName = lastSenderName;
        this.lastMessage = lastMessage;
        this.lastMessageTime = lastMessageTime;
        this.lastMessageUnixTime = lastMessageUnixTime;
        this.pushEnable = pushEnable;
        this.coverImageUrl = coverImageUrl;
        this.userId = userId;
        this.unReadCount = unReadCount;
        this.isTyping = isTyping;
        this.isDistinct = isDistinct;
        this.teamId = teamId;
    }

    /**
     * Keeps the field initializers: empty strings, zero counts and ids, with pushEnable and
     * isDistinct set to true.
     */
    public NbChannelListData() {
    }

    public String getChannelName() {
        return this.channelName;
    }

    public String getChannelUrl() {
        return this.channelUrl;
    }

    public String getCoverImageUrl() {
        return this.coverImageUrl;
    }

    /**
     * Boolean accessors use the getIsX and setIsX naming rather than isX, and the DAO calls
     * exactly these names.
     */
    public boolean getIsDistinct() {
        return this.isDistinct;
    }

    public boolean getIsTyping() {
        return this.isTyping;
    }

    public String getLastMessage() {
        return this.lastMessage;
    }

    public String getLastMessageTime() {
        return this.lastMessageTime;
    }

    public long getLastMessageUnixTime() {
        return this.lastMessageUnixTime;
    }

    public String getLastSenderName() {
        return this.lastSenderName;
    }

    public boolean getPushEnable() {
        return this.pushEnable;
    }

    public long getTeamId() {
        return this.teamId;
    }


    public int getUnReadCount() {
        return this.unReadCount;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    public void setCoverImageUrl(String coverImageUrl) {
        this.coverImageUrl = coverImageUrl;
    }

    public void setIsDistinct(boolean isDistinct) {
        this.isDistinct = isDistinct;
    }

    public void setIsTyping(boolean isTyping) {
        this.isTyping = isTyping;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setLastMessageTime(String lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public void setLastMessageUnixTime(long lastMessageUnixTime) {
        this.lastMessageUnixTime = lastMessageUnixTime;
    }

    public void setLastSenderName(String lastSenderName) {
        this.lastSenderName = lastSenderName;
    }

    public void setPushEnable(boolean pushEnable) {
        this.pushEnable = pushEnable;
    }

    public void setTeamId(long teamId) {
        this.teamId = teamId;
    }


    public void setUnReadCount(int unReadCount) {
        this.unReadCount = unReadCount;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
