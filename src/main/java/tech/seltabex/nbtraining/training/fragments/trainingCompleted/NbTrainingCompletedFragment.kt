/*
 * Shows the user's completed courses in a vertical list, fed by the NbTrainingViewModel held by
 * the host activity. When the activity is created, the fragment finds its views, shows the loader
 * and attaches an adapter with an empty list. It then starts observing completedCourses. Each
 * non-null emission hides the loader, keeps only entries whose progress is "COMPLETED" (ignoring
 * case) and sorts them by completion time. It passes them to the adapter, or shows the empty-state
 * container when none remain. A tapped row comes back through listener.select, which starts
 * NbTrainingCourseActivity for that course and progress.
 */
package tech.seltabex.nbtraining.training.fragments.trainingCompleted

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.model.training.CourseWithProgressView
import tech.seltabex.nbtraining.R
import tech.seltabex.nbtraining.training.NbTrainingCourseActivity
import tech.seltabex.nbtraining.training.fragments.NbTrainingCourseSelectListener
import tech.seltabex.nbtraining.training.viewModels.NbTrainingViewModel

class NbTrainingCompletedFragment : Fragment() {
    lateinit var adapter: NbTrainingCompletedItemAdapter
    lateinit var viewModel: NbTrainingViewModel

    var rvCompleted: RecyclerView? = null
    var loader: View? = null
    var noCompletedContainer: View? = null

    /**
     * The intent also carries the team id read from NbCommonApp.teamState and the source tag
     * "CompletedFragment", so the course screen knows where it was opened from.
     */
    val listener = object : NbTrainingCourseSelectListener {
        override fun select(courseId: Long, progressId: Long, languageCode: String?, courseTitle: String) {
            val selectCourse = NbTrainingCourseActivity.getIntent(
                activity!!, courseId, progressId, NbCommonApp.teamState.getTeamId(requireContext()),
                languageCode, "CompletedFragment", true
            )
            startActivity(selectCourse)
        }

        override fun expired() {
            Toast.makeText(activity, activity?.getString(R.string.message_course_expired), Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.nb_f_training_completed, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The ViewModel is scoped to the activity, so any other fragment asking the same activity
        // gets this same instance and its completedCourses data.
        viewModel = ViewModelProviders.of(activity!!).get(NbTrainingViewModel::class.java)
        rvCompleted = view?.findViewById(R.id.rv_completed)
        loader = view?.findViewById(R.id.loading_progress_bar)
        // The loader stays visible until the first non-null list arrives in the observer.
        loader?.visibility = View.VISIBLE
        noCompletedContainer = view?.findViewById(R.id.no_completed_container)
        val rvLinearLayoutManager = LinearLayoutManager(activity)
        rvLinearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rvCompleted?.layoutManager = rvLinearLayoutManager
        // Starts empty; the observer in initData swaps in the filtered list later.
        adapter = NbTrainingCompletedItemAdapter(
            activity!!,
            emptyList(), listener
        )
        rvCompleted?.adapter = adapter
        // Must run after the adapter is assigned, because the observer writes to the lateinit
        // adapter.
        initData()
        adapter.notifyDataSetChanged()
    }

    private fun initData() {
        // viewLifecycleOwner removes this observer when the fragment's view is destroyed, so it
        // never touches views that no longer exist.
        viewModel.completedCourses.observe(viewLifecycleOwner, Observer<List<CourseWithProgressView>> {
            // A null emission is ignored, which leaves the loader showing.
            it?.let {
                loader?.visibility = View.GONE
                // The match ignores case, so "completed" and "Completed" pass too.
                val completed = it.filter {data ->  data.progress.courseProgress.equals("COMPLETED",true)}
                if (completed.isNotEmpty()) {
                    // Ascending order puts the earliest completion first, e.g. 100 before 200.
                    adapter.completed = completed.sortedBy { it.progress.courseCompletedAt }
                    adapter.notifyDataSetChanged()
                    rvCompleted?.visibility = View.VISIBLE
                    noCompletedContainer?.visibility = View.GONE
                } else {
                    rvCompleted?.visibility = View.GONE
                    noCompletedContainer?.visibility = View.VISIBLE
                }
            }
        })
    }
}
