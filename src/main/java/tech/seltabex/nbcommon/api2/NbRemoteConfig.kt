/*
 * Keeps a key-value feature configuration in a private SharedPreferences file and copies it into
 * static fields of NBConstants. init must run first. It either reuses values saved from an earlier
 * network fetch or seeds the file from a bundled JSON asset. fetchRemoteConfig only posts a
 * request event, and handleRemoteConfig stores the entries of the resulting NbGetRemoteConfigDone,
 * marks the network copy as present and refreshes the constants. Loading and refreshing both run
 * on the disk I/O executor, so NBConstants values lag behind the calls that trigger them.
 */
package tech.seltabex.nbcommon.api2

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import tech.seltabex.nbcommon.NBConstants
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.api.NbGsonProvider
import tech.seltabex.nbcommon.events.done.NbGetRemoteConfigDone
import tech.seltabex.nbcommon.events.init.NbGetRemoteConfigInit

object NbRemoteConfig {

    /**
     * Set by init, and every other member reads it, so a call made before init throws because the
     * lateinit property is still uninitialised.
     */
    lateinit var sharedPreferences: SharedPreferences

    fun init(context: Context) {
        sharedPreferences = context.getSharedPreferences("NB_REMOTE_CONFIG", Context.MODE_PRIVATE)
        // Only handleRemoteConfig writes this flag, so once a network config has been stored,
        // later starts skip the bundled asset and just reapply the saved values.
        if (sharedPreferences.getBoolean("HAS_NETWORK_REMOTE_CONFIG", false)) setConfigParameters()
        else initLocalRemoteConfig(context)
    }

    private fun initLocalRemoteConfig(context: Context) {
        NbCommonApp.appExecutors.diskIO().execute {
            val jsonString = NbHelper.loadJSONFromAsset(context, "local_remote_config.json")
            // An empty or missing asset leaves both the preferences and the constants untouched.
            if (!TextUtils.isEmpty(jsonString)) {
                val localConfig =
                    NbGsonProvider.getGson().fromJson(jsonString, NbGetRemoteConfigDone::class.java)
                for ((key, value) in localConfig.map) {
                    writeConfigValue(key, value)
                }
                setConfigParameters()
            }
        }
    }

    /**
     * Chooses the reader from the reified type. An absent key gives that reader's default (empty
     * string, 0, 0f or false) rather than null, and any other type yields null. Reading a key
     * under a different type than it was stored with makes SharedPreferences throw
     * ClassCastException.
     */
    inline fun <reified T> getConfigValue(key: String): T? {

        return when (T::class) {
            String::class -> sharedPreferences.getString(key, "") as T
            Long::class -> sharedPreferences.getLong(key, 0) as T
            Float::class -> sharedPreferences.getFloat(key, 0.0f) as T
            Boolean::class -> sharedPreferences.getBoolean(key, false) as T
            else -> null
        }
    }

    private fun getRemoteConfigLongValue(key: String): Long? {
        return getConfigValue<Long>(key)
    }

    /**
     * Only announces the request on the bus; nothing here fetches or waits.
     */
    fun fetchRemoteConfig() {
        NbCommonApp.bus.post(NbGetRemoteConfigInit())
    }

    fun handleRemoteConfig(done: NbGetRemoteConfigDone) {
        for ((key, value) in done.map) {
            writeConfigValue(key, value)
        }
        // Written after the entries, so init trusts the saved copy from then on.
        writeConfigValue("HAS_NETWORK_REMOTE_CONFIG", true)
        setConfigParameters()
    }

