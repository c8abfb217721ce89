/*
 * Lets the user choose who may create boards in a community: members, or only moderators/admins.
 * Two checkbox-and-row pairs act as a single choice through updateView. saveTeam sends the choice
 * as a restrict flag in NbUpdateCommunityInit. The NbUpdateCommunityDone reply closes the screen.
 * The activity is registered on the bus only between onResume and onPause, so the community, user
 * and done events reach it only while it is in the foreground.
 */
package tech.seltabex.nbcommon.ui.team;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.otto.Subscribe;
import com.squareup.otto.Bus;

import tech.seltabex.nbcommon.NbBusProvider;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.analytics.NbCommonAnalytics;
import tech.seltabex.nbcommon.events.done.NbUpdateCommunityDone;
import tech.seltabex.nbcommon.events.init.NbUpdateCommunityInit;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbUser;

public class NbTeamRestrictBoardCreateActivity extends AppCompatActivity implements View.OnClickListener {
    public CheckBox memberTick, moderatorTick;
    public LinearLayout memberLayout, moderatorLayout;

    private Bus bus;
    private NbUser user = null;
    private NbCommunity community = null;
    /**
     * Defaults to 0 when the COMMUNITY_ID extra is missing, and that 0 is then sent with the
     * update request.
     */
    private long communityId;

    public Bus getBus() {
        if (bus == null) {
            bus = NbBusProvider.getInstance();
        }

        return this.bus;
    }

    /**
     * Clears both boxes and then checks exactly one, so the pair behaves like a radio choice. true
     * selects the moderator option, which means board creation is restricted.
     */
    private void updateView(boolean isAdmin) {
        memberTick.setChecked(false);
        moderatorTick.setChecked(false);

        if (isAdmin) {
            moderatorTick.setChecked(true);
        } else {
            memberTick.setChecked(true);
        }
    }

    private void initView() {
        memberTick = findViewById(R.id.member_tick);

        moderatorTick = findViewById(R.id.moderator_tick);

        memberLayout = findViewById(R.id.member_layout);

        moderatorLayout = findViewById(R.id.moderator_layout);

        memberTick.setOnClickListener(this);
        moderatorTick.setOnClickListener(this);
        memberLayout.setOnClickListener(this);
        moderatorLayout.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_a_team_membership);


        initView();
        communityId = getIntent().getLongExtra("COMMUNITY_ID", 0L);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onNavigateUp() {
        onBackPressed();
        return false;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is paired with the unregister in onPause. Events posted while this screen
        // is paused are not delivered to it.
        getBus().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getBus().unregister(this);
    }

    @Subscribe
    public void getCommunityDone(NbCommunity community) {
        try {
            this.community = community;
            // The stored restriction flag picks the initially checked option: restricted shows the
            // moderator box, otherwise the member box. Any exception here is printed and ignored.
            updateView(community.getRestrictBoardCreation());
            // The analytics event needs both the community and the user. Whichever of the two
            // events arrives second sends it, so the check is repeated in getUser.
            if (this.community != null && user != null) {
                String userRole = this.community.getRestrictBoardCreation() ? "Admin" : "Member";
                NbCommonAnalytics.INSTANCE.pushUpdateTeamSettingEvent(userRole);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Subscribe
    public void communityUpdated(NbUpdateCommunityDone done) {
        finish();
    }

    @Subscribe
    public void getUser(NbUser user) {
        this.user = user;
        if (this.community != null && user != null) {
            String userRole = this.community.getRestrictBoardCreation() ? "Admin" : "Member";
            NbCommonAnalytics.INSTANCE.pushUpdateTeamSettingEvent(userRole);
        }
    }

    public void saveTeam(View view) {
        boolean shouldRestrict;

        // Restricts only when the moderator box is checked and the member box is not. Since
        // updateView keeps exactly one checked, this follows the moderator box.
        if (!memberTick.isChecked() && moderatorTick.isChecked()) {
            shouldRestrict = true;
        } else {
            shouldRestrict = false;
        }

        getBus().post(new NbUpdateCommunityInit(communityId, shouldRestrict));
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A checkbox has already toggled itself by the time this runs. Re-applying the state means
        // tapping an already checked box leaves it checked.
        if (id == R.id.member_tick || id == R.id.member_layout) {
            updateView(false);
        } else if (id == R.id.moderator_tick || id == R.id.moderator_layout) {
            updateView(true);
        }
    }
}
