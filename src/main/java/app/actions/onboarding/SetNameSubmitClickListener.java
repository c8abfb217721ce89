/*
 * Click listener that calls submit on NbSetNameAndDpActivity; the clicked view is ignored, so
 * every view wired to it triggers the same submit.
 */
package app.actions.onboarding;

import android.view.View;

import tech.seltabex.nbcommon.nbonboarding.NbSetNameAndDpActivity;

public final class SetNameSubmitClickListener implements View.OnClickListener {

    public final NbSetNameAndDpActivity activity;

    public SetNameSubmitClickListener(NbSetNameAndDpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.submit();
    }
}
