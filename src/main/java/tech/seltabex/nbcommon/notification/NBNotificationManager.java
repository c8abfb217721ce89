/*
 * Turns incoming push payloads, beacon checks and dismissals into Android tray notifications, and
 * keeps the stored community notifications in step with them. Local "NBNotification" broadcasts
 * reach the receiver, which records the context, ignores everything while no auth token is set,
 * and routes each broadcast to token storage, message handling, the beacon or dismissal. A message
 * passes the host-app check, the analytics hook and the urgent-notice path before
 * pushNotificationReceived stores it and posts a per-message notification plus a per-community
 * group summary. A beacon check posts an event on the Otto bus, and a later
 * NbCheckNotificationsDone clears the tray and shows one beacon notification. Within this class
 * the context field is set only by the receiver, so methods that read it depend on a broadcast
 * having arrived first.
 */
package tech.seltabex.nbcommon.notification;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.gson.internal.bind.JsonTreeWriter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executor;

import app.actions.push.ImageDownloadTask;
import app.actions.push.LogoutEventTask;
import tech.seltabex.nbcommon.NbBusProvider;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.analytics.NbCommonAnalytics;
import tech.seltabex.nbcommon.api.NbGsonProvider;
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;
import tech.seltabex.nbcommon.events.done.NbCheckNotificationsDone;
import tech.seltabex.nbcommon.events.init.NbCheckNotificationsInit;
import tech.seltabex.nbcommon.events.init.NbGetInAppCounterOnPN;
import tech.seltabex.nbcommon.events.init.NbGetInAppNotificationsOnPN;
import tech.seltabex.nbcommon.managers.NbAnalyticsManager;
import tech.seltabex.nbcommon.model.NbCustomNotification;
import tech.seltabex.nbcommon.model.NbNotice;
import tech.seltabex.nbcommon.model.NbNotificationAudit;
import tech.seltabex.nbcommon.model.enums.NbBuildType;
import tech.seltabex.nbcommon.navigation.NbHomeNavigation;
import tech.seltabex.nbcommon.nbimage.cloudinary.NbImageProvider;
import tech.seltabex.nbcommon.notification.notificationBeacon.NbApplicationLifecycleTracker;
import tech.seltabex.nbcommon.notification.notificationBeacon.NbNotificationBeacon;
import tech.seltabex.nbcommon.repository.NbCommonDao;

public class NBNotificationManager implements NbNotificationManagerInterface {

    private Application application;
    /**
     * Otto bus from NbBusProvider. It is registered in the constructor so getBeaconNotification
     * receives events, and it is also used to post the check and refresh events.
     */
    private Bus bus;
    /**
     * Schedules the recurring audit job that createNotificationAuditJob builds.
     */
    private FirebaseJobDispatcher jobDispatcher;

    /**
     * Starts as null and is overwritten by the receiver on each broadcast. The dismissal,
     * host-check, urgent and preference calls read it.
     */
    public Context context;

    /*
    Broadcast Receiver to receive local notification broadcasts
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            NBNotificationManager.this.context = context;

            // Every broadcast type, dismissals included, is ignored while the auth token is null
            // or empty.
            if (TextUtils.isEmpty(NbCommonApp.INSTANCE.getAuthToken())) {
                //User not logged in yet - return
                return;
            }

            if (TextUtils.equals(intent.getStringExtra("notification_type"), "notification_received")) {

                if (TextUtils.equals(intent.getStringExtra("notification_received_type"), "notification_received_normal")) {

                    String token = intent.getStringExtra("token");

                    // On the normal received type, a non-empty token extra means a token refresh
                    // rather than a message. The token is saved and no notification is shown.
                    if(token != null && !token.isEmpty()) {
                        NbSharedPreferenceProvider.writeFirebaseToken(context, token);
                    } else {
                        // The data extra must be the serialized HashMap of payload fields. A
                        // missing sent_time becomes 0, and that value later becomes the
                        // notification id.
                        NBNotificationManager.this.notificationReceived((HashMap<String, String>)intent.getSerializableExtra("data"),
                                intent.getStringExtra("message_id"),
                                intent.getLongExtra("sent_time", 0));
                    }
                }
                else {
                    // Any other received subtype, including a missing one, is handled as a beacon
                    // trigger.
                    NBNotificationManager.this.manageBeaconEvent();
                }
            }
            else {
                // Anything not of type notification_received, including a missing type, is handled
                // as a dismissal. dismiss_all defaults to false, so only stored notifications are
                // removed and the tray is left as it is.
                NBNotificationManager.this.notificationDismiss(intent.getBundleExtra("bundle"),
                        intent.getBooleanExtra("dismiss_all", false));
            }
        }
    };

    /**
     * Bus registration is what lets getBeaconNotification receive NbCheckNotificationsDone. The
     * lifecycle tracker is handed the shared beacon instance together with this manager.
     */
    public NBNotificationManager(Application application) {
        this.application = application;
        bus = NbBusProvider.getInstance();
        bus.register(this);

        //Firebase Job dispatcher to schedule an audit service
        jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(application));

