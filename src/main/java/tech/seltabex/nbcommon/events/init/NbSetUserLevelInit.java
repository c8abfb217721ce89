/*
 * Stores the string found at the given index of NBConstants.USER_LEVELS rather than the index
 * itself, so an index outside that array throws ArrayIndexOutOfBoundsException in the constructor.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

import tech.seltabex.nbcommon.NBConstants;

@Keep
public class NbSetUserLevelInit {

    public NbSetUserLevelInit(int index) {
        this.userLevel = NBConstants.USER_LEVELS[index];
    }

    private String userLevel;
}
