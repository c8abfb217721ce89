/*
 * Result carrying a list of user notice actions; the field is public as well as reachable through
 * the getter and setter, and stays null until assigned.
 */
package tech.seltabex.nbcommon.events.done;

import androidx.annotation.Keep;

import java.util.ArrayList;

import tech.seltabex.nbcommon.model.NbUserNoticeActions;

@Keep
public class NbGetNoticeUserActionDone extends NbAbstractDone {

    public ArrayList<NbUserNoticeActions> userNoticeActions;

    public ArrayList<NbUserNoticeActions> getUserNoticeActions() {
        return userNoticeActions;
    }

    public void setUserNoticeActions(ArrayList<NbUserNoticeActions> userNoticeActions) {
        this.userNoticeActions = userNoticeActions;
    }
}
