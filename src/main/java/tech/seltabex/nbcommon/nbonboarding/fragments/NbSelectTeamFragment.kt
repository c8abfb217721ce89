/*
 * Lists the user's teams in a RecyclerView and passes the tapped team to the shared onboarding
 * view model. The adapter is created along with the fragment, using the fragment as its selection
 * callback. It is attached to the list in onViewCreated and filled in onActivityCreated from the
 * view model's teamWithEvents. Selecting an item calls teamSelected with the team summary and the
 * context.
 */
package tech.seltabex.nbcommon.nbonboarding.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.nbonboarding.NbOnBoardingViewModel
import tech.seltabex.nbcommon.nbonboarding.adapters.NbSelectTeamAdapter
import tech.seltabex.nbcommon.nbonboarding.dataModel.NbTeamSummary

class NbSelectTeamFragment : Fragment(), NbSelectTeamAdapter.AdapterCallback {
    var rlTeamList: RecyclerView? = null
    var viewModel: NbOnBoardingViewModel? = null
    /**
     * The adapter is created once per fragment instance, so a recreated view is given the same
     * adapter and its current list.
     */
    var adapter = NbSelectTeamAdapter(this)

    private fun initViews(view: View) {
        rlTeamList = view.findViewById(R.id.rl_team_list)
        rlTeamList?.layoutManager = LinearLayoutManager(requireContext())
        rlTeamList?.adapter = adapter
    }

    private fun setData() {
        // If teamWithEvents is null or its team list is empty, the adapter is left as it was and
        // nothing is refreshed.
        viewModel?.teamWithEvents?.let {
            if (it.team.isNotEmpty()) {
                adapter.teamList = it.team
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(requireActivity()).get(NbOnBoardingViewModel::class.java)
        setData()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.nb_f_team_select, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(view)
    }

    /**
     * When the view model has not been set yet, a selection does nothing because of the safe call.
     */
    override fun onItemSelect(data: NbTeamSummary) {
        viewModel?.teamSelected(data, requireContext())
    }

    companion object {
        fun newInstance() = NbSelectTeamFragment().apply {
            arguments = Bundle().apply { }
        }

        const val TAG = "tech.seltabex.nbcommon.nbonboarding.NbSelectTeamFragment"
    }
}
