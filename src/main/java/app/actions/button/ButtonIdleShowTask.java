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
        NbButton button1 = button;
        // Exact inverse of ButtonLoadingShowTask: label back, spinner hidden, button clickable
        // again.
        button1.progressBar.setVisibility(View.GONE);
        button1.textView.setVisibility(View.VISIBLE);
        button1.setClickable(true);
    }
}
