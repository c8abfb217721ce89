/*
 * Lets the user pick team members for a custom tag and returns the picks to the caller. The
 * starting selection and the tag arrive as intent extras; each onResume posts a team-member
 * request, and when getTeamDone receives the done event it reloads members from the DAO into
 * userList. The search box filters userList into displayList, which the adapter shows together
 * with selectList. Done returns selectList and the tag with RESULT_OK, while navigating up returns
 * RESULT_CANCELED with no data.
 */
package tech.seltabex.nbcommon.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.adapter.NbUserSelectAdapter;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.done.NbTeamMemberDone;
import tech.seltabex.nbcommon.events.fails.NbApiCallFails;
import tech.seltabex.nbcommon.events.init.NbGetTeamMembersInit;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.model.enums.NbTagType;
import tech.seltabex.nbcommon.model.parcel.NbCustomTag;
import tech.seltabex.nbcommon.model.parcel.NbUserParcel;
import tech.seltabex.nbcommon.repository.NbCommonDao;

/**
 * Activity to select users for custom tags.
 */
public class NbSelectUserActivity extends NbAbstractActivity implements SearchView.OnQueryTextListener {

  private List<NbUser> userList = new ArrayList<>();
  /**
   * Filtered view of userList; the adapter holds this same list, so it is changed in place and
   * never reassigned.
   */
  private List<NbUser> displayList = new ArrayList<>();
  private NbUserSelectAdapter userSelectAdapter;
  private String query;
  private NbCustomTag tag;
  private ArrayList<NbUserParcel> selectList = new ArrayList<>();

  /**
   * query is null until the user types into the search box.
   */
  private void updateDisplayList() {
    displayList.clear();
    displayList.addAll(NbHelper.listSearch(userList, query, false));
    userSelectAdapter.notifyDataSetChanged();
  }

  @Override public void ApiErrorV2(NbApiCallFails fails) {
    NbCommonApp.INSTANCE.handleApiError(fails, this);
  }

  @Override
  @Subscribe
  public void apiError(NbApiError error) {
    handleError(error);
  }

  @Subscribe public void getTeamDone(NbTeamMemberDone done) {
    // An empty filter string asks the DAO for team members without a name filter.
    List teamListAll = NbCommonDao.getTeamMembers(this, "", false);
    List<NbUser> teamList = NbHelper.getUsersFromMembers(teamListAll, false);
    userList.clear();
    userList.addAll(teamList);
    updateDisplayList();
  }

  @Override public void onBackPressed() {
    super.onBackPressed();
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    // Users chosen earlier arrive under USER_LIST so they start out selected.
    ArrayList<NbUserParcel> list = intent.getParcelableArrayListExtra("USER_LIST");
    if (list != null) {
      selectList.addAll(list);
    }
    tag = intent.getParcelableExtra("TAG");

    setContentView(R.layout.nb_a_contact_select);
    RecyclerView rvUser = (RecyclerView) findViewById(R.id.rv_user);
    // The adapter gets selectList itself, and that same list is returned when Done is tapped.
    rvUser.setAdapter(userSelectAdapter = new NbUserSelectAdapter(displayList, selectList));
    if (tag != null) {
      // Only event_contact and mom_attendee change the title; other tag types and a null tag keep
      // the default.
      switch (tag.getType()) {
        case event_contact:
          getSupportActionBar().setTitle(R.string.title_select_contact);
          break;
        case mom_attendee:
          getSupportActionBar().setTitle(R.string.title_select_attendee);
          break;
      }
    }

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setHomeAsUpIndicator(R.drawable.nb_close);
  }

  @Override public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.nb_select_menu, menu);
    SearchView searchView = (SearchView) menu.findItem(R.id.item_search).getActionView();
    searchView.setOnQueryTextListener(this);
    return true;
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == R.id.done) {
      Intent data = new Intent();
      // The result uses the same extra keys as the input, so a caller can send it back unchanged.
      data.putParcelableArrayListExtra("USER_LIST", selectList);
      data.putExtra("TAG", tag);
      setResult(RESULT_OK, data);
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * The list is filtered again on every change to the search text.
   */
  @Override public boolean onQueryTextChange(String query) {
    this.query = query;
    updateDisplayList();
    return true;
  }

  @Override public boolean onQueryTextSubmit(String query) {
    // Returning false leaves the submit action to SearchView's default handling.
    return false;
  }

  @Override public void onResume() {
    super.onResume();
    // Posted on every resume, so the member list refreshes whenever the screen returns to the
    // foreground.
    getBus().post(new NbGetTeamMembersInit(this));
  }

  @Override public boolean onSupportNavigateUp() {
    // Leaving through the up button reports cancellation, so the caller gets no selection.
    setResult(RESULT_CANCELED, new Intent());
    finish();
    onBackPressed();
    return false;
  }
}
