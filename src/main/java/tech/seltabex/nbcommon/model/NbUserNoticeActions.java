/*
 * Groups an id, a notice id, an NbUser and a list of NbActions into one record. The fields are
 * public and also have accessors. setActions stores the given list by reference, so later changes
 * to that list show through getActions.
 */
package tech.seltabex.nbcommon.model;

import java.util.ArrayList;

import tech.seltabex.nbcommon.model.widget.NbActions;

public class NbUserNoticeActions {
    public long id;
    public long noticeId;
    public NbUser user;
    public ArrayList<NbActions> actions;

    public NbUserNoticeActions() {

    }

    /**
     * Stores the user and the action list as given, without copying either.
     */
    public NbUserNoticeActions(long id, long noticeId, NbUser user, ArrayList<NbActions> actions) {
        this.id = id;
        this.noticeId = noticeId;
        this.user = user;
        this.actions = actions;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getNoticeId() {
        return noticeId;
    }

    public void setNoticeId(long noticeId) {
        this.noticeId = noticeId;
    }

    public NbUser getUser() {
        return user;
    }

    public void setUser(NbUser user) {
        this.user = user;
    }

    public ArrayList<NbActions> getActions() {
        return actions;
    }

    public void setActions(ArrayList<NbActions> actions) {
        this.actions = actions;
    }

}
