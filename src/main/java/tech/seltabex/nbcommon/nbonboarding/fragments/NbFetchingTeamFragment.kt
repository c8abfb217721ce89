/*
 * Shows a loading layout and asks the activity-scoped NbOnBoardingViewModel to fetch events once
 * the activity exists. When there is no connection, it shows an indefinite no-internet Snackbar
 * whose Retry action runs the same connectivity check again. Only one Snackbar reference is kept;
 * any earlier one is dismissed before a new one is made.
 */
package tech.seltabex.nbcommon.nbonboarding.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.google.android.material.snackbar.Snackbar
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.nbonboarding.NbOnBoardingViewModel

class NbFetchingTeamFragment : Fragment() {
    /**
     * Nullable until onActivityCreated assigns it; calls go through ?. so nothing runs while it is
     * null.
     */
    private var nbLoginViewModel: NbOnBoardingViewModel? = null
    /**
     * Holds the current no-connection bar so that a repeat call can dismiss it first.
     */
    var snackbar: Snackbar? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.f_fetching_team, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        nbLoginViewModel = ViewModelProviders.of(requireActivity()).get(NbOnBoardingViewModel::class.java)
        // Runs once per activity creation, after the view model is available.
        fetchTeamInfo()
    }

    private fun fetchTeamInfo() {
        if (NbCommonApp.systemState.isConnected())
              nbLoginViewModel?.fetchEvents()
        else {
            //Show SnackBar
            snackbar?.dismiss()
            view?.let{
                // LENGTH_INDEFINITE keeps the bar until Retry is pressed or it is dismissed.
                snackbar = Snackbar.make(it, getString(R.string.no_internet_connection), Snackbar.LENGTH_INDEFINITE)
            }
            snackbar?.setAction("Retry"){
                // Retry re-checks connectivity; if still offline, fetchTeamInfo builds and shows a
                // new bar.
                fetchTeamInfo()
                snackbar = null
            }
            snackbar?.show()

        }

    }

    companion object {
        const val TAG = "tech.seltabex.nblogin2.fragments.NbFetchingTeamFragment"

        /**
         * Creates the fragment with an empty arguments bundle.
         */
        fun newInstance() = NbFetchingTeamFragment().apply {
            arguments = Bundle().apply {
            }
        }
    }
}
