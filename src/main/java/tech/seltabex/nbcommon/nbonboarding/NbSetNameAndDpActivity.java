/*
 * Runs the onboarding screen where the user sets a display name and a profile picture, using
 * request and reply events on the app's event bus. onCreate reads a name from the launch intent,
 * binds the views, fills them, then posts a MemberDetailsInit request whose reply arrives in
 * getMemberDetailsDone. Tapping the logo opens an image picker; its result is uploaded by the logo
 * view, and the upload-done event posts a profile-picture request. Submitting posts NbSetNameInit,
 * and nameSet opens home for active users. The name field is shared: once non-empty, the input
 * becomes read-only and later member replies leave it alone.
 */
package tech.seltabex.nbcommon.nbonboarding;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;

import com.squareup.otto.Subscribe;

import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;
import tech.seltabex.nbcommon.core.NbUtil;
import tech.seltabex.nbcommon.customui.NbCustomButtonWithProgress;
import tech.seltabex.nbcommon.customui.NbCustomInput;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.done.NbImageUploadDone;
import tech.seltabex.nbcommon.events.done.NbSetNameDone;
import tech.seltabex.nbcommon.events.done.NbSetProfilePicDone;
import tech.seltabex.nbcommon.events.init.NbSetNameInit;
import tech.seltabex.nbcommon.events.init.NbSetProfilePicInit;
import tech.seltabex.nbcommon.navigation.NbHomeNavigation;
import tech.seltabex.nbcommon.navigation.NbImageNavigation;
import tech.seltabex.nbcommon.nbimage.NbImageView;
import tech.seltabex.nbcommon.nbimage.utils.NbCustomDrawableType;
import tech.seltabex.nbcommon.nbonboarding.dataModel.MemberDetailsDone;
import tech.seltabex.nbcommon.nbonboarding.dataModel.MemberDetailsInit;

public class NbSetNameAndDpActivity extends NbAbstractActivity implements View.OnClickListener {

    public TextInputLayout cilName;
    public NbCustomInput ciName;
    public NbCustomButtonWithProgress btnSubmit;
    public NbImageView userLogo;
    public TextView subtitle;
    public TextView title;

    /**
     * Becomes null when the launch intent lacks the extra, since getStringExtra returns null;
     * every later check uses TextUtils.isEmpty, which treats null and "" alike.
     */
    private String name = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_a_set_name);
        // Order matters: setData reads name from initIntent and writes to views bound by initView.
        initIntent();
        initView();
        setData();
        // Posted only after the views exist, because the reply handler calls setData on them.
        NbCommonApp.INSTANCE.getBus().post(new MemberDetailsInit(NbCommonApp.INSTANCE.getSdkTeamId(), NbSharedPreferenceProvider.readTeamMemberId( this) ));
    }

    private void initIntent(){
        if(getIntent() != null){
            name =  getIntent().getStringExtra("tech.seltabex.nbcommon.navigation.USER_NAME_KEY");
        }
    }

    private void initView(){
        cilName = findViewById(R.id.cil_name);
        ciName = findViewById(R.id.ci_name);
        btnSubmit = findViewById(R.id.btn_submit);
        userLogo = findViewById(R.id.user_logo);
        subtitle = findViewById(R.id.tv_subtitle);
        title = findViewById(R.id.tv_title);
        ciName.setParent(cilName);
        ciName.setSubmit(btnSubmit);
        userLogo.setOnClickListener(this);
        btnSubmit.setOnClickListener(view -> submit());
    }

    private void setData(){
        if(!TextUtils.isEmpty(name)){
            // a known name is shown read-only
            ciName.setText(name);
            // Moves the cursor to the end of the name, for example position 3 for "Ana".
            ciName.setSelection(name.length());
            ciName.setEnabled(false);
            // The name fills the format argument of the welcome string.
            title.setText(String.format(getResources().getString(R.string.content_blank_home_welcome_with_name), name));
            subtitle.setText(getResources().getString(R.string.content_set_display_pic));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 70 and REFERENCE 0 match what setUserImage sends with the picker intent.
        if(requestCode == 70 && resultCode == RESULT_OK){
            int reference = data.getIntExtra("REFERENCE", 0);
            Uri selectedImage = data.getParcelableExtra("URI");
            // Only reference 0 uploads into userLogo; other references are ignored.
            if(reference == 0){
                userLogo.uploadImage(selectedImage);
            }
        }
        else {
            // Other request codes and cancelled picks go to the base class.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Subscribe
    public void profilePicSet(NbSetProfilePicDone event) {

    }

    @Subscribe
    public void imageUploaded(NbImageUploadDone event) {
        // Once the upload completes, the logo's uploaded image id becomes the new profile picture.
        getBus().post(new NbSetProfilePicInit(userLogo.getCloudinaryId()));
    }
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.user_logo) {
            setUserImage(v);
        }
    }

    public void setUserImage(View view){
        Intent intent = NbImageNavigation.INSTANCE.createImagePickActivityIntent(this);
        // With a null intent the tap does nothing.
        if (intent != null) {
            intent.putExtra("TYPE", NbCustomDrawableType.USER.ordinal());
            intent.putExtra("REFERENCE", 0);
            startActivityForResult(intent, 70);
        }
    }

    public void submit()
    {
        String fullname = ciName.getText().toString().trim();
        // The trimmed text is sent only if the input reports itself valid; otherwise nothing is
        // posted.
        if(ciName.isValid()){
            // Stays in the pressed state until nameSet or apiError resets it with false.
            btnSubmit.setOnClick(true);
            getBus().post(new NbSetNameInit(fullname));
        }
    }

    @Subscribe
    public void nameSet(NbSetNameDone event) {
        btnSubmit.setOnClick(false);
        Intent setDpIntent = null;
        // Only an active user gets a home intent; an inactive user stays here with the button
        // reset.
        if(event.getUser().isActive()){
            setDpIntent = NbHomeNavigation.INSTANCE.createHomeActivityIntent(this);
        }
        if(setDpIntent != null) {
            // In SDK mode this activity is finished by hand; otherwise NEW_TASK with CLEAR_TASK
            // removes the whole task, including this screen.
            if(NbUtil.isSdk()) {
                startActivity(setDpIntent);
                finish();
            }
            else {
                setDpIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(setDpIntent);
            }
        }
        if(userLogo.getCloudinaryId() != null && !userLogo.getCloudinaryId().isEmpty()){

        }
    }

    @Override
    @Subscribe
    public void apiError(NbApiError event) {
        // Resets the button so the user can submit again after the error.
        btnSubmit.setOnClick(false);
        handleError(event);
    }

    @Subscribe
    public void getMemberDetailsDone(MemberDetailsDone event){
        // A server name is taken only if it is non-empty and no name is known yet, so a name from
        // the intent wins and repeated replies change nothing.
        if(!TextUtils.isEmpty(event.getName()) && TextUtils.isEmpty(name)){
            name = event.getName();
            setData();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // Navigation is handed to the back press, and false is returned.
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
