/*
 * Shows a dialog with checkboxes for the comment, repost, like and important settings of a notice,
 * preset from the arguments that getInstance packs into a Bundle. The host Context is cast to
 * Listener in onAttach. onCreateDialog then reads the Bundle back, inflates the layout and routes
 * clicks to onClick. Nothing reaches the listener until the save button is pressed; then all four
 * checkbox states are reported and the dialog closes.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import tech.seltabex.nbhome.R;

public class NbNoticeSettingDialog extends DialogFragment implements View.OnClickListener {
    private Listener mListener;

    private CheckBox cbComment, cbRepost, cbImportant, cbLikes;

    private TextView saveButton;

    private boolean isImportant;

    public NbNoticeSettingDialog() {}

    /**
     * Create the dialog through this factory, because onCreateDialog reads these keys back from
     * getArguments, and the key strings here and there must match.
     */
    public static NbNoticeSettingDialog getInstance(boolean allowLikes, boolean allowComment, boolean allowRepost, boolean markImportant,boolean isImportant) {
        NbNoticeSettingDialog dialog = new NbNoticeSettingDialog();

        Bundle bundle = new Bundle();
        bundle.putBoolean("comment", allowComment);
        bundle.putBoolean("repost", allowRepost);
        bundle.putBoolean("mark_important", markImportant);
        bundle.putBoolean("is_important", isImportant);
        bundle.putBoolean("allow_likes", allowLikes);

        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The host activity itself must implement Listener; any other Context fails at attach
            // time with a ClassCastException naming the requirement.
            mListener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement NoticeSettingDialog.Listener");
        }
    }

    @Override
    public void onClick(View view) {
        // Checkbox clicks also arrive here but match neither id, so they only toggle the box. The
        // close button dismisses without telling the listener.
        if (view.getId() == R.id.hide_dialog) {
            dismiss();
        } else if (view.getId() == R.id.btn_save_settings) {
            // All four values are sent even when unchanged, in the order comment, repost,
            // important, likes.
            mListener.allowComment(cbComment.isChecked());
            mListener.allowRepost(cbRepost.isChecked());
            mListener.markImportant(cbImportant.isChecked());
            mListener.allowLikes(cbLikes.isChecked());
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle args = getArguments();

        boolean comment = args.getBoolean("comment");
        boolean repost = args.getBoolean("repost");
        boolean markImportant = args.getBoolean("mark_important");
        // A missing key gives false, which is also what getBoolean returns by default for the
        // other keys.
        boolean allowLikes = args.getBoolean("allow_likes", false);
        isImportant = args.getBoolean("is_important");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.nb_d_notice_setting, null);

        cbComment = (CheckBox) view.findViewById(R.id.cb_comment);
        cbRepost = (CheckBox) view.findViewById(R.id.cb_repost);
        cbImportant = (CheckBox) view.findViewById(R.id.cb_important);
        saveButton = (TextView) view.findViewById(R.id.btn_save_settings);
        cbLikes = view.findViewById(R.id.cb_allow_like);

        cbComment.setChecked(comment);
        cbRepost.setChecked(repost);
        cbLikes.setChecked(allowLikes);
        cbImportant.setChecked(isImportant);

        // When markImportant is false the important box is hidden but keeps its preset isImportant
        // state, and save still reports that state through markImportant.
        if (markImportant)
            cbImportant.setOnClickListener(this);
        else {
            cbImportant.setVisibility(View.GONE);
        }

        view.findViewById(R.id.hide_dialog)
                .setOnClickListener(this);
        cbComment.setOnClickListener(this);
        cbRepost.setOnClickListener(this);
        cbLikes.setOnClickListener(this);
        saveButton.setOnClickListener(this);

        builder.setView(view);

        return builder.create();
    }

    public interface Listener {

        void allowComment(boolean allow);

        void allowLikes(boolean allow);

        void allowRepost(boolean allow);

        void markImportant(boolean important);

    }
}
