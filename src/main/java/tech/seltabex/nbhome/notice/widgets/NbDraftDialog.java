/*
 * Offers a single remove-draft action for one draft and hands the draft's id to the host activity.
 * getInstance stores the id under "ID" so it survives fragment re-creation. onAttach requires the
 * host to implement NbDraftDialogListener and throws a RuntimeException otherwise, and onDetach
 * drops the reference.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.listener.NbDraftDialogListener;

public class NbDraftDialog extends DialogFragment {
    private NbDraftDialogListener mListener;

    public NbDraftDialog() {
    }

    public static NbDraftDialog getInstance(long id) {
        NbDraftDialog dd = new NbDraftDialog();

        Bundle bundle = new Bundle();
        bundle.putLong("ID", id);
        dd.setArguments(bundle);

        return dd;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof NbDraftDialogListener) {
            mListener = (NbDraftDialogListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement DraftDialogListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle bundle = getArguments();
        final long id = bundle.getLong("ID");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The list has one item, so 0 is the only index the switch handles; a new item needs an
        // entry here and a matching case below, in the same order.
        final CharSequence[] items = new CharSequence[]{
                getString(R.string.action_remove_draft)
        };

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The host's deleteDraft does the deleting; the dialog only forwards the
                        // id.
                        mListener.deleteDraft(id);
                        break;
                }
            }
        };

        builder.setItems(items, onClickListener);


        return builder.create();
    }

}
