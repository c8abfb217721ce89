/*
 * Carries a list of home teams, stored by reference as given, plus an NbAuthDone that stays null
 * until setAuthDone is called.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import java.util.ArrayList;

import tech.seltabex.nbcommon.model.NbHomeTeam;

@Keep
public class NbGetHomeTeamDone {

    private NbAuthDone authDone;
    private ArrayList<NbHomeTeam> teams;

    public NbGetHomeTeamDone(ArrayList<NbHomeTeam> teams) {
        this.teams = teams;
    }

    public NbAuthDone getAuthDone() {
        return authDone;
    }

    public ArrayList<NbHomeTeam> getTeams() {
        return teams;
    }

    public void setAuthDone(NbAuthDone authDone) {
        this.authDone = authDone;
    }
}
