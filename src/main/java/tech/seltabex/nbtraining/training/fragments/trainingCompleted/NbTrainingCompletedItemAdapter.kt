/*
 * Turns completed CourseWithProgressView entries into rows showing the course name and a
 * completion line from NbHelper. A row click logs analytics first. If the course state is
 * "PUBLISHED" (ignoring case), it asks the listener to open the course; otherwise it shows a
 * toast. Either way it then pushes a training view event with the team id and chapter count. The
 * completed list is a public var that the owner replaces, and the owner must call
 * notifyDataSetChanged afterwards.
 */
package tech.seltabex.nbtraining.training.fragments.trainingCompleted

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import java.util.Date
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.managers.NbEventManager
import tech.seltabex.nbcommon.model.training.CourseWithProgressView
import tech.seltabex.nbtraining.R
import tech.seltabex.nbtraining.analytics.NbAnalytics
import tech.seltabex.nbtraining.training.fragments.NbTrainingCourseSelectListener

class NbTrainingCompletedItemAdapter(
    val context: Context, var completed: List<CourseWithProgressView>,
    val listener: NbTrainingCourseSelectListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int {
        return completed.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = completed[position]
        // The cast holds because onCreateViewHolder only ever creates
        // TrainingCompletedItemViewHolder.
        val viewHolder = holder as TrainingCompletedItemViewHolder
        val isCompleted = data.progress.courseProgress.equals("COMPLETED", true)
        viewHolder.courseName.text = data.course.displayName
        // courseCompletedAt is treated as milliseconds since the epoch, as Date(Long) expects.
        viewHolder.completedOn.text =
            NbHelper.getCompletedOn(Date(data.progress.courseCompletedAt), isCompleted)

        // The click lambda captures the entry bound at this position, so a rebind replaces it with
        // the new row's data.
        viewHolder.itemView.setOnClickListener {
            NbAnalytics.pushViewCompletedTraining(
                data.course.displayName,
                data.totalChapterCount.toString(),
                0L
            )
            if (data.course.state.equals("PUBLISHED", true)) {
                listener.select(
                    data.course.id,
                    data.progress.id,
                    data.progress.languageCode,
                    data.course.displayName
                )
            } else {
                Toast.makeText(
                    context.applicationContext,
                    "This course is already completed",
                    Toast.LENGTH_LONG
                ).show()
            }
            // This runs after either branch, so a click on an unpublished course is counted as
            // well.
            NbEventManager.pushTrainingView(
                NbCommonApp.teamState.getTeamId(context),
                data.totalChapterCount
            )
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val root =
            LayoutInflater.from(parent.context).inflate(R.layout.nb_c_training_completed, parent, false)
        return TrainingCompletedItemViewHolder(root)
    }

    class TrainingCompletedItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Views are looked up once per holder, not on every bind.
         */
        val courseName = itemView.findViewById<TextView>(R.id.tv_chapter_title)
        val completedOn = itemView.findViewById<TextView>(R.id.tv_completed_on)
    }
}
