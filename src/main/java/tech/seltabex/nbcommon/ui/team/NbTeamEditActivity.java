/*
 * Base for the team create and update screens. It inflates the shared form, reads COMMUNITY_ID (0
 * when absent) and links the name field to its layout. Picking a logo starts the image picker with
 * request code 70; a successful result marks the logo as changed and uploads the returned URI into
 * the logo view when REFERENCE is 0. Subclasses decide which of btnCreate and btnUpdate is shown.
 */
package tech.seltabex.nbcommon.ui.team;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.customui.NbCustomButtonWithProgress;
import tech.seltabex.nbcommon.customui.NbCustomInput;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.navigation.NbImageNavigation;
import tech.seltabex.nbcommon.nbimage.NbImageView;
import tech.seltabex.nbcommon.nbimage.utils.NbCustomDrawableType;

public abstract class NbTeamEditActivity extends NbAbstractActivity {

    public NbCustomInput ciName;
    public TextInputLayout cilName;
    public NbImageView communityLogo;
    public NbCustomButtonWithProgress btnCreate, btnUpdate;
    public long communityId = 0;
    /**
     * Set once a picked image comes back and never reset while the activity lives.
     */
    public boolean isLogoUpdated = false;
    public NbCommunity community = null;

    private void initView() {

        cilName = findViewById(R.id.cil_name);
        ciName = findViewById(R.id.ci_name);
        communityLogo = findViewById(R.id.community_logo);
        btnCreate = findViewById(R.id.btn_create);
        btnUpdate = findViewById(R.id.btn_update);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The extras are read straight from data, so for code 70 with RESULT_OK the picker must
        // return an intent that carries REFERENCE and URI; other codes and cancelled picks go to
        // the superclass.
        if (requestCode == 70 && resultCode == RESULT_OK) {
            isLogoUpdated = true;
            int type = data.getIntExtra("REFERENCE", 0);
            Uri imageUri = data.getParcelableExtra("URI");
            if (type == 0) {
                communityLogo.uploadImage(imageUri);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_a_new_community);
        initView();
        communityId = getIntent().getLongExtra("COMMUNITY_ID", 0);
        ciName.setParent(cilName);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }

    public void setCommunityLogo(View view) {
        // Requests a community-type image with REFERENCE 0, the value onActivityResult checks
        // before uploading; if navigation returns no intent, no picker opens.
        Intent intent = NbImageNavigation.INSTANCE.createImagePickActivityIntent(this);
        if (intent != null) {
            intent.putExtra("TYPE", NbCustomDrawableType.COMMUNITY.ordinal());
            intent.putExtra("REFERENCE", 0);
            startActivityForResult(intent, 70);
        }

    }
}
