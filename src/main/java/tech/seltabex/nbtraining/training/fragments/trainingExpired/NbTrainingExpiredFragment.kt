/*
 * Lists the courses from the activity-shared training view model's completedCourses whose progress
 * is not COMPLETED, with the soonest expireAt first. onCreateView inflates the layout.
 * onActivityCreated then looks up the views, shows the loader and attaches an empty adapter, and
 * only after that starts observing, so the observer always finds the adapter and views set up.
 * Each emitted list hides the loader. It then either fills the adapter and shows the list or, when
 * nothing is left after filtering, shows the empty-state container.
 */
package tech.seltabex.nbtraining.training.fragments.trainingExpired

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tech.seltabex.nbcommon.model.training.CourseWithProgressView
import tech.seltabex.nbtraining.R
import tech.seltabex.nbtraining.training.viewModels.NbTrainingViewModel

class NbTrainingExpiredFragment : Fragment() {

    lateinit var adapter: NbTrainingExpiredItemAdapter

    var rvExpired: RecyclerView? = null

    var loader: View? = null

    var noExpiredContainer: View? = null

    lateinit var viewModel: NbTrainingViewModel

    private fun initData() {
        // The view's lifecycle is the owner, so updates stop once the view is destroyed. A null
        // list is ignored, which leaves the loader showing.
        viewModel.completedCourses.observe(viewLifecycleOwner, Observer<List<CourseWithProgressView>> { courses ->
            if(courses != null) {
                loader?.visibility = View.GONE
                val expiredCourses =
                    courses.filter { !"COMPLETED".equals(it.progress.courseProgress, ignoreCase = true) }
                if (expiredCourses.isNotEmpty()) {
                    // Sorted ascending by expiry: expireAt values 300, 100, 200 are shown as 100,
                    // 200, 300. The whole list is replaced, so a full refresh follows.
                    adapter.expired = expiredCourses.sortedBy { it.progress.expireAt }
                    adapter.notifyDataSetChanged()
                    rvExpired?.visibility = View.VISIBLE
                    noExpiredContainer?.visibility = View.GONE
                } else {
                    rvExpired?.visibility = View.GONE
                    noExpiredContainer?.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Scoped to the host activity, so the activity's other fragments share this view model
        // instance and its data. activity!! throws if the fragment is not attached.
        viewModel = ViewModelProviders.of(activity!!).get(NbTrainingViewModel::class.java)

        rvExpired = view?.findViewById(R.id.rv_expired)
        loader = view?.findViewById(R.id.loading_progress_bar)
        loader?.visibility = View.VISIBLE
        noExpiredContainer = view?.findViewById(R.id.no_expired_container)
        val adapterLayoutManager = LinearLayoutManager(activity)
        adapterLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rvExpired?.layoutManager = adapterLayoutManager

        adapter = NbTrainingExpiredItemAdapter(activity!!, emptyList())
        rvExpired?.adapter = adapter
        initData()
        adapter.notifyDataSetChanged()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.nb_f_training_expired, container, false)
    }

}
