/*
 * Runs a one-time-code login: generateOtp records the contact and asks the server to send a code,
 * opening the code-entry screen on success. login sends that contact's identifier with the entered
 * code, then hands the returned user and token to NbCommonApp.writeAuthData. It also posts a
 * signup-done event and sets flurryUserId. contactForLogin is the state these calls share, so
 * generateOtp must run before login or resendOtp. Failures reach the caller through ErrorCallback
 * and the user through toasts; handleError turns a JSON error body into NbError.
 */
package tech.seltabex.nbcommon.nblogin

import android.content.Context
import androidx.lifecycle.ViewModel
import com.google.gson.JsonParseException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.api.NbGsonProvider
import tech.seltabex.nbcommon.api.NbRetrofitProvider
import tech.seltabex.nbcommon.managers.NbEventManager
import tech.seltabex.nbcommon.model.NbUser
import tech.seltabex.nbcommon.nblogin.models.NbError
import tech.seltabex.nbcommon.nblogin.models.NbEventPost
import tech.seltabex.nbcommon.nblogin.models.NbLogin
import tech.seltabex.nbcommon.nblogin.models.NbLoginResponse
import tech.seltabex.nbcommon.nblogin.models.NbRequestOtp
import tech.seltabex.nbcommon.util.NbOnboardingEvents

class NbLoginViewModel : ViewModel() {

    private val nbLoginApiService = NbRetrofitProvider.retrofit.create(NbLoginApiService::class.java)
    /**
     * Set by generateOtp before its request is sent, so it keeps the contact even if that request
     * fails. resendOtp reuses it, and login does nothing while it is null.
     */
    var contactForLogin: NbRequestOtp? = null

    /**
     * When null, successful responses cause no screen change.
     */
    var navigation: NbLoginNavigation? = null

    fun interface ErrorCallback {

        fun onError(message: String?)
    }

    fun generateOtp(emailOrPhone: String, callback: ErrorCallback) {
        val requestOtp = NbRequestOtp(emailOrPhone)
        this.contactForLogin = requestOtp
        // A server rejection passes the raw error body to the caller and also toasts its parsed
        // message. A network failure passes null and shows the generic toast.
        nbLoginApiService.generateOtp(requestOtp).enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful)
                    navigation?.launchEnterOtpFragment()
                else {
                    val errorMessage = response.errorBody()?.string()
                    callback.onError(errorMessage)
                    handleError(errorMessage)

                }
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                callback.onError(null)
                showSomethingWentWrong()
            }
        })
    }

    private fun handleError(errorMessage: String?) {
        // If parsing throws, the generic toast is shown and the method returns early. A null
        // errorMessage makes Gson return null, so the toast receives a null message.
        val nbError = try {
            NbGsonProvider.getGson().fromJson(errorMessage, NbError::class.java)
        } catch (e: JsonParseException) {
            showSomethingWentWrong()
            return
        }
        NbHelper.showToast(nbError?.message)
    }

    fun login(context: Context, otp: String, callback: ErrorCallback) {
        // Without a prior generateOtp the whole call is skipped, and the callback is never
        // invoked.
        contactForLogin?.apply {
            val login = NbLogin(identifier, otp)
            nbLoginApiService.login(login).enqueue(object : Callback<NbLoginResponse> {
                override fun onResponse(call: Call<NbLoginResponse>, response: Response<NbLoginResponse>) {
                    if (response.isSuccessful) {
                        val loginResponse = response.body()
                        val user = NbUser()
                        user.id = loginResponse?.id
                        user.uuid = loginResponse?.uuid
                        user.name = loginResponse?.name
                        user.profilePic = loginResponse?.profilePic
                        // Auth data is written only for a non-null body. The user fields above use
                        // safe calls, so a null body yields a user whose fields are all null.
                        loginResponse?.apply {
                            NbCommonApp.writeAuthData(context, user, token)
                        }
                        // push onboarding signup complete event
                        postSignUpCompleteEvent()
                        val isEmail = contactForLogin?.identifier?.contains("@")
                        NbEventManager.pushLoginDoneEvent(isEmail)

                        // flurry user id
                        NbCommonApp.appExecutors.mainThread().execute {
                            // Runs on the main-thread executor. A null id becomes the text "null",
                            // because toString on a nullable value does not throw.
                            NbCommonApp.flurryUserId.value = loginResponse?.id.toString()
                        }
                    } else {
                        val errorMessage = response.errorBody()?.string()
                        // Here a rejection only notifies the callback and shows no toast, unlike
                        // generateOtp and resendOtp.
                        callback.onError(errorMessage)
                    }
                }

                override fun onFailure(call: Call<NbLoginResponse>, t: Throwable) {
                    callback.onError(null)
                    showSomethingWentWrong()
                }
            })
        }
    }

    fun postSignUpCompleteEvent() {
        // Onboarding opens after success, after an error status and after a network failure alike,
        // because onResponse does not check isSuccessful.
        nbLoginApiService.postEvent(NbEventPost(NbOnboardingEvents.SIGNUP_DONE.name)).enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                navigation?.launchOnboarding()
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                navigation?.launchOnboarding()
            }
        })
    }

    fun resendOtp() {
        // Sends whatever contactForLogin holds, including null if generateOtp was never called.
        nbLoginApiService.generateOtp(contactForLogin).enqueue(object : Callback<Void> {
            override fun onResponse(call: Call<Void>, response: Response<Void>) {
                if (response.isSuccessful) {
                    NbHelper.showToast("Otp sent successfully")
                } else {
                    val errorMessage = response.errorBody()?.string()
                    handleError(errorMessage)
                }
            }

            override fun onFailure(call: Call<Void>, t: Throwable) {
                showSomethingWentWrong()
            }
        })
    }

    fun showNoInternetConnection() {
        NbHelper.showToast("No Internet connection")
    }


    private fun showSomethingWentWrong() {
        NbHelper.showToast("Something went wrong...")
    }
}
