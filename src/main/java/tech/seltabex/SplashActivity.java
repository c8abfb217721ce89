/*
 * Startup screen that decides the next destination on each resume. Logged-out users get a
 * SplashLoginTask posted after one second. Logged-in users see an update prompt when the remote
 * minimum version exceeds this build; otherwise they are routed through login completion, welcome
 * onboarding and home before the splash finishes. It also clears the notification it was opened
 * from and reacts to bus events.
 */
package tech.seltabex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import app.SplashLoginTask;
import app.SplashShowContentTask;

import com.squareup.otto.Subscribe;

import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.api2.NbRemoteConfig;
import tech.seltabex.nbcommon.core.NbNotificationProvider;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.init.NbCheckForceAppUpdateDone;
import tech.seltabex.nbcommon.events.init.NbSessionValidationInit;
import tech.seltabex.nbcommon.navigation.NbHomeNavigation;
import tech.seltabex.nbcommon.navigation.NbLoginNavigation2;
import tech.seltabex.nbcommon.navigation.NbOnboardingNavigation2;
import tech.seltabex.nbcommon.navigation.NbWelcomeNoticeNavigation;

public class SplashActivity extends NbAbstractActivity {

    public View updateContent;
    public View mainContent;
    public Button updateButton;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_splash);
        // initView must run before setListener, which dereferences updateButton; both come after
        // setContentView so that findViewById can find the layout's views.
        initView();
        setListener();
        handleIntent();
    }

    private void initView() {
        updateContent = findViewById(R.id.ll_update_content);
        mainContent = findViewById(R.id.ll_content);
        updateButton = findViewById(R.id.btn_update);
    }

    private void setListener() {
        updateButton.setOnClickListener(v -> handleUpdateClick());
    }

    private void handleIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            // Missing extras yield community id 0 and a false notification flag, so a plain launch
            // touches no notification.
            long communityId = intent.getLongExtra("COMMUNITY_ID",0L);
            boolean isFromNotification = intent.getBooleanExtra("NOTIFICATION", false);
            if (isFromNotification) {
                NbNotificationProvider.removeNotification(SplashActivity.this, communityId);
            }
        }
    }

    @Override public void onBackPressed() {
        super.onBackPressed();
    }

    @Override public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }

    @Override public void onResume() {
        super.onResume();
        // This runs on every resume, not just on creation, so returning to the splash re-evaluates
        // the login and update state.
        if (NbCommonApp.INSTANCE.getUserState().isLoggedIn()) {
            if (hasForceUpdate()) {
                showForceUpdateUi();
            } else {
                 launchUi();
            }
        } else {
            startLoginActivity();
        }
    }

    // A force update is needed when the remote config asks for a newer version than this build.
    private boolean hasForceUpdate() {
        return NbRemoteConfig.INSTANCE.getLowestAppVersion() > BuildConfig.VERSION_CODE;
    }

    private void startLoginActivity() {
        // The Handler posts to the current main looper with a 1000 ms delay; this path never calls
        // finish itself.
        new Handler().postDelayed(new SplashLoginTask(this), 1000L);
    }

    private void launchUi() {
        NbLoginNavigation2 loginNavigation = NbLoginNavigation2.INSTANCE;
        // Each step is launched only when the previous one reports completion; if the home intent
        // is null, nothing is started.
        if(!loginNavigation.areYouCompleted()) {
            loginNavigation.launchLoginActivity(this);
        } else {
            NbWelcomeNoticeNavigation welcomeNoticeNavigation = NbWelcomeNoticeNavigation.INSTANCE;
            if(!welcomeNoticeNavigation.areYouCompleted()) {
                NbOnboardingNavigation2.INSTANCE.launchNbOnboadring(this, false);
            }
            else {
                Intent intent = NbHomeNavigation.INSTANCE.createHomeActivityIntent(this);
                if (null != intent) {
                    startActivity(intent);
                }
            }
        }
        // finish runs on every branch, so the splash closes even when no home intent was started.
        finish();
    }

    private void showForceUpdateUi() {
        // The view change is handed to the main-thread executor as a SplashShowContentTask;
        // launchUi is not called here, so the splash stays open.
        NbCommonApp.INSTANCE.getAppExecutors().mainThread()
          .execute(new SplashShowContentTask(this));
    }

    private void handleUpdateClick() {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=tech.seltabex")));
    }

    @Override @Subscribe public void apiError(NbApiError error) {
        super.handleError(error);
    }

    @Subscribe
    public void checkForceAppUpdateDone(NbCheckForceAppUpdateDone event) {
        // A positive result swaps the main content for the update panel and stops; otherwise
        // session validation starts through a bus post.
        if (event.isShowAppUpdate()) {
            mainContent.setVisibility(View.GONE);
            updateContent.setVisibility(View.VISIBLE);
            return;
        }
        getBus().post(new NbSessionValidationInit());
    }
}
