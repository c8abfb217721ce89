/*
 * Finishes the activity hosting the given view; the view's context must be an Activity, or the
 * cast throws ClassCastException.
 */
package app.actions.view;

import android.app.Activity;
import android.view.View;

public final class FinishViewTask implements Runnable {

    public final View view;

    public FinishViewTask(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        ((Activity) view.getContext()).finish();
    }
}
