/*
 * A single callback that receives a notice id when the positive action is chosen.
 */
package tech.seltabex.nbcommon.listener;

public interface NbDecisionListener {
    void positiveAction(long noticeId);
}
