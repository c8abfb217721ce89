package tech.seltabex.nbcommon.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.model.parcel.NbUserParcel;

/**
 * Lists users with a check box each. Checking a row adds the user to the shared selection list,
 * unchecking removes it.
 */
public class NbUserSelectAdapter extends RecyclerView.Adapter<NbUserSelectAdapter.ViewHolder> {

    private final List<NbUser> userList;
    private final ArrayList<NbUserParcel> selectList;

    public NbUserSelectAdapter(List<NbUser> userList, ArrayList<NbUserParcel> selectList) {
        this.userList = userList;
        this.selectList = selectList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder((CheckBox) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.nb_c_user_select, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        NbUser user = userList.get(position);
        NbUserParcel parcel = new NbUserParcel(user.getId(), user.getName());
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(user.getName());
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
        return userList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        ViewHolder(CheckBox checkBox) {
            super(checkBox);
            this.checkBox = checkBox;
        }
    }
}
