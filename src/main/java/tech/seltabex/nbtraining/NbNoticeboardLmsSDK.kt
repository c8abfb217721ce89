/*
 * Entry point of the training SDK for a host app. The instance init reads the SDK key from
 * manifest metadata, sets up shared services and the repository, and starts loading status data
 * for a phone number or email identity. getStatus repeats that load from the stored login key. The
 * companion holds the static entry points: launchCourse opens a course from the repository's
 * current result, and open routes either to the training home or to a course named in a signed JWT
 * deeplink. The companion also subscribes to the common event bus, so registerBus must run before
 * its cleanup and client-refresh events reach it; both init paths call it.
 */
package tech.seltabex.nbtraining

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build

import com.squareup.otto.Subscribe

import io.jsonwebtoken.Claims
import io.jsonwebtoken.Jws
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.security.Keys

import java.util.MissingResourceException

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbSdkConstants
import tech.seltabex.nbcommon.api2.NbRemoteConfig
import tech.seltabex.nbcommon.core.NbConnectivityReceiver
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider
import tech.seltabex.nbcommon.events.init.NbDbCleanUpInit
import tech.seltabex.nbcommon.events.init.NbRetrofitClientChangedInit
import tech.seltabex.nbcommon.model.enums.NbBuildType
import tech.seltabex.nbcommon.model.enums.NbNotificationType
import tech.seltabex.nbcommon.navigation.NbTrainingNavigation
import tech.seltabex.nbcommon.nbimage.cloudinary.NbImageProvider
import tech.seltabex.nbtraining.analytics.NbAnalytics
import tech.seltabex.nbtraining.api.NbTrainingApiProvider
import tech.seltabex.nbtraining.model.core.NbStatus
import tech.seltabex.nbtraining.repository.NbTrainingDaoProvider
import tech.seltabex.nbtraining.repository.NbTrainingRepository
import tech.seltabex.nbtraining.training.NbTrainingCourseActivity
import tech.seltabex.nbtraining.training.language.NbLanguageSelectActivity

class NbNoticeboardLmsSDK {

