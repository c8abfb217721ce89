/*
 * Notice result plus a public flag, false by default, marking download requests.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbGetNoticeDone extends NbNoticeDone {

    public boolean isDownloadRequest = false;

}
