/*
 * Routes a link that opens this activity to the right screen. onCreate passes the intent to
 * handleIntent, which saves any parent package name from the extras. Paths the helper marks as SDK
 * actions go to the init, login or logout flows. For other paths, a user who is not logged in is
 * sent to a start activity; otherwise the leading slash is stripped and routing waits for
 * onResume. There, a user without a name must set one first. Then launchNotificationIntent
 * resolves the path to a team, board, item id and type from the local cache or a bus request, and
 * launchActivity builds a back stack and finishes. The fields carry state between these steps.
 */
package tech.seltabex.nbcommon.deeplink;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.TaskStackBuilder;

import com.squareup.otto.Subscribe;

import app.actions.deeplink.DeeplinkLoginTask;
import app.actions.tasks.deeplink.DeeplinkLogoutTask;

import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;
import tech.seltabex.nbcommon.core.NbUtil;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.done.NbDeeplinkDataDone;
import tech.seltabex.nbcommon.events.fails.NbDeeplinkDataFails;
import tech.seltabex.nbcommon.events.init.NbDeeplinkDataInit;
import tech.seltabex.nbcommon.model.NbDeeplinkMapping;
import tech.seltabex.nbcommon.navigation.NbHomeNavigation;
import tech.seltabex.nbcommon.navigation.NbTrainingNavigation;
import tech.seltabex.nbcommon.nbonboarding.NbUpdateProfileActivity;
import tech.seltabex.nbcommon.repository.NbCommonDao;

/**
 * Fields are filled by the stages in turn: handleIntent sets encodedPath and isSdkAction, and
 * parseDeeplinkData sets the id strings and list, which launchActivity then reads.
 */
public class NbDeeplinkHandlerActivity extends NbAbstractActivity {

    private static final String HOME = "home";
    private static final String TRAINING = "training";
    public String teamIdValue;
    public String idValue;
    public String boardIdValue;
    public Intent intent;
    /**
     * Once set, this flag makes onResume skip the normal routing, so an SDK action is not also
     * handled as a plain link.
     */
    public boolean isSdkAction = false;
    public String encodedPath;
    /**
     * Holds the slash-split resolved value; launchActivity reads the type name from index 4.
     */
    public String[] list;
    @Override
    public void apiError(NbApiError event) {

    }

    /**
     * The result comes back asynchronously through getDeeplinkDataDone or getDeeplinkDataFails
     * below.
     */
    private void getDeeplinkData(String path) {
        getBus().post(new NbDeeplinkDataInit(path));
    }

    @Subscribe
    public void getDeeplinkDataDone(NbDeeplinkDataDone event) {
        // Each failure path, whether a null event, a null value or any exception while parsing,
        // falls back to the home screen, so the user always lands somewhere.
        try {
            if(event == null){
                launchHomeActivity();
                return;
            }else if(event.getValue()==null){
                launchHomeActivity();
                return;
            }
            parseDeeplinkData(event.getValue());
        } catch (Exception e) {
            launchHomeActivity();
        }
    }

    @Subscribe
    public void getDeeplinkDataFails(NbDeeplinkDataFails event) {
        launchHomeActivity();
    }

    private void handleInit() {
        performSdkInit();
    }

