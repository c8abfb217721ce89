/*
 * Binds a list of pending courses into RecyclerView rows, each showing the course name, a
 * not-started or in-progress label, a start or resume button label and an expiry text. Rows are
 * inflated from nb_c_training_pending and held by the nested view holder, which looks up its child
 * views once when it is built. The row and its button both pass the same course id, progress id,
 * language code and display name to the listener's select.
 */
package tech.seltabex.nbtraining.training.fragments.trainingPending

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.Date

import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.model.training.CourseWithProgressView
import tech.seltabex.nbtraining.R
import tech.seltabex.nbtraining.training.fragments.NbTrainingCourseSelectListener

class NbTrainingPendingItemAdapter(val context: Context, var pending: List<CourseWithProgressView>,
                                   val listener: NbTrainingCourseSelectListener) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * A null chapters list gives "Not Started"; any non-null list, even an empty one, gives "In
     * Progress".
     */
    private fun getCompletedText(course: CourseWithProgressView): String {
        if (course.progress.chapters == null) return "Not Started"
        return "In Progress"
    }

    private fun getProgressState(course: CourseWithProgressView): Int {
        if (course.progress.chapters == null) return 0

        // A chapter counts only once completedAt is set; a completed chapter whose passed is null
        // counts as passed, while passed == false does not.
        val passedChapters = course.progress.chapters!!.filter {
            if (it.completedAt == null) return@filter false
            it.passed ?: true
        }

        // The percentage is cut down to a whole number, so 2 passed chapters out of 3 gives 66.66…
        // and then 66.
        return ((passedChapters.size.toDouble() / course.totalChapterCount) * 100).toInt()
    }

    override fun getItemCount(): Int {
        return pending.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = pending[position]
        // The cast holds because onCreateViewHolder below only ever builds
        // TrainingPendingItemViewHolder.
        val viewHolder = holder as TrainingPendingItemViewHolder

        // Listeners are set again on every bind because holders are reused, so each click uses the
        // item now shown in the row.
        viewHolder.itemView.setOnClickListener {
            listener.select(item.course.id, item.progress.id, item.progress.languageCode,
                    item.course.displayName)
        }

        viewHolder.courseId = item.course.id
        viewHolder.courseName.text = item.course.displayName
        viewHolder.completedText.text = getCompletedText(item)
        // The match ignores case; any other value, including null, falls to the start label.
        if ("IN_PROGRESS".equals(item.progress.courseProgress, ignoreCase = true)) {
            viewHolder.button.text = context.getString(R.string.label_resume)
        } else {
            viewHolder.button.text = context.getString(R.string.label_start)
        }
        // expireAt goes to Date(Long), so it is read as epoch milliseconds.
        viewHolder.expireText.text = NbHelper.getExpiresIn(Date(item.progress.expireAt))

        viewHolder.button.setOnClickListener {
            listener.select(item.course.id, item.progress.id, item.progress.languageCode,
                    item.course.displayName)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.nb_c_training_pending,
                parent, false)
        return TrainingPendingItemViewHolder(view)
    }

    class TrainingPendingItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val courseName: TextView = itemView.findViewById(R.id.tv_chapter_title)
        val completedText: TextView = itemView.findViewById(R.id.tv_completed_percentage)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progress_course_completed)
        val button: Button = itemView.findViewById(R.id.resume_button)
        val expireText: TextView = itemView.findViewById(R.id.days_to_expire)
        /**
         * Holds 0 until onBindViewHolder sets it for the row's course.
         */
        var courseId: Long = 0
    }
}
