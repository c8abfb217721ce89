/*
 * Lets the user pick a board's default membership role among member, publisher and moderator, and
 * save it. The activity is registered on the shared bus only between onResume and onPause; on
 * resume it asks for the board, and getBoardDone ticks the box for the board's default role. A tap
 * on a row or its box ticks just that choice; saveBoard posts an update with the ticked role, and
 * boardUpdated then opens the board screen and closes this one.
 */
package tech.seltabex.nbhome.board;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import tech.seltabex.nbcommon.NbBusProvider;
import tech.seltabex.nbcommon.events.done.NbGetBoardDone;
import tech.seltabex.nbcommon.events.done.NbUpdateBoardDone;
import tech.seltabex.nbcommon.events.init.NbGetBoardInit;
import tech.seltabex.nbcommon.events.init.NbUpdateBoardInit;
import tech.seltabex.nbcommon.model.NbBoard;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbRole;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.board.boardActivity.NbBoardActivity;

public class NbBoardMembershipActivity extends AppCompatActivity implements View.OnClickListener {

    public CheckBox memberTick, publisherTick, moderatorTick;
    public LinearLayout memberLayout, publisherLayout, moderatorLayout;
    public NbUser user;
    public NbCommunity community;
    private long boardId;
    /**
     * Fetched lazily by getBus and kept, so register and unregister act on the same bus.
     */
    private Bus bus;

    private void initView() {
        memberTick = this.findViewById(R.id.member_tick);
        publisherTick = this.findViewById(R.id.publisher_tick);
        moderatorTick = this.findViewById(R.id.moderator_tick);
        memberLayout = this.findViewById(R.id.member_layout);
        publisherLayout = this.findViewById(R.id.publisher_layout);
        moderatorLayout = this.findViewById(R.id.moderator_layout);

        memberTick.setOnClickListener(this);
        publisherTick.setOnClickListener(this);
        moderatorTick.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        publisherLayout.setOnClickListener(this);
        moderatorLayout.setOnClickListener(this);
    }

    /**
     * All three boxes are cleared first so at most one ends up ticked; a membership outside these
     * three cases leaves all of them clear.
     */
    private void updateView(NbBoard.BoardMembership membership) {
        memberTick.setChecked(false);
        publisherTick.setChecked(false);
        moderatorTick.setChecked(false);
        switch (membership) {
            case MEMBER: {
                memberTick.setChecked(true);
            }
            break;

            case PUBLISHER: {
                publisherTick.setChecked(true);
            }
            break;

            case MODERATOR: {
                moderatorTick.setChecked(true);
            }
            break;
        }
    }

    /**
     * After the update, opens the board screen for the same id and finishes, so going back skips
     * this screen.
     */
    @Subscribe
    public void boardUpdated(NbUpdateBoardDone updateDone) {
        try {
            Intent intent = new Intent(this, NbBoardActivity.class);
            intent.putExtra("BOARD_ID", boardId);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void getBoardDone(NbGetBoardDone boardDone) {
        // Replaces the id from the intent with the one in the loaded board, which saveBoard then
        // sends.
        boardId = boardDone.getBoard().getId();
        updateView(NbBoard.BoardMembership.get(boardDone.getBoard().getDefaultMembershipRole().getIntId()));
    }

    public Bus getBus() {
        if (bus == null) {
            bus = NbBusProvider.getInstance();
        }
        return bus;
    }

    @Subscribe
    public void getCommunity(NbCommunity community) {
        this.community = community;
    }

    @Subscribe
    public void getUser(NbUser user) {
        this.user = user;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // A row and its box give the same result; tapping an already ticked box toggles it off,
        // but updateView ticks it again, so the box stays ticked.
        if (view.getId() == R.id.member_layout || view.getId() == R.id.member_tick) {
            updateView(NbBoard.BoardMembership.MEMBER);
        }
        else if (view.getId() == R.id.publisher_layout || view.getId() == R.id.publisher_tick) {
            updateView(NbBoard.BoardMembership.PUBLISHER);
        }
        else if (view.getId() == R.id.moderator_layout || view.getId() == R.id.moderator_tick) {
            updateView(NbBoard.BoardMembership.MODERATOR);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_a_board_membership);

        initView();

        // A missing extra gives 0, and that id is what onResume requests.
        boardId = getIntent().getLongExtra("BOARD_ID", 0);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onNavigateUp() {
        onBackPressed();
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        getBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering before posting lets getBoardDone receive the answer to this request.
        getBus().register(this);
        getBus().post(new NbGetBoardInit(boardId));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }

    /**
     * The view argument isn't read; the first ticked box in the order member, publisher, moderator
     * sets the role id, and with none ticked the role keeps its default id.
     */
    public void saveBoard(View view) {
        NbRole role = new NbRole();
        if (memberTick.isChecked()) {
            role.setId(NbBoard.BoardMembership.MEMBER.id);
        } else if (publisherTick.isChecked()) {
            role.setId(NbBoard.BoardMembership.PUBLISHER.id);
        } else if (moderatorTick.isChecked()) {
            role.setId(NbBoard.BoardMembership.MODERATOR.id);
        }
        getBus().post(new NbUpdateBoardInit(boardId, role));
    }
}
