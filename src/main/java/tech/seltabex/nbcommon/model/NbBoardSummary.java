package tech.seltabex.nbcommon.model;

/**
 * Summary of one board, as shown on the home dashboard: the board id, its content type, and its
 * name and unread count as the home answer gives them.
 */
public class NbBoardSummary {

    private Long id;
    private String contentType;
    private String displayName;
    private int unservedPostsCount;

    public NbBoardSummary() {
    }

    public NbBoardSummary(Long id, String contentType) {
        this.id = id;
        this.contentType = contentType;
    }

    public String getContentType() {
        return this.contentType;
    }

    public String getDisplayName() {
        return this.displayName;
    }

    public Long getId() {
        return this.id;
    }

    public int getUnservedPostsCount() {
        return this.unservedPostsCount;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
