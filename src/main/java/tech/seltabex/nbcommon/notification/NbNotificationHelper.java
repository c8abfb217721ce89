/*
 * Builds the navigation that follows a tap on a push notification. getNotificationActivityIntent
 * wraps one NbNotificationActivity intent in a PendingIntent for the notification itself.
 * startActivities reads the stored token and, for a signed-in user, assembles a back stack in a
 * TaskStackBuilder: the home screen first, then for some events an intermediate board or list
 * screen, then the detail screen chosen by the notification's event. The detail intent gets the
 * shared notification extras last, and the whole stack is launched at once, so Back walks from
 * detail to list to home.
 */
package tech.seltabex.nbcommon.notification;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import androidx.core.app.TaskStackBuilder;

import kotlin.random.Random;

import java.util.ArrayList;

import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;
import tech.seltabex.nbcommon.core.NbUtil;
import tech.seltabex.nbcommon.model.NbCustomNotification;
import tech.seltabex.nbcommon.navigation.NbHomeNavigation;
import tech.seltabex.nbcommon.navigation.NbTrainingNavigation;

public class NbNotificationHelper {

    /**
     * Returns the intent NbUtil makes for the content type, with the board id added under
     * BOARD_ID. It returns null when NbUtil gives none, and then the caller launches only the home
     * stack.
     */
    private static Intent getBoardIntent(Context context, String contentType, Long boardId) {
        Intent intent = NbUtil.generateBoardIntent(context, contentType);
        if (intent != null){
            intent.putExtra("BOARD_ID", boardId);
        }
        return intent;
    }

    /**
     * Produces a PendingIntent that opens NbNotificationActivity for the given notification;
     * isGlobal is handed straight to the activity's intent factory.
     */
    public static PendingIntent getNotificationActivityIntent(
            final Context context,
            final NbCustomNotification customNotification,
            final Boolean isGlobal
    ) {

        final ArrayList<Intent> supportIntents = new ArrayList<>();
        Intent notificationActivityIntent = NbNotificationActivity.Companion.getIntent(context, customNotification, isGlobal);
        supportIntents.add(notificationActivityIntent);

        // random request code so pending intents of different notifications don't replace each other
        final int requestCode = Random.Default.nextInt();
        final PendingIntent resultPendingIntent;

        if (supportIntents.isEmpty()) {
            throw new IllegalStateException("No intents added to TaskStackBuilder; cannot getPendingIntent");
        } else {
            Intent[] intents = supportIntents.toArray(new Intent[0]);
            // The first intent is copied before flags are added, so the factory's intent is left
            // unchanged. NEW_TASK is needed because a notification launches outside any activity,
            // and TASK_ON_HOME makes Back from the new task return to the launcher home screen.
            intents[0] = new Intent(intents[0]).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            // With FLAG_UPDATE_CURRENT, if a matching PendingIntent already exists for this
            // request code, its extras are replaced by this notification's.
            resultPendingIntent = PendingIntent.getActivities(context, requestCode, intents, PendingIntent.FLAG_UPDATE_CURRENT);
            return resultPendingIntent;
        }
    }

    /**
     * A user counts as signed in only when a non-null, non-empty token is stored. The local
     * isSigned is true when the token is missing, so its negation reaches the overload. For
     * example, a stored empty string makes it true, false is passed on, and only the home stack
     * starts.
     */
    public static void startActivities(final AppCompatActivity context, final NbCustomNotification customNotification) {
        String token = NbSharedPreferenceProvider.readToken(context);
        Boolean isSigned = (token==null || token.isEmpty());
        NbNotificationHelper.startActivities(customNotification,context,! isSigned);
    }


    /**
     * Fills the back stack in launch order, so the last intent added ends on top. Intents beyond
     * the home screen are added only when signed in and only for events listed in the switch.
     */
    private static void startActivities(final NbCustomNotification customNotification, final AppCompatActivity context, final boolean isSigned) {

        Intent nextIntent = null;
        TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);

        NbHomeNavigation nbHomeNavigation = NbHomeNavigation.INSTANCE;
        Class homeActivityClass = nbHomeNavigation.getHomeActivityClass();
        // With no home class configured the stack has no root; addParentStack first adds any
        // parents the manifest declares for the home activity.
        if (homeActivityClass != null) {
            Intent homeActivityIntent = new Intent(context, homeActivityClass);
            taskStackBuilder.addParentStack(new ComponentName(context, homeActivityClass));
            taskStackBuilder.addNextIntent(homeActivityIntent);
        }

