/*
 * Shows a three-page pager of training courses (pending, completed, expired) whose tab titles and
 * action bar title are driven by LiveData in NbTrainingViewModel. onCreate runs initIntent,
 * initData and initView in that order. The observers registered in initData touch pagerAdapter and
 * tabs, which only initView assigns. This works because LiveData delivers values only once the
 * activity is started, which is after onCreate returns. Every onResume refetches all courses for
 * the current team, so the counts in the tab titles refresh each time the screen comes back into
 * view.
 */
package tech.seltabex.nbtraining.training

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import tech.seltabex.nbcommon.NbAbstractActivity
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider
import tech.seltabex.nbcommon.events.NbApiError
import tech.seltabex.nbtraining.R
import tech.seltabex.nbtraining.training.adapter.NbTrainingHomeViewPagerAdapter
import tech.seltabex.nbtraining.training.viewModels.NbTrainingViewModel

class NbTrainingHomeActivity : NbAbstractActivity() {

    /**
     * Obtained in onCreate and scoped to this activity, so it survives configuration changes.
     */
    lateinit var viewModel: NbTrainingViewModel

    lateinit var toolbar: Toolbar
    lateinit var container: View
    lateinit var viewPager: ViewPager
    lateinit var tabs: TabLayout
    lateinit var pagerAdapter: NbTrainingHomeViewPagerAdapter

    var isFromPn: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.nb_a_training_home)

        viewModel = ViewModelProviders.of(this).get(NbTrainingViewModel::class.java)

        initIntent()
        initData()
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, not only the first, so returning from a course refreshes the
        // counters.
        viewModel.fetchAllCourses(this, NbCommonApp.teamState.getTeamId(this))
    }

    private fun initData() {
        viewModel.courseCounters.observe(this, Observer {
            // A count is shown only when it is above zero, e.g. pending = 3 formats the with_count
            // string with 3, while pending = 0 uses the plain title.
            val pendingTitle: String = if (it.pending > 0) {
                getString(R.string.title_training_pending_with_count, it.pending!!)
            } else {
                getString(R.string.title_training_pending)
            }
            val completedTitle: String = if (it.completed > 0) {
                getString(R.string.title_training_completed_with_count, it.completed!!)
            } else {
                getString(R.string.title_training_completed)
            }
            val expiredTitle: String = if (it.expired > 0) {
                getString(R.string.title_training_expired_with_count, it.expired!!)
            } else {
                getString(R.string.title_training_expired)
            }
            // The order must match the pager's pages: pending, completed, expired.
            pagerAdapter.titles = listOf(pendingTitle, completedTitle, expiredTitle)
            // Called again after the titles are set because setupWithViewPager rebuilds the tabs from the
            // adapter's page titles.
            tabs.setupWithViewPager(viewPager)

        })

        viewModel.learningAcademyActionBarTitle.observe(this, Observer {
            this.supportActionBar?.title = it

        })
    }

    private fun initIntent() {
        // Reads the academy name stored for the current team, with null as the default when none
        // is saved.
        val title = NbSharedPreferenceProvider.getLearningAcademyName(this,
            NbCommonApp.teamState.getTeamId(this), null)
       
        // Parsed as (length ?: 0) > 0, so a null or empty name leaves the default action bar title
        // in place.
        if (title?.length ?: 0 > 0) {
            // The assignment goes through the main-thread executor because LiveData.value may only
            // be set on the main thread.
            NbCommonApp.appExecutors.mainThread().execute {
                viewModel.learningAcademyActionBarTitle.value = title
            }

        }

    }

    private fun initView() {
        try {
            toolbar = findViewById(R.id.toolbar)
            container = findViewById(R.id.container)
            viewPager = findViewById(R.id.task_view_pager)
            tabs = findViewById(R.id.tabs)

            // Must precede any supportActionBar access, otherwise supportActionBar is null and the
            // up arrow and the title set by the observer are not shown.
            setSupportActionBar(toolbar)

            this.supportActionBar?.setDisplayHomeAsUpEnabled(true)

            // These are initial titles without counts; the courseCounters observer replaces them
            // once the counters arrive.
            val pendingTitle: String = "Pending"
            val completedTitle: String = "Completed"
            val expiredTitle: String = "Expired"
            val list = listOf<String>(pendingTitle, completedTitle, expiredTitle)
            pagerAdapter = NbTrainingHomeViewPagerAdapter(supportFragmentManager, list)

            viewPager.adapter = pagerAdapter
            tabs.setupWithViewPager(viewPager)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }


    }

    override fun apiError(apiError: NbApiError) {

    }

    /**
     * The up arrow is handled as a Back press instead of as navigation to a parent activity.
     */
    override fun onSupportNavigateUp(): Boolean {
        super.onBackPressed()
        return false
    }

}
