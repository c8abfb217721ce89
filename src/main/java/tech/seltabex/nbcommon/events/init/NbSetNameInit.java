/*
 * Holds a single name string given to the constructor and returned unchanged by getName, including
 * null.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbSetNameInit {
    public NbSetNameInit(String name) {
        this.name = name;
    }

    private String name;

    public String getName() {
        return name;
    }
}
