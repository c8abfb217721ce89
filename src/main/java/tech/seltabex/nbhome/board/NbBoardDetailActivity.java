/*
 * Shows one board's details and lets the user act on it through bus events. onCreate binds the
 * views and reads BOARD_ID from the launching intent. onResume first draws the copy held in
 * NbCommonDao, then posts NbGetBoardInit; the NbGetBoardDone reply reads the DAO again and
 * redraws. updateView decides which controls show and sets privacyClickable and showBoardEdit,
 * which onClick and the options menu then read. Clicks either open other board screens with
 * BOARD_ID or post mute, join, deactivate or leave events. Deactivate and leave first open a
 * NbDecisionDialog, whose positive answer returns through positiveAction with the id the dialog
 * was built with.
 */
package tech.seltabex.nbhome.board;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.squareup.otto.Subscribe;

import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.customui.NbDecisionDialog;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.done.NbDeactivateBoardDone;
import tech.seltabex.nbcommon.events.done.NbGetBoardDone;
import tech.seltabex.nbcommon.events.done.NbJoinBoardDone;
import tech.seltabex.nbcommon.events.done.NbLeaveBoardDone;
import tech.seltabex.nbcommon.events.done.NbMuteBoardDone;
import tech.seltabex.nbcommon.events.done.NbSelectCommunityDone;
import tech.seltabex.nbcommon.events.done.NbUnMuteBoardDone;
import tech.seltabex.nbcommon.events.fails.NbApiCallFails;
import tech.seltabex.nbcommon.events.init.NbDeactivateBoardInit;
import tech.seltabex.nbcommon.events.init.NbGetBoardInit;
import tech.seltabex.nbcommon.events.init.NbJoinBoardInit;
import tech.seltabex.nbcommon.events.init.NbLeaveBoardInit;
import tech.seltabex.nbcommon.events.init.NbMuteBoardInit;
import tech.seltabex.nbcommon.events.init.NbUnMuteBoardInit;
import tech.seltabex.nbcommon.listener.NbDecisionListener;
import tech.seltabex.nbcommon.model.NbBoard;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.nbimage.NbImageView;
import tech.seltabex.nbcommon.repository.NbCommonDao;
import tech.seltabex.nbhome.NbHomeActivity2;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.analytics.NbHomeAnalytics;
import tech.seltabex.nbhome.board.boardActivity.NbBoardActivity;
import tech.seltabex.nbhome.repository.NbHomeDaoProvider;

public class NbBoardDetailActivity extends NbAbstractActivity implements NbDecisionListener, View.OnClickListener{

    /**
     * Holds the last decision dialog so that a second tap while it is still added does not open
     * another on top of it.
     */
    private NbDecisionDialog dialog;
    /**
     * Stays 0 until onCreate reads the intent extra, and is replaced by the id in each
     * NbGetBoardDone.
     */
    private long boardId = 0;
    /**
     * Set only from NbGetBoardDone, so the invite screen receives 0 if it is opened before the
     * first reply arrives.
     */
    private long communityId = 0;
    /**
     * Set by updateView and true only for moderators; it gates the fl_privacy click in onClick.
     */
    private boolean privacyClickable = false;
    /**
     * Read by onCreateOptionsMenu, which runs again after updateView calls invalidateOptionsMenu.
     */
    private boolean showBoardEdit = false;

    public Toolbar toolbar;
    public NbImageView boardLogo;
    public TextView boardName;
    public TextView communityName;
    public TextView boardDesc;
    public TextView createdBy;
    public TextView lastPostTime;
    public TextView privacyView;
    public TextView memberCount;
    public View teamRole;
    public View muteRole;
    public View deleteRole;
    public View joinRole;
    public View flLeaveBoard;
    public View flNotice;
    public View privacyRole;
    public TextView tvMute;
    public CheckBox cbMute;
    public TextView defaultMembershipType;
    public View defaultMembership;
    public View flMember;
    public NbUser user;
    public NbCommunity community;

    @Override
    @Subscribe
    public void apiError(NbApiError event) {
        handleError(event);
    }

