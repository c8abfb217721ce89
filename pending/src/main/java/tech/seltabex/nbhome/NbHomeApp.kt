package tech.seltabex.nbhome

import android.content.Context
import androidx.annotation.Keep
import d.q.p_2
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbhome.api.NbHomeCoreApp
import tech.seltabex.nbhome.repository.NbHomeDaoProvider
import tech.seltabex.nbhome.worker.NBSubmitChecklist
import tech.seltabex.nbhome.worker.draft.NbDraftChecklist

@Keep
object NbHomeApp {

    var checklistSyncTimestamp: p_2<Long> = p_2<Long>()

    /**
     * The DAO provider is set up before the periodic workers start. Both workers use the team id
     * read at this moment.
     */
    fun initialize(context: Context) {
        NbHomeDaoProvider.init(context)
        NbCommonApp.getBus().register(this)
        NbHomeCoreApp.getInstance()
        NBSubmitChecklist(context, NbCommonApp.getTeamState().getTeamId(context)).periodicSync()
        NbDraftChecklist(context, NbCommonApp.getTeamState().getTeamId(context)).periodicSync()
    }

    fun cleanup() {
        NbHomeDaoProvider.doCleanUp()
    }
}
