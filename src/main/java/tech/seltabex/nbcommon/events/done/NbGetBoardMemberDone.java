/*
 * Concrete subclass of the abstract member result; it adds nothing of its own.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbGetBoardMemberDone extends NbBoardMemberDone {}
