/*
 * Finishes an NbFilePickActivity after image compression succeeds, returning the file URI and the
 * activity's reference with RESULT_OK; onFailure does nothing, so the activity stays open.
 */
package tech.seltabex.nbhome.notice;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import tech.seltabex.nbcommon.nbimage.image.CompressionAndUpload.Compression.NbImageCompression;

public class NbFilePickCompressCallback implements NbImageCompression.NbImageCompressCallback {

    public final NbFilePickActivity activity;
    public final Uri fileUri;

    public NbFilePickCompressCallback(NbFilePickActivity nbFilePickActivity, Uri fileuri) {
        this.activity = nbFilePickActivity;
        fileUri = fileuri;
    }

    @Override
    public void onSuccess() {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("URI", fileUri);
        // Reads the activity's package-private reference so the caller gets back the number it
        // sent.
        returnIntent.putExtra("REFERENCE", activity.reference);
        activity.setResult(Activity.RESULT_OK, returnIntent);
        activity.finish();
    }

    @Override
    public void onFailure() {
    }
}
