/*
 * Confirmation dialog fragment built from a DecisionType, a name and an id that newInstance stores
 * as arguments. The hosting context must implement NbDecisionListener; onAttach stores it and
 * onDetach drops it. onCreateDialog picks the title, message and button labels for the type. Only
 * the positive button calls back, passing the stored id to positiveAction; the negative button
 * does nothing more.
 */
package tech.seltabex.nbcommon.customui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.listener.NbDecisionListener;

@SuppressWarnings("ConstantConditions")
public class NbDecisionDialog extends DialogFragment {

    /**
     * Set between onAttach and onDetach; the positive button calls it.
     */
    private NbDecisionListener mListener;

    /**
     * The arguments go in a Bundle so they survive the fragment being recreated; the type is
     * stored as its ordinal, so reordering DecisionType changes the meaning of saved arguments.
     */
    public static NbDecisionDialog newInstance(DecisionType type, String name, long id) {
        NbDecisionDialog dialog = new NbDecisionDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type.ordinal());
        bundle.putString("name", name);
        bundle.putLong("id", id);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Throws RuntimeException when the host does not implement the listener, so showing the
        // dialog from such a host fails at attach time.
        if (context instanceof
                NbDecisionListener) {
            this.mListener = (NbDecisionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement DecisionListener");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle b = getArguments();
        // Missing arguments fall back to team_delete, an empty name and id 0.
        int type = b.getInt("type",
                DecisionType.team_delete.ordinal());
        String name = b.getString("name");
        if (name == null) name = "";
        final long id = b.getLong("id", 0);
        String title = "";
        String message;
        // Labels start as deactivate and cancel; each case sets the positive label, and some cases
        // also replace the negative one.
        int positiveBtn = R.string.action_deactivate;
        int negativeBtn = R.string.action_cancel;

        // An ordinal outside the enum throws ArrayIndexOutOfBoundsException here.
        switch (DecisionType.values()[type]) {
            case team_delete:
                title = getString(R.string.title_deactivate_community);
                message = getString(R.string.content_deactivate_community);
                positiveBtn = R.string.action_deactivate;
                break;
            case board_delete:
                title = getString(R.string.title_deactivate_board);
                message = getString(R.string.content_deactivate_board);
                positiveBtn = R.string.action_deactivate;
                break;
            case board_leave:
                title = getString(R.string.title_leave_board);
                message = getString(R.string.content_leave_board);
                positiveBtn = R.string.action_leave;
                break;
            // This case, the two member-removal cases and the phone case pass name as the string's
            // format argument. Example: team_leave with name "Design" formats
            // content_leave_team_var with "Design".
            case team_leave:
                title = getString(R.string.title_leave_team);
                message = getString(R.string.content_leave_team_var, name);
                positiveBtn = R.string.action_leave;
                break;
            case community_user:
                title = getString(R.string.title_remove_community_member);
                message = getString(R.string.content_remove_community_member_var, name);
                positiveBtn = R.string.action_remove;
                break;
            case board_user:
                title = getString(R.string.title_remove_board_member);
                message = getString(R.string.content_remove_board_member_var, name);
                positiveBtn = R.string.action_remove;
                break;
            case notice:
                title = getString(R.string.title_archive_notice);
                message = getString(R.string.content_archive_notice);
                positiveBtn = R.string.action_delete;
                break;
            case app_update:
                title = getString(R.string.label_app_update);
                message = getString(R.string.content_app_update_available);
                positiveBtn = R.string.action_update;
                negativeBtn = R.string.action_skip;
                break;
            case sign_out:
                title = getString(R.string.label_sign_out);
                message = getString(R.string.content_sign_out_message);
                positiveBtn = R.string.action_sign_out;
                negativeBtn = R.string.action_sign_out_cancel;
                break;
            case post_delete:
                title = getString(R.string.action_remove_post);
                message = getString(R.string.content_remove_post_confirm);
                positiveBtn = R.string.action_delete;
                break;
            case clear_db:
                title = getString(R.string.action_clear_db);
                message = getString(R.string.content_remove_db);
                positiveBtn = R.string.action_remove;
                break;
            case notify_unread_users:
                title = getString(R.string.label_renotify_user);
                message = getString(R.string.content_notify_users);
                positiveBtn = android.R.string.ok;
                negativeBtn = R.string.action_cancel;
                break;
            // No title is set for this type, so title stays the empty string.
            case phone_conformation_dialog:
                message = getString(R.string.phone_number_validation_msg, name);
                positiveBtn = android.R.string.ok;
                negativeBtn = R.string.action_edit;
                break;
            default:
                message = null;
                break;
        }
        // Returns null when the fragment has no context.
        if (getContext() == null)
            return null;
        AlertDialog.Builder alertDialogBuilder =
                new AlertDialog.Builder(getContext())
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(positiveBtn,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Example: a dialog created with id 42 calls
                                        // positiveAction(42) on the host.
                                        mListener.positiveAction(id);
                                    }
                                })
                        .setNegativeButton(negativeBtn,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                });
        return alertDialogBuilder.create();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer references the detached host.
        this.mListener = null;
    }

    @SuppressWarnings("WeakerAccess")
    public enum DecisionType {
        team_delete,
        board_delete,
        board_leave,
        team_leave,
        community_user,
        board_user,
        notice,
        app_update,
        sign_out,
        post_delete,
        clear_db,
        notify_unread_users,
        phone_conformation_dialog
    }
}