    private fun setConfigParameters() {
        NbCommonApp.appExecutors.diskIO().execute {
            try {
                NBConstants.FEATURE_DELETE_NOTICE =
                    sharedPreferences.getBoolean("feature_delete_notice", false)

                // Each list is cleared before it is refilled, so ids removed from the config do
                // not survive a refresh. For example, "12,34" gives [12, 34], and empty pieces are
                // filtered out.
                NBConstants.TEAMS_HIDE_CREATE_BOARD.clear()
                sharedPreferences.getString("teams_hide_create_board", "")?.split(",")?.filter { it.isNotEmpty() }?.forEach {
                    NBConstants.TEAMS_HIDE_CREATE_BOARD.add(it.toLong())
                }

                NBConstants.TEAMS_ENABLE_TEXT_MSG.clear()
                sharedPreferences.getString("teams_enable_text_message", "")?.split(",")?.filter { it.isNotEmpty() }?.forEach {
                    NBConstants.TEAMS_ENABLE_TEXT_MSG.add(it.toLong())
                }

                NBConstants.SupportedCountries.clear()
                sharedPreferences.getString("supported_countries", "")?.split(",")?.filter { it.isNotEmpty() }?.forEach {
                    NBConstants.SupportedCountries.add(it.toInt())
                }
                // Each inner try confines a parse failure to its own list and keeps the entries
                // added before the bad piece. A failure in one of the first three lists instead
                // reaches the outer catch and skips every assignment after it.
                try {
                    NBConstants.chatDisableList.clear()
                    sharedPreferences.getString("teams_disable_chat", "")?.split(",")
                        ?.forEach {
                            NBConstants.chatDisableList.add(it.toInt())
                        }
                } catch (e: Exception) {
                }
                try {
                    NBConstants.chatEnableList.clear()
                    sharedPreferences.getString("teams_enable_chat", "")?.split(",")
                        ?.forEach {
                            NBConstants.chatEnableList.add(it.toInt())
                        }
                } catch (e: Exception) {
                }
                try {
                    NBConstants.directoryDisableList.clear()
                    sharedPreferences.getString("teams_disable_directory", "")?.split(",")
                            ?.forEach {
                                NBConstants.directoryDisableList.add(it.toLong())
                            }
                } catch (e: Exception) {
                }
                try {
                    NBConstants.secureTeamList.clear()
                    val teamsEnable: String? = sharedPreferences.getString("team_secure_enable", "")
                    val teamsList = teamsEnable?.split(",")
                    if (teamsList != null && teamsList.isNotEmpty()) {
                        teamsList.forEach {
                            // Skips duplicates, so "7,7" stores a single 7.
                            if (!NBConstants.secureTeamList.contains(it.toLong())) {
                                NBConstants.secureTeamList.add(it.toLong())
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                }
                try {
                    NBConstants.slowInternetFlow.clear()
                    val teamEnable: String? = sharedPreferences.getString("team_nw_handle", "")
                    val teamList = teamEnable?.split(",")
                    if (teamList != null && teamList.isNotEmpty()) {
                        teamList.forEach {
                            if (!NBConstants.slowInternetFlow.contains(it.toLong())) {
                                NBConstants.slowInternetFlow.add(it.toLong())
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                }

                // Read as Long and narrowed to Int; a missing key gives 0.
                NBConstants.SIZE_MAX_TEXT_MSG =
                    sharedPreferences.getLong("size_max_text_msg", 0).toInt()

                NBConstants.SMS_SENDER_ID =
                    sharedPreferences.getString("sms_sender_id", "")

                // Kept as raw strings, so an absent key gives a one-element list holding an empty
                // string.
                NBConstants.DEMO_TEAM_IDS_VALUES = sharedPreferences.getString("demo_team_ids", "")?.split(",")

                NBConstants.LOCATION_TRACKING_TEAM_IDS_VALUES = sharedPreferences.getString("location_tracking", "")?.split(",")

                NBConstants.WHITE_LABEL_TEAMS_LIST = sharedPreferences.getString("white_label_teams", "")?.split(",")

                NBConstants.JWT_SECRET = sharedPreferences.getString("jwt_secret", "")

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getLatestAppVersion(): Long {
        // getLong already returns 0 for a missing key, so the elvis fallback only repeats that
        // default.
        return getRemoteConfigLongValue("latest_app_version") ?: 0
    }

    fun getLatestSdkAppVersion(): Long {
        return getRemoteConfigLongValue("sdk_latest_app_version") ?: 0
    }

    fun getLowestAppVersion(): Long {
        return getRemoteConfigLongValue("lowest_app_version") ?: 0
    }

    fun getLowestSdkAppVersion(): Long {
        return getRemoteConfigLongValue("sdk_lowest_app_version") ?: 0
    }

    fun getNetworkTimeOut(): Long {
        // The contains check is needed because getLong would report 0 for a missing key. Without
        // it the timeout would come out as 0 instead of 20.
        return if (sharedPreferences.contains("network_timeout")) getRemoteConfigLongValue("network_timeout") ?: 20 else 20
    }

    private fun writeConfigValue(key: String, value: Any?) {
        val edit: SharedPreferences.Editor? = sharedPreferences.edit()
        when (value) {
            is String -> {
                edit?.putString(key, value)
            }
            is Number -> {
                // Whole numbers are stored as Long and others as Float, so 20.0 becomes 20L and
                // 1.5 becomes 1.5f. Readers must ask for the matching type.
                if (value.toDouble() == value.toLong().toDouble()) edit?.putLong(key, value.toLong())
                else edit?.putFloat(key, value.toFloat())
            }
            is Boolean -> {
                edit?.putBoolean(key, value)
            }
        }
        // Values of any other type, including null, write nothing. apply updates the in-memory
        // preferences at once and persists them in the background.
        edit?.apply()
    }

    fun isScreenSecuredEnabled(context: Context): Boolean {
        // Depends on setConfigParameters having finished. Before that the list may be empty, and
        // this returns false.
        return NBConstants.secureTeamList.contains(
            NbCommonApp.teamState.getTeam(context).id
        )
    }

    fun isNewFlowEnableSlowInternet(teamId: Long): Boolean {
        // Returns false until the background refresh has filled slowInternetFlow.
        return NBConstants.slowInternetFlow.contains(teamId)
    }
}
