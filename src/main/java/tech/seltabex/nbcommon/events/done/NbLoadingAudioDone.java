package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

/**
 * Loading Audio
 */
@Keep
public class NbLoadingAudioDone {}
