/*
 * Holds one board's data as a mutable bean that is filled through setters or one of the two full
 * constructors, and it is searchable by name through isMatch. Several getters return a fresh empty
 * object or an empty string when a field is null, so callers can chain calls without null checks.
 * Visibility is stored as a string that getVisibilityEnum turns into BoardVisibility.
 * BoardMembership maps numeric role ids to named roles and supplies the default member role id.
 */
package tech.seltabex.nbcommon.model;

import androidx.annotation.Keep;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import tech.seltabex.nbcommon.model.parcel.NbBoardParcel;

/**
 * Keep tells the Android shrinker to retain this class and its members, which matters when fields
 * are filled by name at runtime.
 */
@Keep
public class NbBoard implements NbSearchable {

    /**
     * The constant name is what gets stored in the visibility field, while text is only a display
     * label.
     */
    public static enum BoardVisibility {
        COMMUNITY ("Team"),
        TEAM ("Team"),
        PRIVATE ("Private"),
        PUBLIC ("Public");

        public String text;
        private BoardVisibility(String text){
            this.text = text;
        }

        public String getText(){
            return this.text;
        }

        /**
         * Compares the label with constant names, ignoring case. For COMMUNITY and TEAM the label
         * "Team" equals "TEAM", so both print "Everyone". PRIVATE's "Private" equals "PRIVATE", so
         * it prints "Invite Only". PUBLIC matches neither and prints its label "Public".
         */
        @Override
        public String toString(){
            if(this.text.equalsIgnoreCase(TEAM.name())){
                return "Everyone";
            }
            if(this.text.equalsIgnoreCase(PRIVATE.name())){
                return "Invite Only";
            }
            return this.getText();
        }
    }

    private long id;
    private String code;
    private long communityId;
    private int unservedPostsCount = 0;
    private String displayName;
    private String description;
    private String logoImageUrl;
    /**
     * The default is an exact constant name, so getVisibilityEnum works on a board made with the
     * no-arg constructor.
     */
    private String visibility = "COMMUNITY";
    private String createdBy;
    private Date createdOn;
    private Date lastPostTimestamp;
    private boolean autoAddMembers = false;
    private boolean personal = false;
    private String contentType;
    private NbCommunity community;
    private boolean muted;
    private int noOfMembers;
    private int noOfInvites;
    private NbUser creator;
    private NbRole membershipRole;
    private NbRole defaultMembershipRole;
    private long lastSeenPostId;
    private String type;
    private String action;

    public NbBoard() {
    }

    public String getAction() {
        return action;
    }

    public boolean getAutoAddMembers() {
        return autoAddMembers;
    }

    public String getCode() {
        return code;
    }

    /**
     * The empty fallback is not stored, so changes made to it are lost on the next call.
     */
    public NbCommunity getCommunity() {
        return community != null ? community : new NbCommunity();
    }

    public long getCommunityId() {
        return communityId;
    }

    public String getCommunityName(){
        if(getCommunity() == null){
            return "";
        }
        // When no community is set, the name comes from a freshly made empty NbCommunity.
        return getCommunity().getDisplayName();
    }

