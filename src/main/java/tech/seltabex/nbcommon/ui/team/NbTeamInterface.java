/*
 * Callbacks for the before, after, success and error phases of a request identified by an int
 * code.
 */
package tech.seltabex.nbcommon.ui.team;

public interface NbTeamInterface {

    public static final int TEAM_MANAGE_REQUEST = 1;
    public void preRequest(int requestCode);
    public void postRequest(int requestCode);
    public void responseHandler(int requestCode);
    public void errorHandler(int requestCode);
}
