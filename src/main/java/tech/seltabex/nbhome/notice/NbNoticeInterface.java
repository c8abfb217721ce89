/*
 * Declares integer request codes and the callbacks that report the pre-request, post-request,
 * response and error stages, plus access to the hosting Activity.
 */
package tech.seltabex.nbhome.notice;

import android.app.Activity;

import androidx.annotation.Keep;

@Keep
public interface NbNoticeInterface {

	/**
	 * The values are listed out of numeric order and skip 12, so check the whole list before
	 * adding a code to avoid a clash.
	 */
	int REQUEST_REINIT_VIEW = 3;
	int REQUEST_GET_NOTICE = 0;
	int REQUEST_GET_USER_ID = 1;
	int REQUEST_VALIDATE_TASK = 4;
	int REQUEST_SUBMIT_TASK = 2;
	int REQUEST_IMAGE_UPLOAD = 5;
	int REQUEST_SUBMIT_VIEW = 6;
	int REQUEST_SUBMIT_RECORD = 7;
	int REQUEST_VALIDATE_FAILED = 8;
	int REQUEST_BUTTON_ACTION_CALL = 9;
	int REQUEST_UPDATE_PAGE = 10;
	int REQUEST_NOTIFY_UNREAD_NOTICE_USERS = 11;
	int REQUEST_LOCATION_GEOFENCE = 13;
	int REQUEST_IMAGES_REUPLOAD = 14;
	int REQUEST_LAUNCH_NO_ACCESS_ACTIVITY = 15;
	int UPDATE_SAVE_AS_DRAFT_FLAG_TRUE = 16;
	int UPDATE_SAVE_AS_DRAFT_FLAG_FALSE = 17;

	void preRequest(int request);

	void postRequest(int request);

	void responseHandler(int responseCode);

	void errorHandler(int errorCode);

	Activity getActivity();
}
