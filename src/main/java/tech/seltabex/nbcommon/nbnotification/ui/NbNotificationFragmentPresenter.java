/*
 * Loads in-app notifications for the current community from the local database and asks the server
 * for more over the Otto bus, then reports to the fragment through
 * NbNotificationFragmentInterface. It keeps one list, which the adapter also holds, and an offset
 * that moves in steps of 10. Each fetch first fills the list from the database, then posts a
 * server request; when the server's done event arrives, the list is filled from the database
 * again. The @Subscribe methods run only while the presenter is registered on the bus.
 */
package tech.seltabex.nbcommon.nbnotification.ui;

import android.content.Context;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;
import tech.seltabex.nbcommon.events.done.NbGetNotificationsDone;
import tech.seltabex.nbcommon.events.done.NbReadInAppNotificationDone;
import tech.seltabex.nbcommon.events.done.NbSelectCommunityDone;
import tech.seltabex.nbcommon.events.init.NbGetInAppNotificationsOnPN;
import tech.seltabex.nbcommon.events.init.NbGetNotificationsInit;
import tech.seltabex.nbcommon.events.init.NbReadInAppNotificationInit;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbInAppNotification;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.nbnotification.repository.NbNotificationDaoProvider;

public class NbNotificationFragmentPresenter  extends NbNotificationPresenterAbstract {

    private NbNotificationFragmentInterface activity;
    public List<NbInAppNotification> notificationData;
    public int offset;
    private long userId;
    private NbUser user;
    private Context context;
    private long communityId;
    /**
     * Set by the fragment's setUserVisibleHint; push-triggered refreshes happen only while it is
     * true.
     */
    public boolean isActivityVisible = false;


    public NbNotificationFragmentPresenter(Context context, NbNotificationFragmentInterface activity) {
        this.activity = activity;
        notificationData = new ArrayList<>();
        offset = 0;
        userId = NbCommonApp.INSTANCE.getUserState().getUserId();
        user = NbCommonApp.INSTANCE.getUserState().getUser();
        communityId = NbCommonApp.INSTANCE.getTeamState().getTeamId(context);
        this.context = context;
    }


    @Override
    public void deregisterFromBus() {
        getBus().unregister(this);
    }

    public void fetchNotifications(boolean isNextPage) {
        // With no community selected, neither the database read nor the server request happens.
        if (communityId <= 0) return;

        if (isNextPage)
            offset += 10;

        // The database read uses the offset before any reset. With offset 20, a next-page call
        // moves it to 30 and reads with 40, while a refresh reads with 30 and only then resets
        // offset to 0 in fetchNotificationsFromServer.
        setDataFromDB(offset + 10);
        fetchNotificationsFromServer(isNextPage ? offset : 0);
    }

    @Subscribe
    public void fetchNotificationsDone(NbGetNotificationsDone done) {
        // Rereads with the offset the last request stored, e.g. 10 after a refresh, because offset
        // was reset to 0.
        if (done != null)
            setDataFromDB(offset + 10);
    }


    public void fetchNotificationsFromServer(int offset) {
        // offset is stored even when the ids below stop the request, so a refresh still resets
        // paging.
        this.offset = offset;
        if (userId > 0 && communityId > 0) {
            NbGetNotificationsInit init = new NbGetNotificationsInit(userId, communityId);
            init.setOffset(offset);
            init.setLimit(10);
            getBus().post(init);
        }
    }


    private void setDataFromDB(int level) {
        // The list is refilled in place because the adapter holds this same object through
        // setList, so it sees the new rows at the next notify.
        notificationData.clear();
        notificationData.addAll(NbNotificationDaoProvider.getInAppNotifications(communityId, level));
        if (notificationData.size() > 0) {
            // responseHandler goes first so the adapter update is queued before the list is made
            // visible.
            activity.responseHandler(NbNotificationFragmentInterface.INAPP_NOTIFICATIONS_REQUEST);
            activity.postRequest(NbNotificationFragmentInterface.INAPP_NOTIFICATIONS_REQUEST);
        } else {
            activity.postRequest(NbNotificationFragmentInterface.INAPP_NOTIFICATIONS_REQUEST_EMPTY);
        }
    }

    public List<NbInAppNotification> getNotificationData() {
        return notificationData;
    }

    @Override
    public void registerOnBus() {
        getBus().register(this);
    }

    @Subscribe
    public void getTeam(NbCommunity team) {

    }

    @Subscribe
    public void getUser(NbUser user) {
        if (user != null) {
            userId = user.getId();
            this.user = user;
        }
    }

    @Subscribe
    public void notificationReadDone(NbReadInAppNotificationDone done) {
        activity.responseHandler(NbNotificationFragmentInterface.INAPP_NOTIFICATIONS_SET_READ);
    }

    /**
     * Re-registers with the bus and reloads the community id. The user id is left as it was.
     */
    @Subscribe
    public void selectCommunityDone(NbSelectCommunityDone done) {
        communityId = NbCommonApp.INSTANCE.getTeamState().getTeamId(context);
        deregisterFromBus();
        registerOnBus();
    }

    public void setNotificationRead(Long notificationId) {
        // Uses the current userId, which getUser may have replaced since construction.
        getBus().post(new NbReadInAppNotificationInit(userId, notificationId.longValue()));
    }
    @Subscribe
    public void updateOnNotificationReceived(NbGetInAppNotificationsOnPN done) {
        if(isActivityVisible) {
            // Resets paging to the first page and records the current time as this community's
            // last read time.
            fetchNotificationsFromServer(0);
            NbSharedPreferenceProvider.writeLastUserReadNotificationTime( context, communityId, new Date());
        }
    }
}
