/*
 * Base activity that ties each screen to the process-wide Otto bus from NbBusProvider. onResume
 * registers both the activity and an inner listener object, and onPause unregisters them, so their
 * @Subscribe handlers only receive events while the screen is resumed. Bus events update shared
 * state: NbGetCurrentUserIdDone sets currentUserId, and NbInternetState updates isConnected and
 * redraws the offline banner through noInternet. handleError turns API error codes into a logout,
 * a generic error screen, the banner or a toast, and authDone sends a signed-in user to onboarding
 * or home.
 */
package tech.seltabex.nbcommon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.Snackbar;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import tech.seltabex.nbcommon.customui.NbCustomProgressDialog;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.done.NbGetCurrentUserIdDone;
import tech.seltabex.nbcommon.events.done.NbNewPostDone;
import tech.seltabex.nbcommon.events.done.NbRepostDone;
import tech.seltabex.nbcommon.events.done.NbSetDomainDone;
import tech.seltabex.nbcommon.events.fails.NbApiCallFails;
import tech.seltabex.nbcommon.events.init.NbLogoutInit;
import tech.seltabex.nbcommon.events.init.NbSetUserLevelInit;
import tech.seltabex.nbcommon.events.init.NbUpdateInternetStateInit;
import tech.seltabex.nbcommon.managers.NbAnalyticsManager;
import tech.seltabex.nbcommon.model.NbInternetState;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.navigation.NbHomeNavigation;
import tech.seltabex.nbcommon.navigation.NbOnboardingNavigation;

abstract public class NbAbstractActivity extends AppCompatActivity {

    public Bus bus;
    /**
     * Stays 0 until an NbGetCurrentUserIdDone event reaches toListen, which only happens between
     * onResume and onPause.
     */
    public long currentUserId = 0;

    /**
     * Keeps only the latest error toast so the next error can cancel it; the fixed toasts for
     * codes 251 and 634 are not stored here and are never cancelled.
     */
    private Toast errorToast;
    private Dialog dialog;

    public Snackbar snackbar;
    private Toast successToast;
    private Object toListen;
    public boolean isConnected = NbCommonApp.INSTANCE.getSystemState().isConnected();
    /**
     * The first noInternet call only sets this flag; every later call also passes the state to
     * handleInternetConnectionChanges.
     */
    public boolean isNoInternetCalledOnce = false;

    @Subscribe
    public void ApiErrorV2(NbApiCallFails errorEvent) {
        NbCommonApp.INSTANCE.handleApiError(errorEvent, this);
    }

    @Subscribe
    public void setDomainDone(NbSetDomainDone done) {
        showSuccess(R.string.message_domain_set);
    }

