/*
 * Holds the SDK's process-wide state in one singleton and drives its startup, login, session
 * expiry and profile metadata sync. initialize() must run first: it sets the lateinit application
 * context, loads stored values, registers a connectivity receiver, starts remote config and
 * analytics, and fetches the FCM token. initLogin() then decides between an SDK-key login, a
 * server session check, or reporting success at once, using the identity and metadata kept here.
 * Results reach callers through NbNoticeboardInitCallback or as events on the shared bus, usually
 * posted through the handler or the main-thread executor. Auth token, board id and team id live
 * here and are read by the other members.
 */
package tech.seltabex.nbcommon

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.text.TextUtils

import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity

import androidx.lifecycle.MutableLiveData

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.TaskExecutors

import com.google.firebase.iid.InstanceIdResult

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.api2.NbCommonCoreApp
import tech.seltabex.nbcommon.api2.NbRemoteConfig
import tech.seltabex.nbcommon.core.NbAppExecutors
import tech.seltabex.nbcommon.core.NbConnectivityReceiver
import tech.seltabex.nbcommon.core.NbFontsOverride
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider
import tech.seltabex.nbcommon.events.NbApiError
import tech.seltabex.nbcommon.events.done.NbAbstractDone
import tech.seltabex.nbcommon.events.done.NbAuthDone
import tech.seltabex.nbcommon.events.done.NbSessionValidationDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.ExtendedMetadataInit
import tech.seltabex.nbcommon.events.init.NbLogoutInit
import tech.seltabex.nbcommon.events.init.NbSetNameInit
import tech.seltabex.nbcommon.events.init.NbSetUserLevelInit
import tech.seltabex.nbcommon.events.init.NbUpdateMetadataInit
import tech.seltabex.nbcommon.events.init.NbUserDeviceRegisterInit
import tech.seltabex.nbcommon.events.init.NbUserSdkLoginInit
import tech.seltabex.nbcommon.events.init.UpdateExtendedMetadataInit
import tech.seltabex.nbcommon.interfaces.NbNoticeboardInitCallback
import tech.seltabex.nbcommon.interfaces.NotificationCounterCallback
import tech.seltabex.nbcommon.managers.NbAnalyticsManager
import tech.seltabex.nbcommon.model.NbBoard
import tech.seltabex.nbcommon.model.NbInternetState
import tech.seltabex.nbcommon.model.NbTeamHomeSummary
import tech.seltabex.nbcommon.model.NbUser
import tech.seltabex.nbcommon.model.enums.NbBuildType
import tech.seltabex.nbcommon.navigation.NbHomeNavigation
import tech.seltabex.nbcommon.navigation.NbOnboardingNavigation2
import tech.seltabex.nbcommon.util.NbOnboardingEventManager
import tech.seltabex.nbcommon.repository.NbCommonDao
import tech.seltabex.nbcommon.state.NbHomeTeamState
import tech.seltabex.nbcommon.state.NbSystemState
import tech.seltabex.nbcommon.state.NbUserState
import tech.seltabex.nbcommon.state.impl.NbHomeTeamStateImpl
import tech.seltabex.nbcommon.state.impl.NbSystemStateImpl
import tech.seltabex.nbcommon.state.impl.NbUserStateImpl

import java.io.IOException
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.security.ProviderException
import java.util.Arrays
import java.util.Date

import javax.crypto.KeyGenerator

