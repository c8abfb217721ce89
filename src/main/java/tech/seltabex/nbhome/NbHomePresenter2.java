/*
 * Presenter for the home screen. It sends requests as Init events on the shared event bus, and its
 * @Subscribe methods receive Done events and model objects. It stores the results in its fields
 * and reports them to the NbHomeInterface callback with a request code. Events reach it only while
 * it is registered, and selecting a community re-registers it. The team id from the constructor
 * decides which incoming home team is accepted.
 */
package tech.seltabex.nbhome;

import android.content.Context;

import androidx.annotation.Keep;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import tech.seltabex.nbcommon.NBConstants;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;
import tech.seltabex.nbcommon.events.done.NbCheckAppUpdateDone;
import tech.seltabex.nbcommon.events.done.NbCheckNotificationsForCommunityDone;
import tech.seltabex.nbcommon.events.done.NbGetLocationTrackingStatusDone;
import tech.seltabex.nbcommon.events.done.NbNewNotificationReceivedDone;
import tech.seltabex.nbcommon.events.done.NbSelectCommunityDone;
import tech.seltabex.nbcommon.events.init.NbCheckAppUpdateInit;
import tech.seltabex.nbcommon.events.init.NbCheckNotificationsforCommunityInit;
import tech.seltabex.nbcommon.events.init.NbCurrentUserInit;
import tech.seltabex.nbcommon.events.init.NbGetInAppCounterOnPN;
import tech.seltabex.nbcommon.events.init.NbGetLocationTrackingStatusInit;
import tech.seltabex.nbcommon.events.init.NbGetPinnedInit;
import tech.seltabex.nbcommon.events.init.NbLikeInit;
import tech.seltabex.nbcommon.events.init.NbRepostInit;
import tech.seltabex.nbcommon.events.init.NbSelectCommunityInit;
import tech.seltabex.nbcommon.events.init.NbUnlikeInit;
import tech.seltabex.nbcommon.events.init.NbUnpinInit;
import tech.seltabex.nbcommon.model.NbAttendanceUserSummary;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbCommunitySummary;
import tech.seltabex.nbcommon.model.NbHomeTeam;
import tech.seltabex.nbcommon.model.NbRole;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.model.parcel.NbBoardParcel;
import tech.seltabex.nbcommon.repository.NbCommonDao;
import tech.seltabex.nbhome.analytics.NbHomeAnalytics;

@Keep
public class NbHomePresenter2 extends NbHomePresenterAbstract {

  private Context context;
  /**
   * Receiver of every responseHandler and errorHandler call made here.
   */
  private NbHomeInterface activity;

  private NbUser user;
  private NbCommunity community;
  private NbHomeTeam homeTeam;
  private NbRole communityRole;
  private List<NbCommunitySummary> communities;
  private List<NbHomeTeam> teams;
  /**
   * Zero means no team is chosen yet; a positive value makes getHomeTeam reject other teams.
   */
  private long teamId;
  /**
   * Holds the badge text, "" when there is nothing to show.
   */
  private String communityNotificatons;
  private boolean chatNotificationPresent = false;

  private NbAttendanceUserSummary attendanceUserSummary;

  private boolean isCounterMapUpdatePending = true;
  private boolean isChatLayoutUpdated = false;
  private boolean isGetDutyStatusCalled = false;

  /**
   * The lists and the badge text start empty so getters never return null before the first events.
   */
  public NbHomePresenter2(Context context, NbHomeInterface activity, long teamId) {
    this.activity = activity;
    this.context = context;
    this.teamId = teamId;
    communities = new ArrayList<>();
    teams = new ArrayList<>();
    communityNotificatons = "";
  }

  public NbAttendanceUserSummary getAttendanceUserSummary() {
    return attendanceUserSummary;
  }

  public NbCommunity getCommunity() {
    return community;
  }

  public String getCommunityNotificatons() {
    return communityNotificatons;
  }

  public NbRole getCommunityRole() {
    // Read from the app-wide team state on each call, not from the communityRole field.
    NbCommonApp app =NbCommonApp.INSTANCE;
    return  app.getTeamState().getTeam(context).getRole();
  }

  public void getCurrentUser() {
    getBus().post(new NbCurrentUserInit());
  }

  public NbHomeTeam getHomeTeam() {
    return homeTeam;
  }

  public void fetchPinned() {
    getBus().post(new NbGetPinnedInit(0));
  }

  @Subscribe
  public void getNotificationsForCommunity(NbGetInAppCounterOnPN event) {
    getBus().post(new NbCheckNotificationsforCommunityInit());
  }

  @Subscribe
  public void getNotificationsForCommunityDone(NbCheckNotificationsForCommunityDone event) {
    if (event != null) {
      // Counts above 30 are shown as 30, a zero count as an empty string
      String count = "";
      // E.g. 45 gives "30", 12 gives "12" and 0 keeps "".
      if (event.getCommunityActivity() > 30L) {
        count = String.valueOf(30);
      } else if (event.getCommunityActivity() != 0L) {
        count = String.valueOf(event.getCommunityActivity());
      }
      communityNotificatons = count;
      activity.responseHandler(NbHomeInterface.COMMUNITY_NOTIFICATIONS);
    } else {
      // A null event clears the badge before reporting the error.
      communityNotificatons = "";
      activity.errorHandler(NbHomeInterface.COMMUNITY_NOTIFICATIONS);
    }
  }

  public void pushViewBoardEvent(String boardName) {
      NbHomeAnalytics.INSTANCE.pushViewBoardEvent(boardName, "HomePage");
  }

  public void repost(long id, ArrayList<NbBoardParcel> list) {
    getBus().post(new NbRepostInit(id, true, list));
  }

