/*
 * Puts an NbButton into its loading state: progress bar shown, label hidden and clicks disabled,
 * so it cannot be pressed again until ButtonIdleShowTask restores it.
 */
package app.actions.button;

import android.view.View;

import tech.seltabex.nbcommon.customui.NbButton;

public final class ButtonLoadingShowTask implements Runnable {

    public final NbButton button;

    public ButtonLoadingShowTask(NbButton button) {
        this.button = button;
    }

    @Override
    public final void run() {
        button.progressBar.setVisibility(View.VISIBLE);
        button.textView.setVisibility(View.GONE);
        button.setClickable(false);
    }
}
