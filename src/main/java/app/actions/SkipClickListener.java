/*
 * Dialog button listener that records a skip through NbSharedPreferenceProvider.writeLastSkipped.
 */
package app.actions;

import android.app.Activity;
import android.content.DialogInterface;

import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;

public final class SkipClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public SkipClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Neither the dialog nor which is read, so every button wired to this listener records the
        // skip.
        NbSharedPreferenceProvider.writeLastSkipped(activity);
    }
}
