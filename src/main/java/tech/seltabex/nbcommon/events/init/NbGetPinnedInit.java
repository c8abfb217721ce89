/*
 * Carries an int start value set once and read back via getStart.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbGetPinnedInit {

    private int start;

    public NbGetPinnedInit(int start) {
        this.start = start;
    }

    public int getStart() {
        return start;
    }
}
