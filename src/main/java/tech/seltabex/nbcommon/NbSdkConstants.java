/*
 * Static constants shared by the SDK: key strings, names for a token content provider and its
 * table columns, notification receiver keys, English error texts, user metadata field names,
 * launch source labels and download file names. A key only matches by its string value, so
 * changing a value separates it from anything already written under the old one.
 */
package tech.seltabex.nbcommon;

public class NbSdkConstants {

    public static final String FILE_PROVIDER_NAME = "tech.seltabex.nbcore";

    /**
     * Table and column names for the token provider; the token itself sits in the column named
     * "_id".
     */
    public static final String TABLE_NAME = "token";
    public static final String TOKEN_NAME = "_id";
    public static final String TEAM_ID = "_team_id";
    public static final String EMAIL = "email";
    public static final String PHONE = "phone";

    public static final String PROVIDER_NAME = "tech.seltabex.TokenProvider";
    public static final int TOKEN_CODE = 1;
    /**
     * Gives "vnd.android.cursor.item/tech.seltabex.TokenProvider.token".
     */
    public static final String PROVIDER_TYPE = "vnd.android.cursor.item/" + PROVIDER_NAME +".token";

    public static final String SDK_PARENT_PACKAGE_NAME = "SDK_PARENT_PACKAGE_NAME";
    public static final String SDK_KEY = "NB_SDK_KEY";
    public static final String SDK_TEAM_ID_KEY = "NB_SDK_TEAM_ID";
    public static final String LOGIN_KEY = "NB_LOGIN_KEY";
    public static final String COOL_OFF_TIME_KEY_SDK = "COOL_OFF_TIME_KEY_SDK";
    public static final String HOST_ACTIVITY_EXITS_KEY = "HOST_ACTIVITY_EXITS_KEY";
    public static final String INITIALIZE_ONLY = "INITIALIZE_ONLY";

    //Notification receiver constants
    public static final String NOTIFICATION_RECEIVER_NAME = "NBNotification";
    /**
     * The TYPE and VALUE constants are named as pairs: each _VALUE_ constant shares the prefix of
     * the TYPE constant it sits beside.
     */
    public static final String NOTIFICATION_RECEIVER_RECEIVED_TYPE = "notification_received_type";
    public static final String NOTIFICATION_RECEIVER_RECEIVED_VALUE_BEACON = "notification_received_beacon";
    public static final String NOTIFICATION_RECEIVER_RECEIVED_VALUE_NORMAL = "notification_received_normal";
    public static final String NOTIFICATION_RECEIVER_REQUEST_TYPE = "notification_type";
    public static final String NOTIFICATION_RECEIVER_REQUEST_VALUE_RECEIVED = "notification_received";
    public static final String NOTIFICATION_RECEIVER_REQUEST_VALUE_DISMISS = "notification_dismiss";
    /**
     * Uses the same "bundle" string as NOTIFICATION_RECEIVER_DISMISS_BUNDLE. The community id keys
     * match as well, so received and dismiss content share these key names.
     */
    public static final String NOTIFICATION_RECEIVER_CONTENT_BUNDLE = "bundle";
    public static final String NOTIFICATION_RECEIVER_CONTENT_BUNDLE_TITLE = "title";
    public static final String NOTIFICATION_RECEIVER_CONTENT_BUNDLE_CONTENT = "content";
    public static final String NOTIFICATION_RECEIVER_CONTENT_BUNDLE_COMMUNITY_ID = "community_id";
    public static final String NOTIFICATION_RECEIVER_CONTENT_MESSAGE_ID = "message_id";
    public static final String NOTIFICATION_RECEIVER_CONTENT_TOKEN = "token";
    public static final String NOTIFICATION_RECEIVER_CONTENT_DATA = "data";
    public static final String NOTIFICATION_RECEIVER_CONTENT_SENT_TIME = "sent_time";

    public static final String NOTIFICATION_RECEIVER_DISMISS_BUNDLE = "bundle";
    public static final String NOTIFICATION_RECEIVER_DISMISS_ALL = "dismiss_all";
    public static final String NOTIFICATION_RECEIVER_DISMISS_BUNDLE_COMMUNITY_ID = "community_id";
    public static final String NOTIFICATION_RECEIVER_DISMISS_BUNDLE_ISPROMO = "promo";



    /**
     * Plain English strings rather than resources, so they stay the same in every locale.
     */
    public static final String INVALID_CREDENTIALS = "Invalid credentials!";
    public static final String INVALID_SDK_KEY = "Invalid SDK key!";
    public static final String INVALID_LOGIN_KEY = "Invalid Login key!";
    public static final String INVALID_LOGIN = "Login Failed!";
    /**
     * Every hash key has a matching time hash key, covering metadata, extended metadata and name.
     */
    public static final String METADATA_KEY = "NB_METADATA_KEY";
    public static final String EXTENDED_METADATA_HASH_KEY = "NB_EXTENDED_METADATA_HASH_KEY";
    public static final String METADATA_HASH_KEY = "NB_METADATA_HASH_KEY";
    public static final String EXTENDED_METADATA_TIME_HASH_KEY = "NB_EXTENDED_METADATA_TIME_HASH_KEY";
    public static final String METADATA_TIME_HASH_KEY = "NB_METADATA_TIME_HASH_KEY";
    public static final String NAME_METADATA_HASH_KEY = "NB_NAME_METADATA_HASH_KEY";
    public static final String NAME_METADATA_TIME_HASH_KEY = "NB_NAME_METADATA_TIME_HASH_KEY";

    /**
     * Field names in their exact casing: employeeId is camelCase and the others are lowercase.
     */
    public static final String METADATA_NAME = "name";
    public static final String METADATA_EMPLOYEE_ID = "employeeId";
    public static final String METADATA_DEPARTMENT = "department";
    public static final String METADATA_DESIGNATION = "designation";
    public static final String METADATA_LOCATION = "location";
    public static final String METADATA_DOJ = "doj";
    public static final String METADATA_DOB = "dob";

    /**
     * The labels differ from the constant names; for example, EVENT_NORMAL_SDK_LAUNCH holds
     * "launch_icon".
     */
    public static final String EVENT_PUSH_NOTIFICATION_LAUNCH = "notification";
    public static final String EVENT_DEEPLINK_LAUNCH = "deep_link";
    public static final String EVENT_NORMAL_SDK_LAUNCH = "launch_icon";

    public static final String APP_NAME = "tech.seltabex.sdk";

    /**
     * Differs from PERMISSION_REQUEST_READ_STORAGE (306), so callbacks keyed on request code can
     * tell the two apart.
     */
    public static final int START_PACKAGE_INSTALLER_REQUEST_CODE = 1001;

    public static final String SDK_SPLIT_KEY = ":";
    public static final int PERMISSION_REQUEST_READ_STORAGE = 306;
    /**
     * Uses the same "tech.seltabex.sdk" prefix as APP_NAME.
     */
    public static final String BROADCAST_INITIALIZE = "tech.seltabex.sdk.OPEN";
    public static final String MANIFEST_SDK_KEY = "tech.seltabex.sdkKey";



    /**
     * LOCAL_APP equals the last path segment here, and LOCAL_DIR already starts with a slash, so
     * join them without adding another one.
     */
    public static final String DOWNLOAD_URL = "https://www.app-vendor.example/dump/nb-app.apk";
    public static final String LOCAL_DIR = "/nb-app";
    public static final String LOCAL_APP = "nb-app.apk";
}
