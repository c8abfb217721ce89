package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

/**
 * The comment text for one notice; sent as the request body as well.
 */
@Keep
public class NbPostCommentInit {

    private Long id;
    private String comment;

    public NbPostCommentInit(Long id, String comment) {
        this.id = id;
        this.comment = comment;
    }

    public Long getId() {
        return id;
    }

    public String getComment() {
        return comment;
    }
}
