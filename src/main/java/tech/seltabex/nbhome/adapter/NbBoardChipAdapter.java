/*
 * Shows each board in the given selection list as a chip with its display name. Tapping a chip's
 * close button removes that board from the same list and redraws every chip. The list object
 * belongs to the caller, so the adapter and the caller always see the same contents.
 */
package tech.seltabex.nbhome.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tech.seltabex.nbcommon.model.parcel.NbBoardParcel;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.listener.NbBoardChipListener;

/**
 * Shows the selected boards as chips. The close icon of a chip drops that board from the shared
 * selection list.
 */
public class NbBoardChipAdapter extends RecyclerView.Adapter<NbBoardChipAdapter.ViewHolder> {

    /**
     * Held by reference, so a removal made here also shows in the caller's list.
     */
    private final ArrayList<NbBoardParcel> selectList;

    public NbBoardChipAdapter(ArrayList<NbBoardParcel> selectList, NbBoardChipListener listener) {
        this.selectList = selectList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nb_custom_chip, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NbBoardParcel parcel = selectList.get(position);
        holder.text.setText(parcel.getDisplayName());
        holder.close.setOnClickListener(v -> {
            // Removes the bound parcel object rather than a position, so a tap still removes the
            // right board after earlier removals have shifted the rows.
            selectList.remove(parcel);
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return selectList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final View close;

        ViewHolder(View view) {
            super(view);
            text = view.findViewById(R.id.tv_chip_text);
            close = view.findViewById(R.id.ib_close);
        }
    }
}
