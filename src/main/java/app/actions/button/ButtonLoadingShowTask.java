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
        NbButton button1 = button;
        // Spinner replaces the label and clicks are blocked until ButtonIdleShowTask reverses
        // this.
        button1.progressBar.setVisibility(View.VISIBLE);
        button1.textView.setVisibility(View.GONE);
        button1.setClickable(false);
    }
}
