/*
 * Stores one profile picture string in a private field that has no getter.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

@Keep
public class NbSetProfilePicInit {
    public NbSetProfilePicInit(String profilePic) {
        this.profilePic = profilePic;
    }

    private String profilePic;
}