@Keep
object NbCommonApp {
    /**
     * The three state objects are created once, when the object is first loaded, and every caller
     * shares them.
     */
    val systemState: NbSystemState = NbSystemStateImpl()
    val userState: NbUserState = NbUserStateImpl()
    val teamState: NbHomeTeamState = NbHomeTeamStateImpl()
    private val networkReceiver: NbConnectivityReceiver? = null
    /**
     * The setter is private; initialize() reassigns the bus from NbBusProvider.getInstance().
     */
    var bus = NbBusProvider.getInstance()
        private set
    private val totalProcessorCount = Runtime.getRuntime().availableProcessors()
    /**
     * Two processors are left free, and the pool never drops below 2 threads. For example, 8
     * processors give 6 threads, while 2 processors give 0, which rounds up to 2.
     */
    private val useThreadCount = totalProcessorCount - 2
    val appExecutors = NbAppExecutors(if(useThreadCount >= 2) useThreadCount else 2)
    /**
     * A no-argument Handler binds to the Looper of the thread that first loads this object and
     * throws if that thread has none. Every handler.post below runs on that thread.
     */
    val handler = Handler()
    /**
     * identity and metadata are set by the four-argument initLogin and are read again by every
     * later login, including the one after session expiry.
     */
    var metadata: Bundle? = null
    var identity = ""
    var fileProviderAuthority = "tech.seltabex.nbcommunication"
    var buildType = NbBuildType.TIGHT_SDK
    /**
     * Assigned only in initialize(Context). Any member that reads it earlier, such as sdkKey,
     * sdkTeamId or clientId, throws UninitializedPropertyAccessException.
     */
    lateinit var application: Context
    var isInitialized = false
    /**
     * initialize() replaces this default with the stored server address.
     */
    var serverAddress = "https://devapi.example/"
    val nbVersionName = "1.10.11"
    val nbVersionCode = "260"
    var board: NbBoard? = null
    var getHomeDone: NbTeamHomeSummary? = null
    val networkState = MutableLiveData<NbInternetState>()

    var flurryUserId = MutableLiveData<String>()
    var DATABASE_KEY = "tech.seltabex.nbcommon.DATABASE_KEY"
    var shaList: List<String> = ArrayList()
    var teamId = 0L
    /**
     * Read and written only through getBoardId, setBoardId and resetBoardId.
     */
    private var boardId = 0L

    /**
     * Holds the raw token without its "Bearer " prefix. initialize() loads it from preferences,
     * and both null and "" mean no token.
     */
    private var authTokenValue: String? = ""

    @JvmStatic
    fun getBoardId( _boardId: Long): Long {
        if (_boardId == 0L)
            return this.boardId
        else {
            boardId = _boardId
            return _boardId
        }
    }

    /**
     * The getter adds the header prefix, so a raw value "abc" reads back as "Bearer abc", while
     * null or "" reads back as "". Callers must therefore set the raw token, not one that already
     * has the prefix.
     */
    var authToken: String
        get() = if (TextUtils.isEmpty(authTokenValue)) "" else "Bearer $authTokenValue"
        set(authTokenValue) {
            NbCommonApp.authTokenValue = authTokenValue
        }

    /**
     * The splash screen is found by class name at run time. If that class is absent, the exception
     * is caught and printed, and nothing starts.
     */
    fun launchSplashActivity(context: Context) {
        try {
            val activityClass: Class<*>

            activityClass = Class.forName("tech.seltabex.SplashActivity")


            val splashIntent = Intent(context, activityClass)
            // The context passed in may be the application context, which requires NEW_TASK for
            // startActivity. CLEAR_TASK drops the existing back stack, so Back cannot return to
            // the expired screens.
            splashIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(splashIntent)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }

    }

