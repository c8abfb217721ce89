/*
 * Both the SDK and host-app state are kept here: keys, tokens, ids, screen metrics, timestamps and
 * one-off flags. Each public read/write pair passes a fixed key to a small set of private typed
 * getters and savers, so two methods must use the same key string to share a value. The getters
 * turn any exception into the caller's default. The savers use editor.apply(), so a later read in
 * the same process sees the value at once while the disk write finishes in the background.
 * Per-user read times are one JSON string per map key, rebuilt by loadMap and rewritten whole on
 * each update.
 */
package tech.seltabex.nbcommon.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import app.actions.network.ServerAddressDelayedTask;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.NbSdkConstants;
import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.api.NbGsonProvider;
import tech.seltabex.nbcommon.model.enums.NbBuildType;

/**
 * Every value lives in the private preference file "tech.seltabex.sdk.en". A null context falls
 * back to NbCommonApp.application. If that is also null, reads return their default and writes are
 * dropped.
 */
public class NbSharedPreferenceProvider {
    /**
     * Cool-off window in milliseconds: 60 * 1_000 = 60,000 ms, one minute. needToCheckIntentAgain
     * reads it on each call, and it is public and not final, so a new value set at runtime takes
     * effect on the next check.
     */
    public static long COOL_OFF_TIME_DURATION = 60 * 1_000;

    /**
     * The SDK key is read before the editor clears, because that clear would otherwise erase it.
     * Android applies clear() before the puts of the same editor, so the re-put key survives. An
     * absent key comes back as "". With no context and no application it returns early, and the
     * task is not scheduled either.
     */
    public static void delete(Context context) {
        if (context == null) {
            if (NbCommonApp.application == null) return;
            context = NbCommonApp.application;
        }
        SharedPreferences preferences = context.getSharedPreferences("tech.seltabex.sdk.en", Context.MODE_PRIVATE);
        // Everything is cleared except the SDK key
        String savedSdkKey = preferences.getString("NB_SDK_KEY", "");
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.putString("NB_SDK_KEY", savedSdkKey);
        editor.apply();
        // Posted only after apply(), which updates memory at once, so any read the task makes
        // through this file already sees the cleared values.
        NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(ServerAddressDelayedTask.instance);
    }

    /**
     * String concatenation turns a missing token into the text "null", giving "Bearer null";
     * isNullToken tells that case apart.
     */
    public String getAuthToken(Context context) {
        return "Bearer " + readToken(context);
    }

    /**
     * True when no "TOKEN" entry exists or no context is available; a stored empty string counts
     * as a token.
     */
    public boolean isNullToken(Context context) {
        return readToken(context) == null;
    }

    public static void writeExtendedMetadataHash(Context context, String hash) {
        saveString(context, "NB_EXTENDED_METADATA_HASH_KEY", hash);
    }

    public static void writeExtendedMetadataTimeHash(Context context, Long hash) {
        saveLong(context, "NB_EXTENDED_METADATA_TIME_HASH_KEY", hash);
    }

    /**
     * The stored value holds the key, then SDK_SPLIT_KEY, then more text; only the part before the
     * first separator is returned. String.split treats SDK_SPLIT_KEY as a regular expression.
     * Without a separator the whole value comes back, and a value that starts with the separator
     * yields "".
     */
    public static String readSdkKey(Context context) {
        String sdkFull = getString(context, NbSdkConstants.SDK_KEY, "");
        if (TextUtils.equals(sdkFull, "")) return "";
        String sdkKey = sdkFull.split(NbSdkConstants.SDK_SPLIT_KEY)[0];
        return sdkKey;
    }

    public static String readSdkParentPackageName(Context context) {
        String parentPackageName = getString(context, "SDK_PARENT_PACKAGE_NAME", "");
        return parentPackageName;
    }

    public static void writeTeamMemberId(Context context, long memberId) {
        saveLong(context, "NB_METADATA_KEY", memberId);
    }

    public static long readTeamMemberId(Context context) {
        return getLong(context, "NB_METADATA_KEY", 0);
    }

