/*
 * Serves as a base activity that inflates a layout chosen by the subclass, hosts fragments in one
 * container, and reacts to connectivity and API-error events from the shared Otto bus. onCreate
 * runs initialize, setListener and setData in that order, then builds a helper subscriber.
 * onResume registers both this activity and that helper, posts NbUpdateInternetStateInit and
 * redraws the offline snackbar; onPause unregisters both. A network change flows from the helper
 * into noInternet, which rebroadcasts the status and shows or hides the snackbar, and then into
 * the subclass hook handleNoInternet.
 */
package tech.seltabex.nbhome

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.google.android.material.snackbar.Snackbar
import com.squareup.otto.Bus
import com.squareup.otto.Subscribe
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.events.done.NbGetCurrentUserIdDone
import tech.seltabex.nbcommon.events.done.NbInternetConnectionStatusChanged
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbUpdateInternetStateInit
import tech.seltabex.nbcommon.model.NbInternetState

abstract class NbAbstractActivity2: AppCompatActivity() {

    private var toListen: Any? = null
    var isConnected: Boolean = NbCommonApp.systemState.isConnected
    /**
     * Filled lazily by getBus. noInternet posts through this field directly, so its status event
     * goes out only once getBus has set it, which onResume does before calling noInternet.
     */
    internal var bus: Bus? = null

    /**
     * Stays 0 until an NbGetCurrentUserIdDone event reaches the helper subscriber.
     */
    var currentUserId: Long = 0L

    var snackbar: Snackbar? = null

    @Subscribe
    open fun apiErrorV2(fails: NbApiCallFails) {
        NbCommonApp.handleApiError(fails, this)
    }

    val currentFragment: Fragment?
        get() = supportFragmentManager.findFragmentById(R.id.fragment_container)

    abstract fun handleNoInternet(connected: Boolean)

    fun noInternet(connected: Boolean) {

        bus?.post(NbInternetConnectionStatusChanged(connected))
        val view = findViewById<View>(R.id.container)
        // Any earlier snackbar is dismissed first, so regaining the connection clears it and
        // repeated calls replace the bar instead of stacking another one.
        if (snackbar != null) snackbar!!.dismiss()
        if (!connected && view != null) {
            snackbar = Snackbar.make(view!!, "No internet connection", Snackbar.LENGTH_INDEFINITE)
            val root = snackbar!!.view
            root.setPadding(0, 10, 0, 10)
            val snackTextView = root.findViewById<View>(R.id.snackbar_text) as TextView
            snackTextView.setTextColor(Color.WHITE)
            snackbar!!.show()
        }
    }

    override fun onBackPressed() {
        // With one entry or none left, the activity finishes instead of popping, which keeps the
        // container from being left empty.
        if (supportFragmentManager.backStackEntryCount > 1) {
            super.onBackPressed()
        } else {
            finish()
        }
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layoutId)
        initialize()
        setListener()
        setData()

        // This object is created after the three hooks and before onResume runs, so the register
        // and unregister calls always receive this object.
        toListen = object : Any() {

            @Subscribe
            fun getCurrentUserId(done: NbGetCurrentUserIdDone) {
                currentUserId = done.id
            }

            @Subscribe
            fun onNetworkChange(state: NbInternetState) {
                isConnected = state.isConnected
                noInternet(isConnected)
                handleNoInternet(isConnected)
            }
        }
    }

    override fun onPause() {
        getBus()?.unregister(this)
        getBus()?.unregister(toListen)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        getBus()?.register(this)
        getBus()?.post(NbUpdateInternetStateInit())
        getBus()?.register(toListen)
        isConnected = NbCommonApp.systemState.isConnected
        noInternet(NbCommonApp.systemState.isConnected)
    }

    fun popAllFragments() {
        // Flag 1 is POP_BACK_STACK_INCLUSIVE; with a null name it pops every back-stack entry.
        supportFragmentManager.popBackStack(null, 1)
    }

    fun getBus(): Bus? {
        if (bus == null) bus = NbCommonApp.bus
        return bus
    }

    abstract fun initialize()

    abstract fun setListener()

    abstract fun setData()

    fun setFragment(fragment: Fragment, tag: String?) {
        val transaction = supportFragmentManager.beginTransaction()
        // The slide animations are set only once more than one entry exists, so the first
        // replacements appear without them.
        if (supportFragmentManager.backStackEntryCount > 1) {
            transaction.setCustomAnimations(
                    R.anim.nb_enter_from_right_slow,
                    R.anim.nb_exit_to_left_slow,
                    R.anim.nb_enter_from_left_slow,
                    R.anim.nb_exit_to_right_slow)
        }
        transaction.replace(R.id.fragment_container, fragment, tag)
        // The tag doubles as the back-stack name, which is what popFragment matches inclusively.
        transaction.addToBackStack(tag)
        transaction.commit()
    }

    fun popCurrentFragment() {
        supportFragmentManager.popBackStack()
    }

    fun popCurrentFragmentImmediate(): Boolean {
        return supportFragmentManager.popBackStackImmediate()
    }

    fun popFragment(tag: String) {
        supportFragmentManager.popBackStack(tag, 1)
    }

    abstract val layoutId: Int
}
