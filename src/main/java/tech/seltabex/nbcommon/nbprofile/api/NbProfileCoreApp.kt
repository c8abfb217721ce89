/*
 * Connects the shared event bus to the profile REST calls. Once init registers this object, each
 * subscribed request event becomes a call on profileService, sent with the shared auth token. A
 * 2xx reply whose body reports success is posted back to the bus through the shared handler. On a
 * failing reply, NbCommonApp is told the call failed. A server change posts an event that makes
 * this object rebuild profileService, which later calls read when they are made.
 */
package tech.seltabex.nbcommon.nbprofile.api

import android.os.Handler

import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.api.NbRetrofitProvider
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider
import tech.seltabex.nbcommon.events.done.NbChangePwdDone
import tech.seltabex.nbcommon.events.done.NbSetProfilePicDone
import tech.seltabex.nbcommon.events.done.NbUserCommunityMetadataDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbChangePwdInit
import tech.seltabex.nbcommon.events.init.NbChangeServerInit
import tech.seltabex.nbcommon.events.init.NbDbCleanUpInit
import tech.seltabex.nbcommon.events.init.NbRetrofitClientChangedInit
import tech.seltabex.nbcommon.events.init.NbSetProfilePicInit
import tech.seltabex.nbcommon.events.init.NbUserCommunityMetadataInit
import tech.seltabex.nbcommon.nbprofile.NbProfileApp

object NbProfileCoreApp {
    private val bus: Bus
    private val handler: Handler?
    var isBusRegistered = false
    var profileService: NbProfileService

    /**
     * Runs on first access to this object, so NbCommonApp's handler and bus and NbRetrofitProvider
     * must be ready by then; the handler and bus are read once and kept.
     */
    init {
        profileService = NbRetrofitProvider.retrofit.create<NbProfileService>(NbProfileService::class.java)
        handler = NbCommonApp.handler
        bus = NbCommonApp.bus
    }

    @Subscribe
    fun changePwd(init: NbChangePwdInit?) {

        val call = profileService.changePassword(
                NbCommonApp.authToken,
                init
        )

        call.enqueue(object : Callback<NbChangePwdDone> {
            override fun onResponse(call: Call<NbChangePwdDone>, response: Response<NbChangePwdDone>) {
                val done = response.body()
                // A 2xx response can still carry a body whose status reports failure, so all three
                // checks must pass before the result is posted.
                if (!response.isSuccessful() || done == null || !done.status.isSuccess()) {
                    NbCommonApp.apiCallFailed(call, response)
                } else {
                    handler!!.post { bus.post(done) }
                }
                // Reached on both branches, so every response, good or bad, is reported as
                // finished.
                NbCommonApp.apiCallDone()
            }

            override fun onFailure(call: Call<NbChangePwdDone>, t: Throwable) {

            }
        })

    }

    @Subscribe
    fun changeServer(init: NbChangeServerInit) {
        // Stores the new address in memory and in preferences and overwrites the stored token,
        // then posts the client-changed event on the main thread, where updateRetrofitClient below
        // receives it.
        NbCommonApp.serverAddress = init.addr
        NbSharedPreferenceProvider.writeServerAddress(init.getContext(), init.addr)
        NbSharedPreferenceProvider.writeToken(init.getContext(), "")
        NbCommonApp.appExecutors.mainThread().execute {
            bus.post(NbRetrofitClientChangedInit())
        }
    }

    @Subscribe
    fun dbCleanUp(init: NbDbCleanUpInit) {
        // Cleanup runs on the disk executor, off the thread that delivered the event.
        NbCommonApp.appExecutors.diskIO().execute { NbProfileApp.cleanup() }
    }

    @Subscribe
    fun getUserMetadata(init: NbUserCommunityMetadataInit) {
        val call = profileService.getUserMetadata(NbCommonApp.authToken, init.getCommunityId(), init.getUserId())
        call.enqueue(object : Callback<NbUserCommunityMetadataDone> {
            override fun onResponse(call: Call<NbUserCommunityMetadataDone>, response: Response<NbUserCommunityMetadataDone>) {
                val done = response.body()
                // On success the method returns early, so the failure steps below run only when a
                // check fails.
                if (response.isSuccessful() && done != null && done!!.status.isSuccess()) {
                    val handler = handler
                    handler?.post { bus.post(done) }
                    NbCommonApp.apiCallDone()
                    return
                }

                val handler = handler
                // The failure event carries the HTTP status code and the original request, so
                // subscribers can tell which lookup failed.
                handler?.post { bus.post(NbApiCallFails(response.raw().code, init)) }
                NbCommonApp.apiCallFailed(call, response)
                NbCommonApp.apiCallDone()
            }

            override fun onFailure(call: Call<NbUserCommunityMetadataDone>, t: Throwable) {

            }
        })
    }

    fun init() {
        // The flag keeps a repeated init from registering this object with the bus a second time.
        if (!isBusRegistered) {
            bus.register(this)
            isBusRegistered = true
        }
    }

    @Subscribe
    fun setProfilePic(newPic: NbSetProfilePicInit) {
        val call = profileService.updateMyProfilePic(NbCommonApp.authToken, newPic)
        call.enqueue(object : Callback<NbSetProfilePicDone> {
            override fun onResponse(call: Call<NbSetProfilePicDone>, response: Response<NbSetProfilePicDone>) {
                val done = response.body()
                if (response.isSuccessful() && done != null && done!!.status.isSuccess()) {
                    val handler = handler
                    handler?.post { bus.post(done) }
                    NbCommonApp.apiCallDone()
                    return
                }
                NbCommonApp.apiCallFailed(call, response)
                val handler = handler
                handler?.post { bus.post(NbApiCallFails(response.raw().code, newPic)) }
                NbCommonApp.apiCallDone()

            }

            override fun onFailure(call: Call<NbSetProfilePicDone>, t: Throwable) {
                // A transport failure has no HTTP response, so the failure event uses code 0 with
                // the original request.
                handler?.post { bus.post(NbApiCallFails(0, newPic)) }

            }
        })

    }

    @Subscribe
    fun updateRetrofitClient(init: NbRetrofitClientChangedInit) {
        // Re-reads NbRetrofitProvider.retrofit, so calls made after this point use the client it
        // holds now; calls already created keep the old service.
        profileService = NbRetrofitProvider.retrofit.create<NbProfileService>(NbProfileService::class.java)
    }
}
