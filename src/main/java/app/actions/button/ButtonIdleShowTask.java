/*
 * Puts an NbButton back in its idle state: progress bar hidden, label shown and clicks enabled
 * again, undoing ButtonLoadingShowTask; ButtonLoadingStartTask posts it to the main thread.
 */
package app.actions.button;

import android.view.View;

import tech.seltabex.nbcommon.customui.NbButton;

public final class ButtonIdleShowTask implements Runnable {

    public final NbButton button;

    public ButtonIdleShowTask(NbButton button) {
        this.button = button;
    }

    @Override
    public final void run() {
        button.progressBar.setVisibility(View.GONE);
        button.textView.setVisibility(View.VISIBLE);
        button.setClickable(true);
    }
}
