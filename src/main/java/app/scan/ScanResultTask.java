/*
 * Returns a barcode scan to the caller: the scanner activity is marked RESULT_OK with the given
 * intent as data, then finished.
 */
package app.scan;

import android.app.Activity;
import android.content.Intent;

import tech.seltabex.nbbarcodescanner.NbBarcodeScannerActivity;

public final class ScanResultTask implements Runnable {

    public final NbBarcodeScannerActivity activity;
    public final Intent resultIntent;

    public ScanResultTask(NbBarcodeScannerActivity activity, Intent resultIntent) {
        this.activity = activity;
        this.resultIntent = resultIntent;
    }

    @Override
    public final void run() {
        // setResult must come before finish, because the result is delivered when the activity
        // finishes.
        activity.setResult(Activity.RESULT_OK, resultIntent);
        activity.finish();
    }
}
