/*
 * Describes an open invite: a contact string in data, flags for email and community invites, and
 * the community and board ids. update fills data from the email or phone field and derives
 * typeCommunity from boardId. equals and hashCode use only data, typeCommunity, communityId and
 * boardId.
 */
package tech.seltabex.nbcommon.model;

public class NbOpenInvite {
    /**
     * email and phone are read only by update; no constructor or setter in this class assigns
     * them.
     */
    private String email;

    private String phone;
    private String data;
    private boolean typeEmail;
    private boolean typeCommunity;
    private long communityId;
    private long boardId;

    public NbOpenInvite(String data, boolean typeEmail, boolean typeCommunity, long communityId, long boardId) {
        this.data = data;
        this.typeEmail = typeEmail;
        this.typeCommunity = typeCommunity;
        this.communityId = communityId;
        this.boardId = boardId;
    }

    public NbOpenInvite() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        NbOpenInvite that = (NbOpenInvite) o;

        // typeEmail is not compared, so invites that differ only in that flag are equal. This
        // keeps equals consistent with hashCode.
        if (typeCommunity != that.typeCommunity) return false;
        if (communityId != that.communityId) return false;
        if (boardId != that.boardId) return false;
        return data != null ? data.equals(that.data) : that.data == null;

    }

    @Override
    public int hashCode() {
        int result = data != null ? data.hashCode() : 0;
        result = 31 * result + (typeCommunity ? 1 : 0);
        // Folds the 64-bit id into an int by XOR of its high and low halves, the same mix that
        // Long.hashCode uses.
        result = 31 * result + (int) (communityId ^ (communityId >>> 32));
        result = 31 * result + (int) (boardId ^ (boardId >>> 32));
        return result;
    }

    public long getBoardId() {
        return boardId;
    }

    public long getCommunityId() {
        return communityId;
    }

    public String getData() {
        return data;
    }

    public boolean getTypeCommunity() {
        return typeCommunity;
    }

    public boolean getTypeEmail() {
        return typeEmail;
    }

    public void setBoardId(long boardId) {
        this.boardId = boardId;
    }

    public void setCommunityId(long communityId) {
        this.communityId = communityId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setTypeCommunity(boolean typeCommunity) {
        this.typeCommunity = typeCommunity;
    }

    public void setTypeEmail(boolean typeEmail) {
        this.typeEmail = typeEmail;
    }

    public void update(long communityId, long boardId) {
        // email is used when both are set; if both are null, data becomes null.
        this.data = email != null ? email : phone;
        // A zero boardId marks the invite as a community invite: update(5, 0) sets typeCommunity
        // true, while update(5, 12) sets it false. typeEmail is left unchanged.
        this.typeCommunity = boardId == 0;
        this.communityId = communityId;
        this.boardId = boardId;
    }
}
