/*
 * Empty result subclass; only its type and its inherited status set it apart.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbDeleteCommentDone extends NbAbstractDone{
}
