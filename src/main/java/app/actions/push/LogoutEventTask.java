/*
 * Posts a new NbLogoutInit event on the app bus on each run; the task holds no state, so one
 * shared instance serves every caller.
 */
package app.actions.push;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.events.init.NbLogoutInit;

/**
 * send the logout init
 */
public final class LogoutEventTask implements Runnable {

    public static final LogoutEventTask instance = new LogoutEventTask();

    @Override
    public final void run() {
        NbCommonApp.INSTANCE.getBus().post(new NbLogoutInit());
    }
}
