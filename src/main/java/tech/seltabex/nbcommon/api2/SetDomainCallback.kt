/*
 * Handles the set-domain reply. On success it saves the home team and the community into
 * NbCommonApp.teamState, then on the handler publishes the team to liveTeam and the body to the
 * bus. On any other reply it reports the failure and posts NbApiCallFails with the HTTP code. The
 * handler is dereferenced with !!, so a null handler throws instead of the event being dropped.
 */
package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbSetDomainDone
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbSetDomainInit

class SetDomainCallback(private val init: NbSetDomainInit) : Callback<NbSetDomainDone> {

    override fun onResponse(call: Call<NbSetDomainDone>, response: Response<NbSetDomainDone>) {
        val body = response.body()
        if (response.isSuccessful && body != null) {
            if (body.status.isSuccess) {
                // Both saves run before the handler post, so teamState already holds the new team
                // when the event is delivered.
                NbCommonApp.teamState.saveTeam(NbCommonApp.application, body.homeTeam)
                NbCommonApp.teamState.saveCommunity(body.community)
                NbCommonCoreApp.handler!!.post {
                    NbCommonApp.teamState.liveTeam.postValue(body.homeTeam)
                    NbCommonCoreApp.bus.post(body)
                }
                NbCommonApp.apiCallDone()
                return
            }
        }
        // A 2xx reply whose status is not success also ends here.
        NbCommonApp.apiCallFailed(call, response)
        NbCommonCoreApp.handler!!.post { NbCommonCoreApp.bus.post(NbApiCallFails(response.code(), init)) }
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<NbSetDomainDone?>, t: Throwable) {
        // No HTTP response exists here, so the fail event carries no status code (0).
        NbCommonCoreApp.handler!!.post { NbCommonCoreApp.bus.post(NbApiCallFails(0, init)) }
    }
}
