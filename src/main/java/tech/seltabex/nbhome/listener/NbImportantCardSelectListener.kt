/*
 * Callback interface that receives one NbHomeImportant item through select.
 */
package tech.seltabex.nbhome.listener

import tech.seltabex.nbcommon.model.NbHomeImportant

interface NbImportantCardSelectListener {
    fun select(important: NbHomeImportant)
}
