/*
 * Shows a dialog offering image, video, file and gif choices and reports the pick to the host
 * context, which onAttach requires to implement Listener. onCreateDialog inflates the option view
 * and routes every button to onClick. onClick calls the matching Listener method and then
 * dismisses; the hide button only dismisses.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import tech.seltabex.nbhome.R;

public class NbFiletypeDialog extends DialogFragment implements View.OnClickListener {

    private Listener mListener;

    public interface Listener {
        void addImage();

        void addVideo();

        void addFile();

        void addGif();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // A host without Listener fails when the fragment attaches, with the host named in the
            // message, instead of failing later on a tap.
            mListener = (Listener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement FiletypeDiaglog.Listener");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.hide_dialog) {
            dismiss();
        } else if (v.getId() == R.id.add_image) {
            mListener.addImage();
            dismiss();
        } else if (v.getId() == R.id.add_video) {
            mListener.addVideo();
            dismiss();
        } else if (v.getId() == R.id.add_file) {
            mListener.addFile();
            dismiss();
        } else if (v.getId() == R.id.add_gif) {
            mListener.addGif();
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // A null root is passed because the view becomes the AlertDialog's content, which gives it
        // its layout.
        View v = inflater.inflate(R.layout.nb_d_filetype, null);
        v.findViewById(R.id.hide_dialog).setOnClickListener(this);
        v.findViewById(R.id.add_image).setOnClickListener(this);
        v.findViewById(R.id.add_video).setOnClickListener(this);
        v.findViewById(R.id.add_file).setOnClickListener(this);
        v.findViewById(R.id.add_gif).setOnClickListener(this);
        builder.setView(v);
        return builder.create();
    }

}
