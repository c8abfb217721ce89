/*
 * Immutable row describing a checklist response's board, checklist, elapsed time text and sync
 * flag.
 */
package tech.seltabex.nbcommon.model

data class NbResponseChecklistSyncView(
        val id: Long,
        val boardName: String,
        val checklistName: String,
        val timePassed: String,
        val isSynced: Boolean
)
