package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

/**
 * Loading Gif
 */
@Keep
public class NbLoadingGifDone {}