    @Override
    public void ApiErrorV2(NbApiCallFails error) {
        // Version-2 API failures are handed to the app-wide handler together with this activity.
        NbCommonApp.INSTANCE.handleApiError(error,this);

    }

    @Subscribe
    public void getUser(NbUser user) {
        this.user = user;
    }

    @Subscribe
    public void getCommunity(NbCommunity community) {
        this.community = community;
    }

    /**
     * Takes the id and community id from the response, but draws the copy read back from
     * NbCommonDao by that id rather than the event's own board object.
     */
    @Subscribe
    public void getBoardDone(NbGetBoardDone responseEvent) {
        boardId = responseEvent.getBoard().getId();
        communityId = responseEvent.getBoard().getCommunityId();
        NbBoard board = NbCommonDao.getBoard(this,boardId);
        updateView(board);
    }

    /**
     * Looks up every view and registers this activity as the click listener for ten of them;
     * muteRole and flMember get no listener. An exception is printed and swallowed, so any field
     * after the failing lookup stays null.
     */
    private void initView() {
        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            boardLogo = (NbImageView) findViewById(R.id.board_logo);
            boardName = (TextView) findViewById(R.id.board_name);
            communityName = (TextView) findViewById(R.id.ci_name);
            boardDesc = (TextView) findViewById(R.id.board_desc);
            createdBy = (TextView) findViewById(R.id.created_by);
            memberCount = (TextView) findViewById(R.id.tv_directory);
            lastPostTime = (TextView) findViewById(R.id.last_post_time);
            privacyView = (TextView) findViewById(R.id.privacy_type);
            tvMute = (TextView) findViewById(R.id.tv_mute);
            defaultMembershipType = (TextView) findViewById(R.id.default_membership_type);
            cbMute = (CheckBox) findViewById(R.id.cb_mute);
            flNotice = findViewById(R.id.fl_notice);
            teamRole = findViewById(R.id.tv_invite);
            privacyRole = findViewById(R.id.fl_privacy);
            defaultMembership = findViewById(R.id.fl_default_membership);
            muteRole = findViewById(R.id.fl_mute);
            deleteRole = findViewById(R.id.tv_deactivate);
            joinRole = findViewById(R.id.btn_join_board);
            flLeaveBoard = findViewById(R.id.fl_leave_board);
            flMember = findViewById(R.id.fl_member);
            memberCount.setOnClickListener(this);
            teamRole.setOnClickListener(this);
            flNotice.setOnClickListener(this);
            privacyRole.setOnClickListener(this);
            defaultMembership.setOnClickListener(this);
            tvMute.setOnClickListener(this);
            cbMute.setOnClickListener(this);
            joinRole.setOnClickListener(this);
            deleteRole.setOnClickListener(this);
            flLeaveBoard.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(showBoardEdit) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.nb_solo_edit, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The edit item opens the update screen for the current boardId.
        if (item.getItemId() == R.id.edit) {
            editBoard();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void editBoard() {
        Intent intent = new Intent(this, NbBoardUpdateActivity.class);
        intent.putExtra("BOARD_ID", boardId);
        startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateView(NbCommonDao.getBoard(this,boardId));
        getBus().post(new NbGetBoardInit(boardId));

        // Clears the toolbar's current items; onCreateOptionsMenu fills them again when the menu
        // is next rebuilt.
        if(toolbar != null){
            toolbar.getMenu().clear();
        }

    }

    /**
     * Both onResume and getBoardDone call this; a null board leaves every view as it was.
     */
    private void updateView(NbBoard board) {
        if (board == null) {
            return;
        }
        boardLogo.setUrlIdName(board.getLogoImageUrl(), board.getId(), board.getDisplayName());
        boardName.setText(board.getDisplayName());
        communityName.setText(board.getCommunityName());
        // Hides the description first and shows it only when one exists, so text from a previous
        // draw cannot stay visible.
        boardDesc.setVisibility(View.GONE);
        if (board.hasDescription()) {
            boardDesc.setVisibility(View.VISIBLE);
            boardDesc.setText(board.getDescription());
        }
        // The creator name goes through NbHelper.getDisplayString with 15 as the limit before it
        // is put into the created-by label.
        String creatorName = NbHelper.getDisplayString(board.getCreatorName(), 15);

        String label = getResources().getString(R.string.label_created_by, creatorName, board.getFormattedCreatedOn());
        createdBy.setText(label);

        label = getResources().getString(R.string.label_members_var, board.getMemberCount());
        memberCount.setText(label);

        lastPostTime.setText(NbHelper.getTimeString(board.getLastPostTimestamp()));

        privacyView.setText(board.getVisibilityEnum().toString());


        // The default-membership and leave rows appear only when the role id maps to MODERATOR; a
        // null role hides both.
        if(board.getMembershipRole() != null && NbBoard.BoardMembership.get((int) board.getMembershipRole().getId()) == NbBoard.BoardMembership.MODERATOR) {
            defaultMembership.setVisibility(View.VISIBLE);
            flLeaveBoard.setVisibility(View.VISIBLE);
        }
        else {
            flLeaveBoard.setVisibility(View.GONE);
            defaultMembership.setVisibility(View.GONE);
        }
        // The member row uses the same moderator test.
        if(board.getMembershipRole() != null && NbBoard.BoardMembership.get((int) board.getMembershipRole().getId()) == NbBoard.BoardMembership.MODERATOR) {
            flMember.setVisibility(View.VISIBLE);
        }else
            flMember.setVisibility(View.GONE);


        // A missing default role is shown as "member"; an id that BoardMembership.get does not
        // map, or an enum value without a case, leaves the earlier text unchanged.
        if (board.getDefaultMembershipRole() == null) {
            defaultMembershipType.setText(getResources().getString(R.string.label_member));
        } else {
            NbBoard.BoardMembership bm = NbBoard.BoardMembership.get((int) board.getDefaultMembershipRole().getId());
            if (bm != null) {
                switch (bm) {
                    case MEMBER:
                        defaultMembershipType.setText(getResources().getString(R.string.label_member));
                        break;
                    case MODERATOR:
                        defaultMembershipType.setText(getResources().getString(R.string.label_moderator));
                        break;
                    case PUBLISHER:
                        defaultMembershipType.setText(getResources().getString(R.string.label_publisher));
                        break;
                }
            }
        }
        cbMute.setChecked(board.isMuted());

        // Resets every role-dependent control before the checks below, so a role lost since the
        // last draw hides its controls again.
        privacyClickable = false;
        deleteRole.setVisibility(View.GONE);
        joinRole.setVisibility(View.GONE);
        muteRole.setVisibility(View.GONE);
        teamRole.setVisibility(View.GONE);
        showBoardEdit = false;


        // Members get the mute row; moderators also get invite, deactivate, privacy editing and
        // the edit menu. Non-moderators lose the privacy row's background, while privacyClickable
        // stays false so a tap there does nothing.
        if (board.getRole().isMember()) {
            if (board.getRole().isModerator()) {
                teamRole.setVisibility(View.VISIBLE);
                deleteRole.setVisibility(View.VISIBLE);
                privacyClickable = true;
                showBoardEdit = true;
            } else {
                privacyRole.setBackground(null);
            }
            muteRole.setVisibility(View.VISIBLE);
        } else {
            joinRole.setVisibility(View.VISIBLE);
            privacyRole.setBackground(null);
        }
        // Asks for the options menu to be rebuilt so that onCreateOptionsMenu reads the new
        // showBoardEdit.
        invalidateOptionsMenu();
    }

    @Subscribe
    public void unmuteBoardDone(NbUnMuteBoardDone responseQueue) {
    }

    @Subscribe
    public void muteBoardDone(NbMuteBoardDone responseQueue) {
    }

    @Subscribe
    public void joinDone(NbJoinBoardDone responseQueue) {

        // Fetches the board again so that the role-based controls redraw for a member once the
        // reply arrives.
        getBus().post(new NbGetBoardInit(boardId));
    }

    @Subscribe
    public void deactivateDone(NbDeactivateBoardDone responseQueue) {

        try{
            Intent intent = new Intent(this, NbHomeActivity2.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Subscribe
    public void leaveBoardDone(NbLeaveBoardDone responseQueue) {

        try{
            Intent intent = new Intent(this, NbHomeActivity2.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
            NbHomeAnalytics.INSTANCE.pushLeaveBoardEvent(NbHomeDaoProvider.getBoard(this,boardId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void selectCommunityDone(NbSelectCommunityDone responseQueue) {
        startActivity(new Intent(this, NbHomeActivity2.class));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_directory) {
            Intent intent = new Intent(this, NbBoardMemberActivity.class);
            intent.putExtra("BOARD_ID", boardId);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_invite) {
            Intent intent = new Intent(this, NbBoardInviteActivity.class);
            intent.putExtra("BOARD_ID", boardId);
            intent.putExtra("COMMUNITY_ID", communityId);
            startActivity(intent);
        } else if (v.getId() == R.id.fl_notice) {
            Intent intent = new Intent(this, NbBoardActivity.class);
            intent.putExtra("BOARD_ID", boardId);
            startActivity(intent);
        } else if (v.getId() == R.id.fl_privacy) {
            if (privacyClickable) {
                Intent intent = new Intent(this, NbBoardVisibilityActivity.class);
                intent.putExtra("BOARD_ID", boardId);
                startActivity(intent);
            }
        } else if (v.getId() == R.id.fl_default_membership) {
            Intent intent = new Intent(this, NbBoardMembershipActivity.class);
            intent.putExtra("BOARD_ID", boardId);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_mute) {
            // Tapping the label does not change the checkbox, so it is toggled here and the new
            // state picks mute or unmute.
            cbMute.toggle();
            if (cbMute.isChecked()) {
                getBus().post(new NbMuteBoardInit(boardId));
            } else {
                getBus().post(new NbUnMuteBoardInit(boardId));
            }
        } else if (v.getId() == R.id.cb_mute) {
            // The checkbox has already toggled itself by the time this listener runs, so its state
            // is only read here.
            if (cbMute.isChecked()) {
                getBus().post(new NbMuteBoardInit(boardId));
            } else {
                getBus().post(new NbUnMuteBoardInit(boardId));
            }
        }else if (v.getId() == R.id.btn_join_board) {
            // The join event takes its content type from the cached board, so that copy must exist
            // in NbCommonDao.
            getBus().post(new NbJoinBoardInit(this,boardId,  NbCommonDao.getBoard(this,boardId).getContentType()));
        }else if (v.getId() == R.id.tv_deactivate) {
            if (dialog != null && dialog.isAdded()) {
                return;
            }
            // Id 0 is stored in the dialog and returned to positiveAction, where it means
            // deactivate.
            dialog = NbDecisionDialog.newInstance(NbDecisionDialog.DecisionType.board_delete, null, 0);
            dialog.show(getSupportFragmentManager(), "DEACTIVATE_DIALOG");
        }else if (v.getId() == R.id.fl_leave_board) {
            if (dialog != null && dialog.isAdded()) {
                return;
            }
            // Id 1 means leave; this dialog uses the same fragment tag as the deactivate dialog.
            dialog = NbDecisionDialog.newInstance(NbDecisionDialog.DecisionType.board_leave, null, 1);
            dialog.show(getSupportFragmentManager(), "DEACTIVATE_DIALOG");
        }
    }

    // 0 confirms deactivating the board, 1 confirms leaving it
    @Override
    public void positiveAction(long id) {
        if (0 == id) {
            getBus().post(new NbDeactivateBoardInit(boardId));
        }else if (1 == id) {
            getBus().post(new NbLeaveBoardInit(boardId));
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_a_board_detail);
        // The views are bound before setSupportActionBar so that toolbar is set; a missing
        // BOARD_ID extra leaves the id at 0.
        initView();
        Intent intent = getIntent();
        boardId = intent.getLongExtra("BOARD_ID", 0);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Shows the Up arrow and a blank title, leaving the board name to the view below it.
        getSupportActionBar().setTitle("");
    }



}
