package tech.seltabex.nbcommon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import tech.seltabex.nbcommon.model.NbCountryCode;

/**
 * App-wide constants. A country's id is its index in COUNTRY_CODES.
 */
public class NBConstants {
    public static final List<NbCountryCode> COUNTRY_CODES = Arrays.asList(
            new NbCountryCode(0, 91, "India"),
            new NbCountryCode(1, 1, "United States"),
            new NbCountryCode(2, 44, "United Kingdom"),
            new NbCountryCode(3, 971, "United Arab Emirates"),
            new NbCountryCode(4, 65, "Singapore"));

    /**
     * User levels in order: profile created, active, onboarded.
     */
    public static final String USER_LEVEL_CREATED = "CREATED";
    public static final String[] USER_LEVELS = {USER_LEVEL_CREATED, "ACTIVE", "ONBOARDED"};

    public static final float DEFAULT_MAP_ZOOM = 15f;

    /**
     * Avatar background and text colours, picked by id modulo 8; each list needs 8 entries.
     */
    public static final List<Integer> COLOR_BG = Arrays.asList(R.color.nb_avatar_bg_0, R.color.nb_avatar_bg_1,
            R.color.nb_avatar_bg_2, R.color.nb_avatar_bg_3, R.color.nb_avatar_bg_4, R.color.nb_avatar_bg_5,
            R.color.nb_avatar_bg_6, R.color.nb_avatar_bg_7);
    public static final List<Integer> COLOR_FG = Arrays.asList(R.color.nb_avatar_fg_0, R.color.nb_avatar_fg_1,
            R.color.nb_avatar_fg_2, R.color.nb_avatar_fg_3, R.color.nb_avatar_fg_4, R.color.nb_avatar_fg_5,
            R.color.nb_avatar_fg_6, R.color.nb_avatar_fg_7);

    /**
     * Settings that NbRemoteConfig copies from the remote config: network timeout in seconds,
     * feature flags, and team and country id lists.
     */
    public static long NETWORK_TIME_OUT = 30;
    public static int SIZE_MAX_TEXT_MSG = 0;
    public static boolean FEATURE_DELETE_NOTICE = false;
    public static String SMS_SENDER_ID = "";
    public static String JWT_SECRET = "";
    public static List<String> DEMO_TEAM_IDS_VALUES = new ArrayList<>();
    public static List<String> LOCATION_TRACKING_TEAM_IDS_VALUES = new ArrayList<>();
    public static List<String> WHITE_LABEL_TEAMS_LIST = new ArrayList<>();
    public static final List<Long> TEAMS_HIDE_CREATE_BOARD = new ArrayList<>();
    public static final List<Long> TEAMS_ENABLE_TEXT_MSG = new ArrayList<>();
    public static final List<Long> directoryDisableList = new ArrayList<>();
    public static final List<Long> secureTeamList = new ArrayList<>();
    public static final List<Long> slowInternetFlow = new ArrayList<>();
    public static final List<Integer> chatDisableList = new ArrayList<>();
    public static final List<Integer> chatEnableList = new ArrayList<>();
    public static final List<Integer> SupportedCountries = new ArrayList<>();
}
