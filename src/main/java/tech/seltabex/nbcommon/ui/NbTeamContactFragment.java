/*
 * Lists community members who are not already board members and lets the user search them and send
 * board invites. On each resume it registers on the event bus, runs TeamContactLoader and
 * BoardContactLoader on the disk-IO executor, and posts requests for fresh team and board members;
 * each matching done event runs the same loader again. updateCommunityUsers and updateBoardUsers
 * each pass one side to updateView, which subtracts board members from community members and
 * filters the rest by the search text. After an invite finishes, the invited rows are removed from
 * the list.
 */
package tech.seltabex.nbcommon.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.board.listeners.BoardContactLoader;
import app.board.listeners.TeamContactLoader;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.NbBusProvider;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.adapter.NbCommunityContactAdapter;
import tech.seltabex.nbcommon.events.done.NbBoardInviteDone;
import tech.seltabex.nbcommon.events.done.NbBoardMemberDone;
import tech.seltabex.nbcommon.events.done.NbTeamMemberDone;
import tech.seltabex.nbcommon.events.init.NbBoardInviteInitNew;
import tech.seltabex.nbcommon.events.init.NbGetBoardMemberInit;
import tech.seltabex.nbcommon.events.init.NbGetTeamMembersInit;
import tech.seltabex.nbcommon.listener.NbDirectoryInviteListener;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbRole;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.model.parcel.NbBoardInviteParcel;

/**
 * Fragment to show Community members who are not Board members as a list.
 */

public class NbTeamContactFragment extends Fragment
  implements NbDirectoryInviteListener, SearchView.OnQueryTextListener {


  public RecyclerView recyclerView;
  public View imgEmpty;
  public View tvEmpty;
  private NbCommunityContactAdapter adapter;
  private Bus bus;

  /**
   * After updateView this list holds only community members who are not on the board.
   */
  private List<NbUser> communityUserList = new ArrayList<>();
  private List<NbUser> boardUserList = new ArrayList<>();
  private List<NbUser> displayList = new ArrayList<>();
  /**
   * Read in onCreate and refreshed by getTeam; its admin flag is passed to the search filter and
   * to the adapter.
   */
  private NbRole role;

  private String query = "";

  public NbTeamContactFragment() {
  }

  private void initView(View v) {
    recyclerView = v.findViewById(R.id.recycler_view);
    imgEmpty = v.findViewById(R.id.img_empty);
    tvEmpty = v.findViewById(R.id.tv_empty);
  }

  /**
   * A null argument keeps the previously stored list for that side, so the two loaders can report
   * separately and in any order.
   */
  private void updateView(List<NbUser> communityMembers, List<NbUser> boardMembers) {
    if (communityMembers != null) {
      communityUserList.clear();
      communityUserList.addAll(communityMembers);
    }
    if (boardMembers != null) {
      boardUserList.clear();
      boardUserList.addAll(boardMembers);
    }

    // Remove board users from all list
    communityUserList.removeAll(boardUserList);

    // The empty-state views show when no invitable members remain, whatever the search text.
    if (communityUserList.isEmpty()) {
      recyclerView.setVisibility(View.GONE);
      imgEmpty.setVisibility(View.VISIBLE);
      tvEmpty.setVisibility(View.VISIBLE);
    } else {
      recyclerView.setVisibility(View.VISIBLE);
      imgEmpty.setVisibility(View.GONE);
      tvEmpty.setVisibility(View.GONE);
    }

    displayList.clear();
    displayList.addAll(NbHelper.listSearch(communityUserList, query, role != null && role.isAdmin()));
    adapter.notifyDataSetChanged();
  }

  @Subscribe
  public void boardInviteDone(NbBoardInviteDone event) {
    // Remove the invited contacts from the list
    List<NbUser> invited = new ArrayList<>();
    for (Integer index : event.getContactListIndex()) {
      // Indices are positions in displayList. Out-of-range values are skipped, and the contacts
      // are collected before any removal so positions do not shift.
      if (index >= 0 && index < displayList.size()) {
        invited.add(displayList.get(index));
      }
    }
    // Removing the invited users from both lists keeps a later search from bringing them back.
    displayList.removeAll(invited);
    communityUserList.removeAll(invited);
    adapter.notifyDataSetChanged();
  }

  public void updateBoardUsers(List members) {
    updateView(null, members);
  }

  public void updateCommunityUsers(List members) {
    updateView(members, null);
  }

  @Subscribe
  public void getBoardMemberDone(NbBoardMemberDone event) {
    // The reload runs on the disk-IO executor instead of the thread that delivered the event.
    NbCommonApp.INSTANCE.getAppExecutors()
        .diskIO()
        .execute(new BoardContactLoader(this));
  }

  public Bus getBus() {
    if (bus == null) {
      bus = NbBusProvider.getInstance();
    }
    return bus;
  }

  @Subscribe
  public void getCommunityTeamDone(NbTeamMemberDone e) {
    NbCommonApp.INSTANCE.getAppExecutors()
        .diskIO()
        .execute(new TeamContactLoader(this));
  }

  @Subscribe
  public void getTeam(NbCommunity event) {
    // The role is updated only for a community with a non-zero id and a role, and only after the
    // adapter exists; the new value is read from team state, not from the event.
    if (event != null && event.getId() != null && event.getId() != 0) {
      if (adapter != null && event.getRole() != null) {
        role = NbCommonApp.INSTANCE.getTeamState().getTeam(requireContext()).getRole();
        adapter.isAdmin = role.isAdmin();
      }
    }
  }

  @Override
  public void inviteContactList(List<NbBoardInviteParcel> invitedList, int color) {
    getBus().post(new NbBoardInviteInitNew(invitedList, color));
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // role must be non-null here, because onCreateView calls role.isAdmin without a check.
    role = NbCommonApp.INSTANCE.getTeamState().getTeam(requireContext()).getRole();
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.nb_solo_search, menu);
    SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
    searchView.setOnQueryTextListener(this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.nb_f_community_contact, container, false);

    initView(view);

    adapter = new NbCommunityContactAdapter(this, displayList);
    adapter.isAdmin = role.isAdmin();

    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setAdapter(adapter);

    // Needed for onCreateOptionsMenu to be called and the search box to appear.
    setHasOptionsMenu(true);

    return view;
  }

  @Override
  public void onPause() {
    super.onPause();
    // Pairs with the register call in onResume, so bus events reach this fragment only while it is
    // resumed.
    getBus().unregister(this);
  }

  @Override
  public boolean onQueryTextChange(String newText) {
    query = newText;
    displayList.clear();
    displayList.addAll(NbHelper.listSearch(communityUserList, query, role != null && role.isAdmin()));
    adapter.notifyDataSetChanged();
    return true;
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    return false;
  }

  @Override
  public void onResume() {
    super.onResume();
    getBus().register(this);
    // Calling the handlers directly with null loads the locally stored members at once, before the
    // fresh data arrives.
    getCommunityTeamDone(null);
    getBoardMemberDone(null);
    // Send a event to load the team members
    getBus().post(new NbGetTeamMembersInit(requireContext()));
    getBus().post(new NbGetBoardMemberInit());
  }
}
