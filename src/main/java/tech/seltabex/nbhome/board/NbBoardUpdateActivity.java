/*
 * Runs the board edit screen in update mode for an existing board. onCreate reads the board id and
 * swaps the create button for the update button. onResume requests the board over the bus if none
 * is loaded yet. getBoardDone fills the form and records the original name and description. Text
 * watchers then enable the update button only when something has changed, and a completed update
 * closes this screen and opens the board detail.
 */
package tech.seltabex.nbhome.board;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.squareup.otto.Subscribe;

import app.home.board.BoardUpdateClickListener;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.done.NbGetBoardDone;
import tech.seltabex.nbcommon.events.done.NbUpdateBoardDone;
import tech.seltabex.nbcommon.events.fails.NbApiCallFails;
import tech.seltabex.nbcommon.events.init.NbGetBoardInit;

public class NbBoardUpdateActivity extends NbBoardEditActivity implements View.OnClickListener {

  /**
   * Snapshots taken in getBoardDone; needToEnableUpdateButton compares the live fields against
   * them to detect edits.
   */
  public String oldBoardName = "";
  public String oldBoardDescription = "";

  /**
   * Starts disabled and re-enables only for a valid form with at least one change, so each call
   * re-derives the state from scratch. Example: if only the description goes from "Old" to "New",
   * the third check enables it. Typing it back to "Old" disables it again.
   */
  private void needToEnableUpdateButton() {
    btnUpdate.setEnabled(false);

    if (!isValidForm()) return;

    if (isLogoUpdated) {
      btnUpdate.setEnabled(true);
    }

    if (!TextUtils.equals(oldBoardName, ciName.getText().toString())) {
      btnUpdate.setEnabled(true);
    }

    if (!TextUtils.equals(oldBoardDescription, ciDesc.getText().toString())) {
      btnUpdate.setEnabled(true);
    }
  }

  private void setListener() {
    // afterTextChanged also fires for the setText calls in getBoardDone, so the button state is
    // recomputed as the form is filled.
    ciName.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
        needToEnableUpdateButton();
      }
    });

    ciDesc.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public void afterTextChanged(Editable editable) {
        needToEnableUpdateButton();
      }
    });
  }

  @Override
  public void ApiErrorV2(NbApiCallFails event) {
    NbCommonApp.INSTANCE.handleApiError(event, this);
  }

  @Override
  @Subscribe
  public void apiError(NbApiError event) {
    // Resets the update button's click state with false before error handling; a successful update
    // passes true instead.
    btnUpdate.setOnClick(false);

    handleError(event);
  }

  @Subscribe
  public void boardUpdated(NbUpdateBoardDone event) {

    btnUpdate.setOnClick(true);

    // Closes this screen before opening the detail screen. With FLAG_ACTIVITY_SINGLE_TOP, a detail
    // activity already on top of the task is reused instead of a second one being stacked.
    finish();
    Intent intent = new Intent(this, NbBoardDetailActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.putExtra("BOARD_ID", event.getBoard().getId());
    startActivity(intent);
  }

  @Subscribe
  public void getBoardDone(NbGetBoardDone event) {

    // A non-null board stops onResume from fetching again.
    board = event.getBoard();
    boardId = event.getBoard().getId();
    oldBoardName = board.getDisplayName();
    oldBoardDescription = board.getDescription();

    getSupportActionBar().setSubtitle(
        Html.fromHtml("<small>" + board.getDisplayName() + "</small>"));
    ciName.setText(board.getDisplayName());
    ciDesc.setText(board.getDescription());
    // Places the cursor after the loaded name.
    ciName.setSelection(board.getDisplayName().length());

    boardImage.setUrlIdName(board.getLogoImageUrl(), board.getId(), board.getDisplayName());

    needToEnableUpdateButton();
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Falls back to 0 when the BOARD_ID extra is absent.
    boardId = getIntent().getLongExtra("BOARD_ID", 0);

    btnCreate.setVisibility(View.GONE);
    btnUpdate.setVisibility(View.VISIBLE);

    btnUpdate.setOnClickListener(new BoardUpdateClickListener(this));

    setListener();
  }

  @Override
  public void onResume() {
    super.onResume();
    if (board == null) getBus().post(new NbGetBoardInit(boardId));
  }

  @Override public boolean onSupportNavigateUp() {
    onBackPressed();
    // Returns false after the back press has already done the navigation.
    return false;
  }

  @Override public void onClick(View view) {

  }
}
