/*
 * Builds a list dialog of team actions for one member, choosing entries from whether the parcel is
 * a community and from the roles of the current user and the target. The host context must
 * implement NbTeamListener; it is captured in onAttach, and each tapped entry is forwarded to it
 * with the member's id. Every options array is paired with an actions array of equal length and
 * order, so the tapped index picks the action code. getInstance stores the role and parcel under
 * the "role" and "parcel" keys, and onCreateDialog reads them back.
 */
package tech.seltabex.nbcommon.customui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.listener.NbTeamListener;
import tech.seltabex.nbcommon.model.NbRole;
import tech.seltabex.nbcommon.model.parcel.NbMemberParcel;

public class NbTeamDialog extends DialogFragment {

    /**
     * Internal action codes that only need to be distinct; the shown order comes from the action
     * arrays, not from these values.
     */
    private static final int ACTION_TEAM_APPOINT_AS_ADMIN = 0;
    private static final int ACTION_TEAM_APPOINT_AS_MODERATOR = 1;
    private static final int ACTION_TEAM_DEMOTE_TO_MEMBER = 2;
    private static final int ACTION_TEAM_APPOINT_AS_PUBLISHER = 3;
    private static final int ACTION_TEAM_REMOVE_AS_PUBLISHER = 4;
    private static final int ACTION_TEAM_VIEW_PROFILE = 5;
    private static final int ACTION_TEAM_REMOVE_FROM_COMMUNITY = 6;
    private static final int ACTION_TEAM_REMOVE_FROM_BOARD = 7;
    private static final int ACTION_TEAM_ADD_TO_COMMUNITY = 8;

    private NbTeamListener mListener;

    private NbMemberParcel parcel;

