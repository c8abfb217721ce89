/*
 * Turns pending checklist rows into list items and passes taps on to a listener. Three typefaces
 * are loaded from the app's assets once per adapter, not once per row. onCreateViewHolder attaches
 * a click listener that reads the holder's taskId at tap time. onBindViewHolder overwrites that
 * taskId on every bind, so a recycled view reports the row it currently shows. toSync holds the
 * rows and sets the item count.
 */
package tech.seltabex.nbhome.notice.checklistSyncActivity

import android.content.Context
import android.content.res.AssetManager
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import tech.seltabex.nbcommon.model.NbResponseChecklistSyncView
import tech.seltabex.nbhome.R
import java.util.Locale

class NbChecklistSyncItemAdapter(context: Context, val listener: NbChecklistSyncItemSelectListener): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    val am: AssetManager = context.applicationContext.assets
    /**
     * The "%s" format leaves the asset file name unchanged.
     */
    val opensansBold: Typeface = Typeface.createFromAsset(am, String.format(Locale.US, "%s", "opensans_bold.ttf"))
    val opensansSemibold: Typeface = Typeface.createFromAsset(am, String.format(Locale.US, "%s", "opensans_semibold.ttf"))
    val opensansRegular: Typeface = Typeface.createFromAsset(am, String.format(Locale.US, "%s", "opensans_regular.ttf"))

    var toSync = listOf<NbResponseChecklistSyncView>();

    override fun getItemCount(): Int {
        return toSync.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = toSync[position];
        (holder as ChecklistSyncItemHolder)?.apply {
            taskId = item.id;
            checklistName.text = item.checklistName;
            timePassed.text = item.timePassed;
            boardName.typeface = opensansSemibold;
            checklistName.typeface = opensansSemibold;
            timePassed.typeface = opensansRegular;
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.nb_c_checklist_sync_item, parent, false)
        val holder = ChecklistSyncItemHolder(view);
        // The listener reads holder.taskId when the tap happens, so it gets the id from the latest
        // bind rather than one fixed when the view was created.
        view.setOnClickListener{
            listener.select(holder.taskId);
        };
        return holder;

    }

    class ChecklistSyncItemHolder(view: View): RecyclerView.ViewHolder(view) {
        var boardName: TextView = view.findViewById(R.id.tv_board_name)
        var checklistName: TextView = view.findViewById(R.id.tv_checklist_name)
        var timePassed: TextView = view.findViewById(R.id.tv_time_ago)
        /**
         * Stays 0 until the holder is first bound.
         */
        var taskId: Long = 0
    }
}
