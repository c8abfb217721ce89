/*
 * Fills quick-tool rows from the presenter's quickTools list and forwards each tap to the
 * selection listener. A bound row shows either a remote logo over a white circle or a built-in
 * icon chosen by its content type string. RECORD, TASK and WEB_VIEW icons take their colour from
 * the shared counter. The counter advances on every such bind and resets when the last position is
 * bound, so colours follow bind order rather than fixed positions.
 */
package tech.seltabex.nbhome.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import tech.seltabex.nbcommon.model.NbHomeQuickTools
import tech.seltabex.nbcommon.nbimage.NbImageView
import tech.seltabex.nbhome.R
import tech.seltabex.nbhome.homeFragment.NbHomeFragmentPresenter
import tech.seltabex.nbhome.listener.NbQuicktoolSelectListener

/**
 * Holds no copy of the items: both the item count and each bind read presenter.quickTools
 * directly, so that list must already hold the new items when the adapter is notified of a change.
 */
class NbQuicktoolsAdapter(val context: Context,val presenter: NbHomeFragmentPresenter, val listener: NbQuicktoolSelectListener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    // Cycles through the icon colour variants; reset after the last item is bound
    var counter: Int = 0

    /**
     * Only the names are used, matched case-sensitively against the contentType string, so a type
     * string that differs in any letter falls through every branch of setIcon.
     */
    enum class QuickToolContentTypes{
        LOCATION,
        RECORD,
        TASK,
        ATTENDANCE,
        TRAINING,
        WEB_VIEW
    }

    companion object{
        /**
         * Used as the modulus that picks one of eight colour variants for RECORD and WEB_VIEW
         * icons.
         */
        const val MAX_LIMIT_OF_ICONS = 8
    }

    override fun getItemCount(): Int {
        return presenter.quickTools.size
    }

    class QuicktoolViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon = itemView.findViewById<ImageView>(R.id.ic_quicktool)
        val c_icon = itemView.findViewById<NbImageView>(R.id.community_logo)
        val displayName = itemView.findViewById<TextView>(R.id.tv_quicktool_title)

    }

    /**
     * Colour depends on how many coloured binds came before, so a row rebound after scrolling can
     * change colour. For example, if four RECORD rows are bound first, they come out blue, magenta
     * pink, peach red and pink.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        holder as QuicktoolViewHolder
        val quicktool = presenter.quickTools[position]
        holder.displayName.text = quicktool.displayName

        // Holders are recycled, so the previous row's logo is cleared and the base circle restored
        // before this row's data is applied.
        holder.c_icon.setBitmap(null)
        holder.icon.setImageResource(R.drawable.nb_white_circle)

        // With a logo URL, the logo view sits in front and the plain icon stays visible as a white
        // circle behind it.
        if (!TextUtils.isEmpty(quicktool.logoImageUrl)) {
            holder.c_icon.setImageProperties(quicktool.logoImageUrl, quicktool.id, quicktool.displayName, )
            holder.c_icon.visibility = VISIBLE
            holder.icon.visibility = VISIBLE
            holder.icon.setImageResource(R.drawable.nb_white_circle)
        }
        else {
            // Without a logo, only the built-in icon for the content type is shown.
            holder.c_icon.visibility = GONE
            holder.icon.visibility = VISIBLE
            setIcon(holder.icon,quicktool.contentType)
        }

        holder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // An id of 0 is passed on as -1.
                if (quicktool.id != 0L)
                    listener.select(quicktool.id,quicktool.contentType, quicktool.displayName)
                else
                    listener.select(-1,quicktool.contentType, quicktool.displayName)
            }
        })

        // The counter resets only when the final position is bound. Until that row is bound again,
        // later binds keep counting up from wherever the counter stopped.
        if(position == itemCount-1){
            counter = 0
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.nb_c_quicktool, parent, false)
        return QuicktoolViewHolder(v)
    }

    /**
     * A type that matches no branch keeps the white circle set in onBindViewHolder and does not
     * advance the counter.
     */
    private fun setIcon(icon: ImageView, type: String){
        if(type == QuickToolContentTypes.LOCATION.name){
            icon.setImageResource(R.drawable.nb_ic_location_online)
        }
        else if(type == QuickToolContentTypes.RECORD.name){
            // The counter is shared with TASK and WEB_VIEW rows, so mixed types shift each other's
            // colours. For example, RECORD, TASK, RECORD gives the record icons counter 0 (blue)
            // and 2 (peach red), and the task icon counter 1 (dark blue).
            if(counter%MAX_LIMIT_OF_ICONS == 0) {
                icon.setImageDrawable(context.getDrawable(R.drawable.nb_ic_record_icon_blue))
            }else if(counter%MAX_LIMIT_OF_ICONS == 1) {
                icon.setImageDrawable(context.getDrawable(R.drawable.nb_ic_record_icon_magenta_pink))
            }else if(counter%MAX_LIMIT_OF_ICONS == 2) {
                icon.setImageDrawable(context.getDrawable(R.drawable.nb_ic_record_icon_peach_red))
            }else if(counter%MAX_LIMIT_OF_ICONS == 3) {
                icon.setImageDrawable(context.getDrawable(R.drawable.nb_ic_record_icon_pink))
            }else if(counter%MAX_LIMIT_OF_ICONS == 4) {
                icon.setImageDrawable(context.getDrawable(R.drawable.nb_ic_record_icon_purple))
            }else if(counter%MAX_LIMIT_OF_ICONS == 5) {
                icon.setImageDrawable(context.getDrawable(R.drawable.nb_ic_record_icon_royal_blue))
            }else if(counter%MAX_LIMIT_OF_ICONS == 6) {
                icon.setImageDrawable(context.getDrawable(R.drawable.nb_ic_record_icon_sky_blue))
            } else if(counter%MAX_LIMIT_OF_ICONS == 7) {
                icon.setImageDrawable(context.getDrawable(R.drawable.nb_ic_record_icon_yellow))
            }else {
                icon.setImageDrawable(context.getDrawable(R.drawable.nb_ic_record_icon_yellow))
            }
            counter++

        }
        else if(type == QuickToolContentTypes.TASK.name){
            // Tasks cycle through only three variants, using counter modulo 3.
            if(counter%3 == 0) {
                icon.setImageDrawable(context.resources.getDrawable(R.drawable.nb_ic_tasks_blue))
            }else if(counter%3 == 1) {
                icon.setImageDrawable(context.resources.getDrawable(R.drawable.nb_ic_tasks_dark_blue))
            }else {
                icon.setImageDrawable(context.resources.getDrawable(R.drawable.nb_ic_tasks_purple))
            }
            counter++

        }
        else if(type == QuickToolContentTypes.ATTENDANCE.name){
            // Attendance, training and location icons have a single look and leave the counter
            // unchanged.
            icon.setImageDrawable(context.resources.getDrawable(R.drawable.nb_ic_attendance))
        }
        else if(type == QuickToolContentTypes.TRAINING.name){
            icon.setImageDrawable(context.resources.getDrawable(R.drawable.nb_ic_training))
        }
        else if(type == QuickToolContentTypes.WEB_VIEW.name){
            // Same eight-colour cycle as RECORD, drawn from the web icon set.
            if(counter%MAX_LIMIT_OF_ICONS == 0) {
                icon.setImageDrawable(context.getDrawable(R.drawable.nb_ic_web_icon_blue))
            }else if(counter%MAX_LIMIT_OF_ICONS == 1) {
                icon.setImageDrawable(context.getDrawable(R.drawable.nb_ic_web_icon_magenta_pink))
            }else if(counter%MAX_LIMIT_OF_ICONS == 2) {
                icon.setImageDrawable(context.getDrawable(R.drawable.nb_ic_web_icon_peach_red))
            }else if(counter%MAX_LIMIT_OF_ICONS == 3) {
                icon.setImageDrawable(context.getDrawable(R.drawable.nb_ic_web_icon_pink))
            }else if(counter%MAX_LIMIT_OF_ICONS == 4) {
                icon.setImageDrawable(context.getDrawable(R.drawable.nb_ic_web_icon_purple))
            }else if(counter%MAX_LIMIT_OF_ICONS == 5) {
                icon.setImageDrawable(context.getDrawable(R.drawable.nb_ic_web_icon_royal_blue))
            }else if(counter%MAX_LIMIT_OF_ICONS == 6) {
                icon.setImageDrawable(context.getDrawable(R.drawable.nb_ic_web_icon_sky_blue))
            } else if(counter%MAX_LIMIT_OF_ICONS == 7) {
                icon.setImageDrawable(context.getDrawable(R.drawable.nb_ic_web_icon_yellow))
            }else {
                icon.setImageDrawable(context.getDrawable(R.drawable.nb_ic_web_icon_yellow))
            }
            counter++
        }

    }
}