    /**
     * The same id also goes to COMMUNITY_ID, first, so readCommunityId matches it afterwards. A
     * null teamId throws NullPointerException when unboxed for writeCommunityId, before either key
     * is written.
     */
    public static void writeSdkTeamId(Context context, Long teamId) {
        writeCommunityId(context,teamId);
        saveLong(context, NbSdkConstants.SDK_TEAM_ID_KEY, teamId);
    }

    public static long readSdkTeamId(Context context) {
        return getLong(context, NbSdkConstants.SDK_TEAM_ID_KEY, 0);
    }

    public static void writeServerAddress(Context context, String address) {
        saveString(context, "SERVER", address);
    }

    /**
     * Falls back to the app's current server address twice: once as the default when nothing is
     * stored, and once after logging when the stored value is an empty string.
     */
    public static String readServerAddr(Context context) {
        String server = getString(context, "SERVER", NbCommonApp.INSTANCE.getServerAddress());
        if (TextUtils.isEmpty(server)) {
            NbHelper.showAshrafLog("Current server value : " + server);
            server = NbCommonApp.INSTANCE.getServerAddress();
        }
        return server;
    }

    public static void writeScreenWidth(Context context, int width) {
        saveInt(context, "SCREEN_WIDTH_KEY", width);
    }

    public static void writeScreenHeight(Context context, int height) {
        saveInt(context, "SCREEN_HEIGHT_KEY", height);
    }

    public static void writeScreenDensity(Context context, float density) {
        saveFloat(context, "SCREEN_DENSITY_KEY", density);
    }

    public static int readScreenWidth(Context context) {
        return getInt(context, "SCREEN_WIDTH_KEY", 0);
    }

    public static int readScreenHeight(Context context) {
        return getInt(context, "SCREEN_HEIGHT_KEY", 0);
    }

    public static float readScreenDensity(Context context) {
        return getFloat(context, "SCREEN_DENSITY_KEY", 0f);
    }

    public static void writeSdkKey(Context context, String sdkKey) {
        saveString(context, NbSdkConstants.SDK_KEY, sdkKey);
    }

    public static void writeSdkParentPackageName(Context context, String parentPackage) {
        saveString(context, "SDK_PARENT_PACKAGE_NAME", parentPackage);
    }

    public static void writeOnBoardingEvents(Context context, JsonObject mappings) {
        // A null map leaves the earlier stored JSON in place instead of erasing it.
        if (mappings == null) return;
        saveString(context, "ONBOARDING_EVENTS", NbGsonProvider.getGson().toJson(mappings));
    }

    /**
     * Returns null when nothing is stored. Malformed JSON, or JSON that is not an object, throws
     * from the parser straight to the caller.
     */
    public static JsonObject readOnBoardingEvents(Context context) {
        String mappingsStr = getString(context, "ONBOARDING_EVENTS", "");
        if (TextUtils.isEmpty(mappingsStr)) return null;
        return new JsonParser().parse(mappingsStr).getAsJsonObject();
    }

    /**
     * Read-modify-write of the whole map under one key: every user's entry is loaded, one is
     * replaced, and all are stored again. Keys are the decimal user id, so 42 becomes "42".
     */
    public static void writeLastUserReadChatTime(Context context, long userId, Date date) {
        if(context == null) {
            if(NbCommonApp.application == null) return;
            context = NbCommonApp.application;
        }
        Map<String,Date> readNotificationMaps = loadMap(context, "USER_CHAT_READ");
        readNotificationMaps.put(String.valueOf(userId), date);
        // JSONObject writes each Date as its toString() text, which loadMap parses back. That text
        // has whole seconds only, so a time of 12:00:00.750 reads back as 12:00:00.000.
        saveString(context, "USER_CHAT_READ", new JSONObject(readNotificationMaps).toString());
    }

