/*
 * One callback to delete a draft by notice id; NbDraftActivity does it by archiving that notice.
 */
package tech.seltabex.nbhome.listener;

public interface NbDraftDialogListener {
    void deleteDraft(long noticeId);
}
