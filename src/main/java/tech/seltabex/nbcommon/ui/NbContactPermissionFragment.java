package tech.seltabex.nbcommon.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.listener.NbRequestContactPermissionListener;

/**
 * Pager page shown instead of the contact list until the contacts permission is granted. Its button
 * asks the hosting activity to request the permission.
 */
public class NbContactPermissionFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.nb_f_contact_permission, container, false);
        view.findViewById(R.id.btn_allow).setOnClickListener(
                v -> ((NbRequestContactPermissionListener) getActivity()).requestPermission());
        return view;
    }
}
