/*
 * Holds one long id, set only by the constructor and read back by getId.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbUnMuteBoardInit {

    private long id;

    public NbUnMuteBoardInit(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }
}
