/*
 * Base for the board form screens: binds name, description, logo and the create and update buttons
 * from nb_a_new_board, and hides the create button. setBoardImage opens the image picker with
 * request code 70. Its result marks the logo as changed, uploads the returned URI into the logo
 * view when REFERENCE is 0, and enables the update button when the form is valid. boardId, board
 * and isLogoUpdated are public so subclasses can read and set them.
 */
package tech.seltabex.nbhome.board;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.customui.NbCustomButtonWithProgress;
import tech.seltabex.nbcommon.customui.NbCustomInput;
import tech.seltabex.nbcommon.model.NbBoard;
import tech.seltabex.nbcommon.nbimage.NbImageView;
import tech.seltabex.nbcommon.nbimage.utils.NbCustomDrawableType;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.notice.NbImagePickActivity;

public abstract class NbBoardEditActivity extends NbAbstractActivity{

    public TextInputLayout cilName;
    public NbCustomInput ciName;
    public TextInputLayout cilDesc;
    public NbCustomInput ciDesc;
    public NbImageView boardImage;

    public NbCustomButtonWithProgress btnCreate;
    public NbCustomButtonWithProgress btnUpdate;

    public long boardId = 0;
    public NbBoard board = null;
    public boolean isLogoUpdated = false;

    private void initView() {
        cilName = (TextInputLayout) findViewById(R.id.cil_name);
        ciName = (NbCustomInput) findViewById(R.id.ci_name);
        cilDesc = (TextInputLayout) findViewById(R.id.cil_desc);
        ciDesc = (NbCustomInput) findViewById(R.id.ci_desc);
        boardImage = (NbImageView) findViewById(R.id.board_logo);
        btnCreate = (NbCustomButtonWithProgress) findViewById(R.id.btn_create);
        btnUpdate = (NbCustomButtonWithProgress) findViewById(R.id.btn_update);
        // Links each input to its surrounding TextInputLayout.
        ciName.setParent(cilName);
        ciDesc.setParent(cilDesc);
        btnCreate.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_a_new_board);
        initView();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Only the name is required; an empty description still counts as valid.
     */
    public boolean isValidForm() {
        return !TextUtils.isEmpty(ciName.getText().toString());
    }

    // 70 is the request code for picking the board image
    public void setBoardImage(View view) {
        Intent intent = new Intent(this, NbImagePickActivity.class);
        // Tells the picker which drawable type it is picking for, passed as the enum's ordinal.
        intent.putExtra("TYPE", NbCustomDrawableType.BOARD.ordinal());
        startActivityForResult(intent, 70);
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        if (requestCode == 70 && resultCode == Activity.RESULT_OK) {
            // Set on any successful pick, even when REFERENCE is not 0 and no upload starts.
            isLogoUpdated = true;
            int ref = data.getIntExtra("REFERENCE", 0);
            Uri uri = data.getParcelableExtra("URI");

            // A missing REFERENCE extra also reads as 0 and so starts an upload.
            if (ref == 0) {
                boardImage.uploadImage(uri);
            }

            // This can enable the button but never disables it.
            if(isValidForm()){
                btnUpdate.setEnabled(true);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


}
