/*
 * Holds one long id, set only by the constructor and read back by getId.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbMuteBoardInit {

    private long id;

    public NbMuteBoardInit(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
