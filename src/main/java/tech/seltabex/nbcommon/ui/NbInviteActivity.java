/*
 * Shows who can be invited to a community or board and lets the user invite a typed phone number
 * or email. onCreate reads the target ids, builds the tabbed pages and, in community mode only,
 * asks for READ_CONTACTS; once it is granted, two cursor loaders read phone and email contacts,
 * drop duplicates and save them through prepareContact. Separately, showField receives the contact
 * the user typed, and updateExternalInvite shows its current role, invited state or an invite
 * button. Tapping invite posts a community or board invite event for that contact.
 */
package tech.seltabex.nbcommon.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.adapter.NbBoardInvitePagerAdapter;
import tech.seltabex.nbcommon.adapter.NbCommunityInvitePagerAdapter;
import tech.seltabex.nbcommon.adapter.NbInvitePagerAdapter;
import tech.seltabex.nbcommon.events.done.NbBoardInviteInit;
import tech.seltabex.nbcommon.events.done.NbPhoneContactLoadDone;
import tech.seltabex.nbcommon.events.init.NbCommunityInviteInit;
import tech.seltabex.nbcommon.listener.NbInviteListener;
import tech.seltabex.nbcommon.listener.NbRequestContactPermissionListener;
import tech.seltabex.nbcommon.model.NbContact;
import tech.seltabex.nbcommon.model.NbRole;
import tech.seltabex.nbcommon.model.parcel.NbContactParcel;
import tech.seltabex.nbcommon.repository.NbCommonDao;

/**
 * Invite members to a Community or Board.
 */

