/*
 * Click listener that calls submit on NbDisplayNameActivity; the clicked view is not read, so any
 * view using this listener triggers the same submit.
 */
package app.actions.profile;

import android.view.View;

import tech.seltabex.nbcommon.nbprofile.ui.userprofile.NbDisplayNameActivity;

public final class DisplayNameSubmitClickListener implements View.OnClickListener {

    public final NbDisplayNameActivity activity;

    public DisplayNameSubmitClickListener(NbDisplayNameActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.submit();
    }
}
