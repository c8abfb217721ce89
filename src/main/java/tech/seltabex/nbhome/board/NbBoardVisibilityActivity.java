/*
 * Lets the user choose a board's visibility from three options: community, private or public. Bus
 * registration is tied to onResume and onPause. Each resume posts NbGetBoardInit, and getBoardDone
 * records the board's id and name and ticks its current visibility. Clicks change the selection
 * held in boardPrivacy. saveBoard posts NbUpdateVisibilityInit, and NbUpdateVisibilityDone opens
 * the board screen, finishes this one and logs an analytics event.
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
import tech.seltabex.nbcommon.events.done.NbUpdateVisibilityDone;
import tech.seltabex.nbcommon.events.init.NbGetBoardInit;
import tech.seltabex.nbcommon.events.init.NbUpdateVisibilityInit;
import tech.seltabex.nbcommon.model.NbBoard;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.analytics.NbHomeAnalytics;
import tech.seltabex.nbhome.board.boardActivity.NbBoardActivity;

public class NbBoardVisibilityActivity extends AppCompatActivity implements View.OnClickListener {
    public CheckBox communityTick, privateTick, publicTick;
    public LinearLayout communityLayout, privateLayout, publicLayout;
    public NbUser user;
    public NbCommunity community;
    /**
     * Initial choice until the loaded board's visibility replaces it.
     */
    private NbBoard.BoardVisibility boardPrivacy = NbBoard.BoardVisibility.TEAM;
    private long boardId;
    private String boardName = "";
    private Bus bus;

    private void initView() {
        this.communityTick = (CheckBox) this.findViewById(R.id.community_tick);
        this.privateTick = (CheckBox) this.findViewById(R.id.private_tick);
        this.publicTick = (CheckBox) this.findViewById(R.id.public_tick);
        this.communityLayout = (LinearLayout) this.findViewById(R.id.community_layout);
        this.privateLayout = (LinearLayout) this.findViewById(R.id.private_layout);
        this.publicLayout = (LinearLayout) this.findViewById(R.id.public_layout);
        this.communityTick.setOnClickListener(this);
        this.privateTick.setOnClickListener(this);
        this.publicTick.setOnClickListener(this);
        this.communityLayout.setOnClickListener(this);
        this.privateLayout.setOnClickListener(this);
        this.publicLayout.setOnClickListener(this);
    }

    /**
     * Clears all three ticks, then checks exactly one, keeping boardPrivacy and the checkboxes in
     * step. TEAM and COMMUNITY share the community tick. A TEAM board saved without any click
     * therefore stays TEAM, while tapping the community row switches it to COMMUNITY.
     */
    private void updateView(NbBoard.BoardVisibility privacy) {
        this.boardPrivacy = privacy;
        this.communityTick.setChecked(false);
        this.privateTick.setChecked(false);
        this.publicTick.setChecked(false);
        switch (privacy) {
            case PUBLIC:
                this.publicTick.setChecked(true);
                return;
            case TEAM:
                this.communityTick.setChecked(true);
                return;
            case COMMUNITY:
                this.communityTick.setChecked(true);
                return;
            case PRIVATE:
                this.privateTick.setChecked(true);
                return;
            default:
                return;
        }
    }

    @Subscribe
    public void getBoardDone(NbGetBoardDone event) {
        // Replaces the id read from the intent with the loaded board's id. The name is kept
        // because saveBoard sends it with the update.
        this.boardId = event.getBoard().getId();
        this.boardName = event.getBoard().getDisplayName();
        this.updateView(event.getBoard().getVisibilityEnum());
    }

    public Bus getBus() {
        // Fetches the shared bus lazily on first use.
        if (bus == null) bus = NbBusProvider.getInstance();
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

    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * A checkbox and its surrounding row select the same visibility, so either tap target works.
     * Views with any other id are ignored.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.community_layout || id == R.id.community_tick) {
            updateView(NbBoard.BoardVisibility.COMMUNITY);
        } else if (id == R.id.private_layout || id == R.id.private_tick) {
            updateView(NbBoard.BoardVisibility.PRIVATE);
        } else if (id == R.id.public_layout || id == R.id.public_tick) {
            updateView(NbBoard.BoardVisibility.PUBLIC);
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.nb_a_board_visibility);
        this.initView();
        // Falls back to 0 when the BOARD_ID extra is absent.
        this.boardId = this.getIntent().getLongExtra("BOARD_ID", 0);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public boolean onNavigateUp() {
        this.onBackPressed();
        return false;
    }

    public void onPause() {
        super.onPause();
        // Unregistering here, paired with registering in onResume, means bus events posted while
        // the activity is paused are not delivered to it.
        getBus().unregister(this);
    }

    public void onResume() {
        super.onResume();
        getBus().register(this);

        // Every resume re-requests the board. When the reply arrives, updateView overwrites any
        // selection the user made before pausing.
        getBus().post(new NbGetBoardInit(boardId));
    }

    public boolean onSupportNavigateUp() {
        this.onBackPressed();
        return false;
    }

    public void saveBoard(View v) {
        // Sends the current id, name and selected visibility; the result comes back through
        // updatePrivacyDone.
        getBus().post(new NbUpdateVisibilityInit(this.boardId, this.boardName, this.boardPrivacy));
    }

    @Subscribe
    public void updatePrivacyDone(NbUpdateVisibilityDone event) {
        // Any exception from navigation or the analytics call is printed rather than thrown. The
        // analytics event is pushed after finish() has been called.
        try {
            Intent boardActivity = new Intent(NbBoardVisibilityActivity.this, NbBoardActivity.class);
            boardActivity.putExtra("BOARD_ID", this.boardId);
            this.startActivity(boardActivity);
            this.finish();
            NbHomeAnalytics.INSTANCE.pushBoardPrivacySettingUpdatedEvent(event.getBoard());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
