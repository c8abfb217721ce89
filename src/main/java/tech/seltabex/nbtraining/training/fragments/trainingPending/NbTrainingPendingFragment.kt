/*
 * Lists the activity-shared view model's pendingCourses with the soonest expireAt first, and opens
 * a course when its listener's select is called. It also times how long the screen takes to show
 * data: a Firebase Performance trace is created with the instance, started in onCreate and stopped
 * when a non-empty list is displayed. onCreateView inflates the layout. onActivityCreated then
 * looks up the views, shows the loader and attaches an empty adapter, and only after that
 * observes, so updates always find the adapter ready.
 */
package tech.seltabex.nbtraining.training.fragments.trainingPending

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.perf.FirebasePerformance
import com.google.firebase.perf.metrics.Trace
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.model.training.CourseWithProgressView
import tech.seltabex.nbtraining.R
import tech.seltabex.nbtraining.training.NbTrainingCourseActivity
import tech.seltabex.nbtraining.training.fragments.NbTrainingCourseSelectListener
import tech.seltabex.nbtraining.training.language.NbLanguageSelectActivity
import tech.seltabex.nbtraining.training.viewModels.NbTrainingViewModel

class NbTrainingPendingFragment : Fragment() {

    lateinit var adapter: NbTrainingPendingItemAdapter
    lateinit var viewModel: NbTrainingViewModel
    var rvPending: RecyclerView? = null

    var loader: View? = null

    var noPendingContainer: View? = null

    /**
     * Each fragment instance gets its own trace object under this name.
     */
    var trainingHomeTrace: Trace =  FirebasePerformance.getInstance().newTrace("training_home_load_time") // Define a custom trace


    /**
     * Routes a course selection. Without a language code the user goes to language selection
     * first; otherwise they go straight into the course with the current team id. Both intents
     * carry the source tag "PendingFragment".
     */
    val listener = (object:NbTrainingCourseSelectListener{
        override fun select(courseId: Long, progressId: Long, languageCode: String?, courseTitle:String) {
            if (languageCode == null) {
                startActivity(
                    NbLanguageSelectActivity.createIntent(activity!!, courseId, progressId,
                        courseTitle, "PendingFragment", languageCode
                    )
                )
            } else {
                startActivity(
                    NbTrainingCourseActivity.getIntent(
                        activity!!,
                        courseId,
                        progressId,
                        NbCommonApp.teamState.getTeamId(requireContext()),
                        languageCode,
                        "PendingFragment",
                        false
                    )
                )
            }
        }

        // Left empty, so calling expired has no effect on this screen.
        override fun expired() {

        }
    })

    private fun initData() {
        viewModel.pendingCourses.observe(viewLifecycleOwner, Observer<List<CourseWithProgressView>> { courses ->
            if(courses != null) {
                loader?.visibility = View.GONE
                if(!courses.isEmpty()) {
                    // Unlike the expired screen, no status filter is applied and only the order
                    // changes: expireAt 50, 10 becomes 10, 50.
                    adapter.pending = courses.sortedBy {
                        it.progress.expireAt
                    }
                    adapter.notifyDataSetChanged()
                    rvPending?.visibility = View.VISIBLE
                    noPendingContainer?.visibility = View.GONE

                    // Reached on every non-empty emission. An empty list leaves the trace running.
                    trainingHomeTrace.stop()
                }else{
                    rvPending?.visibility = View.GONE
                    noPendingContainer?.visibility = View.VISIBLE
                }
            }
        })
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel = ViewModelProviders.of(activity!!).get(NbTrainingViewModel::class.java)
        rvPending = view?.findViewById(R.id.rv_pending)
        noPendingContainer = view?.findViewById(R.id.no_pending_container)
        loader = view?.findViewById(R.id.loading_progress_bar)
        loader?.visibility = View.VISIBLE

        val adapterLayoutManager = LinearLayoutManager(activity)
        adapterLayoutManager.orientation = LinearLayoutManager.VERTICAL
        rvPending?.layoutManager = adapterLayoutManager

        adapter = NbTrainingPendingItemAdapter(activity!!, emptyList(),listener)

        rvPending?.adapter = adapter
        initData()
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Started here, before the view exists, so the timing covers view creation and the data
        // load up to the stop in initData.
        trainingHomeTrace.start();

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        return inflater.inflate(R.layout.nb_f_training_pending, container, false)
    }

}
