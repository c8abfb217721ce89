/*
 * Loads one team member for the profile screen into a single LiveData from two places. The cached
 * copy from the local store is tagged LOCAL, and a fresh copy from the profile API is tagged
 * REMOTE and also saved back locally. Set teamId and userId before calling getMember, because both
 * requests read them. Observers may receive two values and can tell them apart by
 * DataWrapper.source.
 */
package tech.seltabex.nbcommon.nbprofile.ui.memberprofile

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.api.NbGsonProvider
import tech.seltabex.nbcommon.events.done.NbUserCommunityMetadataDone
import tech.seltabex.nbcommon.nbprofile.api.NbProfileCoreApp
import tech.seltabex.nbcommon.nbprofile.repository.NbProfileDaoR
import tech.seltabex.nbcommon.nbprofile.repository.models.NbTeamMemberR

class NbUserProfileViewModel : ViewModel() {

    var userId: Long = 0L
    var teamId: Long = 0L
    var shouldShowContact = false

    private fun fetchMember(context: Context, liveData: MutableLiveData<DataWrapper<NbTeamMemberR>>) {
        NbCommonApp.appExecutors.networkIO().execute {
            // This try only catches errors raised while creating or enqueueing the call, not
            // errors inside the callbacks.
            try {

                NbProfileCoreApp.profileService.getUserMetadata(NbCommonApp.authToken, teamId, userId).enqueue(object : Callback<NbUserCommunityMetadataDone> {
                    override fun onResponse(call: Call<NbUserCommunityMetadataDone>, response: Response<NbUserCommunityMetadataDone?>) {
                        val done = response.body()
                        // A response counts as success only with a successful HTTP status, a body,
                        // and a success status inside that body. Every other response goes to
                        // apiCallFailed, and apiCallDone runs after each response either way.
                        if (response.isSuccessful && done != null)
                            if (done.status.isSuccess) {
                                NbCommonApp.appExecutors.diskIO().execute {
                                    //Convert api response object to local db entity object
                                    val member = NbGsonProvider.getGson().fromJson(NbGsonProvider.getGson().toJson(done.members[0]), NbTeamMemberR::class.java)
                                    // The LiveData is updated before the save, so the screen does
                                    // not wait for the write.
                                    NbCommonApp.appExecutors.mainThread().execute {
                                        liveData.value = DataWrapper(DataSource.REMOTE, member)
                                    }
                                    NbProfileDaoR.saveTeamMember(context, member)
                                }
                            } else
                                NbCommonApp.apiCallFailed(call, response)
                        else
                            NbCommonApp.apiCallFailed(call, response)
                        NbCommonApp.apiCallDone()
                    }

                    override fun onFailure(call: Call<NbUserCommunityMetadataDone>, t: Throwable) {

                    }
                })

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun getMember(context: Context): LiveData<DataWrapper<NbTeamMemberR>> {
        val liveData = MutableLiveData<DataWrapper<NbTeamMemberR>>()

        NbCommonApp.appExecutors.diskIO().execute {
            @Suppress("UNCHECKED_CAST")
            val member = DataWrapper(DataSource.LOCAL, NbProfileDaoR.getTeamMember(context, userId)) as DataWrapper<NbTeamMemberR>
            NbCommonApp.appExecutors.mainThread().execute {
                liveData.value = member
            }
        }
        // Starts the network fetch without waiting for the local read, and nothing here orders the
        // two results.
        fetchMember(context, liveData)
        return liveData

    }

}
