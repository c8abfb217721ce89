package tech.seltabex.nbcommon.model;

/**
 * Summary of one board, as shown on the home dashboard. Only the board id and its content type
 * are kept.
 */
public class NbBoardSummary {

    private Long id;
    private String contentType;

    public NbBoardSummary() {
    }

    public NbBoardSummary(Long id, String contentType) {
        this.id = id;
        this.contentType = contentType;
    }

    public String getContentType() {
        return this.contentType;
    }

    public Long getId() {
        return this.id;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