    public String getContentType() {
        return contentType;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public Date getCreatedOn() {
        return createdOn;
    }

    /**
     * As with getCommunity, a missing creator yields a new unsaved NbUser on each call.
     */
    public NbUser getCreator() {
        return creator != null ? creator : new NbUser();
    }

    public String getCreatorName(){
        return getCreator().getName();
    }

    /**
     * Unlike the other fallbacks, this default is cached in the field, so later changes to the
     * returned role persist. Its id is MEMBER's id, 5.
     */
    public NbRole getDefaultMembershipRole() {
        if (defaultMembershipRole == null) {
            defaultMembershipRole = new NbRole();
            defaultMembershipRole.setId(BoardMembership.MEMBER.id);
        }

        return defaultMembershipRole;
    }

    public String getDescription() {
        return description != null ? description : "";
    }

    public String getDisplayName() {
        return displayName;
    }

    /**
     * A new SimpleDateFormat is built on each call because instances are not thread-safe. The
     * pattern gives a two-digit day, the month abbreviated in the default locale, and a four-digit
     * year. createdOn must be set, since formatting a null Date throws.
     */
    public String getFormattedCreatedOn() {
        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy");
        return dateFormat.format(createdOn);
    }

    /**
     * Boxes the primitive id, so the result is never null.
     */
    public Long getId() {
        return id;
    }

    public Date getLastPostTimestamp() {
        return lastPostTimestamp;
    }

    public long getLastSeenPostId() {
        return lastSeenPostId;
    }

    public String getLogoImageUrl() {
        return logoImageUrl;
    }

    public int getMemberCount() {
        return noOfMembers;
    }

    public NbRole getMembershipRole() {
        return membershipRole;
    }

    public boolean getMuted() {
        return muted;
    }

    public int getNoOfInvites() {
        return noOfInvites;
    }

    public int getNoOfMembers() {
        return noOfMembers;
    }

    /**
     * The parcel carries only the id and display name, so other fields are not passed along.
     */
    public NbBoardParcel getParcel() {
        return new NbBoardParcel(id, displayName);
    }

    public boolean getPersonal() {
        return personal;
    }

    public NbRole getRole() {
        return membershipRole != null ? membershipRole : new NbRole();
    }

    public String getType() {
        return type;
    }

    public int getUnservedPostsCount() {
        return unservedPostsCount;
    }

    public String getVisibility() {
        return visibility;
    }

    /**
     * valueOf is case-sensitive and needs an exact constant name. Any other string set through
     * setVisibility(String) throws IllegalArgumentException, and null throws NullPointerException.
     */
    public BoardVisibility getVisibilityEnum(){
        return BoardVisibility.valueOf(visibility);
    }

    /**
     * A null description counts as empty, because getDescription turns it into "".
     */
    public boolean hasDescription() {
        return getDescription().length() > 0;
    }

    /**
     * Both conditions are needed: code must be exactly "all hands", and autoAddMembers must be
     * true.
     */
    public boolean isAllHands() {
        return this.code != null && "all hands".equals(this.code) && this.autoAddMembers;
    }

    /**
     * A board with no posts has no lastPostTimestamp.
     */
    public boolean isBlank() {
        return lastPostTimestamp == null;
    }

    /**
     * Case-insensitive substring match on the display name, using the default locale. A null or
     * empty match matches every board, because contains("") is true. excludePeople has no effect
     * here. displayName must be non-null.
     */
    @Override
    public boolean isMatch(String match, boolean excludePeople) {
        match = match != null ? match : "";

        String name = displayName.toLowerCase();
        match = match.toLowerCase();

        return (name.contains(match));
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isPersonal() {
        return personal;
    }

    /**
     * Needs both the "nbPersonal" code and the personal flag. Either one alone is not enough.
     */
    public boolean isPersonalBoard() {
        return "nbPersonal".equals(this.code) && isPersonal();
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAutoAddMembers(boolean autoAddMembers) {
        this.autoAddMembers = autoAddMembers;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCommunity(NbCommunity community) {
        this.community = community;
    }

    public void setCommunityId(long communityId) {
        this.communityId = communityId;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }

    public void setCreator(NbUser creator) {
        this.creator = creator;
    }

    public void setDefaultMembershipRole(NbRole defaultMembershipRole) {
        this.defaultMembershipRole = defaultMembershipRole;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    /**
     * Unboxes the argument, so passing null throws NullPointerException. A plain long argument
     * picks the setId(long) overload instead.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setLastPostTimestamp(Date lastPostTimestamp) {
        this.lastPostTimestamp = lastPostTimestamp;
    }

    public void setLastSeenPostId(long lastSeenPostId) {
        this.lastSeenPostId = lastSeenPostId;
    }

    public void setLogoImageUrl(String logoImageUrl) {
        this.logoImageUrl = logoImageUrl;
    }

    public void setMembershipRole(NbRole membershipRole) {
        this.membershipRole = membershipRole;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public void setNoOfInvites(int noOfInvites) {
        this.noOfInvites = noOfInvites;
    }

    public void setNoOfMembers(int noOfMembers) {
        this.noOfMembers = noOfMembers;
    }

    public void setPersonal(boolean personal) {
        this.personal = personal;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnservedPostsCount(int unservedPostsCount) {
        this.unservedPostsCount = unservedPostsCount;
    }

    /**
     * Stores name() rather than the label, so getVisibilityEnum gets the same constant back.
     */
    public void setVisibility(BoardVisibility visibility) {
        this.visibility = visibility.name();
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    /**
     * Folds each long into an int the same way Long.hashCode does, then combines the two with 31.
     * Example: id 1 and communityId 2 give 1*31+2 = 33.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32)) * 31 + (int) (communityId ^ (communityId >>> 32));
    }


    /**
     * Ids are not in declaration order: MEMBER is 5, MODERATOR 3, PUBLISHER 4.
     */
    public enum BoardMembership {
        MEMBER(5),
        MODERATOR(3),
        PUBLISHER(4);

        public final int id;

        BoardMembership(int id) {
            this.id = id;
        }

        /**
         * Linear scan over the constants. An unknown id such as 1 returns null, so callers must
         * check for it.
         */
        public static BoardMembership get(int id) {
            for (BoardMembership membership : BoardMembership.values()) {
                if (id == membership.id) {
                    return membership;
                }
            }
            return null;
        }
    }

    /**
     * Leaves action null. Many parameters share types, so passing arguments in the wrong order
     * still compiles and silently fills the wrong fields.
     */
    public NbBoard(long id, String code, long communityId, int unservedPostsCount,
                   String displayName, String description, String logoImageUrl,
                   String visibility, String createdBy, Date createdOn,
                   Date lastPostTimestamp, boolean autoAddMembers,
                   boolean personal, String contentType,
                   NbCommunity community, boolean muted, int noOfMembers,
                   int noOfInvites, NbUser creator,
                   NbRole membershipRole, NbRole defaultMembershipRole,
                   long lastSeenPostId, String type) {
        this.id = id;
        this.code = code;
        this.communityId = communityId;
        this.unservedPostsCount = unservedPostsCount;
        this.displayName = displayName;
        this.description = description;
        this.logoImageUrl = logoImageUrl;
        this.visibility = visibility;
        this.createdBy = createdBy;
        this.createdOn = createdOn;
        this.lastPostTimestamp = lastPostTimestamp;
        this.autoAddMembers = autoAddMembers;
        this.personal = personal;
        this.contentType = contentType;
        this.community = community;
        this.muted = muted;
        this.noOfMembers = noOfMembers;
        this.noOfInvites = noOfInvites;
        this.creator = creator;
        this.membershipRole = membershipRole;
        this.defaultMembershipRole = defaultMembershipRole;
        this.lastSeenPostId = lastSeenPostId;
        this.type = type;
    }
    /**
     * Differs from the other full constructor in that type and action come right after contentType
     * and lastSeenPostId comes last. Callers must follow this order exactly.
     */
    public NbBoard(long id, String code, long communityId, int unservedPostsCount,
                   String displayName, String description, String logoImageUrl,
                   String visibility, String createdBy, Date createdOn,
                   Date lastPostTimestamp, boolean autoAddMembers,
                   boolean personal, String contentType, String type, String action,
                   NbCommunity community, boolean muted, int noOfMembers,
                   int noOfInvites, NbUser creator,
                   NbRole membershipRole, NbRole defaultMembershipRole,
                   long lastSeenPostId) {
        this.id = id;
        this.code = code;
        this.communityId = communityId;
        this.unservedPostsCount = unservedPostsCount;
        this.displayName = displayName;
        this.description = description;
        this.logoImageUrl = logoImageUrl;
        this.visibility = visibility;
        this.createdBy = createdBy;
        this.createdOn = createdOn;
        this.lastPostTimestamp = lastPostTimestamp;
        this.autoAddMembers = autoAddMembers;
        this.personal = personal;
        this.contentType = contentType;
        this.type = type;
        this.action = action;
        this.community = community;
        this.muted = muted;
        this.noOfMembers = noOfMembers;
        this.noOfInvites = noOfInvites;
        this.creator = creator;
        this.membershipRole = membershipRole;
        this.defaultMembershipRole = defaultMembershipRole;
        this.lastSeenPostId = lastSeenPostId;
    }


}