    /**
     * Re-runs the status load for the identity that init saved, reporting through callback; if no
     * login key is stored, nothing is loaded and callback is never called. A key of exactly ten
     * characters with no '@' gets the +91 prefix, so 9876543210 becomes +919876543210 and is
     * written back. A key that init already stored as +919876543210 has thirteen characters, so it
     * goes through the second branch unchanged.
     */
    fun getStatus(context: Context, callback: NbNoticeboardLmsCallback) {
        val storedLoginKey = NbSharedPreferenceExtension.readLoginKey(context);
        // The SDK key, which loadSdkData sends while no user is signed in.
        val token = NbSharedPreferenceProvider.readSdkKey(context)

        if (storedLoginKey != null) {
            when {
                storedLoginKey.length == 10 && !storedLoginKey.contains("@") -> {
                    //phone
                    val phoneNumber = "+91${storedLoginKey}"
                    NbSharedPreferenceExtension.writeLoginKey(context, phoneNumber)

                    NbTrainingRepository.loadSdkData(context, token, phoneNumber, null, callback)
                }
                // Any other key without '@' is sent as a phone number as it stands.
                !storedLoginKey.contains("@") -> {
                    NbSharedPreferenceExtension.writeLoginKey(context, storedLoginKey)

                    NbTrainingRepository.loadSdkData(context, token, storedLoginKey, null, callback)
                }
                else -> {
                    // A key containing '@' is sent as the email argument instead of the phone
                    // argument.
                    NbSharedPreferenceExtension.writeLoginKey(context, storedLoginKey)

                    NbTrainingRepository.loadSdkData(context, token, null, storedLoginKey, callback)
                }
            }
        }
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun init(app: Application, identity: String, callback: NbNoticeboardLmsCallback?) {
        val ai = app.packageManager.getApplicationInfo(
            app.packageName,
            PackageManager.GET_META_DATA
        )
        // Subscribes the companion's @Subscribe methods before any of the setup below runs.
        registerBus()
        // The metadata value must have the form key:teamId. The first piece is stored as the SDK
        // key and the second becomes the numeric team id, so abc:42 gives key abc and team 42. A
        // value without ':' makes index [1] throw, and a non-numeric second piece makes toLong
        // throw NumberFormatException.
        val sdkKey = ai.metaData?.getString(NbSdkConstants.MANIFEST_SDK_KEY)
        sdkKey?.let {
            NbSharedPreferenceProvider.writeSdkKey(app.applicationContext, sdkKey.split(":")[0])
            NbCommonApp.teamId = sdkKey.split(":")[1].toLong()
        }
        // Reached with null only when the metadata or the key entry is absent, in which case the
        // let above was skipped; throwing here stops init before any service is set up.
        if (sdkKey == null) {
            throw MissingResourceException("Noticeboard sdk key is missing.",
                NbNoticeboardLmsSDK::class.java.simpleName, "SDK_KEY")
        }
        NbCommonApp.initialize(app, NbBuildType.LOOSE_SDK)
        // Set team id
        NbCommonApp.teamState.setTeamId(app, NbCommonApp.teamState.getTeamId(app))
        NbAnalytics(app)
        NbTrainingApiProvider.init()
        // An image provider failure is only logged, so the training setup below still runs.
        try {
            NbImageProvider.init(app.applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val context = app.applicationContext

            NbTrainingRepository.init(context)

            // The SDK key, which loadSdkData sends while no user is signed in.
            val token = NbSharedPreferenceProvider.readSdkKey(app.applicationContext)

            // Same identity classification as getStatus; the normalized value is stored as the
            // login key that getStatus later reads back.
            when {
                identity.length == 10 && !identity.contains("@") -> {
                    //phone
                    val phoneNumber = "+91${identity}"
                    NbSharedPreferenceExtension.writeLoginKey(app.applicationContext, phoneNumber)

                    NbTrainingRepository.loadSdkData(app.applicationContext, token, phoneNumber, null, callback)
                }
                !identity.contains("@") -> {
                    NbSharedPreferenceExtension.writeLoginKey(app.applicationContext, identity)

                    NbTrainingRepository.loadSdkData(app.applicationContext, token, identity, null, callback)
                }
                else -> {
                    NbSharedPreferenceExtension.writeLoginKey(app.applicationContext, identity)

                    NbTrainingRepository.loadSdkData(app.applicationContext, token, null, identity, callback)
                }
            }
        } catch (e: ExceptionInInitializerError){
            e.exception.printStackTrace()
        }

        /**
         * Register network listener [NbConnectivityReceiver]
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From Android N on, CONNECTIVITY_ACTION reaches only receivers registered at runtime.
            // The receiver is therefore registered on the application, where it stays for the life
            // of the process.
            app.registerReceiver(
                NbConnectivityReceiver(),
                IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            )
        }
    }

    companion object {
        /**
         * Request code that launchCourse passes to startActivityForResult, for matching in the
         * host's onActivityResult.
         */
        const val LAUNCH_COURSE = 1

        var setLanguageInBackground = true

        /**
         * Otto calls this when an NbDbCleanUpInit is posted, once registerBus has registered the
         * companion. The cleanup is handed to the disk IO executor, so it runs off the posting
         * thread.
         */
        @Subscribe
        fun dbCleanUp(init: NbDbCleanUpInit) {
            NbCommonApp.appExecutors.diskIO().execute(Runnable {
                NbTrainingDaoProvider.cleanup()
            })
        }

        /**
         * Lighter setup that creates analytics, the API provider, the repository and the
         * connectivity receiver. It reads no SDK key, sets no team id and starts no status load;
         * while the repository result stays null, launchCourse does nothing.
         */
        fun init(app: Application) {
            NbAnalytics(app)

            NbTrainingApiProvider.init()

            val context = app.applicationContext

            NbTrainingRepository.init(context)

            /**
             * Register network listener [NbConnectivityReceiver]
             */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                app.registerReceiver(
                    NbConnectivityReceiver(),
                    IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
                )
            }
            registerBus()
        }

        /**
         * Opens the course from the repository's last result. With SUCCESS data, a progress that
         * already has a language code goes straight to the course screen, and one without goes to
         * language selection; both use the LAUNCH_COURSE request code. With ERROR or LOADING, it
         * opens NbSdkLoaderActivity with the phone number, so the loader fetches the data itself;
         * in that case no result comes back to the caller.
         */
        fun launchCourse(activity: Activity, phone: String) {
            // Cleared on every call, whatever the result status is.
            setLanguageInBackground = false

            when(NbTrainingRepository.result.value?.status) {
                NbStatus.SUCCESS -> {
                    NbTrainingRepository.result.value?.data?.let {
                        val courseProgress = it.courseProgress
                        if (it.courseProgress.progress.languageCode != null) {
                            activity.startActivityForResult(
                                NbTrainingCourseActivity.getIntent(
                                    activity,
                                    courseProgress.course.id,
                                    courseProgress.progress.id,
                                    NbCommonApp.teamState.getTeamId(activity),
                                    courseProgress.progress.languageCode,
                                    "TrainingSDK",
                                    false
                                )
                                , LAUNCH_COURSE)
                        } else {
                            activity.startActivityForResult(
                                NbLanguageSelectActivity.createIntent(activity, courseProgress.course.id,
                                    courseProgress.progress.id, courseProgress.course.displayName,
                                    "TrainingSDK", courseProgress.progress.languageCode)
                                , LAUNCH_COURSE)
                        }
                    }
                }
                NbStatus.ERROR, NbStatus.LOADING -> {
                    val intent = Intent(activity, NbSdkLoaderActivity::class.java)
                    intent.putExtra("PHONE_NUMBER", phone)
                    activity.startActivity(intent)
                }
                // No result has been posted yet, so nothing is launched.
                null -> {}
            }
        }

        fun open(activity: Activity) {
            open(activity, null)
        }

        /**
         * A null deeplink opens the training home, but only if the navigation helper returns an
         * intent; any other value is verified and routed by openDeeplink.
         */
        fun open(activity: Activity, deeplink: String?) {
            if (deeplink == null) {
                val intent = NbTrainingNavigation.createTrainingHomeIntent(activity)
                intent?.let {
                    activity.startActivity(it)
                }
            } else {
               openDeeplink(activity, deeplink)
            }
        }

        /**
         * Only chapter_unlocked and course_assigned events open a course; any other event falls
         * back to the training home. Verification errors from decrypt are not caught here, so they
         * reach the caller of open.
         */
        private fun openDeeplink(activity: Activity, deeplink: String) {
            val claims: Jws<Claims> = decrypt(deeplink)
            if (claims.body.get("event") as String == NbNotificationType.chapter_unlocked.name ||
                claims.body.get("event") as String == NbNotificationType.course_assigned.name) {
                // Only languageCode may be absent. The other claims are cast to non-null String,
                // so a missing one throws, and the ids arrive as strings such as "42" that toLong
                // converts.
                val languageCode = claims.body.get("languageCode") as String?
                val courseTitle = claims.body.get("courseName") as String
                val courseId = (claims.body.get("courseId") as String).toLong()
                val progressId = (claims.body.get("progressId") as String).toLong()
                val communityId = (claims.body.get("communityId") as String).toLong()
                // Without a language code the user picks one first; with one, the course opens
                // directly in that language.
                val intent = if (languageCode == null) {
                    Intent(activity, NbLanguageSelectActivity::class.java).apply {
                        putExtra("COURSE_TITLE", courseTitle)
                        putExtra("SOURCE_PAGE", "Notification")
                    }
                } else {
                    Intent(activity, NbTrainingCourseActivity::class.java).apply {
                        putExtra("LANGUAGE_CODE", languageCode)
                        putExtra("SOURCE_PAGE", "Notification")
                    }
                }
                // These extras are common to both targets; the team comes from the token's
                // communityId, not from the stored team state.
                intent.apply {
                    putExtra("COURSE_ID", courseId)
                    putExtra("PROGRESS_ID", progressId)
                    putExtra("TEAM_ID", communityId)
                }
                activity.startActivity(intent)
            } else {
                open(activity)
            }
        }

        /**
         * Verifies the HMAC signature with the jwt_secret string kept in the remote config
         * preferences. parseClaimsJws throws if the signature does not match or the token is
         * malformed or expired.
         */
        private fun decrypt(deeplink: String): Jws<Claims> {
            val secret = NbRemoteConfig.sharedPreferences.getString("jwt_secret", "")
            val key = Keys.hmacShaKeyFor(secret?.toByteArray())
            val jws: Jws<Claims> = Jwts.parserBuilder()
                .setSigningKey(key)
                .build()
                .parseClaimsJws(deeplink)
            return jws
        }

        /**
         * When the common module posts NbRetrofitClientChangedInit, the training API provider is
         * initialized again, so later calls use the new client.
         */
        @Subscribe
        fun updateRetrofitClient(init: NbRetrofitClientChangedInit) {
            NbTrainingApiProvider.init()
        }

        fun registerBus() {
            NbCommonApp.bus.register(this)
        }
    }
}
