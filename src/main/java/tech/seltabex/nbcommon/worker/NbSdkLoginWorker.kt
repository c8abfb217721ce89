/*
 * Logs a user in through a WorkManager background job. startLoginWorker flattens the caller's
 * metadata Bundle into the job's input Data, adds the identity, and stores the SDK key. doWork
 * compares the requested identity and a string form of the metadata with the current user and the
 * stored metadata hash. If they match, it runs performLoginCall at once. If not, it posts a logout
 * on the main thread and runs the login one second later. performLoginCall records the new
 * metadata string, then does a fresh login, a server session check or nothing, depending on the
 * cached token and user in NbCommonApp.userState.
 */
package tech.seltabex.nbcommon.worker

import android.content.Context
import android.os.Bundle
import android.text.TextUtils

import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters

import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.api2.NbCommonCoreApp
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider
import tech.seltabex.nbcommon.events.done.NbSessionValidationDone
import tech.seltabex.nbcommon.events.init.NbLogoutInit
import tech.seltabex.nbcommon.events.init.NbUserSdkLoginInit
import tech.seltabex.nbcommon.interfaces.NbNoticeboardInitCallback

/**
 * The work counts as done once the login has been started. The login itself finishes later, in
 * asynchronous callbacks.
 */
class NbSdkLoginWorker(appContext: Context, params: WorkerParameters) :
    Worker(appContext, params) {

    companion object {
        /**
         * Copies every input entry except IDENTITY and IS_PHONE, keeping String, Long, Float,
         * Boolean, Int and Double types. Any other value type makes the final String cast throw,
         * and then the whole call returns null.
         */
        fun bundleFromData(inputData: Data): Bundle? {
            try {
                val bundle = Bundle()
                for (entry in inputData.keyValueMap.entries) {
                    // Identity and the phone flag are left out, so the metadata string compared in
                    // doWork reflects only the caller's metadata.
                    if (entry.key != IDENTITY && entry.key != IS_PHONE) {
                        val key = entry.key
                        if (entry.value is String) {
                            bundle.putString(key, entry.value as String?)
                        } else if (entry.value is Long) {
                            (entry.value as Long?)?.let { bundle.putLong(key, it) }
                        } else if (entry.value is Float) {
                            (entry.value as Float?)?.let { bundle.putFloat(key, it) }
                        } else if (entry.value is Boolean) {
                            (entry.value as Boolean?)?.let { bundle.putBoolean(key, it) }
                        } else if (entry.value is Int) {
                            bundle.putInt(key, entry.value as Int)
                        } else if (entry.value is Double) {
                            bundle.putDouble(key, entry.value as Double)
                        } else bundle.putString(key, entry.value as String)
                    }
                }
                return bundle
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Reached only after an exception, so the caller gets null instead of a partial
            // Bundle.
            return null
        }

        /**
         * Input Data key under which startLoginWorker stores the identity and doWork reads it
         * back.
         */
        const val IDENTITY = "IDENTITY"
        const val IS_PHONE = "IS_PHONE"
        const val SDK_KEY = "SDK_KEY"

        /**
         * A null bundle gives null, and an empty bundle gives an empty map. A key with a null
         * value makes !! throw, and the catch then returns null for the whole bundle.
         */
        fun bundleToMap(bundle: Bundle?): Map<String, Any>? {
            try {
                val map: MutableMap<String, Any> = HashMap()
                val keys = bundle?.keySet()
                val iterator = keys?.iterator()
                if (iterator != null) {
                    while (iterator.hasNext()) {
                        val key = iterator.next()
                        val value = bundle!![key]!!
                        map[key] = value
                    }
                    return map
                }
            } catch (ignored: Exception) {
            }
            return null
        }

        fun startLoginWorker(
            context: Context,
            identity: String,
            isPhone: Boolean,
            metadata: Bundle?,
            sdkKey: String?
        ) {
            val metaDataMap = bundleToMap(metadata)

            // A null or empty key leaves the previously stored SDK key untouched.
            if (!TextUtils.isEmpty(sdkKey)) {
                NbSharedPreferenceProvider.writeSdkKey(context, sdkKey)
            }
            val data: Data
            // The identity is put before the metadata. A metadata entry named IDENTITY would
            // therefore replace it. Data.Builder rejects value types it cannot store by throwing,
            // and that throw leaves this method.
            if (metaDataMap != null) {
                val builder = Data.Builder()
                builder.putString(IDENTITY, identity)
                builder.putAll(metaDataMap)
                data = builder.build()
            } else {
                val payloadData: MutableMap<String, Any> = HashMap()
                payloadData[IDENTITY] = identity

                data = Data(payloadData)
                Data.toByteArrayInternal(data)
            }
            val requestBuilder = OneTimeWorkRequest.Builder(NbSdkLoginWorker::class.java)
            requestBuilder.setInputData(data)
            val loginRequest = requestBuilder.build()

            // This is plain, non-unique enqueueing, so each call adds another independent login
            // run.
            WorkManager.getInstance(context).enqueue(loginRequest)
        }
    }

    private val callBackLoginFromBroadcast: NbNoticeboardInitCallback =
        object : NbNoticeboardInitCallback {
            override fun onSuccess() {
            }

            override fun onError() {

            }
        }

    /**
     * Both doWork branches call this. In the delayed branch it runs on the handler's thread after
     * doWork has already returned success.
     */
    private fun performLoginCall(appContext: Context, isPhone: Boolean, identity: String?) {
        val nbCommonApp = NbCommonApp

        val inputData: Data = inputData
        val metaData = bundleFromData(inputData)
        // Stored before logging in, so the next doWork treats this metadata as the current one.
        NbSharedPreferenceProvider.writeMetadataHash(
            applicationContext,
            NbHelper.bundleToString(metaData)
        )

        // With no token, this does a fresh login for the requested identity. Metadata is attached
        // only when non-empty.
        if (nbCommonApp.userState.token == null) {
            val event = NbUserSdkLoginInit(appContext, identity)
            if (metaData != null && !metaData.isEmpty)
                event.metadata = NbHelper.bundleToJson(metaData)
            nbCommonApp.loginFromBroadcast(
                appContext,
                event,
                callBackLoginFromBroadcast
            )
        } else {
            /*if there is cache user data available, skip*/
            if (nbCommonApp.userState.user != null && nbCommonApp.userState.user!!.id != null && 0L < nbCommonApp.userState.user!!.id!!) {
                // A cached user with a positive id counts as a valid session, so no request is
                // made.
                return
            }

            // The token exists but no user is cached, so the server checks the session
            // asynchronously.
            NbCommonCoreApp.nbCommonService.validateSession()
                .enqueue(object : Callback<NbSessionValidationDone> {
                    override fun onResponse(
                        call: Call<NbSessionValidationDone>,
                        response: Response<NbSessionValidationDone>
                    ) {
                        val nbSessionValidationDone = response.body()
                        // A response body with a user restores the cache. Any other body,
                        // including an error response with no body, clears the user and logs out,
                        // then logs in again.
                        if (nbSessionValidationDone != null && nbSessionValidationDone.user != null) {
                            nbCommonApp.userState.user = nbSessionValidationDone.user
                        } else {
                            nbCommonApp.userState.user = null
                            nbCommonApp.logoutFromBroadcast()

                            if (nbCommonApp.userState.user.identityEntity != identity) {
                                nbCommonApp.logoutFromBroadcast()
                            }

                            // This re-login uses the identity and metadata held by NbCommonApp,
                            // not the identity passed to this worker.
                            val event = NbUserSdkLoginInit(appContext, nbCommonApp.identity)
                            if (nbCommonApp.metadata != null && !nbCommonApp.metadata!!.isEmpty) {
                                event.metadata =
                                    NbHelper.bundleToJson(nbCommonApp.metadata)
                            }
                            nbCommonApp.loginFromBroadcast(
                                appContext, event,
                                callBackLoginFromBroadcast
                            )
                        }
                    }

                    // Network failures are ignored, so the token and user state stay as they were.
                    override fun onFailure(call: Call<NbSessionValidationDone>, t: Throwable) {}
                })
        }
    }

    override fun doWork(): Result {
        return try {
            val nbCommonApp = NbCommonApp

            val inputData: Data = inputData
            val identity = inputData.getString(IDENTITY)
            /*bundle data from WorkerData */
            val metaData = bundleFromData(inputData)
            // True only when the current user's identity text equals the requested one, and
            // TextUtils.equals also treats two nulls as equal.
            val equals = TextUtils.equals(
                nbCommonApp.userState.user.identityEntity,
                identity
            )
            // The metadata and the identity must both match to skip the logout. A change in either
            // one forces logout, then login.
            if (TextUtils.equals(
                    NbHelper.bundleToString(metaData),
                    NbSharedPreferenceProvider.readMetadataHash(applicationContext)
                ) && equals
            ) {
                performLoginCall(applicationContext, false, identity)
            } else {
                nbCommonApp.appExecutors.mainThread().execute { nbCommonApp.bus.post(NbLogoutInit()) }
                /*login is delayed so that the logout posted above runs first*/
                nbCommonApp.handler.postDelayed({
                    performLoginCall(
                        applicationContext,
                        false, identity
                    )
                }, 1000)
            }
            // Success is returned once the login is started or scheduled. Failures in the delayed
            // or network callbacks are not seen here.
            Result.success()
        } catch (e: Exception) {
            e.printStackTrace()
            // Reached only when an exception is thrown synchronously inside doWork. WorkManager
            // does not retry a failed result.
            Result.failure()
        }
    }

    fun getCallBackLoginFromBroadcast() = callBackLoginFromBroadcast
}
