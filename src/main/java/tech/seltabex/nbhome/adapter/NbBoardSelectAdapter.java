package tech.seltabex.nbhome.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.model.NbBoard;
import tech.seltabex.nbcommon.model.parcel.NbBoardParcel;
import tech.seltabex.nbhome.R;

/**
 * Lists boards with a check box each. Checking a row adds the board to the shared selection list,
 * unchecking removes it.
 */
public class NbBoardSelectAdapter extends RecyclerView.Adapter<NbBoardSelectAdapter.ViewHolder> {

    private final List<NbBoard> boardList;
    private final ArrayList<NbBoardParcel> selectList;

    public NbBoardSelectAdapter(List<NbBoard> boardList, ArrayList<NbBoardParcel> selectList) {
        this.boardList = boardList;
        this.selectList = selectList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder((CheckBox) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nb_c_user_select, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NbBoard board = boardList.get(position);
        NbBoardParcel parcel = new NbBoardParcel(board.getId(), board.getDisplayName());
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(board.getDisplayName());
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
        return boardList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        ViewHolder(CheckBox checkBox) {
            super(checkBox);
            this.checkBox = checkBox;
        }
    }
}
