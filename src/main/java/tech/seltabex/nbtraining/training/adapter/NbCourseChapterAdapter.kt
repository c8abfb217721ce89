/*
 * Shows a course's chapters as a vertical list of rows in one of three layouts, picked by each
 * chapter's status: done, current, or not yet reached. getItemViewType maps the status to a layout
 * id, onCreateViewHolder inflates that layout into the matching holder, and onBindViewHolder casts
 * the holder back by the same status and fills it in. A current chapter may be time-locked: its
 * unlock moment is the previous chapter's completedAt plus its own unlocksAt. Clicks on rows and
 * buttons are passed to the listener, which decides what happens next.
 */
package tech.seltabex.nbtraining.training.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.Date

import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.model.training.ChapterProgressOverview
import tech.seltabex.nbcommon.model.training.ChapterStatus
import tech.seltabex.nbtraining.R
import tech.seltabex.nbtraining.training.NbTrainingCourseChapterSelectListner

/**
 * chapterOverviews is read live by every method, so after reassigning it the RecyclerView only
 * redraws once one of the adapter's notify methods is called.
 */
class NbCourseChapterAdapter(val context: Context, var chapterOverviews: List<ChapterProgressOverview>, val listener: NbTrainingCourseChapterSelectListner): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The layout resource id doubles as the view type, so onCreateViewHolder can inflate it
     * directly; DONE and CURRENT get their own layouts and any other status falls to the not-done
     * layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            chapterOverviews[position].status == ChapterStatus.DONE -> {
                R.layout.nb_c_chapter_done
            }
            chapterOverviews[position].status == ChapterStatus.CURRENT -> {
                R.layout.nb_c_chapter_current_1
            }
            else -> {
                R.layout.nb_c_chapter_not_done_1
            }
        }
    }

    override fun getItemCount(): Int {
        return chapterOverviews.size
    }

    /**
     * Holders are recycled between positions, so each branch sets every view state it changes
     * elsewhere (icons, visibility, text, listeners) rather than relying on layout defaults.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val co = chapterOverviews[position]
        // This is a case-insensitive substring test, so "SCORM_LESSON" counts as a lesson too; any
        // type without "lesson" in it takes the challenge branches below.
        val isLesson = co.chapterType.contains("lesson", true)
        when (co.status) {
            ChapterStatus.DONE -> {

                // The cast holds because the status chosen here is the same status getItemViewType
                // used to choose the layout for this position.
                val chapterDoneViewHolder = holder as ChapterDoneViewHolder

                chapterDoneViewHolder.itemView.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View?) {
                        listener.clickDone(co.chapterType,co.id)
                    }
                })

                chapterDoneViewHolder.chapterTitle?.text = co.title

                // Within each kind, the SCORM type gets its own icon and every other type falls
                // back to the plain lesson or challenge icon.
                if (isLesson) {
                    if ("SCORM_LESSON".equals(co.chapterType,true)) {
                        chapterDoneViewHolder.chapterIcon?.setImageDrawable(context.getDrawable(R.drawable.nb_ic_course_lesson_scorm_light_completed))
                    } else {
                        chapterDoneViewHolder.chapterIcon?.setImageDrawable(context.getDrawable(R.drawable.nb_ic_lesson_enabled))
                    }
                    chapterDoneViewHolder.chapterStatus?.setImageDrawable(context.getDrawable(R.drawable.nb_ic_lesson_done))
                } else {
                    if ("SCORM_CHALLENGE".equals(co.chapterType,true)) {
                        chapterDoneViewHolder.chapterIcon?.setImageDrawable(context.getDrawable(R.drawable.nb_ic_course_challenge_scorm_completed))
                    } else {
                        chapterDoneViewHolder.chapterIcon?.setImageDrawable(context.getDrawable(R.drawable.nb_ic_challenge_enabled))
                    }
                    // When passed is null, no pass or fail icon is set and the status image is
                    // cleared.
                    co.passed?.let {
                        val drawable = if (it) {
                            context.getDrawable(R.drawable.nb_ic_challenge_passed)
                        } else {
                            context.getDrawable(R.drawable.nb_ic_challenge_failed)
                        }
                        chapterDoneViewHolder.chapterStatus?.setImageDrawable(drawable)
                    } ?: chapterDoneViewHolder.chapterStatus?.setImageDrawable(null)
                }
                // This hides the connector below the last row only. Other rows show the line.
                if (position == chapterOverviews.size - 1) {
                    chapterDoneViewHolder.bottomDottedLine?.visibility = View.INVISIBLE
                } else {
                    chapterDoneViewHolder.bottomDottedLine?.visibility = View.VISIBLE
                }
            }
            ChapterStatus.CURRENT -> {
                // The current row carries a start button and an unlock-progress text, which the
                // not-done and done rows lack.
                val chapterCurrentViewHolder = holder as ChapterCurrentViewHolder

                chapterCurrentViewHolder.chapterTitle?.text = co.title

                // Example: the previous chapter has completedAt 1,000,000 and this chapter has
                // unlocksAt 3,600,000, giving unlockTime 4,600,000. At position 0, with a null
                // previous completedAt, or with a null unlocksAt, the result is 0, which is always
                // in the past.
                val unlockTime = run {
                    // When unlocksAt is defined but previous chapter's completedAt is not defined we will not show
                    // lock and show the chapter directly, this is for even when previous chapter is not done but
                    // locking will be from the chapter that is done
            if (co.unlocksAt != null){
                // Only the row directly above is checked, so the lock is measured from that
                // chapter's completion time alone.
                val prevCo = if (position > 0) chapterOverviews[position-1] else null
                if (prevCo?.completedAt != null) co.unlocksAt!!.plus(prevCo.completedAt!!) else 0L
            }
            else {
                0L
            }
        }

                // if unlock time is set and still in the future
                if (co.unlocksAt != null && (unlockTime) > System.currentTimeMillis()) {
                    // The lock display is set only at bind time. Clicks recheck the time and start
                    // the chapter once the unlock time has passed.
                    // The row and its start button share one click handler.
                    val lockedClick = View.OnClickListener {
                        // unlockTime was captured when the row was bound, so a click made after
                        // the wait has passed starts the chapter even though the row still looks
                        // locked.
                        if (unlockTime <= System.currentTimeMillis()) {
                            listener.select(co.id)
                            return@OnClickListener
                        }
                        // A click that is still early reports the remaining wait to the listener
                        // and refreshes the countdown text, so it stays current without a timer.
                        listener.locked(NbHelper.getUnlocksInMessage(Date(unlockTime), isLesson))
                        chapterCurrentViewHolder.unlockText?.text = NbHelper.getUnlocksIn(Date(unlockTime))
                    }
                    chapterCurrentViewHolder.itemView.setOnClickListener(lockedClick)
                    chapterCurrentViewHolder.button?.setOnClickListener(lockedClick)
                    // The darker top band marks the row as locked; the unlocked branch below does
                    // not set this color.
                    chapterCurrentViewHolder.topColorView?.setBackgroundColor(context.getColor(R.color.black_8))
                    // GONE removes the start button from the layout, so only the unlock text and
                    // the row click remain as entry points.
                    chapterCurrentViewHolder.button?.visibility = View.GONE
                    if (isLesson) {
                        if ("SCORM_LESSON".equals(co.chapterType,true)) {
                            chapterCurrentViewHolder.chapterIcon?.setImageDrawable(context.getDrawable(R.drawable.nb_ic_scorm_course_lesson_locked))
                        } else {
                            chapterCurrentViewHolder.chapterIcon?.setImageDrawable(context.getDrawable(R.drawable.nb_ic_lesson_disabled))
                        }
                    } else {
                        if ("SCORM_CHALLENGE".equals(co.chapterType,true)) {
                            chapterCurrentViewHolder.chapterIcon?.setImageDrawable(context.getDrawable(R.drawable.nb_ic_scorm_course_chellenge_locked))
                        }
                        else {
                            chapterCurrentViewHolder.chapterIcon?.setImageDrawable(context.getDrawable(R.drawable.nb_ic_challenge_disabled))
                        }
                    }
                    // The remaining time is worked out once per bind from unlockTime; later
                    // refreshes come only from clicks or from a new bind.
                    chapterCurrentViewHolder.unlockText?.text = NbHelper.getUnlocksIn(Date(unlockTime))
                } else {
                    // The row and the button lead to the same select call, so either one starts
                    // the chapter.
                    chapterCurrentViewHolder.itemView.setOnClickListener {
                        listener.select(co.id)
                    }
                    chapterCurrentViewHolder.button?.setOnClickListener {
                        listener.select(co.id)
                    }

                    chapterCurrentViewHolder.button?.visibility = View.VISIBLE
                    // This clears any countdown left over from a locked chapter previously bound
                    // to this recycled holder.
                    chapterCurrentViewHolder.unlockText?.text = ""

                    if (isLesson) {
                        if ("SCORM_LESSON".equals(co.chapterType,true)) {
                            chapterCurrentViewHolder.chapterIcon?.setImageDrawable(context.getDrawable(R.drawable.nb_ic_scorm_course_lesson))
                        } else {
                            chapterCurrentViewHolder.chapterIcon?.setImageDrawable(context.getDrawable(R.drawable.nb_ic_lesson_enabled_expanded))
                        }
                        // Button text follows the same lesson or challenge split as the icon.
                        chapterCurrentViewHolder.button?.text = context.getString(R.string.label_start_lesson)
                    } else {
                        if ("SCORM_CHALLENGE".equals(co.chapterType,true)) {
                            chapterCurrentViewHolder.chapterIcon?.setImageDrawable(context.getDrawable(R.drawable.nb_ic_scorm_course_challenge))
                        }
                        else {
                            chapterCurrentViewHolder.chapterIcon?.setImageDrawable(context.getDrawable(R.drawable.nb_ic_challenge_enabled_expanded))
                        }
                        chapterCurrentViewHolder.button?.text = context.getString(R.string.label_start_challenge)
                    }
                }
                if (position == chapterOverviews.size - 1) {
                    chapterCurrentViewHolder.bottomDottedLine?.visibility = View.INVISIBLE
                } else {
                    chapterCurrentViewHolder.bottomDottedLine?.visibility = View.VISIBLE
                }
            }
            // Not-done rows have no status image or button; their click only tells the listener,
            // with no chapter id.
            ChapterStatus.NOT_DONE -> {

                val chapterNotDoneViewHolder = holder as ChapterNotDoneViewHolder
                chapterNotDoneViewHolder.itemView.setOnClickListener(object : View.OnClickListener{
                    override fun onClick(view: View?) {
                        listener.clickNotDone()
                    }
                })

                chapterNotDoneViewHolder.chapterTitle?.text = co.title
                if (isLesson){
                    if ("SCORM_LESSON".equals(co.chapterType,true)) {
                        chapterNotDoneViewHolder.chapterIcon?.setImageDrawable(context.getDrawable(R.drawable.nb_ic_scorm_course_lesson_locked))
                    }
                    else {
                        chapterNotDoneViewHolder.chapterIcon?.setImageDrawable(context.getDrawable(R.drawable.nb_ic_lesson_disabled))
                    }
                }
                else{
                    if ("SCORM_CHALLENGE".equals(co.chapterType,true)) {
                        chapterNotDoneViewHolder.chapterIcon?.setImageDrawable(context.getDrawable(R.drawable.nb_ic_scorm_course_chellenge_locked))
                    }
                    else {
                        chapterNotDoneViewHolder.chapterIcon?.setImageDrawable(context.getDrawable(R.drawable.nb_ic_challenge_disabled))
                    }
                }
                // INVISIBLE keeps the line's space in the layout, so the last row stays the same
                // height as the others.
                if (position == chapterOverviews.size - 1) {
                    chapterNotDoneViewHolder.bottomDottedLine?.visibility = View.INVISIBLE
                } else {
                    chapterNotDoneViewHolder.bottomDottedLine?.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * Runs a countdown that refreshes a current row's unlock text about every second and turns the
     * row into the startable state when time runs out.
     */
    private fun setUnlocksAtTimer(holder:ChapterCurrentViewHolder,
                                  co: ChapterProgressOverview,
                                  unlockTime: Long, isLesson: Boolean
    ) {
        // The countdown length is the time left from now until unlockTime, in milliseconds.
        var timeLeftCountDownTimer = unlockTime - System.currentTimeMillis()

        // The timer keeps the holder it was given; if that holder is rebound to another position
        // before the timer ends, the updates land on the new row.
        object : CountDownTimer(timeLeftCountDownTimer, 1000) {

            override fun onFinish() {
                holder.itemView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        listener.select(co.id)
                    }
                })
                holder.button?.setOnClickListener {
                    listener.select(co.id)
                }
                holder.button?.visibility = View.VISIBLE
                // Here the lesson test is an exact case-insensitive match on "lesson", unlike the
                // substring test in onBindViewHolder, so other lesson types take the challenge
                // icon and text.
                if (co.chapterType.equals("lesson",true)) {
                    holder.chapterIcon?.setImageDrawable(context.getDrawable(R.drawable.nb_ic_lesson_enabled_expanded))
                    holder.button?.text = context.getString(R.string.label_start_lesson)
                } else {
                    holder.chapterIcon?.setImageDrawable(context.getDrawable(R.drawable.nb_ic_challenge_enabled_expanded))
                    holder.button?.text = context.getString(R.string.label_start_challenge)
                }
            }

            @SuppressLint("SetTextI18n")
            override fun onTick(millisUntilFinished: Long) {
                // timeLeftCountDownTimer keeps the latest remaining time given by the timer; the
                // text below is built from unlockTime instead.
                timeLeftCountDownTimer = millisUntilFinished
                // The message is rebuilt from the absolute unlock Date each tick rather than from
                // millisUntilFinished.
                holder.unlockText?.text = NbHelper.getUnlocksInMessage(Date(unlockTime), isLesson)
            }
        }.start()
    }

    /**
     * The when matches on the layout ids returned by getItemViewType; any other id gets the
     * not-done layout, mirroring that method's else case.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val layoutInflater = LayoutInflater.from(parent.context)

        return when(viewType) {
            R.layout.nb_c_chapter_done -> {
                val view = layoutInflater.inflate(R.layout.nb_c_chapter_done,parent,false)
                ChapterDoneViewHolder(view)
            }
            R.layout.nb_c_chapter_current_1 -> {
                val view = layoutInflater.inflate(R.layout.nb_c_chapter_current_1,parent,false)
                ChapterCurrentViewHolder(view)
            }
            else -> {
                val view = layoutInflater.inflate(R.layout.nb_c_chapter_not_done_1,parent,false)
                ChapterNotDoneViewHolder(view)
            }
        }
    }

    /**
     * Each holder looks up its views once when created; the bind code uses safe calls on them, so
     * a view missing from a layout is skipped instead of failing.
     */
    class ChapterNotDoneViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val chapterIcon = itemView.findViewById<ImageView>(R.id.ic_chapter_icon)
        val chapterTitle = itemView.findViewById<TextView>(R.id.tv_chapter_title)
        val bottomDottedLine = itemView.findViewById<ImageView>(R.id.bottom_dotted_line)
    }

    /**
     * chapterStatus shows the pass or fail mark for challenges and the done mark for lessons.
     */
    class ChapterDoneViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val chapterIcon = itemView.findViewById<ImageView>(R.id.ic_chapter_icon)
        val chapterTitle = itemView.findViewById<TextView>(R.id.tv_chapter_title)
        val chapterStatus = itemView.findViewById<ImageView>(R.id.ic_chapter_status)
        val bottomDottedLine = itemView.findViewById<ImageView>(R.id.bottom_dotted_line)
    }

    /**
     * The current-row holder is the only one with a button, unlock text and top color band, all of
     * which change with the lock state.
     */
    class ChapterCurrentViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val topColorView = itemView.findViewById<View>(R.id.top_color)
        val chapterIcon = itemView.findViewById<ImageView>(R.id.ic_chapter_icon)
        val chapterTitle = itemView.findViewById<TextView>(R.id.tv_chapter_title)
        val button = itemView.findViewById<Button>(R.id.btn_chapter)
        /**
         * Shows the remaining wait while the chapter is locked and is emptied once it is open.
         */
        val unlockText = itemView.findViewById<TextView>(R.id.tv_unlock_progress)
        val bottomDottedLine = itemView.findViewById<ImageView>(R.id.bottom_dotted_line)
    }
}
