/*
 * Binds each course in expired to a row showing the course name and a date text built from its
 * expireAt. A tap on a row shows a short toast and pushes an analytics event. The fragment
 * replaces expired and must call notifyDataSetChanged itself, since the adapter does not observe
 * the list.
 */
package tech.seltabex.nbtraining.training.fragments.trainingExpired

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.managers.NbEventManager
import tech.seltabex.nbcommon.model.training.CourseWithProgressView
import tech.seltabex.nbtraining.R
import tech.seltabex.nbtraining.repository.NbTrainingDaoProvider
import tech.seltabex.nbtraining.training.extensions.completedSize
import tech.seltabex.nbtraining.training.extensions.hasScorm
import java.util.Date

class NbTrainingExpiredItemAdapter(val context: Context, var expired: List<CourseWithProgressView>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return expired.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = expired[position]
        val courseWithProgress = item
        // Case-insensitive check that tells getCompletedOn whether the course is completed. Date
        // reads expireAt as epoch milliseconds.
        val finished = "COMPLETED".equals(courseWithProgress.progress.courseProgress, ignoreCase = true)
        // The cast holds because onCreateViewHolder only ever creates
        // TrainingExpiredItemViewHolder.
        val completedHolder = holder as TrainingExpiredItemViewHolder
        completedHolder.courseName.text = courseWithProgress.course.displayName
        completedHolder.completedOn.text = NbHelper.getCompletedOn(Date(courseWithProgress.progress.expireAt), finished)
        completedHolder.itemView.setOnClickListener { view ->
            Toast.makeText(context, context.getString(R.string.message_course_expired), Toast.LENGTH_SHORT).show()
            // The course is fetched again by id at tap time. When the lookup returns null, the
            // toast has already been shown but no event is pushed.
            val course = NbTrainingDaoProvider.getCourseWithProgress(courseWithProgress.course.id)
            if (course != null) {
                NbEventManager.pushTrainingViewExpired(
                    NbCommonApp.teamState.getTeamId(context),
                    course.completedSize(),
                    course.hasScorm()
                )
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.nb_c_training_expired, parent, false)
        return TrainingExpiredItemViewHolder(view)
    }

    /**
     * Looks up both text views once per inflated row, so binding does not search the view tree
     * again.
     */
    class TrainingExpiredItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val courseName: TextView = itemView.findViewById(R.id.tv_chapter_title)
        val completedOn: TextView = itemView.findViewById(R.id.tv_completed_on)
    }

}