        //Initialize & register application life cycle tracker
        application.registerActivityLifecycleCallbacks(new NbApplicationLifecycleTracker(NbNotificationBeacon.getNotificationBeacon(application), this));
    }

    /**
     * Builds and shows a notification from a bundle holding community_id, title and content. A tap
     * opens the host home activity with that community, tab 2 and the notification flag. Any
     * failure is only logged.
     */
    private void beaconNotificationReceived(Bundle data) {
        try{
            long communityId = data.getLong("community_id", 0);
            String title = data.getString("title");
            String content = data.getString("content");

            //For back arrow on notification
            ArrayList<Intent> intents = new ArrayList<>();
            //Host app home activity
            Intent home = NbHomeNavigation.INSTANCE.createHomeActivityIntent(application.getApplicationContext());
            home.putExtra("COMMUNITY_ID", communityId);
            home.putExtra("TAB", 2);
            home.putExtra("NOTIFICATION", true);
            intents.add(home);

            if (intents.isEmpty()) {
                throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
            }
            Intent[] intentArray = intents.toArray(new Intent[intents.size()]);
            // Only the first intent of the stack gets these flags. It starts a fresh task over the
            // home screen, clearing the app's existing task, so pressing back from it leads home.
            intentArray[0] = new Intent(intentArray[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            // The community id, cast to int, is the request code. With FLAG_UPDATE_CURRENT, a
            // later beacon for the same community reuses this pending intent and replaces its
            // extras.
            PendingIntent pendingIntent = PendingIntent.getActivities(application, (int) communityId,
                    intentArray, PendingIntent.FLAG_UPDATE_CURRENT, null);

            NotificationCompat.Builder notificationBuilder = buildNotificationBuilder();
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setContentText(content);
            notificationBuilder.setContentIntent(pendingIntent);
            // The modulo keeps the id below Integer.MAX_VALUE, so the cast stays positive. For a
            // time of 5000000000123 ms the id is 123. Each beacon therefore gets its own tray
            // entry under the NOTIFICATION_TRANS tag.
            int unique_notification_code = (int) (new Date().getTime() % 2000000000L);
            // An empty url makes pushNotificationToUser post at once, without a large icon.
            pushNotificationToUser("NOTIFICATION_TRANS", unique_notification_code, notificationBuilder, "");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns a builder preset with colour, sound, vibration, private visibility and auto-cancel,
     * and callers add title, text, intents and icon. If a step throws, the error is logged and the
     * builder as built so far is returned. That is null when the failure comes before the builder
     * was created.
     */
    private NotificationCompat.Builder buildNotificationBuilder() {
        NotificationCompat.Builder notificationBuilder = null;

        try{
            //NB brand color
            int notificationColor = application.getColor(R.color.light_blue);

            Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + application.getPackageName() + "/" + R.raw.nb_notification);
            NotificationManager notificationManager =
                    (NotificationManager)application.getSystemService(Context.NOTIFICATION_SERVICE);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String NOTIFICATION_CHANNEL_NAME = application.getString(R.string.title_notification_channel);
                String NOTIFICATION_CHANNEL_DESCRIPTION = application.getString(R.string.label_notification_channel);

                // Creating the channel on every call is allowed. For an existing id, Android only
                // updates its name and description, so importance, lights and vibration stay as
                // first set or as the user changed them.
                NotificationChannel mChannel =
                        new NotificationChannel("tech.seltabex", NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                // Configure the notification channel.
                mChannel.setDescription(NOTIFICATION_CHANNEL_DESCRIPTION);
                mChannel.enableLights(true);
                // Sets the notification light color for notifications posted to this
                // channel, if the device supports this feature.
                mChannel.setLightColor(Color.RED);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{300, 300, 300, 300});

                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(mChannel);
                }
                notificationBuilder = new NotificationCompat.Builder(application, mChannel.getId());
            } else {
                // Before Android O the channel id is ignored, and the priority set on the builder
                // decides how prominently the notification shows.
                notificationBuilder = new NotificationCompat.Builder(application, "");
                notificationBuilder.setPriority(Notification.PRIORITY_HIGH);
            }

            notificationBuilder.setColor(notificationColor);
            notificationBuilder.setSound(soundUri);
            notificationBuilder.setVibrate(new long[]{300, 300, 300, 300});
            // Private visibility hides the notification content on a secure lock screen.
            notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PRIVATE);
            notificationBuilder.setAutoCancel(true);
        }catch (Exception e){
            e.printStackTrace();
        }

        return notificationBuilder;
    }
    /**
     * Check if overlay permission is enabled.
     * @param context Application context, used to check if an app can draw over UI elements from other apps.
     */
    public static boolean canDisplayOverApps(Context context){
        // Reflects the overlay setting at the moment of the call. Urgent notices need it in order
        // to draw over other apps.
        return Settings.canDrawOverlays(context);
    }

    /**
     * Firebase job dispatcher to run every 5 mins, to get notifications that are not been fetched and audited by the user at the bgnd.
     */
    private void createNotificationAuditJob(){
        try{
            com.firebase.jobdispatcher.Job.Builder jobBuilder = jobDispatcher.newJobBuilder();
            jobBuilder.setService(NbNotificationAuditService.class);
            jobBuilder.setTag("notification_audit_job");
            jobBuilder.setRecurring(true);
            jobBuilder.setLifetime(2);
            // The window of 0 to 300 seconds lets the scheduler run the job at any point within
            // five minutes of each period. setReplaceCurrent swaps out an existing job with the
            // same tag instead of adding a second one.
            jobBuilder.setTrigger(Trigger.executionWindow(0, 300)); //Runs every 5 mins.
            jobBuilder.setReplaceCurrent(true);
            jobBuilder.setRetryStrategy(RetryStrategy.DEFAULT_EXPONENTIAL);
            com.firebase.jobdispatcher.Job job = jobBuilder.build();

            jobDispatcher.schedule(job);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Callback interface for Image download from server.
     */
    public interface ImageDownloadCallback{
        void onSuccess(Bitmap bitmap);
        void onFailure();
    }

    /**
     * Method to download notification image/logo from server.
     */
    private static void getBitmap(Context context, String url, ImageDownloadCallback cb){
        Executor executor = NbCommonApp.INSTANCE.getAppExecutors().networkIO();
        // The download is queued on the network executor and this method returns at once. cb later
        // receives whatever ImageDownloadTask reports.
        executor.execute(new ImageDownloadTask(context,url,cb));
    }

    /**
     * If it is a urgent notice, check if the notice is already expired.
     */
    private Boolean isUrgentExpires(HashMap<String, String> data) {
        // Parses the noticeEntry JSON and compares its expiry, read as epoch milliseconds, with
        // the current time. An expiry equal to now still counts as valid. A missing or unparsable
        // entry throws, and the caller's catch handles it.
        Boolean expired = false;

        //Get notice from the payload
        String noticeStr = data.get("noticeEntry");
        NbNotice nbNotice = NbGsonProvider.getGson().fromJson(noticeStr, NbNotice.class);

        Date expiryDateTime = new Date(nbNotice.getExpiry());
        Date now = new Date();

        if(expiryDateTime.before(now)) {
            expired = true;
        }

        return expired;
    }

    /**
     * Method for managing the beacon event, if it is within 22:00hrs and 8:00hrs, run beacon again.
     * Else, try to get the notifications from API and display on notification tray.
     */
    private void manageBeaconEvent() {

        try {
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            int current_hour_of_day = calendar.get(Calendar.HOUR_OF_DAY);

            // Covers 22:00 through 08:59, because every minute of hour 8 still passes the test.
            if(current_hour_of_day >= 22 || current_hour_of_day <= 8) {
                //It is midnight - so run the beacon again - at 3 o clock
                Long userVisitedTime = NbSharedPreferenceProvider.readLastUserVisitedTime(context);

                // The hour becomes 3, with minutes and seconds kept, on the next day from 22:00
                // on. At 23:40 this gives 03:40 of the next day.
                calendar.set(Calendar.HOUR_OF_DAY, 3);
                // Before 09:00 the date is not moved. At 07:15 the time becomes 03:15 of the same
                // day, which has already passed.
                if (current_hour_of_day >= 22) {
                    calendar.add(Calendar.DATE, 1);
                }
                Date now = calendar.getTime();

                // setupBeacon runs while the stored visit time holds the 03:00-based value, and
                // the real value is restored right after. These three calls must stay in this
                // order.
                NbSharedPreferenceProvider.writeLastUserVisitedTime(context, now);
                NbNotificationBeacon.getNotificationBeacon(application).setupBeacon();

                NbSharedPreferenceProvider.writeLastUserVisitedTime(context, new Date(userVisitedTime));
            } else {
                // From 09:00 to 21:59, the beacon asks for a notification check over the bus
                // instead. An NbCheckNotificationsDone event, when posted, is handled in
                // getBeaconNotification.
                bus.post(new NbCheckNotificationsInit());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handler method for removing notifications.
     */
    private void notificationDismiss(Bundle data, boolean dismissAll){
        // A null bundle throws on the first read and is only logged, so nothing is removed.
        try{
            long communityId = data.getLong("community_id", 0);
            boolean promo = data.getBoolean("promo", false);

            //Remove notifications from the local storage
            NbCommonDao.removeCommunityNotifications(context, communityId, promo);

            // Stored notifications are removed even when dismissAll is false. Tray entries are
            // cancelled only when it is true, and then every notification of the app is cancelled.
            if(dismissAll) {
                NotificationManager notificationManager =
                        (NotificationManager)application.getSystemService(
                                Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.cancelAll();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Method to check if the host app is existing, used both for notifications triggered by the library &
     * notifications triggered by the builder app.
     *
     */
    private void notificationReceived(HashMap<String, String> data, String messageId, long sentTime) {

        // This is the gate for every incoming message, and if any branch throws, the outer catch
        // falls back to a regular notification. A null map fails at the copy loop, and the
        // fallback then ends without showing anything because a null payload converts to no
        // notification.
        try {
            //Do a check for host app existence
            if(!isHostAppExits()) {
                //Check if the host app does not exist logout the current user
                NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(LogoutEventTask.instance);
                return;
            }

            // The Bundle copy is used only by the analytics hook; the later steps still read the
            // map.
            Bundle b = new Bundle();

            for (Map.Entry<String, String> entry : data.entrySet()) {
                b.putString(entry.getKey(), entry.getValue());
            }

            //Call NB Analytics manager for receive notice analytics
            if(NbAnalyticsManager.INSTANCE.pushNotification(application, b)){
                return;
            }

            // Only the text "true", in any letter case, marks a notice as urgent. Any other value
            // or a missing key takes the regular path.
            if(data.get("urgent")!= null && Boolean.parseBoolean(data.get("urgent"))) {
                //Urgent notice
                //Check if overlay permission is enabled
                if(!canDisplayOverApps(context) || isUrgentExpires(data)) {

                    //Notice is expired or the overlay permissions are disabled
                    //Proceed with regular notification
                    String noticeStr = data.get("noticeEntry");
                    NbNotice nbNotice = NbGsonProvider.getGson().fromJson(noticeStr, NbNotice.class);

                    //Urgent notice processing error event
                    NbCommonAnalytics.INSTANCE.pushUrgentNoticeErrorEvent(nbNotice, null,
                            canDisplayOverApps(context) ? "Y": "N",
                            isUrgentExpires(data) ? "Y": "N");

                    pushNotificationReceived(context, data, messageId, sentTime);
                }else {
                    try {
                        // The handler is looked up by name. It needs a public no-argument
                        // constructor and a public method taking (Context, HashMap). If any of
                        // that is missing, the inner catch logs it and shows a regular
                        // notification instead.
                        String FEATURE_CONTROLLER_PATH = "tech.seltabex.nbhome.urgent.NbUrgentNoticeHandler";
                        Class feature = Class.forName(FEATURE_CONTROLLER_PATH);
                        Method method = feature.getMethod("handleUrgentNotice",
                                //What params a method takes
                                Context.class,
                                HashMap.class);
                        if (method != null) {
                            // Class.newInstance creates a fresh handler object for every urgent
                            // notice.
                            Object controller = feature.newInstance();
                            method.invoke( //Calling the method on code.
                                    controller, // with object
                                    context, data// passing data
                            );
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        pushNotificationReceived(context, data, messageId, sentTime);
                    }
                }
            }else{
                //Regular notification
                pushNotificationReceived(context, data, messageId, sentTime);
            }
        }catch (Exception e){
            e.printStackTrace();
            //Incase anything fails process regular notifications
            pushNotificationReceived(context, data, messageId, sentTime);
        }
    }

    /**
     * Method to trigger a beacon notification.
     */
    private void pushBeaconNotification(long communityId, String title, String content) {
        try{
            // Packs the values under the same bundle keys that beaconNotificationReceived reads.
            Bundle data = new Bundle();
            data.putLong("community_id", communityId);
            data.putString("title", title);
            data.putString("content", content);
            beaconNotificationReceived(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method to render a notification on to the system tray of the mobile.
     */
    private void pushNotificationToUser(final String tag, final int id, final NotificationCompat.Builder notificationBuilder, String url){
        // Posts under the tag and id pair, so a later post with the same pair replaces the earlier
        // notification. When a url is given, the post waits for the image download, and a failed
        // download posts the same notification without the large icon. The builder is captured and
        // built only when the download finishes, so it is read at that later time.
        try{
            final NotificationManager mNotificationManager =
                    (NotificationManager)application.getSystemService(
                            Context.NOTIFICATION_SERVICE);

            //Display notification without logo if logo url is empty
            if(TextUtils.isEmpty(url)){
                mNotificationManager.notify(tag, id, notificationBuilder.build());
                return;
            }

            // The stored logo url is rewritten by NbImageProvider.getCloudinaryUrl before it is
            // downloaded.
            url = NbImageProvider.getInstance().getCloudinaryUrl(url);

            getBitmap(context, url, new ImageDownloadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    notificationBuilder.setLargeIcon(bitmap);
                    if (mNotificationManager != null) {
                        mNotificationManager.notify(tag, id, notificationBuilder.build());
                    }
                }

                @Override
                public void onFailure() {
                    if (mNotificationManager != null) {
                        mNotificationManager.notify(tag, id, notificationBuilder.build());
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Method to remove notifications from the system tray.
     */
    private void removeVisibleNotifications(long communityId) {
        // Clears the community's stored non-promo notifications. Because dismissAll is true, it
        // then cancels every tray notification of the app, not only that community's.
        try {
            //Dismiss notification
            Bundle data = new Bundle();
            data.putLong("community_id", communityId);
            data.putBoolean("promo", false);

            notificationDismiss(data, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Otto calls this for each NbCheckNotificationsDone posted on the bus. Only a community
     * activity with non-empty notification text leads to any output. In that case the tray and
     * that community's stored non-promo entries are cleared, and then a single beacon notification
     * titled with the community name is shown.
     */
    @Subscribe
    public void getBeaconNotification(NbCheckNotificationsDone event) {
        
        try {
            if (event != null && event.getCommunityActivity() != null
                    && event.getCommunityActivity().getNotificationText() != null
                    && !event.getCommunityActivity().getNotificationText().isEmpty()) {
                
                removeVisibleNotifications(event.getCommunityActivity().getCommunityId());
                pushBeaconNotification(event.getCommunityActivity().getCommunityId(),
                        event.getCommunityActivity().getCommunityName(),
                        event.getCommunityActivity().getNotificationText());
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public boolean isHostAppExistsNow() {
        // Asks the package manager whether any activity handles the host PARENT action. It relies
        // on the context field having been set by a broadcast.
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
        intent.setAction("tech.seltabex.backstack.host.PARENT");

        if (intent.resolveActivity(packageManager) != null) {
            return true;
        }
        else
            return false;
    }

    /**
     * Returns false in one case only: a LOOSE_SDK build with the host-activity flag set, a recheck
     * due, and no activity resolving the PARENT action. A successful recheck calls
     * updateCoolOffTime. While no recheck is due, the result is true without querying the package
     * manager.
     */
    public boolean isHostAppExits() {
        //It is possible to receive notifications until the loose sdk integration is finished - so to override such cases, do a build type check
        if(NbBuildType.LOOSE_SDK != NbCommonApp.INSTANCE.getBuildType()) {
            return true;
        }

        //For some reasons if notification is received before totally exit from host app,
        //then this code can force to logout user.
        if (!NbSharedPreferenceProvider.hostActivityExits(context)){
            return true; // TO process user till is not fully integrated.
        }

        if (NbSharedPreferenceProvider.needToCheckIntentAgain(context)) {
            if (isHostAppExistsNow()) {
                NbSharedPreferenceProvider.updateCoolOffTime(context);
                return true;
            }
            else
                return false;
        }

        return true;
    }

    /**
     * Turns the payload map into a stored record, an audit entry and two tray notifications, then
     * asks listeners to refresh. Here the context comes from the caller, not from the field.
     */
    public void pushNotificationReceived(Context context, HashMap<String, String> data, String messageId, long sentTime){

        try{
            //Convert the payload map to a custom notification through a json tree
            Gson gson = new Gson();
            JsonElement jsonTree;
            // Writing the map as a JSON tree and reading it back fills NbCustomNotification from
            // the payload's string fields by Gson's name matching. A null map becomes JsonNull,
            // which reads back as null and ends the method at the next check.
            if (data == null) {
                jsonTree = JsonNull.INSTANCE;
            } else {
                Class dataClass = data.getClass();
                JsonTreeWriter treeWriter = new JsonTreeWriter();
                gson.toJson(data, dataClass, treeWriter);
                jsonTree = treeWriter.get();
            }
            NbCustomNotification customNotification = new Gson().fromJson(jsonTree, NbCustomNotification.class);

            // Nothing is stored or shown without a positive community id.
            if(customNotification == null || customNotification.getCommunityId() <= 0) {
                return;
            }

            String nbToken = NbSharedPreferenceProvider.readToken(context);

            // Without a stored token, the message is dropped before it is saved or audited.
            if(nbToken == null) {
                return;
            }

            boolean promo = customNotification.isPromo();
            // The sent time becomes the record id, and its int cast becomes the per-message tray
            // id.
            customNotification.setId(sentTime);

            //Add notification to the table
            if(!customNotification.isSingle()) {
                // Single notifications skip the table, but they are still audited and shown.
                NbCommonDao.newNotification(customNotification);
            }

            //Insert to notification audit
            NbCommonDao.addNotificationAudit(new NbNotificationAudit(messageId, new Date().getTime()));

            long communityId = customNotification.getCommunityId();
            String communityName = customNotification.getCommunityName();
            customNotification.getUserName();
            String message = customNotification.getMessageFull();

            // Dismissing either of the two notifications fires this broadcast.
            // NbNotificationDismissedBroadcastReceiver turns it back into a local dismissal for
            // the community.
            Intent intent = new Intent(application, NbNotificationDismissedBroadcastReceiver.class);
            intent.putExtra("COMMUNITY_ID", communityId);
            intent.putExtra("PROMO", promo);
            intent.setAction("notification_cancelled");

            // The request code is the community id. FLAG_CANCEL_CURRENT replaces any earlier
            // pending intent for that community, so the PROMO extra reflects this message.
            PendingIntent deletePendingIntent = PendingIntent.getBroadcast(application,
                    (int) communityId, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            String group_id = String.valueOf(communityId);
            NbSharedPreferenceProvider.readToken(context);

            PendingIntent pendingIntent = NbNotificationHelper.getNotificationActivityIntent(context, customNotification, false);

            NotificationCompat.Builder viewRegularNotificationBuilder = buildNotificationBuilder();
            viewRegularNotificationBuilder.setContentTitle(communityName);
            viewRegularNotificationBuilder.setContentText(message);

            NotificationCompat.BigTextStyle bigTextStyle =
                    new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(message);

            viewRegularNotificationBuilder.setStyle(bigTextStyle);
            viewRegularNotificationBuilder.setContentIntent(pendingIntent);
            viewRegularNotificationBuilder.setDeleteIntent(deletePendingIntent);
            // Grouping by community id lets the summary posted below collapse that community's
            // messages together.
            viewRegularNotificationBuilder.setGroup(group_id);

            try {
                viewRegularNotificationBuilder.setSmallIcon(R.drawable.nb_notif_default);
            } catch(Exception e) {
                e.printStackTrace();
                viewRegularNotificationBuilder.setSmallIcon(R.drawable.nb_logo_notif);
            }

            // Promo messages use their own tag, separate from the NOTIFICATION_TRANS tag that
            // summaries and beacons use.
            String tag = customNotification.isPromo()? "NOTIFICATION_PROMO": "NOTIFICATION_TRANS";
            // A missing communityLogoImageUrl entry is null, which TextUtils treats as empty, so
            // the notification is posted without a logo.
            pushNotificationToUser(tag, (int) customNotification.getId().longValue(), viewRegularNotificationBuilder, data.get("communityLogoImageUrl"));

            /*
            Summary notification builder
             */
            PendingIntent summaryPendingReceiver = NbNotificationHelper.getNotificationActivityIntent(context, customNotification, true);

            NotificationCompat.Builder viewSummaryNotificationBuilder = buildNotificationBuilder();
            viewSummaryNotificationBuilder.setContentTitle(communityName);
            viewSummaryNotificationBuilder.setContentText(message);
            viewSummaryNotificationBuilder.setContentIntent(summaryPendingReceiver);
            viewSummaryNotificationBuilder.setDeleteIntent(deletePendingIntent);
            viewSummaryNotificationBuilder.setGroup(group_id);
            viewSummaryNotificationBuilder.setGroupSummary(true);

            try {
                viewSummaryNotificationBuilder.setSmallIcon(R.drawable.nb_notif_default);
            } catch(Exception e) {
                e.printStackTrace();
                viewSummaryNotificationBuilder.setSmallIcon(R.drawable.nb_logo_notif);
            }

            NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();

            /*
            For grouped notification display only the first 4 notifications, then a count of the rest
             */
            int iterator = 0;
            List<NbCustomNotification> grouped_notifications = NbCommonDao
                    .getNotificationForCommunity(communityId,false);

            // With six stored notifications the inbox shows four messages and then "+2 more". With
            // five it shows four messages and "+1 more". With exactly four, no count line is
            // added.
            for(final NbCustomNotification cNot:grouped_notifications) {
                if(iterator >= 4) {
                    String string = "+" + (grouped_notifications.size() - iterator) + " more";
                    inbox.addLine(string);
                    break;
                }else{
                    final String messageNote = cNot.getMessageFull();
                    inbox.addLine(messageNote);
                }

                iterator++;
            }

            inbox.setBigContentTitle(communityName);
            viewSummaryNotificationBuilder.setStyle(inbox);

            // Uses tag NOTIFICATION_TRANS with the community id as the id, so each new message
            // replaces that community's single summary.
            pushNotificationToUser("NOTIFICATION_TRANS", (int) communityId, viewSummaryNotificationBuilder, data.get("communityLogoImageUrl"));

            //Load Notifications from local storage & update the online badge
            bus.post(new NbGetInAppNotificationsOnPN());
            bus.post(new NbGetInAppCounterOnPN());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Registers the notification receiver with the local broadcast manager for "NBNotification" broadcasts.
     */
    @Override
    public void registerReceivers() {
        // Calling it twice adds a second record for the same receiver.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(application);
        IntentFilter filter = new IntentFilter("NBNotification");
        broadcastManager.registerReceiver(notificationReceiver, filter);
    }

    @Override
    public void unregisterReceivers() {
        // Every record of this receiver is removed from each action it listens for.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(application);
        broadcastManager.unregisterReceiver(notificationReceiver);
    }
}
