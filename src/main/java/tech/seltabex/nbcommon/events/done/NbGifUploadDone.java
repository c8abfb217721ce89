package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

/**
 * Gif Image
 */
@Keep
public class NbGifUploadDone {}