    /**
     * Precondition: context must be an Activity, because it is cast for the isFinishing check. A
     * null user or an id of 0 or less does nothing. A user without a name goes to onboarding with
     * the launching intent's "name" extra. A named but unverified user does nothing. A verified
     * user goes home, after NbSetUserLevelInit(1) is posted if a profile exists. When onInit is
     * true the task is cleared.
     */
    public void authDone(Context context, NbUser user, boolean onInit) {
        if (user == null || 0 >= user.getId()) return;

        Intent intent = null;

        if (!user.hasName()) {
            String name = "";

            if (getIntent()!= null) {
                name = getIntent().getStringExtra("name");
            }

            intent = NbOnboardingNavigation.INSTANCE.createSetNameAndDpIntent(context, name);
        } else {
            if (!user.isVerified()) return;
            if (user.isProfileCreated()) {
                getBus().post(new NbSetUserLevelInit(1));
            }
            intent = NbHomeNavigation.INSTANCE.createHomeActivityIntent(context);
        }


        if (!((Activity) context).isFinishing() && intent != null) {

            if (onInit) {
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |
                Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
            finish();
        }
    }

    public Bus getBus() {
        if (bus == null) {
            bus = NbBusProvider.getInstance();
        }
        return bus;
    }

    public abstract void apiError(NbApiError errorEvent);

    /**
     * Each listed code ends with return. Any other code shows the server message and replaces the
     * previous error toast. For example, 401 only posts NbLogoutInit, and 416 redraws the banner
     * using the last known isConnected.
     */
    public void handleError(NbApiError errorEvent) {

        switch (errorEvent.getCode()) {

            // code 0 carries no error to report
            case 0:
                return;

            case 401:
                getBus().post(new NbLogoutInit());
                return;

            // The error toast is cancelled first so it does not show over the generic error
            // screen.
            case 2502:
                if (errorToast != null) {
                    errorToast.cancel();
                }
                Intent intent = new Intent(this, NbGenericErrorActivity.class);
                startActivity(intent);
                finish();
                return;

            case 416:
                noInternet(isConnected);
                return;

            case 251:
                Toast.makeText(this, R.string.message_file_not_supported, Toast.LENGTH_SHORT).show();
                return;

            case 634:
                Toast.makeText(this, R.string.message_max_file_size, Toast.LENGTH_SHORT).show();
                return;

            case 406:
                if (errorToast != null) {
                    errorToast.cancel();
                }
                errorToast = Toast.makeText(this, R.string.message_generic, Toast.LENGTH_SHORT);
                errorToast.show();
                return;
        }

        if (errorToast != null) {
            errorToast.cancel();
        }

        errorToast = Toast.makeText(this, errorEvent.getMessage(), Toast.LENGTH_SHORT);
        errorToast.show();

    }

    /**
     * Requires an earlier showDialog, because dialog is only assigned there. It acts on the most
     * recently created dialog.
     */
    public void hideDialog() {
        runOnUiThread(() -> {
            dialog.dismiss();
            dialog.cancel();
        });
    }

    public void handleInternetConnectionChanges(boolean networkState) {

    }

    /**
     * Always removes the current snackbar first, then shows an indefinite one only when offline
     * and the layout has a view with id container. Going back online therefore just clears the
     * banner.
     */
    public void noInternet(boolean networkState) {
        if (!isNoInternetCalledOnce) {
            isNoInternetCalledOnce = true;
        } else {
            handleInternetConnectionChanges(networkState);
        }
        View layout = findViewById(R.id.container);

        if (snackbar != null ) {
            snackbar.dismiss();
        }

        if (!networkState && layout != null) {

            snackbar = Snackbar.make(layout, "No internet connection", Snackbar.LENGTH_INDEFINITE);
            View view = snackbar.getView();
            view.setPadding(0, 10, 0, 10);
            TextView snackText = view.findViewById(com.google.android.material.R.id.snackbar_text);
            snackText.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        toListen = new Object() {
            @Subscribe
            public void getCurrentUserId(NbGetCurrentUserIdDone done) {
                currentUserId = done.getId();
            }

            @Subscribe
            public void onNetworkChange(NbInternetState networkState) {
                isConnected = networkState.isConnected();
                noInternet(isConnected);
            }
        };

    }

    @Override
    public void onNewIntent(Intent intent) {
        try{
            // getExtras can be null. Any exception from tracking is printed and swallowed, so
            // super.onNewIntent still runs.
            NbAnalyticsManager.INSTANCE.trackPushNotification(intent.getExtras());
        }catch (Exception e){
            e.printStackTrace();
        }

        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        // Otto throws when asked to unregister an object that is not registered, so this call is
        // wrapped.
        try {
            getBus().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getBus().unregister(toListen);

        if (errorToast != null) {
            errorToast.cancel();
        }

        if (successToast != null) {
            successToast.cancel();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            getBus().register(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        getBus().post(new NbUpdateInternetStateInit());
        getBus().register(toListen);

        // Draws the banner from the app's current state straight away instead of waiting for an
        // NbInternetState event. On the first resume this call sets isNoInternetCalledOnce.
        noInternet(NbCommonApp.INSTANCE.getSystemState().isConnected());
        isConnected = NbCommonApp.INSTANCE.getSystemState().isConnected();
    }

    @Subscribe
    public void noticePostDone(NbNewPostDone done) {
        showSuccess(R.string.message_post_done);
    }

    @Subscribe
    public void repostDone(NbRepostDone done) {
        showSuccess(R.string.message_repost_done);
    }

    public void showSuccess(int successMessageResourceID) {
        if (successToast != null) {
            successToast.cancel();
        }
        successToast = Toast.makeText(this, successMessageResourceID, Toast.LENGTH_SHORT);
        successToast.show();
    }

    /**
     * A null or empty message falls back to "Please wait...". Each call replaces the dialog field,
     * and the dialog is shown only if the activity is not finishing.
     */
    public void showDialog(String message) {
        runOnUiThread(() -> {
            if (TextUtils.isEmpty(message)) {
                dialog = NbCustomProgressDialog.Companion.progressDialog(this, "Please wait...");
            } else {
                dialog = NbCustomProgressDialog.Companion.progressDialog(this, message);
            }

            if (!isFinishing()) {
                dialog.show();
            }
        });

    }

}
