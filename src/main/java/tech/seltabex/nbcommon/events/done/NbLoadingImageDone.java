package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

/**
 * Loading Image
 */
@Keep
public class NbLoadingImageDone {}
