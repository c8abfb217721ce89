package tech.seltabex.nbsdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import tech.seltabex.nbcommon.NbSdkConstants;

/**
 * The SDK build's soft update: opens the app's download address, where the new package is fetched
 * and installed, and closes when that returns.
 */
public class NbSdkUpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(NbSdkConstants.DOWNLOAD_URL)),
                NbSdkConstants.START_PACKAGE_INSTALLER_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == NbSdkConstants.START_PACKAGE_INSTALLER_REQUEST_CODE) {
            finish();
        }
    }
}