    private void handleIntent(Intent intent) {
        try {
            // The parent package name is stored only when the extra is present and non-empty, so
            // an earlier stored value is not overwritten with nothing.
            String parentPackageName = intent.getStringExtra("SDK_PARENT_PACKAGE_NAME");
            if (!TextUtils.isEmpty(parentPackageName)){
                NbSharedPreferenceProvider.writeSdkParentPackageName(this, parentPackageName);
            }
            String action = intent.getAction();
            Uri data = intent.getData();

            // Only VIEW intents that carry data are routed here. Otherwise encodedPath stays null,
            // and onResume later sends a logged-in user home, because launchNotificationIntent
            // treats an empty path as home.
            if (Intent.ACTION_VIEW.equals(action) && data != null) {
                encodedPath = data.getEncodedPath();
                // getActionType is evaluated again in each branch, and a path that matches no
                // known action closes the activity.
                if (NbDeeplinkHandlerHelper.INSTANCE.isSdkAction(encodedPath)) {
                    isSdkAction = true;
                    if (NbDeeplinkHandlerHelper.INSTANCE.getActionType(encodedPath) == NbDeeplinkHandlerHelper.DeeplinkActions.INIT) {
                        handleInit();
                    } else if (NbDeeplinkHandlerHelper.INSTANCE.getActionType(encodedPath) == NbDeeplinkHandlerHelper.DeeplinkActions.OPEN) {
                        handleLogin();
                    } else if (NbDeeplinkHandlerHelper.INSTANCE.getActionType(encodedPath) == NbDeeplinkHandlerHelper.DeeplinkActions.LOGOUT) {
                        performLogout();
                    } else {
                        // A link whose signature does not verify has no action.
                        finish();
                    }
                } else {
                    handleNormalFlow();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void handleLogin() {
        try {
            // If the helper returns no model, nothing is started, but the activity still finishes.
            NbActionDeeplinkDataModel nbActionDeeplinkDataModel = NbDeeplinkHandlerHelper.INSTANCE.getDeeplinkData(encodedPath);
            if (nbActionDeeplinkDataModel != null) {
                Bundle metaDataBundle = NbDeeplinkHandlerHelper.INSTANCE.bundleFromData(nbActionDeeplinkDataModel.getMetadata());
                Intent launchIntent = new Intent();
                launchIntent.setAction("tech.seltabex.NBStartActivity");
                // Setting the package makes this custom action resolve only inside the current
                // app.
                launchIntent.setPackage(getPackageName());
                launchIntent.putExtra("NB_LOGIN_KEY", nbActionDeeplinkDataModel.getContact());
                launchIntent.putExtra("NB_SDK_KEY", nbActionDeeplinkDataModel.getSdk_key());
                launchIntent.putExtra("NB_METADATA_KEY", metaDataBundle);
                startActivity(launchIntent);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void handleNormalFlow() {
        // For example, an encoded path "/home" becomes "home", which launchNotificationIntent then
        // matches against HOME. The actual routing happens in onResume.
        if (isLoggedIn()) {
            encodedPath = encodedPath.substring(1);
        } else {
            loadStartActivity();
        }
    }

    private boolean isAllValueRetrieved() {
        return !TextUtils.isEmpty(teamIdValue) &&
                !TextUtils.isEmpty(idValue);
    }

    private boolean isLoggedIn() {
        return NbCommonApp.INSTANCE.getUserState().isLoggedIn();
    }

    private void launchActivity() {
        EVENT_TYPE type;
        try {
            // The home intent goes at the bottom of the stack, so pressing back from the target
            // screen returns home instead of leaving the app.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            Intent intent = NbHomeNavigation.INSTANCE.createHomeActivityIntent(this);
            if (intent != null) {
                stackBuilder.addParentStack(new ComponentName(this, NbHomeNavigation.INSTANCE.getHomeActivityClass()));
                stackBuilder.addNextIntent(intent);
            }
            // An unknown type name makes valueOf throw IllegalArgumentException, which the catch
            // below turns into launchHomeActivity. A known type without a matching case starts
            // nothing and just finishes.
            type = EVENT_TYPE.valueOf(list[4]);
            switch (type) {
                case notice: {
                    Intent boardIntent =NbHomeNavigation.INSTANCE.createBoardActivityIntent(this);
                    if (boardIntent != null) {
                        // Long.parseLong throws NumberFormatException on a non-numeric id, which
                        // also falls through to the home screen.
                        boardIntent.putExtra("BOARD_ID", Long.parseLong(boardIdValue));
                        boardIntent.putExtra("SOURCE_PAGE", "PushNotification");
                        boardIntent.putExtra("COMMUNITY_ID", Long.parseLong(teamIdValue));
                        boardIntent.putExtra("NOTIFICATION", true);
                        boardIntent.putExtra("NOTIFICATION_ID", 0);
                        boardIntent.putExtra("PROMO", false);
                        boardIntent.putExtra("DEEPLINK", true);
                        stackBuilder.addNextIntent(boardIntent);
                    }
                    Intent noticeIntent =NbHomeNavigation.INSTANCE.createNoticeActivityIntent(this);
                    if (noticeIntent != null) {

                        noticeIntent.putExtra("NOTICE_ID", Long.parseLong(idValue));
                        noticeIntent.putExtra("COMMUNITY_ID", Long.parseLong(teamIdValue));
                        noticeIntent.putExtra("NOTIFICATION", true);
                        noticeIntent.putExtra("BOARD_ID", Long.parseLong(boardIdValue));
                        noticeIntent.putExtra("DEEPLINK", true);
                        stackBuilder.addNextIntent(noticeIntent);
                    }
                    stackBuilder.startActivities();

                    break;
                }
                case checklist: {
                    Intent checklistIntent = new Intent(this, NbHomeNavigation.INSTANCE.getReportChecklistClass());
                    checklistIntent.putExtra("BOARD_ID", Long.parseLong(boardIdValue));
                    checklistIntent.putExtra("DEEPLINK", true);
                    // Unlike the notice case, this adds the checklist activity together with its
                    // declared parent chain, then puts the task screen on top.
                    stackBuilder.addNextIntentWithParentStack(checklistIntent);

                    Intent noticeTaskIntent =NbHomeNavigation.INSTANCE.createNoticeTaskActivityIntent(this);
                    if (noticeTaskIntent != null) {

                        noticeTaskIntent.putExtra("BOARD_ID", Long.parseLong(boardIdValue));
                        noticeTaskIntent.putExtra("NOTICE_ID", Long.parseLong(idValue));
                        noticeTaskIntent.putExtra("COMMUNITY_ID", Long.parseLong(teamIdValue));
                        noticeTaskIntent.putExtra("CONTENT_TYPE", "RECORD");
                        noticeTaskIntent.putExtra("DEEPLINK", true);
                        stackBuilder.addNextIntent(noticeTaskIntent);
                    }
                    stackBuilder.startActivities();

                    break;
                }
                default: {
                    break;
                }
            }
        } catch (Exception e) {
            launchHomeActivity();
        }
        // This runs on every path, including after the catch.
        finish();
    }

    private void launchNotificationIntent() {
        // Order matters: the keywords "home" and "training" are checked case-insensitively before
        // the cache lookup. Any other path is looked up in the local cache, and on a miss it is
        // requested over the bus.
        if (!TextUtils.isEmpty(encodedPath)) {
            if (HOME.equalsIgnoreCase(encodedPath)) {
                launchHomeActivity();
            }else if (TRAINING.equalsIgnoreCase(encodedPath)){
                launchTrainingHome();
            }

            else {
                NbDeeplinkMapping deepLinkMapping = NbCommonDao.getDeepLinkValue(encodedPath);
                if (deepLinkMapping == null) {
                    getDeeplinkData(encodedPath);
                } else {
                    // This cached value was stored by an earlier parseDeeplinkData call, which
                    // keys it by encodedPath.
                    parseDeeplinkData(deepLinkMapping.getDecryptedValue());
                }
            }
        } else {
            launchHomeActivity();
        }
    }

    private void launchTrainingHome() {
        // A null intent means training is not available, so the user gets a toast instead. The
        // activity finishes either way.
        Intent intent = NbTrainingNavigation.INSTANCE.createTrainingHomeIntent(this);
        if (intent != null){
            startActivity(intent);
        }else {
            Toast.makeText(getApplicationContext(),"Training is not enabled for your Team, Contact Pinwall",Toast.LENGTH_LONG).show();
        }

        finish();
    }

    private void launchUpdateNameActivity() {
        // The result returns in onActivityResult, which continues the routing.
        startActivityForResult(NbUpdateProfileActivity.Companion.getIntent(this), SET_NAME_REQUEST_CODE);
    }

    private void loadStartActivity() {
        try {
            Intent intent;
            // The start screen is chosen by class name at runtime, depending on the SDK mode. If
            // the class is not found, the exception is only printed, and this activity does not
            // finish.
            if (NbUtil.isLooseSdk(NbCommonApp.application)) {
                Class clazz = Class.forName("tech.seltabex.nbsdk.NbSdkStartActivity");
                intent = new Intent(this, clazz);

            } else {

                Class clazz = Class.forName("tech.seltabex.SplashActivity");
                intent = new Intent(this, clazz);
            }

            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseDeeplinkData(String path) {
        // The value is cached under the current encodedPath before parsing, so later opens of the
        // same link skip the network request even if parsing fails.
        NbCommonDao.saveDeeplinkValue(encodedPath, path);
        String[] list = new String[0];
        if (path != null) {
            // For example, "a/12/b/34/notice/56" splits into six parts: team "12" at index 1,
            // board "34" at index 3, type "notice" at index 4 and id "56" at index 5. Fewer than
            // six parts throws ArrayIndexOutOfBoundsException, which is caught and leads to the
            // home screen.
            list = path.split("/");
        }
        try {
            teamIdValue = list[1];
            boardIdValue = list[3];
            idValue = list[5];
            NbDeeplinkHandlerActivity.this.list = list;
            // The team id is stored in app state before the target screens start, so they open in
            // this team.
            NbCommonApp.INSTANCE.getTeamState().setTeamId(this, Long.parseLong(NbDeeplinkHandlerActivity.this.teamIdValue));
            launchActivity();

        } catch (Exception e) {
            launchHomeActivity();
        }

    }

    private void performLogout() {
        // Both the logout task and the init task below are queued on the main-thread executor
        // instead of running inside the current call.
        NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(new DeeplinkLogoutTask(this));
    }

    private void performSdkInit() {
        NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(new DeeplinkLoginTask(this));
    }

    private void performSdkLogin() {
        NbDeeplinkHandlerHelper.INSTANCE.launchSdk(encodedPath, new NbDeeplinkHandlerHelper.LoginCallback() {
            public void onSuccess() {
                launchHomeActivity();
                finish();
            }

            public void onFailure() {
                Toast.makeText(NbCommonApp.application, "", Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }


    public enum EVENT_TYPE {
        notice,
        checklist
    }


    /**
     * The flags clear the existing task, so home becomes the only screen. If no home intent is
     * available, nothing starts and the activity stays open.
     */
    public void launchHomeActivity() {
        Intent intent = NbHomeNavigation.INSTANCE.createHomeActivityIntent(this);
        if (intent != null) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }


    /**
     * This request code is matched in onActivityResult to recognize the name-update result.
     */
    public int SET_NAME_REQUEST_CODE = 111;
    private boolean handledNameResult = false;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Routing continues even if the name update failed or was cancelled; the user only sees a
        // toast.
        if (requestCode == SET_NAME_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                Toast.makeText(getApplicationContext(), "Unable to update profile", Toast.LENGTH_SHORT).show();
            }

            // Android delivers this result before onResume. The flag stops that onResume from
            // routing the same link a second time.
            handledNameResult = true;
            launchNotificationIntent();
        }
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The intent is kept in a field, and handleIntent may finish the activity before the
        // layout is set.
        intent = getIntent();
        handleIntent(intent);
        setContentView(R.layout.a_deeplink_hanlder);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isSdkAction) {
            return;
        }
        if (handledNameResult) {
            handledNameResult = false;
            return;
        }
        // A user who is not logged in was already sent to the start activity by handleNormalFlow,
        // so nothing more is done here.
        if (isLoggedIn()) {
            NbHelper.sendSdkLaunchBroadcast(this, "deep_link");
            if (TextUtils.isEmpty(NbCommonApp.INSTANCE.getUserState().getUser().getName())) {
                launchUpdateNameActivity();
            } else {
                launchNotificationIntent();
            }
        }
    }
}
