package tech.seltabex.nbsdk;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.NbSdkConstants;
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;
import tech.seltabex.nbcommon.interfaces.NbNoticeboardInitCallback;

/**
 * The SDK build's start (action tech.seltabex.NBStartActivity): signs in with the identity, SDK key
 * and metadata of the intent through NbCommonApp.initLogin, then opens home or onboarding. Without
 * an identity it starts from the splash.
 */
public class NbSdkStartActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String identity = getIntent().getStringExtra(NbSdkConstants.LOGIN_KEY);
        String sdkKey = getIntent().getStringExtra(NbSdkConstants.SDK_KEY);
        if (TextUtils.isEmpty(identity)) {
            NbCommonApp.INSTANCE.launchSplashActivity(this);
            finish();
            return;
        }
        if (!TextUtils.isEmpty(sdkKey)) {
            NbSharedPreferenceProvider.writeSdkKey(this, sdkKey);
        }
        // The callback may come on the network's thread, so the screen work goes to the main thread.
        NbCommonApp.INSTANCE.initLogin(this, identity, getIntent().getBundleExtra(NbSdkConstants.METADATA_KEY), new NbNoticeboardInitCallback() {
            @Override
            public void onSuccess() {
                runOnUiThread(() -> {
                    NbCommonApp.INSTANCE.openDefault(NbSdkStartActivity.this, true);
                    finish();
                });
            }

            @Override
            public void onError() {
                runOnUiThread(() -> {
                    Toast.makeText(getApplicationContext(), NbSdkConstants.INVALID_LOGIN, Toast.LENGTH_SHORT).show();
                    finish();
                });
            }
        });
    }
}
