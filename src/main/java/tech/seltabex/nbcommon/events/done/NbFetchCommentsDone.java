/*
 * Empty subclass of the comments result; it inherits the lazy comment list handling.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbFetchCommentsDone extends NbCommentsDone {
}
