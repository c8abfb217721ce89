/*
 * Callback contract for the home screen. The presenter reports the outcome of each request by
 * passing one of the int codes below, which name the request or the update.
 */
package tech.seltabex.nbhome;

import androidx.annotation.Keep;

@Keep
public interface NbHomeInterface {

  int HOME_DETAILS_REQUEST = 1;
  int COMMUNITY_UPGRADE_REQUEST = 2;
  int HOME_DETAILS_REQUEST_EMPTY = 3;
  int USER_REQUEST = 4;
  int HOME_PLAN_EXPIRED = 5;
  int HOME_DETAILS = 6;
  int HOME_HEADER_REQUEST = 7;
  int PINNED_REQUEST_EMPTY = 8;
  int PINNED_REQUEST = 9;
  int PINNED_UNPIN_REQUEST = 10;
  int APP_UPDATE_REQUEST = 11;
  int INAPP_NOTIFICATIONS_REQUEST = 12;
  int INAPP_NOTIFICATIONS_SET_READ = 13;
  int INAPP_NOTIFICATIONS_REQUEST_EMPTY = 14;
  int BLANK_HOME_DETAILS_REQUEST = 15;
  int COMMUNITY_NOTIFICATIONS = 16;
  int HOME_SELECT_COMMUNITY = 17;
  int CHAT_NOTIFICATIONS = 18;
  int UPDATE_PAGER = 19;
  int START_HYPERTRACK = 20;
  int STOP_HYPERTRACK = 21;
  int SELECT_COMMUNITY_DONE = 22;

  /**
   * Each callback takes one of the codes above; the presenter shown reports through
   * responseHandler and errorHandler.
   */
  void preRequest(int code);

  void postRequest(int code);

  void errorHandler(int code);

  void responseHandler(int code);
}
