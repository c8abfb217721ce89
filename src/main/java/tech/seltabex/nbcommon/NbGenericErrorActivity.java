/*
 * Full-screen error page that NbAbstractActivity opens for error code 2502. onCreate inflates the
 * layout, binds its views, and sets up a toolbar with an up arrow and the no-content title. API
 * errors reaching it go through the same shared handlers as on other screens.
 */
package tech.seltabex.nbcommon;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.squareup.otto.Subscribe;

import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.fails.NbApiCallFails;

public class NbGenericErrorActivity extends NbAbstractActivity {

    public Toolbar toolbar;
    public LinearLayout noContentLayout;
    public ImageView noContentImage;
    public TextView noContentText;

    /**
     * Must run after setContentView, because findViewById searches the inflated layout.
     */
    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        noContentLayout = findViewById(R.id.no_content_layout);
        noContentImage = findViewById(R.id.no_content_image);
        noContentText = findViewById(R.id.no_content_text);
    }

    @Override
    public void ApiErrorV2(NbApiCallFails errorEvent) {
        NbCommonApp.INSTANCE.handleApiError(errorEvent, this);
    }

    @Subscribe
    @Override
    public void apiError(NbApiError errorEvent) {
        handleError(errorEvent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_a_generic_error);
        initView();
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getResources().getString(R.string.title_no_content));
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The up arrow acts as back, returning to whatever activity lies below this one.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return false;
    }
}
