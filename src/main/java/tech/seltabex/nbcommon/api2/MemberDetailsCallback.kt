package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.nbonboarding.dataModel.MemberDetailsDone

/**
 * Posts the member's details on the bus; a failed call posts nothing, so the screen keeps its name.
 */
class MemberDetailsCallback : Callback<MemberDetailsDone> {

    override fun onResponse(call: Call<MemberDetailsDone>, response: Response<MemberDetailsDone>) {
        val done = response.body()
        if (response.isSuccessful && done != null) {
            NbCommonCoreApp.handler.post { NbCommonCoreApp.bus.post(done) }
        }
        NbCommonApp.apiCallDone()
    }

    override fun onFailure(call: Call<MemberDetailsDone>, t: Throwable) {}
}