    /**
     * Returns epoch milliseconds, or 0 when there is no entry for the user, no context, or any
     * exception.
     */
    public static long readLastUserReadChatTime(Context context, long userId) {
        try {
            if(context == null) {
                if(NbCommonApp.application == null) return 0;
                context = NbCommonApp.application;
            }
            Map<String,Date> readNotificationMaps = loadMap(context, "USER_CHAT_READ");
            return readNotificationMaps.get(String.valueOf(userId))!=null?readNotificationMaps.get(String.valueOf(userId)).getTime():0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same map scheme as the chat read time, under its own key, so the two maps never mix.
     */
    public static void writeLastUserReadNotificationTime(Context context, long userId, Date date) {
        if(context == null) {
            if(NbCommonApp.application == null) return;
            context = NbCommonApp.application;
        }
        Map<String,Date> readNotificationMaps = loadMap(context, "USER_NOTIFICATION_READ");
        readNotificationMaps.put(String.valueOf(userId), date);
        saveString(context, "USER_NOTIFICATION_READ", new JSONObject(readNotificationMaps).toString());
    }

    /**
     * Returns epoch milliseconds, or 0 for a missing entry, no context, or any exception.
     */
    public static long readLastUserReadNotificationTime (Context context, long userId) {
        try {
            if(context == null) {
                if(NbCommonApp.application == null) return 0;
                context = NbCommonApp.application;
            }
            Map<String,Date> readNotificationMaps = loadMap(context, "USER_NOTIFICATION_READ");
            return readNotificationMaps.get(String.valueOf(userId))!=null?readNotificationMaps.get(String.valueOf(userId)).getTime():0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * A null time throws NullPointerException before anything is saved.
     */
    public static void writeLastUserVisitedTime(Context context, Date time) {
        saveLong(context,"USER_SESSION",time.getTime());
    }

    /**
     * With nothing stored the default is the current time, so a first call reports "now" rather
     * than 0.
     */
    public static long readLastUserVisitedTime(Context context) {
        return getLong(context,"USER_SESSION",new Date().getTime());
    }

    public static void updateCoolOffTime(Context context) {
        saveLong(context, "COOL_OFF_TIME_KEY_SDK", new Date().getTime());
    }

    /**
     * True once more than COOL_OFF_TIME_DURATION ms have passed since updateCoolOffTime; never
     * stamped means saved is 0, so true. Example: stamped at 10,000 and checked at 75,000 gives
     * 65,000 > 60,000, true; checked at 70,000 gives exactly 60,000, false. A clock moved
     * backwards gives a negative gap and false.
     */
    public static boolean needToCheckIntentAgain(Context context) {
        long saved = getLong(context, "COOL_OFF_TIME_KEY_SDK", 0);
        long now = new Date().getTime();
        return now - saved > COOL_OFF_TIME_DURATION;
    }

    public static void writeLastSkipped(Context context) {
        saveLong(context, "APP_UPDATE_SKIPPED", new Date().getTime());
    }

    /**
     * 1000L * 60 * 60 * 24 = 86,400,000 ms, one day; the L keeps the product in long. Never
     * skipped means saved is 0, so this is true.
     */
    public static boolean lastSkippedExpired(Context context) {
        long saved = getLong(context, "APP_UPDATE_SKIPPED", 0);
        long now = new Date().getTime();
        return now - saved > 1000L * 60 * 60 * 24;
    }

    /**
     * Setter and getter are told apart only by their parameters and share one key.
     */
    public static void hostActivityExits(Context context, boolean exits) {
        saveBoolean(context, "HOST_ACTIVITY_EXITS_KEY", exits);
    }

    public static boolean hostActivityExits(Context context) {
        return getBoolean(context, "HOST_ACTIVITY_EXITS_KEY", false);
    }

    public static void writeFirebaseToken(Context context, String token) {
        saveString(context, "FIREBASE_TOKEN", token);
    }

    public static String readFirebaseToken(Context context) {
        return getString(context, "FIREBASE_TOKEN", null);
    }

    public static void writeToken(Context context, String token) {
        saveString(context, "TOKEN", token);
    }

    public static String readToken(Context context) {
        return getString(context, "TOKEN", null);
    }

    public static void writeUserId(Context context, long userId) {
        saveLong(context, "USER_ID", userId);
    }

    /**
     * Returns the boxed result of getLong; 0 when no id was written.
     */
    public static Long readUserId(Context context){return getLong(context, "USER_ID", 0);}

    public static void writeBoardId(Context context, long boardId) {
        saveLong(context, "BOARD_ID", boardId);
    }

    public static Long readBoardId(Context context){
        return getLong(context, "BOARD_ID", 0);
    }

    /**
     * A null type throws NullPointerException on name().
     */
    public static void writeBuildType(Context context, NbBuildType type) {
        saveString(context, "BUILD_TYPE", type.name());
    }

    /**
     * Returns null when nothing is stored. A stored name that matches no NbBuildType constant
     * makes valueOf throw IllegalArgumentException, which is not caught here.
     */
    public static @Nullable NbBuildType readBuildType(Context context) {
        String buildTypeStr = getString(context, "BUILD_TYPE", "");
        if (TextUtils.isEmpty(buildTypeStr)) return null;
        return NbBuildType.valueOf(buildTypeStr);
    }

    public static void writeCommunityId(Context context, long communityId) {
        saveLong(context, "COMMUNITY_ID", communityId);
    }

    public static Long readCommunityId(Context context) {
        return getLong(context,"COMMUNITY_ID",0L);
    }

    public static void writeCustomRomDialogShown(Context context) {
        saveBoolean(context, "CUSTOM_ROM_PERMISSION", true);
    }

    public static Boolean readCustomRomDialogShown(Context context) {
        return getBoolean(context, "CUSTOM_ROM_PERMISSION", false);
    }

    public static String readLastLocation(Context context) {
        return getString(context, "LAST_LOCATION", "");
    }

    public static String readNameMetadataHash(Context context) {
        return getString(context, "NB_NAME_METADATA_HASH_KEY", "");
    }

    public static void writeNameMetadataHash(Context context, String metadata) {
        saveString(context, "NB_NAME_METADATA_HASH_KEY", metadata);
    }

    public static Long readNameMetadataTimeHash(Context context) {
        return getLong(context, "NB_NAME_METADATA_TIME_HASH_KEY", 0);
    }

    public static void writeNameMetadataTimeHash(Context context, Long metadataTime) {
        saveLong(context, "NB_NAME_METADATA_TIME_HASH_KEY", metadataTime);
    }

    /**
     * Team-scoped keys append the id as text, so team 7 uses "TEAM_ACTION_BAR_COLOR7" and a null
     * id gives a suffix of "null".
     */
    public static String readTeamPrimaryColor(Context context, Long teamId) {
        return getString(context, "TEAM_ACTION_BAR_COLOR"+teamId, "");
    }

    public static void saveLearningAcademyName(Context context, Long teamId, String teamName) {
        saveString(context, "LEARNING_ACADEMY_NAME"+teamId, teamName);
    }

    /**
     * Returns defaultName when this team has no stored name.
     */
    public static String getLearningAcademyName(Context context, Long teamId, String defaultName) {
        return getString(context, "LEARNING_ACADEMY_NAME"+teamId, defaultName);
    }

    public static String readMetadataHash(Context context) {
        return getString(context, "NB_METADATA_HASH_KEY", "");
    }

    public static void writeMetadataHash(Context context, String metadata) {
        saveString(context, "NB_METADATA_HASH_KEY", metadata);
    }

    public static void writeMetadataTimeHash(Context context, Long metadataTime) {
        saveLong(context, "NB_METADATA_TIME_HASH_KEY", metadataTime);
    }

    public static void writeIfDebug(Context context, boolean debug) {
        saveBoolean(context, "DEBUG_MODE", debug);
    }

    public static boolean getIfDebug(Context context) {
        return getBoolean(context, "DEBUG_MODE", false);
    }

    /**
     * Joins entries with a trailing space each, so ["a","b"] is stored as "a b ". Entries must not
     * contain spaces, since getShaList splits on them. It always writes through
     * NbCommonApp.application, so the save is dropped while that is null.
     */
    public static void saveShaList(List<String> shaList) {
        StringBuilder sb = new StringBuilder();
        for (String sha : shaList) {
            sb.append(sha);
            sb.append(" ");
        }
        saveString(NbCommonApp.application, "SHA_LIST_NOTICEBOARD", sb.toString());
    }

    /**
     * split(" ") drops trailing empty strings, so "a b " reads back as ["a","b"]. A value made
     * only of spaces splits to an empty array, which the length check covers.
     */
    public static ArrayList<String> getShaList(Context context) {
        ArrayList<String> shaList = new ArrayList<>();
        String available = getString(context, "SHA_LIST_NOTICEBOARD", "");
        if (TextUtils.isEmpty(available)) return shaList;
        String[] split = available.split(" ");
        if (split.length > 0) shaList.addAll(Arrays.asList(split));
        return shaList;
    }

    /**
     * Reader and writer share this exact key string; changing its spelling in only one of them
     * leaves stored values unreachable.
     */
    public static boolean hasSeenAdminPreOnBoardingScreen(Context context) {
        return getBoolean(context, "HAS_SEEN_ADMIn_PREONBOARDING", false);
    }

    public static void hasSeenAdminPreOnBoardingScreen(Context context, boolean seenPreOnBoardingScreen) {
        saveBoolean(context, "HAS_SEEN_ADMIn_PREONBOARDING", seenPreOnBoardingScreen);
    }

    public static boolean hasSeenMemberPreOnBoardingScreen(Context context) {
        return getBoolean(context, "HAS_SEEN_MEMBER_PREONBOARDING", false);
    }

    public static void hasSeenMemberPreOnBoardingScreen(Context context, boolean seenPreOnBoardingScreen) {
        saveBoolean(context, "HAS_SEEN_MEMBER_PREONBOARDING", seenPreOnBoardingScreen);
    }

    /**
     * Any exception, such as ClassCastException when the key holds a different type, returns the
     * default.
     */
    @Keep
    private static boolean getBoolean(Context context, String key, boolean defaultValue){
        if (context == null) {
            if (NbCommonApp.application == null) return defaultValue;
            else context = NbCommonApp.application;
        }
        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences("tech.seltabex.sdk.en", 0);
            return Boolean.valueOf((boolean) sharedPrefs.getBoolean(key, defaultValue));
        } catch (Exception e) {return defaultValue;}
    }

    @Keep
    private static String getString(Context context, String key, String defaultValue) {
        if (context == null) {
            if (NbCommonApp.application == null) return defaultValue;
            else context = NbCommonApp.application;
        }
        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences("tech.seltabex.sdk.en", 0);
            return sharedPrefs.getString(key, defaultValue);
        } catch (Exception e) {return defaultValue;}
    }

    @Keep
    private static int getInt(Context context,String key,int defaultValue){
        if (context == null) {
            if (NbCommonApp.application == null) return defaultValue;
            else context = NbCommonApp.application;
        }
        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences("tech.seltabex.sdk.en", 0);
            return sharedPrefs.getInt(key, defaultValue);
        } catch (Exception e) {return defaultValue;}
    }

    @Keep
    private static Float getFloat(Context context, String key, float defaultValue) {
        if (context == null) {
            if (NbCommonApp.application == null) return defaultValue;
            else context = NbCommonApp.application;
        }
        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences("tech.seltabex.sdk.en", 0);
            return sharedPrefs.getFloat(key, defaultValue);
        } catch (Exception e) {return defaultValue;}
    }