public abstract class NbInviteActivity extends NbAbstractActivity implements NbRequestContactPermissionListener,
    NbInviteListener {

  /**
   * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
   */
  private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 70;

  /**
   * Two distinct loader ids let the phone and email loaders exist side by side in the same
   * LoaderManager.
   */
  private static final int PHONE_LOADER_ID = 77;
  private static final int EMAIL_LOADER_ID = 78;

  public View tvAdmin;
  public View tvModerator;
  public View tvMember;
  public View tvInvited;
  public View tvInvite;

  public TabLayout tabLayout;
  public View llAddNew;

  // in user typed phone or email
  public TextView tvUsername;
  /**
   * Set only by showField; while it is null, tapping invite does nothing and updateExternalInvite
   * skips the status labels.
   */
  private NbContactParcel toInvite;
  private boolean isCommunity;
  private boolean showExternalInvite;

  /**
   * Both ids come from intent extras and default to 0 when absent.
   */
  public long boardId;
  public long communityId;

  public NbInviteActivity(boolean isCommunity) {
    this.isCommunity = isCommunity;
  }

  @NonNull
  private LoaderManager.LoaderCallbacks<Cursor> getContactsLoader() {
    // Each call builds a fresh callbacks object with its own isEmail flag and list, so the phone
    // and email loaders do not share state.
    return new LoaderManager.LoaderCallbacks<Cursor>() {

      public boolean isEmail;
      private List<NbContact> contactList = new ArrayList<>(100);

      @NonNull
      @Override public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        // args must be non-null; setupCursorAdapter always passes a bundle with this flag.
        isEmail = args.getBoolean("isTypeEmail", false);
        args.getString("filter");
        Uri contentUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = new String[] {
            ContactsContract.CommonDataKinds.Phone._ID,
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
            ContactsContract.CommonDataKinds.Phone.NUMBER
        };
        if (isEmail) {
          contentUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
          // Column 3 is swapped so the email query returns the address where the phone query
          // returns the number.
          projection[3] = ContactsContract.CommonDataKinds.Email.DATA;
        }

        // The Phone.DISPLAY_NAME column name is used to sort both the phone and the email queries.
        String sortOrder =
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME
                + " ASC";
        return new CursorLoader(NbInviteActivity.this, contentUri, projection, null,
            null, sortOrder);
      }

      @Override
      public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        if (data != null) {
          // A new list on every load keeps a reloaded cursor from appending to the previous
          // results.
          contactList = new ArrayList<>(100);
          ArrayList<String> alreadyAdded = new ArrayList<>();
          data.moveToFirst();
          while (!data.isAfterLast()) {
            // In ContactsContract both Phone.NUMBER and Email.DATA name the data1 column, so
            // either lookup reads the same value from the projection's last column.
            String phoneNumber =
                data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            String email =
                data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
            String contactData = phoneNumber;
            if (isEmail) {
              contactData = email;
            } else {
              contactData = NbHelper.formatPhone(contactData);
            }

            // Rows whose value is null are skipped, and when two rows share the same value only
            // the first is kept, which by the sort order has the earlier display name.
            if (contactData != null && !alreadyAdded.contains(contactData)) {
              alreadyAdded.add(contactData);
              String username =
                  data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
              String photoKey =
                  data.getString(data.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));

              NbContact contact = new NbContact(username, photoKey, contactData, isEmail, new NbRole());

              contactList.add(contact);
            }

            data.moveToNext();
          }

          // Runs once per loader, so phone contacts and email contacts are saved in separate
          // calls.
          prepareContact(contactList);
        }
      }

      @Override
      public void onLoaderReset(@NonNull Loader<Cursor> loader) {

      }
    };
  }

  private void initView() {
    tvUsername = (TextView) findViewById(R.id.name);
    tvAdmin = findViewById(R.id.tv_admin);
    tvModerator = findViewById(R.id.tv_moderator);
    tvMember = findViewById(R.id.tv_member);
    tvInvited = findViewById(R.id.tv_invited);
    tvInvite = findViewById(R.id.tv_invite);

    tabLayout = (TabLayout) findViewById(R.id.tabs);
    llAddNew = findViewById(R.id.ll_add_new);
  }

  /**
   * May run more than once, and each time it installs a new pager adapter; contacts are loaded
   * only when the permission is granted.
   */
  private void setUpAllTabs(boolean granted) {
    ViewPager mPager = (ViewPager) findViewById(R.id.pager);
    FragmentManager fm = getSupportFragmentManager();
    NbInvitePagerAdapter pagerAdapter;
    if (isCommunity) {
      pagerAdapter = new NbCommunityInvitePagerAdapter(fm, granted, communityId);
    } else {
      pagerAdapter = new NbBoardInvitePagerAdapter(fm, granted, boardId);
      // In board mode the tab strip is hidden.
      tabLayout.setVisibility(View.GONE);
    }

    mPager.setAdapter(pagerAdapter);
    tabLayout.setupWithViewPager(mPager);

    if (granted) {
      setupCursorAdapter();
    }
  }

  private void setupCursorAdapter() {
    Bundle phoneLoaderArgs = new Bundle();
    phoneLoaderArgs.putBoolean("isTypeEmail", false);
    // Initialize the loader with a special ID and the defined callbacks from above
    LoaderManager.getInstance(this).initLoader(PHONE_LOADER_ID, phoneLoaderArgs, getContactsLoader());

    Bundle emailLoaderArgs = new Bundle();
    emailLoaderArgs.putBoolean("isTypeEmail", true);
    LoaderManager.getInstance(this).initLoader(EMAIL_LOADER_ID, emailLoaderArgs, getContactsLoader());
  }

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.nb_a_invite);

    initView();

    final Intent intent = getIntent();
    communityId = intent.getLongExtra("COMMUNITY_ID", 0l);
    boardId = intent.getLongExtra("BOARD_ID", 0l);

    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    // The add-new row and avatar stay hidden until showField asks for the external invite row.
    llAddNew.setVisibility(View.GONE);
    findViewById(R.id.avatar).setVisibility(View.GONE);

    tvInvite.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (toInvite != null) {
          if (isCommunity) {
            // The community event carries the community id, while the board event carries only the
            // contact.
            getBus().post(new NbCommunityInviteInit(communityId, toInvite));
          } else {
            getBus().post(new NbBoardInviteInit(toInvite));
          }
        }
      }
    });

    // The mode is recomputed from the intent: a missing or non-positive BOARD_ID means community
    // mode, whatever the constructor was given.
    isCommunity = boardId <= 0;
    if (isCommunity) {
      boolean granted =
          ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
              == PackageManager.PERMISSION_GRANTED;
      setUpAllTabs(granted);
      if (!granted) {
        // Should we show an explanation?
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
            Manifest.permission.READ_CONTACTS)) {
          setUpAllTabs(granted);
        } else {
          // No explanation needed, we can request the permission.
          requestPermission();
        }
      }
    } else {
      // Board mode never reads phone contacts, so its pages are built as if permission were
      // denied.
      setUpAllTabs(false);
    }
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == PERMISSIONS_REQUEST_READ_CONTACTS) {
      // An empty grantResults, as when the request is cancelled, counts as denied.
      setUpAllTabs((grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED));
    }
  }

  public void prepareContact(List<NbContact> contactList) {
    // Contacts are stored before the done event is posted, so subscribers can read them from the
    // DAO.
    NbCommonDao.saveContacts(contactList);
    getBus().post(new NbPhoneContactLoadDone());
  }

  /**
   * Request runtime READ CONTACT permission.
   */
  @Override
  public void requestPermission() {
    ActivityCompat.requestPermissions(this,
        new String[] {Manifest.permission.READ_CONTACTS},
        PERMISSIONS_REQUEST_READ_CONTACTS);
  }

  @Override
  public void showField(NbContactParcel toInvite, boolean showExternalInvite) {
    this.toInvite = toInvite;
    this.showExternalInvite = showExternalInvite;
    updateExternalInvite();
  }

  public void updateExternalInvite() {
    if (toInvite != null) {
      String data = toInvite.getData();
      tvUsername.setText(data);

      boolean isValid = true;
      // Tab 0 validates the text as a phone number; any other tab validates it as an email.
      if (tabLayout.getSelectedTabPosition() == 0) {
        isValid = NbHelper.isValidPhone(this, data);
      } else {
        isValid = NbHelper.validateEmail(data);
      }

      // The stored phone is rewritten in formatted form only when the typed data itself can be
      // formatted.
      if (toInvite.getPhone() != null && NbHelper.formatPhone(data) != null) {
        toInvite.setPhone(NbHelper.formatPhone(toInvite.getPhone()));
      }
      long role;
      boolean isInvited;
      if (isCommunity) {
        role = NbCommonDao.getRoleForContact(data, isCommunity, communityId);
        isInvited = NbCommonDao.isInvited(data, isCommunity, communityId);
      } else {
        role = NbCommonDao.getRoleForContact(data, isCommunity, boardId);
        isInvited = NbCommonDao.isInvited(data, isCommunity, boardId);
      }

      // All five labels are reset first so that at most one of them ends up visible.
      tvAdmin.setVisibility(View.GONE);
      tvModerator.setVisibility(View.GONE);
      tvMember.setVisibility(View.GONE);
      tvInvited.setVisibility(View.GONE);
      tvInvite.setVisibility(View.GONE);

      // Role codes 1 and 2 show the admin label, 3 moderator, and 4 or 5 member; for example, role
      // 3 shows only moderator. Any other positive code shows no label and also no invite button.
      if (role > 0) {
        switch ((int) role) {
          case 1:
          case 2:
          {
            tvAdmin.setVisibility(View.VISIBLE);
          } break;
          case 3:
          {
            tvModerator.setVisibility(View.VISIBLE);
          } break;
          case 4:
          case 5:
          {
            tvMember.setVisibility(View.VISIBLE);
          } break;
        }
      } else if (isInvited) {
        tvInvited.setVisibility(View.VISIBLE);
      } else if (isValid) {
        tvInvite.setVisibility(View.VISIBLE);
      }
    }

    // This part runs even when no contact is set: the external invite row replaces the tabs, and
    // otherwise tabs show only in community mode.
    if (showExternalInvite) {
      llAddNew.setVisibility(View.VISIBLE);
      tabLayout.setVisibility(View.GONE);
    } else {
      llAddNew.setVisibility(View.GONE);
      if (!isCommunity) {
        tabLayout.setVisibility(View.GONE);
      } else {
        tabLayout.setVisibility(View.VISIBLE);
      }
    }
  }
}
