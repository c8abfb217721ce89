/*
 * Wraps a single post id; the constructor argument always replaces the zero initialiser.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbGetPostInit {

    private long postId = 0L;

    public NbGetPostInit(long id) {
        this.postId = id;
    }

    public long getPostId() {
        return postId;
    }
}
