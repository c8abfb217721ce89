/*
 * Serves as the base activity that runs a fixed setup order and ties the screen to the shared Otto
 * bus. onCreate is final: it sets the layout, then calls initialize, setListener and setData in
 * that order, and then builds an anonymous subscriber. onResume registers both the activity and
 * that subscriber and asks for a fresh internet state; onPause unregisters both. Network events
 * update isConnected, show or dismiss the offline snackbar through noInternet and then call the
 * subclass's handleNoInternet.
 */
package tech.seltabex.nbtraining.training.language

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.snackbar.Snackbar

import com.squareup.otto.Bus
import com.squareup.otto.Subscribe

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbGetCurrentUserIdDone
import tech.seltabex.nbcommon.events.done.NbInternetConnectionStatusChanged
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbUpdateInternetStateInit
import tech.seltabex.nbcommon.model.NbInternetState
import tech.seltabex.nbtraining.R

abstract class NbAbstractActivity2 : AppCompatActivity() {

    /**
     * Filled lazily by getBus; noInternet reads this field directly, so it posts nothing until
     * getBus has run, which onResume does before calling it.
     */
    internal var bus: Bus? = null
    var currentUserId: Long = 0
    var snackbar: Snackbar? = null

    // Subscriber for user id and network state events
    private var toListen: Any? = null
    /**
     * Read once when the activity is built, then refreshed in onResume and on every
     * NbInternetState event.
     */
    var isConnected = NbCommonApp.systemState.isConnected

    @Subscribe
    open fun apiErrorV2(fails: NbApiCallFails) {
        NbCommonApp.handleApiError(fails, this)
    }

    abstract val layoutId: Int

    abstract fun initialize()

    abstract fun setListener()

    abstract fun setData()

    abstract fun handleNoInternet(isConnected: Boolean)

    fun getBus(): Bus? {
        if (bus == null) {
            bus = NbCommonApp.bus
        }
        return bus
    }

    /**
     * Posts the new status, dismisses any snackbar already shown, and shows a new indefinite one
     * only when offline and a view with id container exists.
     */
    fun noInternet(isConnected: Boolean) {
        bus?.post(NbInternetConnectionStatusChanged(isConnected))
        val container: View? = findViewById(R.id.container)
        if (snackbar != null) snackbar!!.dismiss()
        if (isConnected == false && container != null) {
            snackbar = Snackbar.make(container!!, "No internet connection", Snackbar.LENGTH_INDEFINITE)
            val layout = snackbar!!.getView()
            layout.setPadding(0, 10, 0, 10)
            // The cast assumes the snackbar_text view inside the snackbar layout is a TextView.
            val textView = layout.findViewById<View>(R.id.snackbar_text) as TextView
            textView.setTextColor(Color.WHITE)
            snackbar!!.show()

        }
    }

    /**
     * With one or no back stack entries the activity finishes instead of popping, so its last
     * fragment is never popped.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.backStackEntryCount > 1) {
            super.onBackPressed()
        } else {
            finish()
        }
    }

    /**
     * Final, so subclasses set up only through the abstract hooks, which run after setContentView
     * and so can find views.
     */
    public final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(layoutId)

        initialize()
        setListener()
        setData()

        // Built here but registered only in onResume, which runs after onCreate.
        toListen = object : Any() {
            @Subscribe
            fun onApiError(fails: NbApiCallFails) {
                apiErrorV2(fails)
            }

            @Subscribe
            fun getCurrentUserId(done: NbGetCurrentUserIdDone) {
                currentUserId = done.id
            }

            @Subscribe
            fun onNetworkChange(state: NbInternetState) {
                // Comparing with true turns a null or false flag into false.
                isConnected = state.isConnected == true
                noInternet(isConnected)
                handleNoInternet(isConnected)
            }
        }


    }

    public override fun onPause() {
        getBus()?.unregister(this)
        getBus()?.unregister(toListen)
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
        getBus()?.register(this)
        getBus()?.post(NbUpdateInternetStateInit())
        getBus()?.register(toListen)
        // Reads the shared system state directly instead of waiting for a reply to the request
        // posted above.
        isConnected = NbCommonApp.systemState.isConnected
        noInternet(NbCommonApp.systemState.isConnected)
    }
}
