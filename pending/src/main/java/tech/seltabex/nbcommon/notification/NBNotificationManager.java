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

import d.i.b.l_2;
import d.i.b.m_2;

import e.f.a.e_2;
import e.f.a.v;
import e.f.a.w;
import e.h.d.b0.z.f_2;
import e.h.d.k_2;
import e.h.d.q;
import e.h.d.r;
import e.i.a.b_2;
import e.i.a.h_2;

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
    private b_2 bus;
    private FirebaseJobDispatcher jobDispatcher;

    public Context context;

    /*
    Broadcast Receiver to receive local notification broadcasts
     */
    private BroadcastReceiver notificationReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Within this class this field is set only here, and the other handlers read it. They
            // therefore need a broadcast to have arrived first.
            NBNotificationManager.this.context = context;

            // Without an auth token every broadcast is dropped, including token updates and
            // dismissals.
            if (TextUtils.isEmpty(NbCommonApp.INSTANCE.getAuthToken())) {
                //User not logged in yet - return
                return;
            }

            if (TextUtils.equals(intent.getStringExtra("notification_type"), "notification_received")) {

                if (TextUtils.equals(intent.getStringExtra("notification_received_type"), "notification_received_normal")) {

                    String token = intent.getStringExtra("token");

                    // A non-empty "token" extra marks a token refresh. In that case the data
                    // payload is not processed.
                    if(token != null && !token.isEmpty()) {
                        NbSharedPreferenceProvider.writeFirebaseToken(context, token);
                    } else {
                        // "data" must be a serialized HashMap of String to String, because the
                        // cast is unchecked.
                        NBNotificationManager.this.notificationReceived((HashMap<String, String>)intent.getSerializableExtra("data"),
                                intent.getStringExtra("message_id"),
                                intent.getLongExtra("sent_time", 0));
                    }
                }
                else {
                    NBNotificationManager.this.manageBeaconEvent();
                }
            }
            else {
                // Any notification_type other than "notification_received" is treated as a
                // dismissal and needs a "bundle" extra.
                NBNotificationManager.this.notificationDismiss(intent.getBundleExtra("bundle"),
                        intent.getBooleanExtra("dismiss_all", false));
            }
        }
    };

    public NBNotificationManager(Application application) {
        this.application = application;
        bus = NbBusProvider.getInstance();
        bus.register(this);

        //Firebase Job dispatcher to schedule an audit service
        jobDispatcher = new FirebaseJobDispatcher(new e_2(application));

        //Initialize & register application life cycle tracker
        application.registerActivityLifecycleCallbacks(new NbApplicationLifecycleTracker(NbNotificationBeacon.getNotificationBeacon(application), this));
    }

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
            // Only the first intent gets these flags. NEW_TASK allows starting from a non-activity
            // context, and CLEAR_TASK replaces any existing task.
            intentArray[0] = new Intent(intentArray[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            // The request code is the community id and the flag is FLAG_UPDATE_CURRENT, so a newer
            // beacon for the same community reuses this intent with new extras. Ids beyond the int
            // range are truncated.
            PendingIntent pendingIntent = PendingIntent.getActivities(application, (int) communityId,
                    intentArray, PendingIntent.FLAG_UPDATE_CURRENT, null);

            l_2 viewMergeJobNotificationBuilder = buildNotificationBuilder();
            viewMergeJobNotificationBuilder.e(title);
            viewMergeJobNotificationBuilder.d(content);
            viewMergeJobNotificationBuilder.f = pendingIntent;
            // Taking the remainder by 2,000,000,000 keeps the id below Integer.MAX_VALUE, so the
            // cast stays non-negative. For example, 1,700,000,000,123 ms gives 123. Two beacons in
            // the same millisecond share an id.
            int unique_notification_code = (int) (new Date().getTime() % 2000000000L);
            pushNotificationToUser("NOTIFICATION_TRANS", unique_notification_code, viewMergeJobNotificationBuilder, "");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * This returns null if anything in the try block throws.
     */
    private l_2 buildNotificationBuilder() {
        l_2 viewMergeJobNotificationBuilder = null;

        try{
            //NB brand color
            int notificationColor = application.getColor(R.color.light_blue);

            Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://"
                    + application.getPackageName() + "/" + R.raw.nb_notification);
            NotificationManager notificationManager =
                    (NotificationManager)application.getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only from API 26. Creating one with an existing id changes only its
            // name and description, so edits to importance, lights or vibration here do not reach
            // devices that already have the channel.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String NOTIFICATION_CHANNEL_NAME = application.getString(R.string.title_notification_channel);
                String NOTIFICATION_CHANNEL_DESCRIPTION = application.getString(R.string.label_notification_channel);

                NotificationChannel mChannel =
                        new NotificationChannel("tech.seltabex", NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
                // Configure the notification channel.
                mChannel.setDescription(NOTIFICATION_CHANNEL_DESCRIPTION);
                mChannel.enableLights(true);
                // Sets the notification light color for notifications posted to this
                // channel, if the device supports this feature.
                mChannel.setLightColor(Color.RED);
                mChannel.enableVibration(true);
                // The pattern is in milliseconds, alternating wait and vibrate: wait 300, vibrate
                // 300, wait 300, vibrate 300.
                mChannel.setVibrationPattern(new long[]{300, 300, 300, 300});

                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(mChannel);
                }
                viewMergeJobNotificationBuilder = new l_2(application, mChannel.getId());
            } else {
                // Before API 26 there is no channel, so priority is set on the builder instead.
                viewMergeJobNotificationBuilder = new l_2(application, "");
                viewMergeJobNotificationBuilder.i = Notification.PRIORITY_HIGH;
            }

            viewMergeJobNotificationBuilder.p = notificationColor;
            viewMergeJobNotificationBuilder.g(soundUri);
            viewMergeJobNotificationBuilder.t.vibrate = new long[]{300, 300, 300, 300};
            viewMergeJobNotificationBuilder.q = 0;
            viewMergeJobNotificationBuilder.c(true);
        }catch (Exception e){
            e.printStackTrace();
        }

        return viewMergeJobNotificationBuilder;
    }
    /**
     * Check if overlay permission is enabled.
     * @param context Application context, used to check if an app can draw over UI elements from other apps.
     */
    public static boolean canDisplayOverApps(Context context){
        return Settings.canDrawOverlays(context);
    }

    /**
     * Firebase job dispatcher to run every 5 mins, to get notifications that are not been fetched and audited by the user at the bgnd.
     */
    private void createNotificationAuditJob(){
        try{
            e.f.a.l_2.b_2 jobBuilder = new e.f.a.l_2.b_2(jobDispatcher.b);
            jobBuilder.b = NbNotificationAuditService.class.getName();
            jobBuilder.d = "notification_audit_job";
            jobBuilder.j = true;
            jobBuilder.f = 2;
            jobBuilder.e_4 = w.a(0, 300); //Runs every 5 mins.
            jobBuilder.i = true;
            jobBuilder.h = v.a;
            e.f.a.l_2 job = jobBuilder.i();

            jobDispatcher.a.a(job);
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
        executor.execute(new ImageDownloadTask(context,url,cb));
    }

    /**
     * If it is a urgent notice, check if the notice is already expired.
     */
    private Boolean isUrgentExpires(HashMap<String, String> data) {
        Boolean expired = false;

        //Get notice from the payload
        String noticeStr = data.get("noticeEntry");
        // "noticeEntry" must hold a notice JSON whose expiry is read as epoch milliseconds.
        NbNotice nbNotice = (NbNotice) NbGsonProvider.getGson().d(noticeStr, NbNotice.class);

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

            // Quiet hours are 22:00 to 08:59 inclusive, because the check is on the hour only, so
            // 08:45 still counts as quiet.
            if(current_hour_of_day >= 22 || current_hour_of_day <= 8) {
                //It is midnight - so run the beacon again - at 3 o clock
                Long userVisitedTime = NbSharedPreferenceProvider.readLastUserVisitedTime(context);

                // Only the hour changes, on the current date, with minutes and seconds kept. At
                // 23:40 this gives 03:40 of the same day.
                calendar.set(Calendar.HOUR_OF_DAY, 3);
                Date now = calendar.getTime();

                NbSharedPreferenceProvider.writeLastUserVisitedTime(context, now);
                NbNotificationBeacon.getNotificationBeacon(application).setupBeacon();

                NbSharedPreferenceProvider.writeLastUserVisitedTime(context, new Date(userVisitedTime));
            } else {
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
        try{
            long communityId = data.getLong("community_id", 0);
            boolean promo = data.getBoolean("promo", false);

            //Remove notifications from the local storage
            NbCommonDao.removeCommunityNotifications(context, communityId, promo);

            if(dismissAll) {
                NotificationManager notificationManager =
                        (NotificationManager)application.getSystemService(
                                Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    // This clears every notification this app has posted, not only those of this
                    // community.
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

        try {
            //Do a check for host app existence
            if(!isHostAppExits()) {
                //Check if the host app does not exist logout the current user
                NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(LogoutEventTask.INSTANCE);
                return;
            }

            Bundle b = new Bundle();

            for (Map.Entry<String, String> entry : data.entrySet()) {
                b.putString(entry.getKey(), entry.getValue());
            }

            //Call NB Analytics manager for receive notice analytics
            if(NbAnalyticsManager.INSTANCE.pushNotification(application, b)){
                return;
            }

            // Only a value that parses as true, ignoring case, marks the message as urgent.
            // Anything else takes the regular path.
            if(data.get("urgent")!= null && Boolean.parseBoolean(data.get("urgent"))) {
                //Urgent notice
                //Check if overlay permission is enabled
                if(!canDisplayOverApps(context) || isUrgentExpires(data)) {

                    //Notice is expired or the overlay permissions are disabled
                    //Proceed with regular notification
                    String noticeStr = data.get("noticeEntry");
                    NbNotice Notice = (NbNotice) NbGsonProvider.getGson().d(noticeStr, NbNotice.class);

                    //Urgent notice processing error event
                    NbCommonAnalytics.INSTANCE.pushUrgentNoticeErrorEvent(Notice, null,
                            canDisplayOverApps(context) ? "Y": "N",
                            isUrgentExpires(data) ? "Y": "N");

                    pushNotificationReceived(context, data, messageId, sentTime);
                }else {
                    try {
                        // The handler is looked up by name. It needs a public no-argument
                        // constructor and a public method taking (Context, HashMap). If any of
                        // that is missing, the inner catch logs it and no notification is shown at
                        // all.
                        String FEATURE_CONTROLLER_PATH = "tech.seltabex.nbhome.urgent.NbUrgentNoticeHandler";
                        Class feature = Class.forName(FEATURE_CONTROLLER_PATH);
                        Method method = feature.getMethod("handleUrgentNotice",
                                //What params a method takes
                                Context.class,
                                HashMap.class);
                        if (method != null) {
                            Object controller = feature.newInstance();
                            method.invoke( //Calling the method on code.
                                    controller, // with object
                                    context, data// passing data
                            );
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }else{
                //Regular notification
                pushNotificationReceived(context, data, messageId, sentTime);
            }
        }catch (Exception e){
            // Any failure above falls back to showing a regular notification.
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
    private void pushNotificationToUser(final String tag, final int id, final l_2 viewMergeJobNotificationBuilder, String url){
        try{
            final NotificationManager mNotificationManager =
                    (NotificationManager)application.getSystemService(
                            Context.NOTIFICATION_SERVICE);

            //Display notification without logo if logo url is empty
            if(TextUtils.isEmpty(url)){
                mNotificationManager.notify(tag, id, viewMergeJobNotificationBuilder.a());
                return;
            }

            // The URL is rewritten by the image provider before the download.
            url = NbImageProvider.getInstance().getCloudinaryUrl(url);

            getBitmap(context, url, new ImageDownloadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    viewMergeJobNotificationBuilder.f(bitmap);
                    if (mNotificationManager != null) {
                        mNotificationManager.notify(tag, id, viewMergeJobNotificationBuilder.a());
                    }
                }

                @Override
                public void onFailure() {
                    // On a failed download the notification is still posted, just without the
                    // image.
                    if (mNotificationManager != null) {
                        mNotificationManager.notify(tag, id, viewMergeJobNotificationBuilder.a());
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
    
    @h_2
    public void getBeaconNotification(NbCheckNotificationsDone event) {
        
        try {
            if (event != null && event.getCommunityActivity() != null
                    && event.getCommunityActivity().getNotificationText() != null
                    && !event.getCommunityActivity().getNotificationText().isEmpty()) {
                
                // Tray and storage are cleared first, so the beacon is the only notification left
                // showing.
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
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
        intent.setAction("tech.seltabex.backstack.host.PARENT");

        // Any installed activity that declares this action counts as the host.
        if (intent.resolveActivity(packageManager) != null) {
            return true;
        }
        else
            return false;
    }

    /**
     * This returns false only when the build is LOOSE_SDK, a host activity was recorded, a recheck
     * is due, and the PARENT action no longer resolves. A successful recheck refreshes the
     * cool-off time.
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

    public void pushNotificationReceived(Context context, HashMap<String, String> data, String messageId, long sentTime){

        try{
            //Convert the payload map to a custom notification through a json tree
            k_2 gson = new k_2();
            q jsonTree;
            if (data == null) {
                jsonTree = r.a;
            } else {
                Class dataClass = data.getClass();
                f_2 treeWriter = new f_2();
                gson.l(data, dataClass, treeWriter);
                jsonTree = treeWriter.d0();
            }
            NbCustomNotification customNotification = new k_2().b(jsonTree, NbCustomNotification.class);

            // A payload with no community id, or one that is zero or below, is discarded before
            // anything is stored or shown.
            if(customNotification == null || customNotification.getCommunityId() <= 0) {
                return;
            }

            String nbToken = NbSharedPreferenceProvider.readToken(context);

            if(nbToken == null) {
                return;
            }

            boolean promo = customNotification.isPromo();
            // The sent time becomes the id, and later a notification id through an int cast that
            // keeps the low 32 bits. For example, 1,700,000,000,123 ms becomes -807,049,093.
            customNotification.setId(sentTime);

            //Add notification to the table
            if(!customNotification.isSingle()) {
                NbCommonDao.newNotification(customNotification);
            }

            //Insert to notification audit
            NbCommonDao.addNotificationAudit(new NbNotificationAudit(messageId, new Date().getTime()));

            long communityId = customNotification.getCommunityId();
            String communityName = customNotification.getCommunityName();
            customNotification.getUserName();
            String message = customNotification.getMessageFull();

            Intent intent = new Intent(application, NbNotificationDismissedBroadcastReceiver.class);
            intent.putExtra("COMMUNITY_ID", communityId);
            intent.putExtra("PROMO", promo);
            intent.setAction("notification_cancelled");

            // The request code is the community id and the flag is FLAG_CANCEL_CURRENT, so the
            // delete intent is rebuilt per community. The message and the summary share it.
            PendingIntent deletePendingIntent = PendingIntent.getBroadcast(application,
                    (int) communityId, intent,
                    PendingIntent.FLAG_CANCEL_CURRENT);

            String group_id = String.valueOf(communityId);
            NbSharedPreferenceProvider.readToken(context);

            PendingIntent pendingIntent = NbNotificationHelper.getNotificationActivityIntent(context, customNotification, false);

            l_2 viewRegularNotificationBuilder = buildNotificationBuilder();
            viewRegularNotificationBuilder.e(communityName);
            viewRegularNotificationBuilder.d(message);

            d.i.b.k_2 bigTextStyle =
                    new d.i.b.k_2();
            bigTextStyle.b(message);

            viewRegularNotificationBuilder.h(bigTextStyle);
            viewRegularNotificationBuilder.f = pendingIntent;
            viewRegularNotificationBuilder.t.deleteIntent = deletePendingIntent;
            // The message and the summary share the community id as their group key.
            viewRegularNotificationBuilder.l = group_id;

            try {
                viewRegularNotificationBuilder.t.icon = R.drawable.nb_notif_default;
            } catch(Exception e) {
                e.printStackTrace();
                viewRegularNotificationBuilder.t.icon = R.drawable.nb_logo_notif;
            }

            String tag = customNotification.isPromo()? "NOTIFICATION_PROMO": "NOTIFICATION_TRANS";
            pushNotificationToUser(tag, (int) customNotification.getId().longValue(), viewRegularNotificationBuilder, data.get("communityLogoImageUrl"));

            /*
            Summary notification builder
             */
            PendingIntent summaryPendingReceiver = NbNotificationHelper.getNotificationActivityIntent(context, customNotification, true);

            l_2 viewSummaryNotificationBuilder = buildNotificationBuilder();
            viewSummaryNotificationBuilder.e(communityName);
            viewSummaryNotificationBuilder.d(message);
            viewSummaryNotificationBuilder.f = summaryPendingReceiver;
            viewSummaryNotificationBuilder.t.deleteIntent = deletePendingIntent;
            viewSummaryNotificationBuilder.l = group_id;
            viewSummaryNotificationBuilder.m = true;

            try {
                viewSummaryNotificationBuilder.t.icon = R.drawable.nb_notif_default;
            } catch(Exception e) {
                e.printStackTrace();
                viewSummaryNotificationBuilder.t.icon = R.drawable.nb_logo_notif;
            }

            m_2 inbox = new m_2();

            /*
            For grouped notification display only the first 4 notifications, then a count of the rest
             */
            int iterator = 0;
            // The summary lists up to 4 stored messages, then a count of the rest. With 7 stored
            // it shows 4 lines and "+3 more". Single notifications are not stored, so they never
            // appear here.
            List<NbCustomNotification> grouped_notifications = NbCommonDao
                    .getNotificationForCommunity(communityId,false);

            for(final NbCustomNotification cNot:grouped_notifications) {
                if(iterator >= 4) {
                    String string = "+" + (grouped_notifications.size() - iterator) + " more";
                    inbox.c.add(l_2.b(string));
                    break;
                }else{
                    final String messageNote = cNot.getMessageFull();
                    inbox.c.add(l_2.b(messageNote));
                }

                iterator++;
            }

            inbox.b = l_2.b(communityName);
            viewSummaryNotificationBuilder.h(inbox);

            // The summary's id is the community id under the TRANS tag, so each new message
            // replaces the previous summary for that community.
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
        // This writes straight into the manager's maps under the lock on d: d maps a receiver to
        // its records, and e maps an action to its records. Calling it twice adds a second record
        // to both.
        d.s.a.a broadcastManager = d.s.a.a.a(application);
        IntentFilter filter = new IntentFilter("NBNotification");
        synchronized (broadcastManager.d) {
            d.s.a.a.c_2 record = new d.s.a.a.c_2(filter, notificationReceiver);
            ArrayList<d.s.a.a.c_2> records = broadcastManager.d.get(notificationReceiver);
            if (records == null) {
                records = new ArrayList<>(1);
                broadcastManager.d.put(notificationReceiver, records);
            }
            records.add(record);
            for (int i = 0; i < filter.countActions(); i++) {
                String action = filter.getAction(i);
                ArrayList<d.s.a.a.c_2> actionRecords = broadcastManager.e.get(action);
                if (actionRecords == null) {
                    actionRecords = new ArrayList<>(1);
                    broadcastManager.e.put(action, actionRecords);
                }
                actionRecords.add(record);
            }
        }
    }

    @Override
    public void unregisterReceivers() {
        d.s.a.a broadcastManager = d.s.a.a.a(application);
        synchronized (broadcastManager.d) {
            // This must take the same lock as registration. Every record of this receiver is
            // flagged and removed from each action list, and an action whose list becomes empty is
            // dropped.
            ArrayList<d.s.a.a.c_2> records = broadcastManager.d.remove(notificationReceiver);
            if (records != null) {
                for (int i = records.size() - 1; i >= 0; i--) {
                    d.s.a.a.c_2 record = records.get(i);
                    record.d = true;
                    for (int j = 0; j < record.a.countActions(); j++) {
                        String action = record.a.getAction(j);
                        ArrayList<d.s.a.a.c_2> actionRecords = broadcastManager.e.get(action);
                        if (actionRecords != null) {
                            for (int k = actionRecords.size() - 1; k >= 0; k--) {
                                d.s.a.a.c_2 actionRecord = actionRecords.get(k);
                                if (actionRecord.b == notificationReceiver) {
                                    actionRecord.d = true;
                                    actionRecords.remove(k);
                                }
                            }
                            if (actionRecords.size() <= 0) {
                                broadcastManager.e.remove(action);
                            }
                        }
                    }
                }
            }
        }
    }
}
