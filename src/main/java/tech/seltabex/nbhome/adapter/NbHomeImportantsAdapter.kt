/*
 * Feeds a RecyclerView of home "important" cards, reading the list from the presenter on every
 * call instead of keeping a copy. Each item's contentType picks a notice card or a course card,
 * and tasks share the course card. onCreateViewHolder picks a wide layout when the list has
 * exactly one item. onBindViewHolder fills the card, tints its banner and routes taps on both card
 * and button to the listener's select. setCounters has to run after the list changes so that the
 * notice banner colors count from the right offset.
 */
package tech.seltabex.nbhome.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Date
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.model.NbHomeImportant
import tech.seltabex.nbcommon.nbimage.NbImageView
import tech.seltabex.nbcommon.nbimage.utils.NbImageLoader
import tech.seltabex.nbhome.R
import tech.seltabex.nbhome.homeFragment.NbHomeFragmentPresenter
import tech.seltabex.nbhome.listener.NbImportantCardSelectListener

class NbHomeImportantsAdapter(val context: Context, val presenter: NbHomeFragmentPresenter, val listener: NbImportantCardSelectListener): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Set only by setCounters; both stay 0 until it is called.
     */
    private var courseCount: Int = 0
    private var noticesCount: Int = 0

    companion object {
        private const val NOTICE_VIEW = 1

        private const val COURSE_VIEW = 2
    }

    override fun getItemViewType(position: Int): Int {
        // Matching here is case-sensitive. Any other type, including a lowercase "notice", gets
        // the RecyclerView default of 0 and is built as a notice card.
        val nbHomeImportant = presenter.getImportants()[position]
        if ("NOTICE" == nbHomeImportant.contentType) {
            return NOTICE_VIEW
        } else if ("COURSE" == nbHomeImportant.contentType
                || "TASK" == nbHomeImportant.contentType) {
            return COURSE_VIEW
        }
        return super.getItemViewType(position)
    }

    override fun getItemCount(): Int {
        // The count is read live from the presenter, so changes to that list reach the screen only
        // through the adapter's notify calls.
        return presenter.getImportants().size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val imp: NbHomeImportant = presenter.getImportants()[position]
        if (holder is ImportantNoticeViewHolder) {
            val noticeViewHolder: ImportantNoticeViewHolder = holder
            if (noticeViewHolder.imgCreator != null) {
                noticeViewHolder.imgCreator?.setCloudinaryId(imp.getUserProfileEntry().getProfilePic())
            }
            if (noticeViewHolder.creatorName != null) {
                noticeViewHolder.creatorName?.text = imp.getUserProfileEntry().getName()
            }
            if (noticeViewHolder.noticeTitle != null) {
                noticeViewHolder.noticeTitle?.text = imp.getTitle()
            }
            // Tapping the card and tapping its button both hand the same item to listener.select.
            noticeViewHolder.itemView.setOnClickListener(View.OnClickListener { view: View? -> listener.select(imp) })
            if (noticeViewHolder?.readNoticeButton != null) {
                noticeViewHolder.readNoticeButton?.setOnClickListener(
                        View.OnClickListener { view: View? -> listener.select(imp) })
            }
            if (noticeViewHolder?.postedAt != null) {
                noticeViewHolder.postedAt?.text = NbHelper.getTimeStringForNewNotice(Date(imp.getContentCreatedAt()))
            }
            if (noticeViewHolder?.readNoticeButton != null) {
                noticeViewHolder.readNoticeButton?.setText(R.string.label_read_notice)
            }
            // Gives the notice's index among notices, assuming courses and tasks come first: with
            // courseCount 2, positions 2, 3 and 4 give 0, 1 and 2. If a notice sits before the
            // courses, the value is negative. Kotlin's % keeps the sign, so -1 % 3 is -1 and falls
            // to the else color.
            val noticePosition = position - courseCount



            // Colors cycle every three notices; for example, noticePosition 3 wraps back to the
            // sky color.
            noticeViewHolder?.banner?.let { it ->
                context.getResources().let { res ->
                    when(noticePosition%3) {
                        0 -> it.setBackgroundColor(res.getColor(R.color.summery_sky_40))
                        1 -> it.setBackgroundColor(res.getColor(R.color.light_blue_medium_40))
                        else -> it.setBackgroundColor(res.getColor(R.color.medium_purple_40))
                    }
                }
            }

            // Both branches set the badge image, so a recycled holder never keeps the previous
            // item's badge.
            if (imp.isUrgent()) {
                if (noticeViewHolder?.bgBadge != null) {
                    noticeViewHolder.bgBadge?.setImageResource(R.drawable.nb_ic_sos)
                }
            } else {
                if (noticeViewHolder?.bgBadge != null) {
                    noticeViewHolder.bgBadge?.setImageResource(R.drawable.nb_ic_important)
                }
            }
        } else if (holder is ImportantCourseViewHolder) {
            val courseViewHolder: ImportantCourseViewHolder = holder
            // Each view that one branch toggles is reset in the other, because a holder can be
            // reused between a task and a course.
            if (TextUtils.equals("TASK", imp.contentType)) {
                // Tasks get their date text from getTaskDateText, while courses use getExpiresIn
                // further down.
                courseViewHolder.courseExpiry.text = NbHelper.getTaskDateText(imp.getContentExpiresAt(), true)
                if (courseViewHolder?.startButton != null) {
                    courseViewHolder.startButton?.setText(R.string.action_respond)
                }
                courseViewHolder.tvTaskBadge.setVisibility(View.VISIBLE)
                if (courseViewHolder?.bgBadge != null) {
                    courseViewHolder.bgBadge?.setVisibility(View.GONE)
                }
                if (courseViewHolder?.banner != null) {
                    courseViewHolder.banner?.setBackgroundColor(context.getColor(R.color.medium_purple_40))
                }
                courseViewHolder.icTraining.setImageResource(R.drawable.nb_logo_task_icon)
                // The task icon is set directly and then loaded again through NbImageLoader as a
                // circular image.
                NbImageLoader.loadCircularImage(courseViewHolder.icTraining, R.drawable.nb_logo_task_icon)
            } else {
                courseViewHolder.icTraining.setImageResource(R.drawable.nb_ic_training)
                courseViewHolder.tvTaskBadge.setVisibility(View.GONE)
                if (courseViewHolder?.banner != null) {
                    courseViewHolder.banner?.setBackgroundColor(context.getColor(R.color.primary_70))
                }

                // The comparison ignores case, so "assigned" also counts. Such courses show the
                // badge and the start label; any other state shows the resume label.
                if ("ASSIGNED".equals(imp.courseState, ignoreCase = true)) {
                    if (courseViewHolder?.bgBadge != null) {
                        courseViewHolder.bgBadge?.setVisibility(View.VISIBLE)
                    }
                    if (courseViewHolder?.startButton != null) {
                        courseViewHolder.startButton?.setText(context.getString(R.string.label_start_course))
                    }
                } else {
                    if (courseViewHolder?.bgBadge != null) {
                        courseViewHolder.bgBadge?.setVisibility(View.GONE)
                    }
                    if (courseViewHolder?.startButton != null) {
                        courseViewHolder.startButton?.setText(context.getString(R.string.label_resume_course))
                    }
                }
                courseViewHolder.courseExpiry.text = NbHelper.getExpiresIn(Date(imp.getContentExpiresAt()))
            }
            courseViewHolder.courseTitle.text = imp.getTitle()
            courseViewHolder.itemView.setOnClickListener(View.OnClickListener { view: View? -> listener.select(imp) })
            if (courseViewHolder?.startButton != null) {
                courseViewHolder.startButton?.setOnClickListener(
                        View.OnClickListener { view: View? -> listener.select(imp) })
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater: LayoutInflater = LayoutInflater.from(parent.getContext())
        var holder: RecyclerView.ViewHolder

        when (viewType) {

            COURSE_VIEW -> {
                val view: View = presenter.getImportants().let {
                    // The layout is fixed when the holder is created, and binding never swaps it,
                    // so a holder keeps the width chosen for the list size at that moment.
                    if (it.size == 1)
                        inflater.inflate(R.layout.nb_c_home_new_course_wide, parent, false)
                    else
                        inflater.inflate(R.layout.nb_c_home_new_course, parent, false)
                }
                holder = ImportantCourseViewHolder(view)
            }

            // Notice cards also serve as the fallback for unknown view types
            else -> {
                val view: View = presenter.getImportants().let {
                    if (it.size == 1)
                        inflater.inflate(R.layout.nb_c_home_new_notice_wide, parent, false)
                    else
                        inflater.inflate(R.layout.nb_c_home_new_notice, parent, false)
                }
                holder = ImportantNoticeViewHolder(view)
            }
        }
        return holder
    }

    /**
     * Counts notices without regard to case and treats every other item as a course; for example,
     * 5 items with 2 notices give noticesCount 2 and courseCount 3.
     */
    fun setCounters() {
        noticesCount = presenter.getImportants().filter {
            "NOTICE".equals(it.contentType, ignoreCase = true)
        }.size
        courseCount = presenter.getImportants().size - noticesCount
    }

    /**
     * Every field is nullable, and onBindViewHolder checks or safe-calls each one, so a layout
     * without one of these ids just skips that part.
     */
    class ImportantNoticeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val imgCreator: NbImageView? = itemView.findViewById(R.id.img_creator)
        val banner: View? = itemView.findViewById(R.id.bg_top)
        val creatorName: TextView? = itemView.findViewById(R.id.tv_creator)
        val postedAt: TextView? = itemView.findViewById(R.id.tv_posted_at)
        val noticeTitle: TextView? = itemView.findViewById(R.id.tv_notice_title)
        val readNoticeButton: Button? = itemView.findViewById(R.id.btn_read_notice)
        val bgBadge: ImageView? = itemView.findViewById(R.id.bg_badge)
    }

    /**
     * Only bgBadge, startButton and banner are nullable; onBindViewHolder uses the other four
     * without null checks.
     */
    class ImportantCourseViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView) {

        val bgBadge: View? = itemView.findViewById(R.id.bg_badge)
        val courseTitle: TextView = itemView.findViewById(R.id.tv_chapter_title)
        val courseExpiry: TextView = itemView.findViewById(R.id.tv_course_expiry)
        val startButton: Button? = itemView.findViewById(R.id.btn_start_training)
        val tvTaskBadge: TextView = itemView.findViewById(R.id.tv_task_badge)
        val banner: View? = itemView.findViewById(R.id.bg_top)
        val icTraining: ImageView = itemView.findViewById(R.id.ic_training)
    }
}
