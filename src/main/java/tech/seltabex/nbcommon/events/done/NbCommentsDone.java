/*
 * Result holding comments. getComments replaces a null list with an empty one and stores it, so it
 * never returns null, and getComment returns the first comment or a new empty comment.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.model.NbComment;

@Keep
public class NbCommentsDone extends NbAbstractDone {
    private List<NbComment> comments;

    public NbComment getComment(){
        if(getComments().size()>0) {
            return getComments().get(0);
        }else{
            return new NbComment();
        }
    }

    public List<NbComment> getComments() {
        if(this.comments == null){
            this.comments = new ArrayList<>();
        }
        return comments;
    }
}
