/*
 * Holds the current community, board and user ids as one entity that NbCurrentStateDao stores in
 * NB_CURRENT_STATE under the Long id. The full constructor and setters are what the DAO uses when
 * it reads rows back.
 */
package tech.seltabex.nbcommon.model;

public class NbCurrentState {
    private Long id;
    private long communityId;
    private long boardId;
    private long userId;

    public NbCurrentState(Long id, long communityId, long boardId, long userId) {
        this.id = id;
        this.communityId = communityId;
        this.boardId = boardId;
        this.userId = userId;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setCommunityId(long communityId) {
        this.communityId = communityId;
    }

    public void setBoardId(long boardId) {
        this.boardId = boardId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public long getBoardId() {
        return boardId;
    }

    public long getCommunityId() {
        return communityId;
    }

    public Long getId() {
        return id;
    }

    public long getUserId() {
        return userId;
    }

    /**
     * Setting id to 1 gives every default instance the same primary key, so they all map to one
     * row. The other ids start at 0.
     */
    public NbCurrentState() {
        this.id = 1L;
    }
}
