/*
 * Enables the activity's create button exactly when its name input reports valid, and disables it
 * otherwise. Running it again recomputes the state from the current input.
 */
package app.team.activities;

import tech.seltabex.nbcommon.ui.team.NbTeamCreateActivity;

public final class CreateButtonUpdater implements Runnable {
    public final NbTeamCreateActivity activity;


    @Override
    public final void run() {
        var activity = this.activity;
        activity.btnCreate.setEnabled(activity.ciName.isValid());
    }

    public CreateButtonUpdater(NbTeamCreateActivity activity) {
        this.activity = activity;
    }

}
