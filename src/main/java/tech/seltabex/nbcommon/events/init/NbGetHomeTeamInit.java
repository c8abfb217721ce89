/*
 * Wraps one NbAuthDone instance handed in at construction and returns it unchanged through its
 * getter.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

import tech.seltabex.nbcommon.events.done.NbAuthDone;

@Keep
public class NbGetHomeTeamInit {

    private NbAuthDone authDone;

    public NbGetHomeTeamInit(NbAuthDone done) {
        this.authDone = done;
    }

    public NbAuthDone getAuthDone() {
        return authDone;
    }
}
