package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

/**
 * Quick posts
 */

@Keep
public class NbQuickPostDone extends NbNoticePostDone {}
