/*
 * Saves the settings map returned for one team into the shared team state, keyed by the team id
 * given at construction. Unsuccessful, empty and failed calls change nothing and post no event.
 */
package tech.seltabex.nbcommon.api2

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp

class GetTeamSettingsCallback(private val teamId: Long) : Callback<HashMap<String, String>> {

    override fun onResponse(call: Call<HashMap<String, String>>, response: Response<HashMap<String, String>>) {
        val body = response.body()
        if (response.isSuccessful && body != null) {
            NbCommonApp.teamState.saveTeamSettings(teamId, body)
        }
    }

    override fun onFailure(call: Call<HashMap<String, String>>, t: Throwable) {
    }

}
