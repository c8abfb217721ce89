/*
 * Callable from any thread: it posts a ButtonIdleShowTask to the app's main-thread executor, so
 * the button's views return to idle on the UI thread.
 */
package app.actions.button;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.customui.NbButton;

public final class ButtonLoadingStartTask implements Runnable {

    public final NbButton button;

    public ButtonLoadingStartTask(NbButton button) {
        this.button = button;
    }

    @Override
    public final void run() {
        NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(new ButtonIdleShowTask(button));
    }
}