  public NbUser getUser() {
    return user;
  }

  /**
   * The id is stored before posting, so a home team event that follows is checked against the new
   * id.
   */
  public void selectCommunity(long teamId) {
    this.teamId = teamId;
    getBus().post(new NbSelectCommunityInit(teamId));
  }

  @Subscribe
  public void selectCommunityDone(NbSelectCommunityDone event) {
    // Unregistering and registering again resets this presenter's subscriptions after the switch.
    deregisterFromBus();
    registerOnBus();
  }

  public void unPin(long postId) {
    getBus().post(new NbUnpinInit(postId));
  }

  public void setAttendanceUserSummary(NbAttendanceUserSummary attendanceUserSummary) {
    this.attendanceUserSummary = attendanceUserSummary;
  }

  public void setCommunityNotificatons(String communityNotificatons) {
    this.communityNotificatons = communityNotificatons;
  }

  private void fetchCommunities() {
    // Refreshes the cached team list and home team from the local store.
    teams = NbCommonDao.getAllHomeTeams();
    homeTeam = NbCommonDao.getHomeTeam(context);
    if (isCounterMapUpdatePending && homeTeam != null) {
      long readTime = NbSharedPreferenceProvider
          .readLastUserReadChatTime(context, homeTeam.getId());
      // A stored value of 0 means no read time was ever saved, so the current time is written and
      // counting starts from this visit.
      if (readTime == 0) {
        NbSharedPreferenceProvider.writeLastUserReadChatTime(context, homeTeam.getId(), new Date());
      }
      long lastReadTime = NbSharedPreferenceProvider
          .readLastUserReadNotificationTime(context, homeTeam.getId());
      if (lastReadTime == 0) {
        NbSharedPreferenceProvider.writeLastUserReadNotificationTime(context, homeTeam.getId(), new Date());
      }
    }
    if (homeTeam != null) {
      // Reported only when a home team exists.
      activity.responseHandler(NbHomeInterface.HOME_HEADER_REQUEST);
    }
  }

  @Subscribe
  public void checkAppUpdateDone(NbCheckAppUpdateDone event) {
    if (event.isShowAppUpdate()) {
      activity.responseHandler(NbHomeInterface.APP_UPDATE_REQUEST);
    }
  }

  public void checkForAppUpdate() {
    getBus().post(new NbCheckAppUpdateInit(context));
  }

  @Override
  public void deregisterFromBus() {
    getBus().unregister(this);
  }

  public void getChatNotifications() {
    long readTime = NbSharedPreferenceProvider
        .readLastUserReadChatTime(context, teamId);
      if (readTime == 0) {
        new Date().getTime();
      }
    }

  public long getTeamId() {
    return teamId;
  }

  public List<NbHomeTeam> getTeams() {
    // Queries the store on every call rather than returning the teams field.
    return NbCommonDao.getAllHomeTeams();
  }

  public void like(long postId) {
    // Likes and unlikes always target the board id at index 0.
    getBus().post(new NbLikeInit(NbCommonApp.getBoardId(0), postId));
  }

  public void unlike(long postId) {
    getBus().post(new NbUnlikeInit(NbCommonApp.getBoardId(0), postId));
  }

  @Subscribe
  public void notifyNewNotification(NbNewNotificationReceivedDone event) {
    activity.responseHandler(NbHomeInterface.CHAT_NOTIFICATIONS);
  }

  @Override
  public void registerOnBus() {
    getBus().register(this);
  }

  @Subscribe
  public void getUser(NbUser user) {
    this.user = user;
  }

  @Subscribe
  public void getHomeTeam(NbHomeTeam homeTeam) {
    // Teams with id 0 or no display name are ignored, as is a null event.
    if(homeTeam!=null ) {
      if (homeTeam.getId()==0L || homeTeam.getDisplayName()==null)
        return;
    }
    else {
      return;
    }
    // If a team is already chosen and a different one arrives, only its id is adopted and the
    // activity is asked to select it. E.g. teamId 12 and an event for 7 set teamId to 7 and send
    // HOME_SELECT_COMMUNITY while homeTeam stays unchanged.
    if (0l < teamId && homeTeam.getId() != teamId) {
      teamId = homeTeam.getId();
      activity.responseHandler(NbHomeInterface.HOME_SELECT_COMMUNITY);
      return;
    }
    this.homeTeam = homeTeam;
    teamId = this.homeTeam.getId();
    communityRole = this.homeTeam.getRole();
    fetchCommunities();
    // The pager update is sent only for the first accepted team in this presenter's life.
    if (!isChatLayoutUpdated) {
      activity.responseHandler(NbHomeInterface.UPDATE_PAGER);
      isChatLayoutUpdated = true;
    }
    try {
      // The team id is compared as a string against the configured tracking team list.
      if(NBConstants.LOCATION_TRACKING_TEAM_IDS_VALUES.contains(String.valueOf(teamId))) {
        if(!isGetDutyStatusCalled) {
          isGetDutyStatusCalled = true;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Subscribe
  public void onLocationTrackingStatusDone(NbGetLocationTrackingStatusDone event) {
  }

  public boolean isChatNotificationPresent() {
    return chatNotificationPresent;
  }

  public void setChatNotificationPresent(boolean chatNotificationPresent) {
    this.chatNotificationPresent = chatNotificationPresent;
  }

  public void getLocationTrackingStatus(long userId, String isTrackingActivityType) {
    getBus().post(new NbGetLocationTrackingStatusInit(userId, isTrackingActivityType));
  }

  /**
   * Sets the teams.
   *
   * @param teams The teams
   */
  public void setTeams(List<NbHomeTeam> teams) {
    this.teams = teams;
  }
}
