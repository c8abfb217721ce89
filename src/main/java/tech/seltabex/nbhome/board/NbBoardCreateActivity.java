/*
 * Creates a board for the community whose id arrives in the starting intent, reusing the edit
 * screen inherited from its parent. Pressing the create button posts a new-board request on the
 * event bus. Success opens the board visibility screen with the new board's id and closes this
 * screen; an API error re-disables the button's click state and hands the error to the shared
 * handler.
 */
package tech.seltabex.nbhome.board;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.home.board.BoardCreateClickListener;
import com.squareup.otto.Subscribe;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.done.NbNewBoardDone;
import tech.seltabex.nbcommon.events.fails.NbApiCallFails;
import tech.seltabex.nbcommon.events.init.NbNewBoardInit;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbhome.analytics.NbHomeAnalytics;

public class NbBoardCreateActivity extends NbBoardEditActivity implements View.OnClickListener {

    /**
     * Read from the "COMMUNITY_ID" extra in onCreate, defaulting to 0 when the extra is absent,
     * and sent with every create request.
     */
    private long communityId;

    private NbUser user;
    public NbCommunity community;

    @Override
    public void ApiErrorV2(NbApiCallFails error) {
        NbCommonApp.INSTANCE.handleApiError(error, this);
    }

    @Override
    @Subscribe
    public void apiError(NbApiError response) {
        // The button is set back through setOnClick(false) before the error is shown.
        btnCreate.setOnClick(false);
        handleError(response);
    }

    @Subscribe
    public void boardCreated(NbNewBoardDone done) {
        btnCreate.setOnClick(true);
        Intent intent = new Intent(this, NbBoardVisibilityActivity.class);

        // The visibility screen reads the new board's id from this "BOARD_ID" extra.
        intent.putExtra("BOARD_ID", done.getId());
        startActivity(intent);

        // This screen is finished once the visibility screen is started, so Back from there does
        // not return to the create form.
        finish();
        NbHomeAnalytics.INSTANCE.pushBoardCreatedEvent(done.getBoard());

    }

    public void createBoard() {
        // An invalid name posts nothing and leaves the button state unchanged.
        if (ciName.isValid()) {
            btnCreate.setOnClick(false);
            // Name and description are trimmed, so "  Team  " is sent as "Team".
            final String name = ciName.getText().toString().trim();
            final String desc = ciDesc.getText().toString().trim();
            final String cloudinaryId = boardImage.getCloudinaryId();
            NbNewBoardInit init = new NbNewBoardInit(communityId,name,desc,cloudinaryId);

            // The result comes back on the bus as either boardCreated or apiError.
            getBus().post(init);
        }
    }

    /**
     * Filled from events posted on the bus, not from the intent.
     */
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
        NbHomeAnalytics.INSTANCE.pushCreateBoardEvent();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        communityId = intent.getLongExtra("COMMUNITY_ID",0);

        // The inherited layout holds both buttons; creation shows only the create button.
        btnCreate.setVisibility(View.VISIBLE);
        btnUpdate.setVisibility(View.GONE);

        // The name field is linked to the create button, which starts disabled until that link
        // enables it.
        ciName.setSubmit(btnCreate);
        btnCreate.setEnabled(false);

        btnCreate.setOnClickListener(new BoardCreateClickListener(this));
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }
}