        // Signed-out users skip the switch, leaving nextIntent null.
        if (isSigned) {
            switch (customNotification.getEventEnum()){
                case notice_post:
                case custom_board:
                case board_join:
                case inbox:
                    // Board-level events open the board screen directly, with no intermediate
                    // screen.
                    nextIntent = getBoardIntent(context, customNotification.getContentType(), customNotification.getBoardId());
                    break;
                case notice_post_issue:
                case notice_post_media:
                case ack_user:
                case custom_notice:
                case location_track:
                    // Post-level events put the board screen under the notice screen so Back leads
                    // to the board. The board intent gets its own copy of the notification extras
                    // because it never passes through the shared block at the end. An exception is
                    // printed and leaves whatever was added before it.
                    try {
                        Intent boardActivityIntent = nbHomeNavigation.createBoardActivityIntent(context);
                        if (boardActivityIntent != null) {
                            boardActivityIntent.putExtra("BOARD_ID", customNotification.getBoardId());
                            boardActivityIntent.putExtra("SOURCE_PAGE", "PushNotification");
                            boardActivityIntent.putExtra("COMMUNITY_ID", customNotification.getCommunityId());
                            boardActivityIntent.putExtra("NOTIFICATION", true);
                            boardActivityIntent.putExtra("NOTIFICATION_ID", customNotification.getNotificationId());
                            boardActivityIntent.putExtra("PROMO", customNotification.getPromo());
                            taskStackBuilder.addNextIntent(boardActivityIntent);
                        }
                        Intent noticeActivityIntent = nbHomeNavigation.createNoticeActivityIntent(context);
                        if (noticeActivityIntent != null) {
                            noticeActivityIntent.putExtra("BOARD_ID", customNotification.getBoardId());
                            noticeActivityIntent.putExtra("NOTICE_ID", customNotification.getNoticeId());
                            noticeActivityIntent.putExtra("SOURCE_PAGE", "PushNotification");

                            nextIntent = noticeActivityIntent;
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case comment_post:
                    // Comment notifications open the notice with COMMENT_CLICK set and no board
                    // screen beneath it.
                    nextIntent = nbHomeNavigation.createNoticeActivityIntent(context);
                    nextIntent.putExtra("BOARD_ID", customNotification.getBoardId());
                    nextIntent.putExtra("NOTICE_ID", customNotification.getNoticeId());
                    nextIntent.putExtra("COMMENT_CLICK", true);
                    nextIntent.putExtra("SOURCE_PAGE", "PushNotification");
                    break;
                case task_post:
                case custom_task:
                    // The task board screen, with any manifest parents, goes beneath the task
                    // detail, which takes the task id under POST_ID.
                    try {
                        Intent taskBoardActivityIntent = nbHomeNavigation.createTaskItemActivityIntent(context);
                        if (taskBoardActivityIntent != null) {
                            taskBoardActivityIntent.putExtra("BOARD_ID", customNotification.getBoardId());
                            taskStackBuilder.addNextIntentWithParentStack(taskBoardActivityIntent);
                        }

                        Intent taskActivityIntent = nbHomeNavigation.createNoticeTaskActivityIntent(context);
                        if (taskActivityIntent != null) {
                            taskActivityIntent.putExtra("BOARD_ID", customNotification.getBoardId());
                            taskActivityIntent.putExtra("POST_ID", customNotification.getTaskId());
                            taskActivityIntent.putExtra("CONTENT_TYPE", "TASK");

                            nextIntent = taskActivityIntent;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case custom_record:
                case record_post:
                    // Records follow the task pattern, but the report checklist screen is the
                    // intermediate and the detail gets the notice id under NOTICE_ID with
                    // CONTENT_TYPE RECORD.
                    try {
                        Intent reportActivityIntent = new Intent(context, nbHomeNavigation.getReportChecklistClass());
                        reportActivityIntent.putExtra("BOARD_ID", customNotification.getBoardId());
                        taskStackBuilder.addNextIntentWithParentStack(reportActivityIntent);

                        Intent taskActivityIntent = nbHomeNavigation.createNoticeTaskActivityIntent(context);
                        taskActivityIntent.putExtra("BOARD_ID", customNotification.getBoardId());
                        taskActivityIntent.putExtra("NOTICE_ID", customNotification.getNoticeId());
                        taskActivityIntent.putExtra("CONTENT_TYPE", "RECORD");

                        nextIntent = taskActivityIntent;
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    break;
                case course_assigned:
                case chapter_unlocked:
                    NbTrainingNavigation trainingNavigation = NbTrainingNavigation.INSTANCE;
                    Class trainingHomeClass = trainingNavigation.getTrainingHomeClass();
                    if (trainingHomeClass != null) {
                        Intent trainingHomeActivity = new Intent(context, trainingHomeClass);
                        taskStackBuilder.addNextIntentWithParentStack(trainingHomeActivity);
                    }

                    // Without a language code the user first picks a language; otherwise the
                    // course opens directly in the notification's language.
                    if(customNotification.getLanguageCode() == null){
                        nextIntent = trainingNavigation.createLanguageSelectIntent(context,customNotification.getCourseId(),customNotification.getCourseProgressId(), customNotification.getCourseName(),"Notification", null, customNotification.getCommunityId());
                    } else {
                        nextIntent = trainingNavigation.createNbTrainingCourseActivityIntent(context, customNotification.getCourseId(), customNotification.getCourseProgressId(), customNotification.getCommunityId(), customNotification.getLanguageCode(), "Notification",false);
                    }


                    break;
                // Any other event leaves nextIntent null, so only the home stack starts.
                default:
                    break;
            }
        }

        if (nextIntent != null){
            nextIntent.putExtra("COMMUNITY_ID",customNotification.getCommunityId());
            nextIntent.putExtra("NOTIFICATION",true);
            nextIntent.putExtra("NOTIFICATION_ID",customNotification.getNotificationId());
            nextIntent.putExtra("PROMO",customNotification.getPromo());
            // The notification id as action makes intents of different notifications unequal under
            // Intent.filterEquals, which ignores extras.
            nextIntent.setAction(String.valueOf(customNotification.getNotificationId()));
            taskStackBuilder.addNextIntent(nextIntent);
        }

        // If nothing was added, because no home class exists and no detail intent was built,
        // TaskStackBuilder.startActivities throws IllegalStateException.
        taskStackBuilder.startActivities();
    }
}
