/*
 * Shows a two-item menu for one comment, then either asks the host to delete the comment or copies
 * its text to the clipboard. getInstance stores the id and text as fragment arguments, which
 * survive re-creation, and onCreateDialog reads them back. onAttach binds the host activity as the
 * listener, and a host that does not implement NbCommentListener fails with a RuntimeException
 * when attached.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.listener.NbCommentListener;

public class NbCommentDialog extends DialogFragment {
    private NbCommentListener mListener;

    public NbCommentDialog() {
    }

    public static NbCommentDialog getInstance(long id, String text) {
        NbCommentDialog rev = new NbCommentDialog();

        Bundle bundle = new Bundle();
        // These key strings must match the ones read in onCreateDialog.
        bundle.putLong("COMMENT_ID", id);
        bundle.putString("COMMENT", text);
        rev.setArguments(bundle);

        return rev;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof NbCommentListener) {
            mListener = (NbCommentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement CommentListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to a host it has left.
        mListener = null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle bundle = getArguments();
        final long id = bundle.getLong("COMMENT_ID");
        final String comment = bundle.getString("COMMENT");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Item order fixes the indexes the switch below handles: 0 removes, 1 copies.
        final CharSequence[] items = new CharSequence[]{
                getString(R.string.action_remove_comment),
                getString(R.string.action_copy_text),
        };

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The dialog deletes nothing itself and only passes the id to the host.
                        mListener.deleteComment(id);
                        break;
                    case 1:
                        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // "comment" is the clip's label; the clipboard receives the comment's
                        // plain text.
                        ClipData clip = ClipData.newPlainText("comment", comment);
                        clipboard.setPrimaryClip(clip);
                        break;
                }
            }
        };
        // onClick receives the tapped item's index in items.
        builder.setItems(items, onClickListener);


        return builder.create();
    }

}
