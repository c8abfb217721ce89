/*
 * Notice result whose public important flag is taken from the constructor argument.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

@Keep
public class NbNewNoticeDone extends NbNoticeDone {

    public boolean important;

    public NbNewNoticeDone(boolean important) {
        this.important = important;
    }

}
