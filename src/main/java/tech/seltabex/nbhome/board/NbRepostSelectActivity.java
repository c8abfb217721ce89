/*
 * Asks whether a notice is reposted as the original or as a duplicate, then opens board selection
 * for a result. The selected boards, the notice id from the result and the chosen mode are posted
 * as NbRepostInit before this screen closes. An IS_BOARD_ADMIN extra sends the user straight to
 * board selection without waiting for Continue.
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

import java.util.ArrayList;

import tech.seltabex.nbcommon.NbBusProvider;
import tech.seltabex.nbcommon.events.init.NbRepostInit;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbhome.R;

public class NbRepostSelectActivity extends AppCompatActivity implements View.OnClickListener {

  public Long noticeId;
  /**
   * Matches the ticks set in initView, so the original option is selected by default.
   */
  public boolean isOriginalRepost = true;
  public CheckBox originalTick, duplicateTick;
  public LinearLayout originalLayout, duplicateLayout;
  public View continueButton;
  public boolean isBoardAdmin = false;
  public NbUser user;
  public NbCommunity community;
  private Bus bus;

  private void initView() {
    originalTick = (CheckBox) findViewById(R.id.original_tick);
    duplicateTick = (CheckBox) findViewById(R.id.duplicate_tick);

    originalLayout = (LinearLayout) findViewById(R.id.original_layout);
    duplicateLayout = (LinearLayout) findViewById(R.id.duplicate_layout);

    continueButton = findViewById(R.id.btn_continue);

    originalTick.setOnClickListener(this);
    duplicateTick.setOnClickListener(this);

    originalLayout.setOnClickListener(this);
    duplicateLayout.setOnClickListener(this);

    continueButton.setOnClickListener(this);

    originalTick.setChecked(true);
    duplicateTick.setChecked(false);
  }

  private void openBoardSelectActivity() {
    Intent intent = new Intent(this, NbBoardSelectActivity.class);
    intent.putExtra("NOTICE_ID", noticeId);
    // Request code 769 is what onActivityResult checks to recognise the board selection reply.
    startActivityForResult(intent, 769);
  }

  public Bus getBus() {
    if (bus == null) bus = NbBusProvider.getInstance();
    return bus;
  }

  @Subscribe
  public void getCommunity(NbCommunity event) {
    this.community = event;
  }

  @Subscribe
  public void getUser(NbUser user) {
    this.user = user;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // On success, the notice id is taken from the result data rather than the field. The repost is
    // posted only when that id is positive and at least one board came back. The screen finishes
    // either way, so an empty board list closes it without reposting.
    if (requestCode == 769 && resultCode == RESULT_OK) {
      ArrayList boards = data.getParcelableArrayListExtra("BOARD_LIST");
      long noticeId = data.getLongExtra("NOTICE_ID", 0);
      if (noticeId > 0 && boards != null && boards.size() > 0) {
        getBus().post(new NbRepostInit(noticeId, isOriginalRepost, boards));
      }


      finish();
    } else {
      // On cancel or any other result, the screen closes unless the caller set IS_BOARD_ADMIN to
      // true. In that case the user stays here to pick a mode and press Continue.
      if (!isBoardAdmin) finish();
      super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  /**
   * Each option's checkbox and row set isOriginalRepost and keep the two ticks mutually exclusive.
   * Continue only opens board selection.
   */
  @Override public void onClick(View view) {
    if (view.getId() == R.id.original_tick || view.getId() == R.id.original_layout) {
      isOriginalRepost = true;
      originalTick.setChecked(true);
      duplicateTick.setChecked(false);
    } else if (view.getId() == R.id.duplicate_tick || view.getId() == R.id.duplicate_layout) {
      isOriginalRepost = false;
      originalTick.setChecked(false);
      duplicateTick.setChecked(true);
    } else if (view.getId() == R.id.btn_continue) {
      openBoardSelectActivity();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.nb_a_repost_select);

    initView();

    Intent intent = getIntent();
    // Falls back to 0 when NOTICE_ID is missing.
    noticeId = intent.getLongExtra("NOTICE_ID", 0);

    // The extra's presence alone triggers the immediate board selection; its value only changes
    // what happens on cancel.
    if (intent.hasExtra("IS_BOARD_ADMIN")) {
      isBoardAdmin = intent.getBooleanExtra("IS_BOARD_ADMIN", false);
      openBoardSelectActivity();
    }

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
    // Unregistering in onPause, paired with registering in onResume, limits NbUser and NbCommunity
    // delivery to the time this screen is in the foreground.
    getBus().unregister(this);
  }

  @Override
  public void onResume() {
    super.onResume();

    getBus().register(this);
  }

  @Override public boolean onSupportNavigateUp() {
    onBackPressed();
    return false;
  }
}
