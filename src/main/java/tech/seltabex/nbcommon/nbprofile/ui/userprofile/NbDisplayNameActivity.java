/*
 * Lets the user edit a display name and hands the saved name back to the calling activity. The
 * input is prefilled from the NAME extra with the caret at the end. A click goes through
 * DisplayNameSubmitClickListener, and submit() posts NbSetNameInit on the bus. The reply comes
 * back through userUpdated, which returns RESULT_OK with the name under NAME, or through apiError,
 * which keeps the screen open. Up navigation returns RESULT_CANCELED.
 */
package tech.seltabex.nbcommon.nbprofile.ui.userprofile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.material.textfield.TextInputLayout;

import com.squareup.otto.Subscribe;

import tech.seltabex.nbcommon.NbAbstractActivity;
import app.actions.profile.DisplayNameSubmitClickListener;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.customui.NbCustomButtonWithProgress;
import tech.seltabex.nbcommon.customui.NbCustomInput;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.done.NbSetNameDone;
import tech.seltabex.nbcommon.events.init.NbSetNameInit;

public class NbDisplayNameActivity extends NbAbstractActivity {

    public NbCustomInput ciName;
    public TextInputLayout cilName;
    public NbCustomButtonWithProgress btnSubmit;

    private void initView() {
        cilName = findViewById(R.id.cil_name);
        ciName = findViewById(R.id.ci_name);
        btnSubmit = findViewById(R.id.btn_submit);

        btnSubmit.setOnClickListener(new DisplayNameSubmitClickListener(this));
    }

    @Subscribe
    @Override
    public void apiError(NbApiError error) {
        // Clears the button state that submit() set, so the user can retry once the error has been
        // handled.
        btnSubmit.setOnClick(false);
        handleError(error);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nb_a_display_name);
        initView();

        // The caller passes the current name under the same NAME key that userUpdated uses for the
        // result. It must be present, because its length is read below.
        String name = getIntent().getStringExtra("NAME");

        ciName.setParent(cilName);
        ciName.setSubmit(btnSubmit);
        ciName.setText(name);
        // Puts the caret after the last character, so "Ann" gives selection 3.
        ciName.setSelection(name.length());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onSupportNavigateUp() {
        Intent returnIntent = new Intent();
        // Up navigation reports RESULT_CANCELED with an empty intent, so the caller gets no NAME
        // back.
        setResult(Activity.RESULT_CANCELED, returnIntent);
        finish();
        onBackPressed();
        return false;
    }

    public void submit() {
        btnSubmit.setOnClick(true);

        // The text is sent exactly as typed, with no trimming or check for an empty value.
        String name = ciName.getText().toString();

        // The result arrives later, on userUpdated or apiError.
        getBus().post(new NbSetNameInit(name));
    }

    @Subscribe
    public void userUpdated(NbSetNameDone event) {
        btnSubmit.setOnClick(false);

        Intent returnIntent = new Intent();
        // Returns the name from the updated user in the event, not the text that was typed.
        returnIntent.putExtra("NAME", event.getUser().getName());
        setResult(Activity.RESULT_OK, returnIntent);

        finish();
    }
}
