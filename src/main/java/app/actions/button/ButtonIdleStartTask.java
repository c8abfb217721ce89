/*
 * Callable from any thread: instead of changing the button directly, it posts a
 * ButtonLoadingShowTask to the app's main-thread executor, where view changes must happen.
 */
package app.actions.button;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.customui.NbButton;

public final class ButtonIdleStartTask implements Runnable {

    public final NbButton button;

    public ButtonIdleStartTask(NbButton button) {
        this.button = button;
    }

    @Override
    public final void run() {
        NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(new ButtonLoadingShowTask(button));
    }
}
