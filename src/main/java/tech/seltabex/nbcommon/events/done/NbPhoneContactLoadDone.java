package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

/**
 * Class with no members and no superclass other than Object.
 */
@Keep
public class NbPhoneContactLoadDone {}
