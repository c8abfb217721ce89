/*
 * On every emitted string, ignoring its value, calls NbEventManager.initFlurry with the stored
 * Application.
 */
package tech.seltabex.nbcommon.managers

import android.app.Application
import androidx.lifecycle.Observer

class NbEventManagerInitObserver(private val app: Application): Observer<String> {
    override fun onChanged(t: String?) {
        NbEventManager.initFlurry(app)
    }
}
