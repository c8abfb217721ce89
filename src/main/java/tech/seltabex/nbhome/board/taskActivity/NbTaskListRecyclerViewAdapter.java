/*
 * Shows task rows in a RecyclerView. It inflates one list item layout per holder and hands each
 * holder the row model at its position, and the holder keeps the activity so a tap can open the
 * task screen.
 */
package tech.seltabex.nbhome.board.taskActivity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tech.seltabex.nbhome.R;

public class NbTaskListRecyclerViewAdapter extends RecyclerView.Adapter<TaskListViewHolder> {
    public ArrayList<TaskPendingItemDataModel> models = new ArrayList<>();
    private Activity activity;

    public NbTaskListRecyclerViewAdapter(Activity activity) {
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Stores the given list by reference. getItemCount and onBindViewHolder read it directly, so
     * later changes to that list appear once the adapter is notified.
     */
    public void setModels(ArrayList<TaskPendingItemDataModel> models) {
        this.models = models;
    }

    @Override
    public void onBindViewHolder(TaskListViewHolder holder, int position) {
        holder.bindData(models.get(position));
    }

    @Override
    public TaskListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View contactView = inflater.inflate(R.layout.nb_c_new_task_list_item, parent, false);
        return new TaskListViewHolder(contactView, activity);
    }
}
