/*
 * Turns SDK deeplinks that carry a signed JWT into parsed data and login work. getDeeplinkData
 * strips the path prefix and verifies the token with an HMAC key read from the jwt_secret
 * preference. It then maps the claims onto NbActionDeeplinkDataModel and returns null on any
 * failure. getActionType and starSdkLogin build on it, and launchSdk runs it on the network
 * executor.
 */
package tech.seltabex.nbcommon.deeplink

import android.os.Bundle
import android.text.TextUtils
import io.jsonwebtoken.Claims
import io.jsonwebtoken.Jws
import io.jsonwebtoken.Jwts
import io.jsonwebtoken.security.Keys
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.api.NbGsonProvider
import tech.seltabex.nbcommon.api2.NbRemoteConfig
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider
import tech.seltabex.nbcommon.worker.NbSdkLoginWorker

object NbDeeplinkHandlerHelper {
    private const val SDK_LOGIN_PATTERN = "/a/"
    private const val SDK_LOGIN_CALL_SERVICE = "SDK_LOGIN_CALL_SERVICE"
    const val SDK_INPUT_DATA = "SDK_INPUT_DATA"

    /**
     * The key is rebuilt from the current preference value on each call, so a changed secret
     * applies to the next parse.
     */
    private fun decrypt(encryptedData: String): Jws<Claims> {
        val key = Keys.hmacShaKeyFor(
            NbRemoteConfig.sharedPreferences.getString(
                "jwt_secret",
                ""
            )?.toByteArray()
        )

        // parseClaimsJws checks the signature and throws on unsigned, tampered or expired tokens,
        // and getDeeplinkData catches that.
        return Jwts.parserBuilder()
            .setSigningKey(key)
            .build()
            .parseClaimsJws(encryptedData)
    }


    fun launchSdk(deeplink: String?, callback: LoginCallback) {
        // Decoding and signature checking run on the network pool instead of the caller's thread.
        NbCommonApp.appExecutors.networkIO().execute {
            getDeeplinkData(deeplink)
        }
    }

    fun handleAction(deeplink: String?) {

    }


    fun isSdkAction(deeplink: String?): Boolean {
        // This matches "/a/" anywhere in the link, case-sensitively. Null, empty or blank links
        // are never SDK actions.
        return if (!deeplink.isNullOrBlank() && deeplink.isNotEmpty()) {
            deeplink.contains(SDK_LOGIN_PATTERN, false)
        } else false
    }

    enum class DeeplinkActions {
        INIT,
        OPEN,
        LOGOUT
    }

    interface LoginCallback {
        fun onSuccess()
        fun onFailure()
    }

    fun getActionType(deeplink: String?): DeeplinkActions? {
        val deeplinkData = getDeeplinkData(deeplink)
        return if (deeplinkData?.action != null) {
            // The action claim must exactly match an enum name such as OPEN. Any other value makes
            // valueOf throw IllegalArgumentException, and that is not caught here.
            DeeplinkActions.valueOf(deeplinkData.action!!)
        } else {
            null
        }
    }

    fun getDeeplinkData(deeplink: String?): NbActionDeeplinkDataModel? {
        return if (!deeplink.isNullOrBlank() && deeplink.isNotEmpty()) {
            try {
                // the signed token follows the three-character path prefix
                val token = deeplink.substring(3, deeplink.length)
                val decryptedData: Jws<Claims> = decrypt(token)
                val body =
                    NbGsonProvider.getGson().toJson(decryptedData.body)
                NbGsonProvider.getGson().fromJson(
                    body,
                    NbActionDeeplinkDataModel::class.java
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        } else {
            null
        }
    }

    fun starSdkLogin(deeplink: String?) {
        if (!deeplink.isNullOrBlank() && deeplink.isNotEmpty()) {
            val context = NbCommonApp.application.applicationContext

            val deeplinkData = getDeeplinkData(deeplink)


            val sdkKey: String? = deeplinkData?.sdk_key
            var contact: String? = deeplinkData?.contact
            val inputData: Bundle = bundleFromData(deeplinkData?.metadata)

            if (!TextUtils.isEmpty(sdkKey)) {
                NbSharedPreferenceProvider.writeSdkKey(context, sdkKey)
            }


            if (!TextUtils.isEmpty(contact)) {
                // If formatPhone accepts the contact, the formatted form replaces it and is
                // flagged as a phone. Otherwise the contact is passed unchanged with the flag
                // false.
                val isPhone: String? = NbHelper.formatPhone(contact)
                if (isPhone != null) {
                    contact = isPhone
                }
                NbSdkLoginWorker.startLoginWorker(
                    context,
                    contact!!,
                    isPhone != null,
                    inputData,
                    sdkKey
                )
            }
        }
    }

    /**
     * String, Long, Float and Boolean values keep their types, and anything else is stored as its
     * toString text. A null map gives an empty Bundle.
     */
    fun bundleFromData(data: HashMap<String, Any>?): Bundle {
        val bundle = Bundle()
        if (data == null) {
            return bundle
        }
        try {
            for ((key, value) in data) {
                // For example, metadata {IS_PHONE: true, plan: "gold"} yields a Bundle holding
                // only plan.
                if (key == "IDENTITY" || key == "IS_PHONE") {
                    continue
                }
                if (value is String) {
                    bundle.putString(key, value)
                } else if (value is Long) {
                    bundle.putLong(key, value)
                } else if (value is Float) {
                    bundle.putFloat(key, value)
                } else if (value is Boolean) {
                    bundle.putBoolean(key, value)
                } else {
                    // treat everything as String
                    bundle.putString(key, value.toString())
                }
            }
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
        return bundle
    }
}
