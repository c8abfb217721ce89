/*
 * Base for presenters that fetch the shared Otto bus from NbBusProvider on first read and cache
 * it. The setter is private to this class. Subclasses register and unregister themselves through
 * the two abstract methods.
 */
package tech.seltabex.nbhome.board.locationtracking

import com.squareup.otto.Bus

import tech.seltabex.nbcommon.NbBusProvider

abstract class NbLocationTrackingPresenterAbstract {
    var bus: Bus? = null
        get() {
            if (field == null) {
                field = NbBusProvider.getInstance()
            }
            return field
        }
        private set

    abstract fun registerOnBus()

    abstract fun deregisterFromBus()

}
