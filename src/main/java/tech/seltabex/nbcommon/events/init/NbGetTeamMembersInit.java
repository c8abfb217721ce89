package tech.seltabex.nbcommon.events.init;

import android.content.Context;

import androidx.annotation.Keep;

/**
 * Asks for the members of the team selected in this context.
 */
@Keep
public class NbGetTeamMembersInit {
    public Context context;

    public NbGetTeamMembersInit(Context context) {
        this.context = context;
    }
}
