/*
 * Result event holding web view data, which stays null until assigned.
 */
package tech.seltabex.nbcommon.events.done

import androidx.annotation.Keep

import tech.seltabex.nbcommon.model.NbWebViewModel

@Keep
class NbWebViewDone : NbAbstractDone() {
    var webViewData: NbWebViewModel? = null
}
