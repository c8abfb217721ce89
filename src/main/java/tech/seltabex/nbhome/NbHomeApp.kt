/*
 * Starts the home module: sets up the DAO provider, registers this object on the shared bus, reads
 * the core app instance only for the effect of getting it, and schedules periodic syncs of
 * submitted and draft checklists for the current team id.
 */
package tech.seltabex.nbhome

import android.content.Context
import androidx.annotation.Keep
import androidx.lifecycle.MutableLiveData
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbhome.api.NbHomeCoreApp
import tech.seltabex.nbhome.repository.NbHomeDaoProvider
import tech.seltabex.nbhome.worker.NBSubmitChecklist
import tech.seltabex.nbhome.worker.draft.NbDraftChecklist

@Keep
object NbHomeApp {

    var checklistSyncTimestamp: MutableLiveData<Long> = MutableLiveData<Long>()

    fun initialize(context: Context) {
        NbHomeDaoProvider.init(context)
        NbCommonApp.bus.register(this)
        NbHomeCoreApp.instance
        NBSubmitChecklist(context, NbCommonApp.teamState.getTeamId(context)).periodicSync()
        NbDraftChecklist(context, NbCommonApp.teamState.getTeamId(context)).periodicSync()
    }

    fun cleanup() {
        NbHomeDaoProvider.doCleanUp()
    }
}