    /**
     * Sends the user's name to the server as an NbSetNameInit event on the bus, throttled by the
     * name hash and timestamp stored in preferences.
     */
    private fun makeNameMetadataApi(args: Bundle, firstLogin: Boolean) {
        try {
            val name = args.getString("name")
            val currentTime = Date().time
            val prevTime = NbSharedPreferenceProvider.readNameMetadataTimeHash(application?.applicationContext)
            // This is the elapsed time in whole hours, truncated. For example, 6 h 59 min gives 6,
            // which still counts as inside the six-hour window.
            val timediff = (currentTime - prevTime) / (1000 * 60 * 60)
            // An unchanged name sent within the last six hours is only resent on first login
            if (name == null || name!!.length <= 0 || (NbSharedPreferenceProvider.readNameMetadataHash(application?.applicationContext).equals(name, ignoreCase = true) && timediff <= 6)) {
                if (!firstLogin) {
                    return
                }
            }
            // This point is reached with an empty or null name only on first login. In that case
            // the event is sent only if the stored user also has no name, and only the timestamp
            // is updated, not the name hash.
            if (!TextUtils.isEmpty(name)) {

                // The event goes out later on the handler's thread, but the preference writes
                // below happen at once on the calling thread.
                handler.post { NbBusProvider.getInstance().post(NbSetNameInit(name)) }
                NbSharedPreferenceProvider.writeNameMetadataHash(application?.applicationContext, name)
                NbSharedPreferenceProvider.writeNameMetadataTimeHash(application?.applicationContext, Date().time)
            } else {
                // A missing user throws here, and the outer catch only prints the error.
                val user = userState!!.user!!
                if (TextUtils.isEmpty(user.name)) {
                    handler.post { NbBusProvider.getInstance().post(NbSetNameInit(name)) }
                    NbSharedPreferenceProvider.writeNameMetadataTimeHash(application?.applicationContext, Date().time)
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Fetches the Firebase instance token asynchronously, with the listener on the main thread.
     * The token is written to preferences only when it differs from the stored one, and
     * getDeviceId returns whatever has been stored so far.
     */
    private fun setFcmToken(context: Context) {
        try {
            val instanceIdResult = com.google.firebase.iid.FirebaseInstanceId.getInstance(com.google.firebase.FirebaseApp.getInstance()).instanceId
            instanceIdResult.addOnCompleteListener(TaskExecutors.MAIN_THREAD, OnCompleteListener<InstanceIdResult> { task ->
                if (task.isSuccessful) {

                    if (!TextUtils.equals(task.result?.token, NbSharedPreferenceProvider.readFirebaseToken(context))) {
                        NbSharedPreferenceProvider.writeFirebaseToken(context, task.result?.token)
                    }
                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * After a successful call, marks the connection as restored, but only if the system state says
     * it is disconnected. Repeated successes while connected therefore post nothing.
     */
    fun apiCallDone() {
        val systemState = NbCommonApp.systemState
        if (!systemState.isConnected()) {
            val event = NbInternetState(true, false, false, false)
            systemState.setInternetState(event)
            handler.post { bus.post(event) }
        }
    }

    fun apiCallFailed(call: Call<out NbAbstractDone?>?, response: Response<out NbAbstractDone?>?) {
        if (call?.request() != null && response != null) {
            val code = response!!.raw().code
        }


    }

    /**
     * Maps an HTTP failure to an action. A 401 posts a logout only when a token exists, and a 400
     * posts NbApiError(0). Any other code posts that code when the response has a body, and 406
     * when it does not, so a 500 with no body becomes 406. A call with no request or no response
     * does nothing.
     */
    fun apiCallFailedV2(call: Call<*>?, response: Response<*>?) {
        if (call?.request() != null && response != null) {
            val code = response!!.raw().code
            if (code == 401) {
                if (userState!!.token != null) {
                    NbCommonCoreApp.logout(null)
                }
            } else if (code == 400) {
                handler.post { bus.post(NbApiError(0)) }
            } else {
                if (response!!.body() != null) {
                    handler.post { bus.post(NbApiError(response!!.raw().code)) }
                } else {
                    handler.post { bus.post(NbApiError(406)) }
                }
            }
        }

    }

    /**
     * The logout event is posted later on the main thread, while the SDK key is cleared at once.
     * The next autoSdkLogin builds its header from the cleared value.
     */
    fun cleanup() {
        logoutFromBroadcast()
        NbSharedPreferenceProvider.writeSdkKey(application?.applicationContext, "")

    }

    /**
     * Builds an AES-256 GCM, NoPadding, encrypt and decrypt spec under a fixed alias and creates
     * the key in AndroidKeyStore only when that alias is missing. Repeated calls reuse the
     * existing key.
     */
    @Throws(IOException::class, GeneralSecurityException::class)
    fun generateAndSaveKey(context: Context) {
        var context = context
        context = context.applicationContext
        val keyGenParameterSpec: KeyGenParameterSpec
         keyGenParameterSpec = KeyGenParameterSpec.Builder("_androidx_security_master_key_", KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT).setBlockModes("GCM").setEncryptionPaddings("NoPadding").setKeySize(256).build()
         // These checks compare against the same values that were set on the builder above.
         if (keyGenParameterSpec == null) {
            throw NullPointerException("KeyGenParameterSpec was null after build() check")
        }
        if (keyGenParameterSpec.keySize != 256) {
            throw IllegalArgumentException("invalid key size, want 256 bits got ${keyGenParameterSpec.keySize} bits")
        }
        if (!Arrays.equals(keyGenParameterSpec.blockModes, arrayOf("GCM"))) {
            throw IllegalArgumentException("invalid block mode, want GCM got ${Arrays.toString(keyGenParameterSpec.blockModes)}")
        }
        if (keyGenParameterSpec.purposes != (KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)) {
            throw IllegalArgumentException("invalid purposes mode, want PURPOSE_ENCRYPT | PURPOSE_DECRYPT got ${keyGenParameterSpec.purposes}")
        }
        if (!Arrays.equals(keyGenParameterSpec.encryptionPaddings, arrayOf("NoPadding"))) {
            throw IllegalArgumentException("invalid padding mode, want NoPadding got ${Arrays.toString(keyGenParameterSpec.encryptionPaddings)}")
        }
        if (keyGenParameterSpec.isUserAuthenticationRequired && keyGenParameterSpec.userAuthenticationValidityDurationSeconds < 1) {
            throw IllegalArgumentException("per-operation authentication is not supported (UserAuthenticationValidityDurationSeconds must be >0)")
        }
        val keystoreAlias = keyGenParameterSpec.keystoreAlias
        val keyStore = KeyStore.getInstance("AndroidKeyStore")
        keyStore.load(null)
        if (!keyStore.containsAlias(keystoreAlias)) {
            // Generate the key if there does not already exist one.
            try {
                val keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore")
                keyGenerator.init(keyGenParameterSpec)
                keyGenerator.generateKey()
            } catch (exception: ProviderException) {
                // Wrapping the error keeps the thrown types within the declared IOException and
                // GeneralSecurityException.
                throw GeneralSecurityException(exception.message, exception)
            }

        }
        val keystoreAlias1 = keyGenParameterSpec.keystoreAlias

        val keyStore1 = KeyStore.getInstance("AndroidKeyStore")
        keyStore1.load(null)

        val aliases = keyStore1.aliases()
    }

    /**
     * Read from preferences on each access, not cached, so writes made by cleanup() show up right
     * away.
     */
    val sdkKey: String
        get() = NbSharedPreferenceProvider.readSdkKey(application?.applicationContext)

    val sdkTeamId: Long
        get() = NbSharedPreferenceProvider.readSdkTeamId(application?.applicationContext)

     /**
      * Runs entirely on the main thread. For APP builds it relaunches the splash screen. For SDK
      * builds it clears the stored token and logs in again with the identity and metadata kept in
      * this object, passing no callback, so the outcome is not reported.
      */
     fun handleSessionExpired() {
         appExecutors.mainThread().execute {
             val nbCommonApp = this
             bus!!.post(NbLogoutInit())

             NbHelper.showToast("Session expired")
             if (NbBuildType.APP == buildType) {
                 nbCommonApp.launchSplashActivity(application)
             } else {
                 val context: Context = application
                 NbSharedPreferenceProvider.writeToken(context, null)
                 nbCommonApp.initLogin(context, null)
             }
         }
    }


    /**
     * The "device id" is the FCM token stored by setFcmToken, not a hardware identifier.
     */
    fun getDeviceId(context: Context?): String? {
        return NbSharedPreferenceProvider.readFirebaseToken(context)
    }

    val clientId: String
        get() {

            // Read from the content resolver on every access, and requires initialize() to have
            // run.
            return Settings.System.getString(application.contentResolver, Settings.Secure.ANDROID_ID)
        }

    /**
     * Acts only for a user with a positive id. A named, verified user gets the home screen,
     * preceded by a level-1 event when the profile exists. A named but unverified user gets
     * nothing. An unnamed user has onboarding launched straight away.
     */
    fun openDefault(activity: Activity, initLogin: Boolean) {
        if (userState!!.user != null && 0L < userState!!.user.id) {
            var launchIntent: Intent? = null
            if (userState!!.user.hasName()) {
                if (userState!!.user.isVerified) {
                    if (userState!!.user.isProfileCreated) {
                        // This event is posted directly on the calling thread, unlike most posts
                        // here, which go through the handler.
                        bus.post(NbSetUserLevelInit(1))
                    }
                    launchIntent = NbHomeNavigation.createHomeActivityIntent(activity)
                }
            } else {
                var name = ""
                if (activity!!.intent != null && activity!!.intent!!.extras != null) {
                    name = activity!!.intent!!.extras!!.getString("name", "")

                }
                NbOnboardingNavigation2.launchNbOnboadring(activity)
            }
            // The launch is skipped when the activity is already finishing. The task-clearing
            // flags apply only when initLogin is true.
            if (!activity!!.isFinishing) {
                if (initLogin && launchIntent != null) {
                    launchIntent.flags = (
                            Intent.FLAG_ACTIVITY_NEW_TASK
                                    or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                }
                if (launchIntent != null)
                    activity.startActivity(launchIntent)
            }
        }
    }

    fun getNotificationCount(callback: NotificationCounterCallback) {
        NbCommonCoreApp.getNotificationCount(callback)


    }

    /**
     * Zero is ignored here, so resetBoardId() is the only way to clear the id.
     */
    fun setBoardId( boardId: Long) {
        if (boardId == 0L)
            return
        else{
        this.boardId = boardId}

    }

    fun resetBoardId(){
        boardId = 0L
    }

    /**
     * Delegates to NbFontsOverride for the static Typeface field named by staticTypefaceFieldName.
     */
    fun setFont(staticTypefaceFieldName: String, font: Typeface?) {
        NbFontsOverride.setFont(staticTypefaceFieldName, font)
    }

    /**
     * Chooses one of three paths. With no token, or a token belonging to another identity, it does
     * a full SDK login. With a token but no valid user id, it asks the server to validate the
     * session. Otherwise it reports onSuccess at once.
     */
    fun initLogin(context: Context, callback: NbNoticeboardInitCallback?) {
        try {
            val nbCommonApp = this
            // A token with a null stored user throws at the user!! check, and the catch below
            // reports onError.
            if (userState!!.token == null || userState!!.user!!.identityEntity != identity!!) {
                val nbUserSdkLoginInit = NbUserSdkLoginInit(context, identity!!)
                if (metadata != null && !metadata!!.isEmpty) {
                    nbUserSdkLoginInit.metadata = NbHelper.bundleToJson(metadata)
                }
                loginFromBroadcast(context, nbUserSdkLoginInit, callback)
                return
            } else if (userState!!.user == null || userState!!.user!!.id == null || 0L >= userState!!.user!!.id) {
                    // The request runs asynchronously, so the method returns at the following
                    // return statement before the response arrives. The callback fires later, on
                    // Retrofit's callback thread.
                    NbCommonCoreApp.nbCommonService.validateSession().enqueue(object : Callback<NbSessionValidationDone> {
                        override fun onFailure(call: Call<NbSessionValidationDone>, t: Throwable) {
                            callback?.onError()
                        }

                        override fun onResponse(call: Call<NbSessionValidationDone>, response: Response<NbSessionValidationDone>) {
                            val authDone = response.body()
                            if (authDone != null && authDone.user != null) {
                                userState!!.user = authDone.user
                                callback?.onSuccess()
                            } else {
                                userState!!.user = null
                                nbCommonApp.logoutFromBroadcast()

                                if (userState!!.user!!.identityEntity != nbCommonApp.identity) {
                                    nbCommonApp.logoutFromBroadcast()
                                }
                                val nbUserSdkLoginInit = NbUserSdkLoginInit(context, nbCommonApp.identity!!)
                                if (metadata != null && !metadata!!.isEmpty) {
                                    nbUserSdkLoginInit.metadata = NbHelper.bundleToJson(metadata)
                                }
                                nbCommonApp.loginFromBroadcast(context, nbUserSdkLoginInit, callback)
                            }
                        }
                    })

                return
            }
            callback?.onSuccess()

        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onError()
        }

    }


    /**
     * Contacts the server only when no user with a positive id is stored; otherwise it reports
     * onSuccess at once. The stored SDK key is sent as a bearer token, together with the login
     * request built by initLogin.
     */
    fun loginFromBroadcast(context: Context?, nbUserSdkLoginInit: NbUserSdkLoginInit?, callback: NbNoticeboardInitCallback?) {
        try {
            if (userState!!.user == null || userState!!.user.id == null || 0L >= userState!!.user.id) {
                val sdkKey = NbCommonApp.sdkKey
                NbCommonCoreApp.nbCommonService.autoSdkLogin("Bearer ${NbSharedPreferenceProvider.readSdkKey(application)}", nbUserSdkLoginInit)
                        .enqueue(object : Callback<NbAuthDone> {
                            override fun onFailure(call: Call<NbAuthDone>, t: Throwable) {
                                callback?.onError()
                            }

                            override fun onResponse(call: Call<NbAuthDone>, response: Response<NbAuthDone>) {
                                val authDone = response.body()
                                if (response.isSuccessful && authDone != null) {
                                    // On success, stores the team member id, then the auth data,
                                    // then reports onSuccess. Device registration starts only
                                    // after the callback has run.
                                    NbSharedPreferenceProvider.writeTeamMemberId(application.applicationContext,authDone.getCommunityMemberId())
                                    try {
                                        // The empty catch also covers a response without a user,
                                        // so the auth data is still written.
                                        authDone.user!!.identifier = nbUserSdkLoginInit?.contact
                                    } catch (localException: Exception) {
                                    }

                                        NbCommonCoreApp.writeAuthDoneData(context, authDone)
                                        callback?.onSuccess()
                                        val nbUserDeviceRegisterInit = NbUserDeviceRegisterInit(getDeviceId(context))
                                        // Registration is skipped only when the token is null; an
                                        // empty string still registers, using the stored FCM token
                                        // as the device id.
                                        if (authTokenValue != null) {
                                            NbCommonCoreApp.registerDevice(nbUserDeviceRegisterInit)
                                        }


                                } else {
                                    callback?.onError()
                                }
                            }
                        })
                return
            }
            callback?.onSuccess()
        } catch (e: Exception) {
            callback?.onError()
            e.printStackTrace()
        }

    }

    /**
     * Returns before any subscriber sees the logout, because the post runs later on the main
     * thread.
     */
    fun logoutFromBroadcast() {
        try {
            appExecutors.mainThread().execute { bus!!.post(NbLogoutInit()) }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Removes the seven standard keys from the caller's own bundle and sends each remaining key
     * with its value as a string, so a null value becomes "null". For example, {name:"A",
     * team:"X", level:3} sends ("team","X") and ("level","3"). Call makeMetadataUpdateApi first
     * when both use the same bundle, since after this call the standard keys are gone.
     */
    fun makeExtendedMetadataApi(teamMemberId: Long, metadataBundle: Bundle, firstLogin: Boolean) {
        try {
            metadataBundle.remove("employeeId")
            metadataBundle.remove("location")
            metadataBundle.remove("department")
            metadataBundle.remove("designation")
            metadataBundle.remove("doj")
            metadataBundle.remove("dob")
            metadataBundle.remove("name")
            val extendedMetadataInits = ArrayList<ExtendedMetadataInit>()
            for (key in metadataBundle.keySet()) {
                val value: Any? = metadataBundle.get(key)
                extendedMetadataInits.add(ExtendedMetadataInit(key, value.toString()))
            }
            handler.post { NbBusProvider.getInstance().post(UpdateExtendedMetadataInit(teamMemberId, extendedMetadataInits)) }
            NbSharedPreferenceProvider.writeExtendedMetadataHash(application.applicationContext, metadataBundle.toString())
            NbSharedPreferenceProvider.writeExtendedMetadataTimeHash(application.applicationContext, Date().time)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun makeMetadataUpdateApi(teamMemberId: Long, metadataBundle: Bundle, firstLogin: Boolean) {
        try {
            val employeeId = metadataBundle.getString("employeeId")
            val location = metadataBundle.getString("location")
            val department = metadataBundle.getString("department")
            val designation = metadataBundle.getString("designation")
            val doj = metadataBundle.getString("doj")
            val dob = metadataBundle.getString("dob")
            // The hash uses string templates, so a missing value appears as "null" and name is
            // left out. For example, employeeId "E1" with nothing else gives
            // "E1nullnullnullnullnull". Note that dob comes before doj here, while the event below
            // takes doj first.
            val metadataHash = "$employeeId$location$department$designation$dob$doj"
            val name = metadataBundle.getString("name")
            handler.post {
                NbBusProvider.getInstance().post(NbUpdateMetadataInit(employeeId, location, department, designation, doj, dob, teamMemberId, name))
            }
            NbSharedPreferenceProvider.writeMetadataHash(application.applicationContext, metadataHash)
            NbSharedPreferenceProvider.writeMetadataTimeHash(application.applicationContext, Date().time)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Lifecycle tracking is registered only here. If the Context overload has already run,
     * isInitialized is true and this call skips the tracking.
     */
    fun initialize(app: Application, buildType: NbBuildType) {
        if (!isInitialized) {
            initialize(app.applicationContext, buildType)
            NbAnalyticsManager.initializeApplicationLifecycle(app)
        }
    }

    /**
     * The identity and metadata stay in this object after the call and are reused by later
     * re-logins.
     */
    fun initLogin(context: Context, identity: String, metadata: Bundle?, callback: NbNoticeboardInitCallback?) {
        val nbCommonApp = this
        nbCommonApp.identity = identity
        nbCommonApp.metadata = metadata
        initLogin(context, callback)
    }

    /**
     * The order matters: application must be assigned before the token is read through it, and the
     * stored server address is loaded before NbCommonCoreApp.init().
     */
    fun initialize(app: Context, buildType: NbBuildType) {
        if (!isInitialized) {
            shaList=NbSharedPreferenceProvider.getShaList(app)
            // The flag is set before the remaining steps, so if a later step throws, the app stays
            // marked as initialized and further calls skip setup.
            isInitialized = true
            NbCommonApp.buildType = buildType
            NbSharedPreferenceProvider.writeBuildType(app.applicationContext, buildType)
            application = app
            serverAddress = NbSharedPreferenceProvider.readServerAddr(app)
            NbRemoteConfig.init(app)
            NbCommonDao.init(app.applicationContext)
            authTokenValue = NbSharedPreferenceProvider.readToken(application)
            NbOnboardingEventManager.setEvents(NbSharedPreferenceProvider.readOnBoardingEvents(app))
            app.registerReceiver(NbConnectivityReceiver(), IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
            NbCommonCoreApp.init()
            NbRemoteConfig.fetchRemoteConfig()
            NbAnalyticsManager.initialize(app)
            setFcmToken(app.applicationContext)
            bus = NbBusProvider.getInstance()
            // Only SDK build types take the team from the stored SDK team id; APP builds leave
            // teamId at 0.
            if (buildType == NbBuildType.LOOSE_SDK || buildType == NbBuildType.TIGHT_SDK) {
                teamId = NbCommonApp!!.sdkTeamId
                teamState.selectTeam(app, teamId)
                teamState.setTeamId(app, teamId)
            }
        }
    }

    /**
     * Updates the persisted token and the in-memory token together. A null token or user leaves
     * the current value unchanged.
     */
    fun writeAuthData(context: Context?, user: NbUser?, token: String?) {
        if (token != null) {
            NbSharedPreferenceProvider.writeToken(context, token)
            authToken = token
        }
        if (user != null)
            userState.user = user
    }

    private fun showSessionExpiredPopup(activity: AppCompatActivity?) {}

    fun handleApiError(fails: NbApiCallFails?, activity: AppCompatActivity?) {}

    fun logSdk(message: String?) {}
}
