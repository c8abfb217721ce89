/*
 * Shows each item as a check box row and keeps a caller-supplied selection list in step with the
 * boxes. Subclasses give each item a label and a parcel. Binding checks the box when the item's
 * parcel is already in the list, and toggling the box adds or removes that parcel.
 */
package tech.seltabex.nbcommon.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.R;

/**
 * Lists items with a check box each. Checking a row adds the item's parcel to the shared selection
 * list, unchecking removes it.
 */
public abstract class NbSelectAdapter<T, P> extends RecyclerView.Adapter<NbSelectAdapter.ViewHolder> {

    private final List<T> itemList;
    /**
     * Held by reference and changed in place, so the caller sees the selection directly.
     */
    private final ArrayList<P> selectList;

    protected NbSelectAdapter(List<T> itemList, ArrayList<P> selectList) {
        this.itemList = itemList;
        this.selectList = selectList;
    }

    protected abstract String label(T item);

    /**
     * Called again on each bind; matching uses contains and remove, so parcels made for one item
     * must be equal.
     */
    protected abstract P parcel(T item);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder((CheckBox) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nb_c_user_select, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        T item = itemList.get(position);
        P parcel = parcel(item);
        // Cleared first so setChecked on a recycled row cannot fire the previous item's listener
        // and change the wrong parcel.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(label(item));
        holder.checkBox.setChecked(selectList.contains(parcel));
        holder.checkBox.setOnCheckedChangeListener((button, checked) -> {
            if (!checked) {
                selectList.remove(parcel);
            } else if (!selectList.contains(parcel)) {
                selectList.add(parcel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        ViewHolder(CheckBox checkBox) {
            super(checkBox);
            this.checkBox = checkBox;
        }
    }
}
