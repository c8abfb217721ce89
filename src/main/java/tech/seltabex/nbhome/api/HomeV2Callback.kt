package tech.seltabex.nbhome.api

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.init.NbGetHomeV2Init
import tech.seltabex.nbcommon.model.NbHomeTeam
import tech.seltabex.nbcommon.model.NbTeamHomeSummary
import tech.seltabex.nbcommon.repository.NbCommonDao
import tech.seltabex.nbhome.repository.NbHomeDaoProvider

/**
 * Applies the home summary fetched for selectedTeamId; homeInit holds the requested team id and
 * lastRefreshed, reused if the request has to be redone.
 */
class HomeV2Callback internal constructor(private val core: NbHomeCoreApp, private val selectedTeamId: Long, private val homeInit: NbGetHomeV2Init) : Callback<NbTeamHomeSummary> {


	//region on api call done

	override fun onResponse(call: Call<NbTeamHomeSummary>, response: Response<NbTeamHomeSummary>) {

		// A team id of 0 means no team is set yet, so any reply is accepted; otherwise a reply for
		// a different team is dropped.
		if (NbCommonApp.teamId != 0L)
			if (selectedTeamId != NbCommonApp.teamId) {
				return
			}

		val previousTeamId = NbCommonApp.teamId


		if (response.isSuccessful && response.body() != null) {
			val home: NbTeamHomeSummary = response.body()!!

			// The summary is keyed by the requested team id before it is cached.
			home.id = homeInit.teamId

			// save offline data
			NbCommonApp.appExecutors.diskIO().execute(SaveTeamHomeSummaryRunnable(home))

			// if user belongs to the requested team then we show the home summary for
			// that team otherwise the following code will reset the requested team to users first team
			var isBelongToRequestedTeam = false;
			// A null or empty team list counts as not belonging to the requested team.
			if (home.teams != null && home.teams.isNotEmpty()) {
				for (team in home.teams) if (team.id == homeInit.teamId) {
					isBelongToRequestedTeam = true
					break
				}
			}

			if (isBelongToRequestedTeam) {

				if (home.teams != null) {
					NbCommonApp.appExecutors.diskIO().execute(SaveAllHomeTeamsRunnable(home))

					// find the selected team among the user's teams
					var prefillTeam: NbHomeTeam? = null
					// prefillTeam stays null when selectedTeamId is not among the user's teams,
					// and null is then saved and published.
					for (team in home.teams) {
						if (team.id == selectedTeamId) {
							prefillTeam = team
							break
						}
					}

					NbCommonApp.appExecutors.diskIO().execute {
						NbCommonApp.teamState.saveTeam(NbCommonApp.application, prefillTeam)

						if (home.teams != null && home.teams.isNotEmpty()) {
							// The stored team id is the first team in the list, not
							// selectedTeamId.
							NbCommonDao.setTeamId(home.teams[0].id)
							NbCommonApp.teamState.setUserTeamIds(home.teams)

							if (home.teamDetails != null) {
								NbCommonApp.teamState.saveCommunity(home.teamDetails)
							}

							NbCommonApp.appExecutors.mainThread().execute {
								NbCommonApp.teamState.liveTeamHome.postValue( home)
								NbCommonApp.teamState.liveTeam.postValue(prefillTeam)
							}
						}

						if (home.teamDetails != null) {
							val community = NbCommonApp.teamState.getCommunity(NbCommonApp.application)
							// A stored community id of 0 is always overwritten; any other id is
							// replaced only when it differs from teamDetails.
							if (community.id == null || 0L != community.id) {
								if (NbCommonApp.teamState.getCommunity(NbCommonApp.application).id != home.teamDetails.id) {
									NbCommonApp.teamState.saveCommunity(home.teamDetails)
								}
							} else {
								NbCommonApp.teamState.saveCommunity(home.teamDetails)
							}
						}

						if (home.quicktools != null && home.quicktools.attendanceUserSummary != null) {
							// Stored under the team's id, where the attendance screen and its punch read it.
							home.quicktools.attendanceUserSummary.id = selectedTeamId
							NbHomeDaoProvider.saveAttendanceSummary(home.quicktools.attendanceUserSummary)
							NbCommonApp.appExecutors.mainThread().execute { core.bus.post(home.quicktools.attendanceUserSummary) }
						}




						// post the home summary so subscribers refresh their items
						NbCommonApp.appExecutors.mainThread().execute { core.bus.post(home) }
					}
				}
			}
			else {
				// clear the selected team and request the home of the user's first team

				if (home.teams != null && home.teams.isNotEmpty()) {
					// Clears the saved team, then asks for the first team's home with the same
					// lastRefreshed; the early return leaves setGetHomeDone to that later reply.
					NbCommonApp.appExecutors.diskIO().execute { NbCommonApp.teamState.saveTeam(NbCommonApp.application, null) }
					NbCommonApp.appExecutors.mainThread().execute {
						NbCommonApp.teamState.liveTeam.postValue(null)
						NbCommonApp.teamState.liveTeamHome.postValue(null)
						core.bus.post(NbGetHomeV2Init(home.teams[0].id, homeInit.lastRefreshed))
					}
					return
				}

				// With no teams at all, an empty summary is posted so subscribers still get an
				// event.
				NbCommonApp.appExecutors.mainThread().execute { core.bus.post(NbTeamHomeSummary()) }
			}

			NbCommonApp.getHomeDone = home


		} else {

			NbCommonApp.apiCallFailedV2(call, response)
		}
		NbCommonApp.apiCallDone()
	}


	override fun onFailure(call: Call<NbTeamHomeSummary>, t: Throwable) {
		t.printStackTrace()
	}

	//endregion
}
