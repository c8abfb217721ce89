/*
 * Lists contacts from NbCommonDao, filtered by a search query, and lets the user invite them to a
 * community or a board. The arguments set the mode: "email" chooses email contacts over phone
 * contacts, and "team" chooses community invites, with "ID" as the community id. displayList is
 * reloaded from the DAO on resume, on each query change and on each contact-load event. Invites go
 * out as bus init events, and the matching done events mark rows by their index in displayList.
 * While a query is typed, the host activity receives a parcel built from it through showField.
 */
package tech.seltabex.nbcommon.ui.team.teaminviteactivity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.otto.Subscribe;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.NbBusProvider;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.adapter.NbPhoneContactAdapter;
import tech.seltabex.nbcommon.events.done.NbBoardInviteDone;
import tech.seltabex.nbcommon.events.done.NbBoardInviteInit;
import tech.seltabex.nbcommon.events.done.NbBoardMemberDone;
import tech.seltabex.nbcommon.events.done.NbCommunityInviteDone;
import tech.seltabex.nbcommon.events.done.NbGetBoardOpenInviteDone;
import tech.seltabex.nbcommon.events.done.NbGetCommunityOpenInviteDone;
import tech.seltabex.nbcommon.events.done.NbPhoneContactLoadDone;
import tech.seltabex.nbcommon.events.done.NbTeamMemberDone;
import tech.seltabex.nbcommon.events.init.NbCommunityInviteInit;
import tech.seltabex.nbcommon.listener.NbInviteListener;
import tech.seltabex.nbcommon.listener.NbPhoneContactListener;
import tech.seltabex.nbcommon.model.NbContact;
import tech.seltabex.nbcommon.model.parcel.NbContactParcel;
import tech.seltabex.nbcommon.repository.NbCommonDao;
import tech.seltabex.nbcommon.ui.NbInviteActivity;

public class NbPhoneContactFragment extends Fragment implements NbPhoneContactListener, SearchView.OnQueryTextListener {
    private NbPhoneContactAdapter contactListAdapter;
    public List<NbContact> displayList = new ArrayList<>();
    private SearchView searchView;
    private NbInviteListener listener;
    private long communityId;
    private boolean isEmail;
    private boolean isCommunity;
    private String query;

    private Bus bus;

    private Bus getBus() {
        if (bus == null)
            bus = NbBusProvider.getInstance();
        return bus;
    }

    public NbPhoneContactFragment() {
        this.isCommunity = false;
        this.isEmail = false;
        this.query = "";
    }

    /**
     * Mode travels in the arguments bundle. onCreateView reads it there and overwrites the
     * defaults set by the constructor.
     */
    public static NbPhoneContactFragment getInstance(boolean isEmail, boolean isCommunity, long communityId) {
        NbPhoneContactFragment instance = new NbPhoneContactFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("email", isEmail);
        bundle.putBoolean("team", isCommunity);
        bundle.putLong("ID", communityId);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle args = getArguments();
        // getArguments() is assumed non-null, so the fragment must be created through getInstance.
        isEmail = args.getBoolean("email", false);
        isCommunity = args.getBoolean("team", false);
        communityId = args.getLong("ID", 0);

        View view = inflater.inflate(R.layout.nb_f_phone, container, false);
        // The adapter holds displayList itself, so updateView refills that same list instead of
        // replacing it.
        contactListAdapter = new NbPhoneContactAdapter(displayList, this);
        RecyclerView contactList = (RecyclerView) view.findViewById(R.id.contact_list);
        contactList.setLayoutManager(new LinearLayoutManager(getContext()));
        contactList.setAdapter(contactListAdapter);
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to anything other than NbInviteActivity throws, so listener is set while
        // attached.
        if (context instanceof NbInviteActivity) {
            listener = (NbInviteListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must be InviteListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.nb_solo_search, menu);
        MenuItem searchItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // The query is trimmed and lowercased before use, so "  Ann " is stored as "ann". The list
        // is reloaded before showField, so displayList.isEmpty() reflects the new query.
        this.query = query.trim().toLowerCase();
        if (this.query.length() > 0) {
            updateView(null);
            // In email mode the query fills the parcel's second slot; in phone mode it fills the
            // first.
            NbContactParcel contactParcel = isEmail ?
                    new NbContactParcel(null, this.query, null) :
                    new NbContactParcel(this.query, null, null);
            listener.showField(contactParcel, displayList.isEmpty());
        } else {
            updateView(null);
            // An empty query reloads the list with "" and passes null and false to the host.
            listener.showField(null, false);
        }
        return true;
    }

    @Override
    public long getRoleForContact(String number) {
        return NbCommonDao.getRoleForContact(number, isCommunity, communityId);
    }

    @Override
    public boolean isInvited(String phone) {
        return NbCommonDao.isInvited(phone, isCommunity, communityId);
    }

    /**
     * id is the row index in displayList; the done handlers below use indexes from the done event
     * to find rows.
     */
    @Override
    public void inviteContact(NbContactParcel phoneContact, int id) {
        if (isCommunity) {
            getBus().post(new NbCommunityInviteInit(communityId, phoneContact, id));
        } else {
            getBus().post(new NbBoardInviteInit(phoneContact, id));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getBus().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getBus().register(this);
        // Reloads on each resume so the list matches the DAO after events that were missed while
        // unregistered.
        updateView(null);
    }

    @Subscribe
    public void getBoardTeamDone(NbBoardMemberDone callDone) {
        // Member and open-invite results redraw every row without reloading displayList.
        contactListAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void getCommunityTeamDone(NbTeamMemberDone teamDone) {
        contactListAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void updateView(NbPhoneContactLoadDone contactDone) {
        // The event argument is unused, so bus delivery and direct calls with null perform the
        // same reload for the current query and mode.
        List<NbContact> contactList = NbCommonDao.getContacts(query, isEmail);
        this.displayList.clear();
        this.displayList.addAll(contactList);
        contactListAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void getCommunityOpenInviteDone(NbGetCommunityOpenInviteDone inviteDone) {
        contactListAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void getBoardOpenInviteDone(NbGetBoardOpenInviteDone inviteDone) {
        contactListAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void communityInviteDone(NbCommunityInviteDone inviteDone) {
        for (Integer id : inviteDone.getContactListIndex()) {
            // Indexes outside displayList are skipped. For example, if a new query has shrunk the
            // list to 5 rows, index 7 is dropped. Each in-range row gets role id 5, and only that
            // row is redrawn.
            if (id >= 0 && id < displayList.size()) {
                displayList.get(id).setRoleId(5);
                contactListAdapter.notifyItemChanged(id);
            }
        }
    }

    @Subscribe
    public void boardInviteDone(NbBoardInviteDone inviteDone) {
        for (Integer id : inviteDone.getContactListIndex()) {
            // Applies the same in-range marking as communityInviteDone, for board invites.
            if (id >= 0 && id < displayList.size()) {
                displayList.get(id).setRoleId(5);
                contactListAdapter.notifyItemChanged(id);
            }
        }
    }

}