    public static NbTeamDialog getInstance(long currentUserRole, NbMemberParcel parcel){
        NbTeamDialog instance = new NbTeamDialog();
        Bundle bundle = new Bundle();
        bundle.putLong("role", currentUserRole);
        bundle.putParcelable("parcel", parcel);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Fails fast with a RuntimeException when the host cannot receive the callbacks.
        if (!(context instanceof NbTeamListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement TeamListener");
        }
        mListener = (NbTeamListener) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached host is no longer referenced.
        mListener = null;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Bundle args = getArguments();

        parcel = args.getParcelable("parcel");
        long currentUserRole = args.getLong("role");
        // Both roles are wrapped in NbRole only for its role checks; the name is left empty.
        NbRole currentUser = new NbRole(currentUserRole, "");
        NbRole targetMember = new NbRole(parcel.getRole(), "");

        CharSequence optionsAdmin[];
        final int actionsAdmin[];
        String option_appoint_as_admin = getString(R.string.action_appoint_as_admin);
        String option_appoint_as_moderator = getString(R.string.action_appoint_as_moderator);
        String option_demote_to_member = getString(R.string.action_demote_to_member);
        String option_appoint_as_publisher = getString(R.string.action_appoint_as_pubisher);
        String option_remove_as_publisher = getString(R.string.action_remove_as_publisher);
        String option_view_profile = getString(R.string.action_view_profile_var, parcel.getName());
        String option_remove_from_company = getString(R.string.action_remove_from_community);
        String option_remove_from_board = getString(R.string.action_remove_from_board);
        String option_add_to_community = getString(R.string.action_add_to_community);

        // The view-profile-only pair, also chosen whenever the current user has no managing role.
        optionsAdmin = new CharSequence[]{option_view_profile};
        actionsAdmin = new int[]{ACTION_TEAM_VIEW_PROFILE};

        // Each label array below lists entries in the same order as the int array after it;
        // changing one without the other sends a tap to the wrong action.
        CharSequence optionBusiness[] = new CharSequence[]{
                option_appoint_as_admin,
                option_add_to_community,
                option_remove_from_company,
                option_view_profile
        };

        int actionsBusiness[] = new int[]{
                ACTION_TEAM_APPOINT_AS_ADMIN,
                ACTION_TEAM_ADD_TO_COMMUNITY,
                ACTION_TEAM_REMOVE_FROM_COMMUNITY,
                ACTION_TEAM_VIEW_PROFILE
        };

        CharSequence optionMemberAdmin[] = new CharSequence[]{
                option_appoint_as_admin,
                option_remove_from_company,
                option_view_profile
        };

        int actionsMemberAdmin[] = new int[]{
                ACTION_TEAM_APPOINT_AS_ADMIN,
                ACTION_TEAM_REMOVE_FROM_COMMUNITY,
                ACTION_TEAM_VIEW_PROFILE
        };

        CharSequence optionAdminAdmin[] = new CharSequence[]{
                option_demote_to_member,
                option_remove_from_company,
                option_view_profile
        };

        int actionsAdminAdmin[] = new int[]{
                ACTION_TEAM_DEMOTE_TO_MEMBER,
                ACTION_TEAM_REMOVE_FROM_COMMUNITY,
                ACTION_TEAM_VIEW_PROFILE
        };

        CharSequence optionsBoardModerator[] = new CharSequence[]{option_view_profile};
        final int actionsModerator[] = new int[]{ACTION_TEAM_VIEW_PROFILE};

        CharSequence optionsModeratorModerator[] = new CharSequence[]{
                option_demote_to_member,
                option_remove_from_board,
                option_view_profile};

        int actionsModeratorModerator[] = new int[]{
                ACTION_TEAM_DEMOTE_TO_MEMBER,
                ACTION_TEAM_REMOVE_FROM_BOARD,
                ACTION_TEAM_VIEW_PROFILE
        };


        CharSequence optionsMemberModerator[] = new CharSequence[]{
                option_appoint_as_moderator,
                option_appoint_as_publisher,
                option_remove_from_board,
                option_view_profile
        };

        int actionsMemberModerator[] = new int[]{
                ACTION_TEAM_APPOINT_AS_MODERATOR,
                ACTION_TEAM_APPOINT_AS_PUBLISHER,
                ACTION_TEAM_REMOVE_FROM_BOARD,
                ACTION_TEAM_VIEW_PROFILE
        };

        CharSequence optionsPublisherModerator[] = new CharSequence[]{
                option_appoint_as_moderator,
                option_remove_as_publisher,
                option_remove_from_board,
                option_view_profile
        };

        int actionsPublisherModerator[] = new int[]{
                ACTION_TEAM_APPOINT_AS_MODERATOR,
                ACTION_TEAM_REMOVE_AS_PUBLISHER,
                ACTION_TEAM_REMOVE_FROM_BOARD,
                ACTION_TEAM_VIEW_PROFILE
        };


        int actions[] = actionsAdmin;
        CharSequence options[] = optionsAdmin;

        final long memberId = parcel.getMemberId();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // In a community, an admin sees demote for an admin target, appoint-as-admin for a member,
        // and appoint-as-admin plus add-to-community for a guest, each with remove and view
        // profile. A target with none of those roles gets an empty list, and a non-admin only sees
        // view profile. Outside a community, a moderator sees demote for a moderator,
        // appoint-moderator and remove-publisher for a publisher, and appoint-moderator and
        // appoint-publisher for anyone else, each with remove-from-board and view profile.
        // Publishers and everyone else only see view profile.
        if (parcel.isCommunity()) {
            if (currentUser.isAdmin()) {
                if (targetMember.isAdmin()) {
                    actions = actionsAdminAdmin;
                    options = optionAdminAdmin;
                } else if (targetMember.isMember()) {
                    actions = actionsMemberAdmin;
                    options = optionMemberAdmin;
                } else if (targetMember.isGuest()) {
                    actions = actionsBusiness;
                    options = optionBusiness;
                } else {
                    actions = new int[0];
                    options = new CharSequence[0];
                }
            } else {
                actions = actionsAdmin;
                options = optionsAdmin;
            }

        } else {
            if (currentUser.isModerator()) {
                if (targetMember.isModerator()) {
                    actions = actionsModeratorModerator;
                    options = optionsModeratorModerator;
                } else if (targetMember.isPublisher()) {
                    actions = actionsPublisherModerator;
                    options = optionsPublisherModerator;
                } else {
                    actions = actionsMemberModerator;
                    options = optionsMemberModerator;
                }
            } else if (currentUser.isPublisher()) {
                actions = actionsModerator;
                options = optionsBoardModerator;
            } else {
                actions = actionsAdmin;
                options = optionsAdmin;
            }
        }

        // Final copy so the anonymous listener can capture the chosen array.
        final int selectedActions[] = actions;

        builder.setItems(options, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row; e.g. row 1 for a guest seen by an admin maps to
                // ACTION_TEAM_ADD_TO_COMMUNITY and calls makeMember.
                switch (selectedActions[which]) {
                    case ACTION_TEAM_APPOINT_AS_ADMIN:
                        mListener.makeAdmin(memberId);
                        break;
                    case ACTION_TEAM_APPOINT_AS_MODERATOR:
                        mListener.makeModerator(memberId);
                        break;
                    case ACTION_TEAM_DEMOTE_TO_MEMBER:
                        mListener.makeMember(memberId);
                        break;
                    case ACTION_TEAM_APPOINT_AS_PUBLISHER:
                        mListener.makePublisher(memberId);
                        break;
                    // Removing publisher status and adding to the community both end in
                    // makeMember, the same call as demotion.
                    case ACTION_TEAM_REMOVE_AS_PUBLISHER:
                        mListener.makeMember(memberId);
                        break;
                    case ACTION_TEAM_VIEW_PROFILE:
                        // Passes the user id rather than the member id, together with whether the
                        // current user is an admin.
                        mListener.viewProfile(parcel.getUserId(), currentUser.isAdmin());
                        break;
                    // Both removal kinds open the same confirmation through showRemoveDialog,
                    // using the member's name.
                    case ACTION_TEAM_REMOVE_FROM_BOARD:
                    case ACTION_TEAM_REMOVE_FROM_COMMUNITY:
                        mListener.showRemoveDialog(memberId, parcel.getName());
                        break;
                    case ACTION_TEAM_ADD_TO_COMMUNITY:
                        mListener.makeMember(memberId);
                        break;

                }
            }
        });

        // Create the AlertDialog object and return it
        return builder.create();
    }
}
