/*
 * Composes a text message for the board with id 0 and sends it through a chain of Otto bus events.
 * On each resume the board is requested, and getBoardDone shows its name and recipient count.
 * Posting sends a quick post first; when that completes, quickPostDone sends the text, and
 * sendTextDone opens the board screen and closes this one. Each Done handler starts the next Init,
 * so the order is fixed by the event chain.
 */
package tech.seltabex.nbhome.notice;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;

import com.squareup.otto.Subscribe;

import tech.seltabex.nbcommon.NBConstants;
import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.done.NbGetBoardDone;
import tech.seltabex.nbcommon.events.done.NbQuickPostDone;
import tech.seltabex.nbcommon.events.done.NbSendTextDone;
import tech.seltabex.nbcommon.events.init.NbGetBoardInit;
import tech.seltabex.nbcommon.events.init.NbQuickPostInit;
import tech.seltabex.nbcommon.events.init.NbSendTextInit;
import tech.seltabex.nbcommon.model.NbBoard;
import tech.seltabex.nbcommon.repository.NbCommonDao;
import tech.seltabex.nbcommon.util.NbOnSingleClickListener;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.board.boardActivity.NbBoardActivity;

@Keep
public class NbTextMessageActivity extends NbAbstractActivity {

	private Toolbar							toolbar;
	private TextView						tvTitle;
	private TextView						tvCount;
	private TextInputLayout					tilText;
	private TextView						tvText;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nb_a_text_message);
		toolbar = findViewById(R.id.toolbar);
		tvTitle = findViewById(R.id.tv_title);
		tilText = findViewById(R.id.til_text);
		tvText = findViewById(R.id.tv_text);
		tvCount = findViewById(R.id.tv_member_count);
		findViewById(R.id.btn_post_notice).setOnClickListener(new NbOnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				String textMsg = tvText.getText().toString();
				// Only a non-empty message starts the chain; an empty message does nothing, while
				// the title is sent as typed even when blank.
				if (textMsg.length() > 0) {
					getBus().post(new NbQuickPostInit(tvTitle.getText().toString(), textMsg));
				}
			}
		});

		// The counter and the input filter share one limit, so the count never passes the maximum
		// and typed or pasted text beyond it is dropped.
		tilText.setCounterMaxLength(NBConstants.SIZE_MAX_TEXT_MSG);
		tvText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(NBConstants.SIZE_MAX_TEXT_MSG) });

		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}


	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, so the toolbar title and recipient count refresh after
		// returning to the screen; the reply arrives in getBoardDone.
		getBus().post(new NbGetBoardInit(0L));
	}


	@Override
	public boolean onSupportNavigateUp() {
		// close this activity as front activity on view
		onBackPressed();
		return false;
	}


	@Subscribe
	public void getBoardDone(NbGetBoardDone event) {
		// The board is read from the local DAO rather than from the event; when it is null,
		// nothing on screen changes.
		NbBoard board = NbCommonDao.getBoard(this, 0L);
		if (board != null) {
			toolbar.setTitle(board.getDisplayName());
			// Recipients are the members minus one plus the invites, so 5 members and 2 invites
			// give 4 + 2 = 6.
			int noOfTextableMembers = board.getNoOfMembers() - 1;
			noOfTextableMembers += board.getNoOfInvites();
			tvCount.setText(getString(R.string.action_text_recipients_var, noOfTextableMembers));
		}
	}


	@Override
	@Subscribe
	public void apiError(NbApiError event) {
		handleError(event);
	}


	@Subscribe
	public void quickPostDone(NbQuickPostDone event) {
		// The text is read again from the field at this point, so it is the field's current
		// content, not the text at click time, that gets sent.
		getBus().post(new NbSendTextInit(tvText.getText().toString(), true, true));
	}


	@Subscribe
	public void sendTextDone(NbSendTextDone event) {

		Intent intent = new Intent(this, NbBoardActivity.class);
		intent.putExtra("BOARD_ID", NbCommonApp.getBoardId(0L));
		startActivity(intent);
		// Finishing after the board screen starts keeps Back from returning to the composer.
		finish();
	}
}
