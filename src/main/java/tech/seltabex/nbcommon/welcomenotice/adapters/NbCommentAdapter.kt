/*
 * Shows Comment rows in a RecyclerView, inflating each from nb_vh_comment, and passes long presses
 * outward. Each holder gets the adapter as its callback, so a long press goes from the holder to
 * onItemLongPressed and then to the AdapterCallback given to the constructor. setList swaps the
 * list and refreshes everything inside a task posted to the main-thread executor. getItemCount and
 * onBindViewHolder see the new list only after that task runs.
 */
package tech.seltabex.nbcommon.welcomenotice.adapters

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.R
import tech.seltabex.nbcommon.welcomenotice.dataModels.Comment
import tech.seltabex.nbcommon.welcomenotice.viewHolders.NbCommentViewHolder

class NbCommentAdapter(val callback: AdapterCallback):
    RecyclerView.Adapter<NbCommentViewHolder>(), NbCommentViewHolder.ViewHolderCallback {

    private var list: ArrayList<Comment>

    init {
        // Starts empty with capacity 30, so getItemCount returns 0 until the first setList post
        // runs.
        list = ArrayList(30)
    }

    interface AdapterCallback{

        fun onItemLongPressed(data: Comment)

    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to it show up on the next
     * bind.
     */
    fun setList(newList: ArrayList<Comment>){

        // Swap the data on the main thread; failures to post are ignored
        try {
            NbCommonApp.appExecutors.mainThread().execute {

                list = newList
                notifyDataSetChanged()

            }
        } catch (e: Exception) {
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NbCommentViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.nb_vh_comment, parent, false)

        return NbCommentViewHolder(view, this)

    }

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: NbCommentViewHolder, position: Int) {
        holder.setData(list[position])
    }

    override fun onItemLongPressed(data: Comment) {
        callback.onItemLongPressed(data)
    }
}
