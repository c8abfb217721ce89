/*
 * Shows an OK/Cancel dialog explaining a permission request, with the text picked from the request
 * code passed to getInstance. The host Context must implement NbPermissionListener. OK calls its
 * request and Cancel calls its cancel, and the reference is dropped on detach.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.listener.NbPermissionListener;

public class NbPermissionDialog extends DialogFragment {
    private NbPermissionListener mListener;

    public NbPermissionDialog() {
    }

    public static NbPermissionDialog getInstance(int requestCode) {
        NbPermissionDialog dialog = new NbPermissionDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("PERMISSION", requestCode);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The instanceof check makes a wrong host fail at attach time rather than when a button is
        // pressed.
        if(!(context instanceof NbPermissionListener))
            throw new RuntimeException(context.toString() + " must implement PermissionListener");
        else
            this.mListener = (NbPermissionListener)context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String message = this.getString(R.string.message_request);
        // A missing argument reads as 0. Like any code other than 917, 99 or 306, it keeps the
        // generic message_request text.
        int requestCode = this.getArguments().getInt("PERMISSION", 0);
        switch (requestCode) {
            // 917 selects the calendar text, 99 the location text and 306 the storage text. The
            // last case ends the switch, so it needs no break.
            case 917:
                message = this.getString(R.string.message_request_calendar);
                break;
            case 99:
                message = this.getString(R.string.message_request_location);
                break;
            case 306:
                message = this.getString(R.string.message_request_storage);
        }

        AlertDialog.Builder builder = (new AlertDialog.Builder(this.getActivity()))
                .setMessage(message);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                NbPermissionDialog.this.mListener.request();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                NbPermissionDialog.this.mListener.cancel();
            }
        });


        return builder.create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference keeps the dialog from holding the activity after it detaches.
        this.mListener=null;
    }
}
