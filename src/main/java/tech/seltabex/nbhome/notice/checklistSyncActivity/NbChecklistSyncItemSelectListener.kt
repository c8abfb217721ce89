/*
 * Callback through which the sync list adapter reports a tapped row's task id.
 */
package tech.seltabex.nbhome.notice.checklistSyncActivity

interface NbChecklistSyncItemSelectListener {
    fun select(taskId: Long);
}
