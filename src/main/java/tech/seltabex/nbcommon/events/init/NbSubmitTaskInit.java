/*
 * Pairs a post id with a list of task responses. The constructor demands an ArrayList, but the
 * field and getter use List, and the list is kept as the same reference rather than copied.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

@Keep
public class NbSubmitTaskInit {

    private long postId;
    private List<NbSubmitTaskResponse> responses;

    public NbSubmitTaskInit(long postId, ArrayList<NbSubmitTaskResponse> responses) {
        this.postId = postId;
        this.responses = responses;
    }

    public long getPostId() {
        return postId;
    }

    public List<NbSubmitTaskResponse> getResponses() {
        return responses;
    }

}
