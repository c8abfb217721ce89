/*
 * A home screen shown while the user has no home data yet, with a navigation drawer and a button
 * to create a team. On each resume the presenter registers on the event bus and requests the home
 * data. When the presenter reports a non-empty result through responseHandler with Id 15, the
 * activity opens the full home screen in a fresh task. In SDK mode the drawer is locked shut and
 * its toolbar indicator hidden.
 */
package tech.seltabex.nbhome.blankHomeActivity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import app.home.navigation.BlankHomeNavigationListener;
import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.core.NbUtil;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.fails.NbApiCallFails;
import tech.seltabex.nbcommon.ui.team.NbTeamCreateActivity;
import tech.seltabex.nbhome.NbHomeActivity2;
import tech.seltabex.nbhome.NbHomeInterface;
import tech.seltabex.nbhome.R;

public class NbBlankHomeActivity extends NbAbstractActivity implements
        NbHomeInterface {

    private DrawerLayout drawerLayout;
    private NavigationView navigationView;
    private Toolbar toolbar;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Opens the team creation screen; the listener is attached in onCreate.
     */
    public View createTeamButton;

    /**
     * Created at the end of onCreate and registered or unregistered on the bus as the activity
     * resumes and pauses.
     */
    public NbBlankHomePresenter presenter;

    /**
     * Must run after setSupportActionBar, since the SDK branch changes the action bar. Any failure
     * is only printed, which would leave mDrawerToggle or drawerLayout null for later callbacks.
     */
    private void setupDrawerLayout() {
        try {
            drawerLayout = (DrawerLayout) findViewById(R.id.container);
            navigationView = (NavigationView) findViewById(R.id.navigation);

            mDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.action_drawer_open,
                    R.string.action_drawer_close) {

                @Override
                public void onDrawerClosed(View drawerView) {
                    super.onDrawerClosed(drawerView);
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                }
            };

            // SDK mode locks the drawer closed and removes both the drawer indicator and the up
            // arrow, so the drawer cannot be reached.
            if (NbUtil.isSdk()){
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                mDrawerToggle.setDrawerIndicatorEnabled(false);
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
            else {
                mDrawerToggle.setDrawerIndicatorEnabled(true);
                // A non-spinning white arrow replaces the default hamburger icon as the toggle's
                // indicator.
                DrawerArrowDrawable arrow = new DrawerArrowDrawable(NbBlankHomeActivity.this);
                arrow.setAlpha(1);
                arrow.setSpinEnabled(false);
                arrow.setDirection(DrawerArrowDrawable.ARROW_DIRECTION_LEFT);
                arrow.setColor(Color.WHITE);
                mDrawerToggle.setDrawerArrowDrawable(arrow);
            }

            // The toggle must listen to the drawer to animate its indicator and track open or
            // closed state.
            drawerLayout.addDrawerListener(mDrawerToggle);
            drawerLayout.setScrimColor(getResources().getColor(R.color.scrim_color));

            // A null tint list keeps the menu icons in their own colors.
            navigationView.setItemIconTintList(null);
            navigationView.setNavigationItemSelectedListener(new BlankHomeNavigationListener(this));
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    private void startHomeActivity() {
        Intent intent = new Intent(this, NbHomeActivity2.class);
        // Clearing the task removes this blank screen from the back stack, so Back from the home
        // screen does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void startTeamCreateActivity() {
        Intent intent = new Intent(this, NbTeamCreateActivity.class);
        startActivity(intent);
    }

    @Override
    public void ApiErrorV2(NbApiCallFails error) {
        NbCommonApp.INSTANCE.handleApiError(error, this);
    }

    @Override
    public void apiError(NbApiError response) {
        handleError(response);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open or still-animating drawer, without animation, before leaving
        // the screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START) || drawerLayout.isDrawerVisible(GravityCompat.START))
            drawerLayout.closeDrawer(GravityCompat.START, false);
        else super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the toggle's indicator in step after rotation or other configuration changes.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.nb_a_blank_home);

        createTeamButton = findViewById(R.id.btn_create);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enabled here and turned off again inside setupDrawerLayout in SDK mode.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);

        setupDrawerLayout();

        createTeamButton.setOnClickListener(view -> startTeamCreateActivity());

        presenter = new NbBlankHomePresenter(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar home/up action should open or close the drawer.
        // ActionBarDrawerToggle will take care of this.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering on pause stops home data results from reaching a screen that is no longer
        // in front.
        presenter.deregisterFromBus();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Syncing after the base onPostCreate lets the indicator match a drawer state restored
        // from savedInstanceState.
        mDrawerToggle.syncState();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.registerOnBus();
        // The request is posted only after registration, so the presenter is already subscribed
        // when the result event arrives.
        presenter.getHomeData();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        // Up is handled as Back and the method then returns false.
        return false;
    }

    /**
     * The request lifecycle callbacks other than responseHandler do nothing on this screen.
     */
    @Override
    public void errorHandler(int Id) {

    }

    @Override
    public void postRequest(int Id) {

    }

    @Override
    public void preRequest(int Id) {

    }

    @Override
    public void responseHandler(int Id) {
        // 15 is the only Id acted on; the presenter sends it when the home data is not empty.
        if (Id == 15) {
            startHomeActivity();
        }
    }
}
