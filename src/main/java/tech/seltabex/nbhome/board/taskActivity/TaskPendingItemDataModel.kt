/*
 * Holds one task entry for a list: its title, expiry text, related ids and whether it is still
 * pending.
 */
package tech.seltabex.nbhome.board.taskActivity

data class TaskPendingItemDataModel (
    val title: String?,
    val expiresIn: String?,
    val taskId: Long,
    val noticeId: Long,
    val responseId: Long,
    val isPending: Boolean,
    val contentTye: String?,
)