    /**
     * Doubles are read back from the string written by saveDouble, so "3.5" gives 3.5. A missing
     * entry gives the default, and so does an unparseable one, through the catch.
     */
    @Keep
    private static double getDouble(Context context, String key, double defaultValue) {
        if (context == null) {
            if (NbCommonApp.application == null) return defaultValue;
            else context = NbCommonApp.application;
        }
        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences("tech.seltabex.sdk.en", 0);
            // Doubles are stored as strings
            String doubleStr = sharedPrefs.getString(key, null);
            if (doubleStr != null) return Double.parseDouble(doubleStr);
            return defaultValue;
        } catch (Exception e) {return defaultValue;}
    }

    /**
     * Returns a boxed Long, and callers declared to return long unbox it. A key that holds another
     * type throws ClassCastException, which returns the default.
     */
    @Keep
    private static Long getLong(Context context, String key, long defaultValue) {
        if (context == null) {
            if (NbCommonApp.application == null) return defaultValue;
            else context = NbCommonApp.application;
        }
        try {
            SharedPreferences sharedPrefs = context.getSharedPreferences("tech.seltabex.sdk.en", 0);
            return sharedPrefs.getLong(key, defaultValue);
        } catch (Exception e) {return defaultValue;}

    }

    /**
     * The savers have no try/catch, so their exceptions reach the caller. A null Long throws
     * NullPointerException when unboxed for putLong.
     */
    @Keep
    private static void saveLong(Context context, String key, Long value) {
        if (context == null) {
            if (NbCommonApp.application == null) return;
            else context = NbCommonApp.application;
        }
        SharedPreferences sharedPrefs = context.getSharedPreferences("tech.seltabex.sdk.en", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    @Keep
    private static void saveString(Context context, String key, String value) {
        if (context == null) {
            if (NbCommonApp.application == null) return;
            else context = NbCommonApp.application;
        }
        SharedPreferences sharedPrefs = context.getSharedPreferences("tech.seltabex.sdk.en", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    @Keep
    private static void saveBoolean(Context context, String key, boolean value) {
        if (context == null) {
            if (NbCommonApp.application == null) return;
            else context = NbCommonApp.application;
        }
        SharedPreferences sharedPrefs = context.getSharedPreferences("tech.seltabex.sdk.en", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * A null Float throws NullPointerException when unboxed for putFloat.
     */
    @Keep
    private static void saveFloat(Context context, String key, Float value) {
        if (context == null) {
            if (NbCommonApp.application == null) return;
            else context = NbCommonApp.application;
        }
        SharedPreferences sharedPrefs = context.getSharedPreferences("tech.seltabex.sdk.en", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    @Keep
    private static void saveInt(Context context, String key, int value) {
        if (context == null) {
            if (NbCommonApp.application == null) return;
            else context = NbCommonApp.application;
        }
        SharedPreferences sharedPrefs = context.getSharedPreferences("tech.seltabex.sdk.en", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * String.valueOf gives the shortest text that parses back to the same double, so getDouble
     * round-trips exactly; 0.1 is stored as "0.1".
     */
    @Keep
    private static void saveDouble(Context context, String key, double value) {
        if (context == null) {
            if (NbCommonApp.application == null) return;
            else context = NbCommonApp.application;
        }
        SharedPreferences sharedPrefs = context.getSharedPreferences("tech.seltabex.sdk.en", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(key, String.valueOf(value));
        editor.apply();
    }

    /**
     * Returns a new mutable HashMap, empty when there is no context, nothing is stored, or the
     * JSON is invalid. If one date fails to parse partway through, the entries read before it are
     * kept and the rest are skipped.
     */
    private static Map<String,Date> loadMap(Context context, String key) {
        Map<String,Date> outputMap = new HashMap<>();
        if(context == null) {
            if(NbCommonApp.application == null) return outputMap;
            context = NbCommonApp.application;
        }
        // Dates are stored in the Date.toString() format
        DateFormat defaultDateFormat = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
        try{
            // The default "{}" parses to an empty object, so a missing key yields an empty map
            // without an exception.
            String jsonString = getString(context, key,(new JSONObject()).toString());
            JSONObject jsonObject = new JSONObject(jsonString);
            Iterator<String> keysItr = jsonObject.keys();
            while(keysItr.hasNext()) {
                String k = keysItr.next();
                // String.valueOf accepts any JSON value type; a value that is not in the date
                // pattern throws and ends the loop.
                Date v = defaultDateFormat.parse(String.valueOf(jsonObject.get(k)));
                outputMap.put(k, v);
            }
        } catch(Exception e){
            e.printStackTrace();
        }
        return outputMap;
    }

}
