/*
 * Gives NbContentListener's callbacks a draft-specific type without adding any; NbDraftActivity
 * implements it.
 */
package tech.seltabex.nbhome.listener;

import tech.seltabex.nbcommon.listener.NbContentListener;

public interface NbDraftListener extends NbContentListener {
}
