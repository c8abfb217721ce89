/*
 * Runs the home screen: a toolbar showing the current team, a side drawer listing the user's
 * teams, and a bottom bar that switches between the home feed, chat and in-app notifications.
 * NbHomePresenter2 is created with the stored team id, loads data, and reports back through
 * responseHandler and errorHandler with integer codes. LiveData in NbCommonApp.teamState drives
 * the header and the drawer list. A team switch goes through selectTeam: the new team is pushed to
 * LiveData, its cached summary is read on the disk executor, and on the main thread the presenter,
 * stored team, secure-window flag and home fragment are updated. The presenter is registered on
 * the event bus in onResume and deregistered in onPause, while fragment and notification callbacks
 * open other screens with COMMUNITY_ID, BOARD_ID and NOTICE_ID extras.
 */
package tech.seltabex.nbhome

import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.Keep
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.graphics.drawable.DrawerArrowDrawable
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.navigation.NavigationView

import com.squareup.otto.Subscribe

import java.util.Date

import org.json.JSONObject

import tech.seltabex.nbcommon.NBConstants
import tech.seltabex.nbcommon.NbCommonApp
import tech.seltabex.nbcommon.NbHelper
import tech.seltabex.nbcommon.adapter.NbTeamRibbonAdapter
import tech.seltabex.nbcommon.analytics.NbCommonAnalytics
import tech.seltabex.nbcommon.api2.NbCommonCoreApp
import tech.seltabex.nbcommon.api2.NbRemoteConfig
import tech.seltabex.nbcommon.core.NbNotificationProvider
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider
import tech.seltabex.nbcommon.core.NbUtil
import tech.seltabex.nbcommon.customui.NbDecisionDialog
import tech.seltabex.nbcommon.events.fails.NbApiCallFails
import tech.seltabex.nbcommon.events.init.NbShowLoaderInit
import tech.seltabex.nbcommon.events.init.NbUserDeviceRegisterInit
import tech.seltabex.nbcommon.listener.NbContentListener
import tech.seltabex.nbcommon.listener.NbDecisionListener
import tech.seltabex.nbcommon.listener.NotificationFragmentListener
import tech.seltabex.nbcommon.managers.NbAnalyticsManager
import tech.seltabex.nbcommon.model.NbBoard
import tech.seltabex.nbcommon.model.parcel.NbBoardParcel
import tech.seltabex.nbcommon.model.NbHomeTeam
import tech.seltabex.nbcommon.model.NbTeamHomeSummary
import tech.seltabex.nbcommon.model.enums.NbAttendanceStatus
import tech.seltabex.nbcommon.model.enums.NbBuildType
import tech.seltabex.nbcommon.model.enums.NbNotificationType
import tech.seltabex.nbcommon.navigation.NbHomeNavigation
import tech.seltabex.nbcommon.navigation.NbNotificationNavigation
import tech.seltabex.nbcommon.navigation.NbProfileNavigation
import tech.seltabex.nbcommon.nbimage.NbImageView
import tech.seltabex.nbcommon.notification.NBNotificationManager
import tech.seltabex.nbcommon.repository.NbCommonDao
import tech.seltabex.nbcommon.ui.team.NbTeamActivity
import tech.seltabex.nbcommon.ui.team.NbTeamDetailActivity
import tech.seltabex.nbcommon.ui.team.NbTeamMemberActivity
import tech.seltabex.nbcommon.ui.team.teamManageActivity.NbTeamManageActivity
import tech.seltabex.nbcommon.ui.team.teaminviteactivity.NbTeamInviteActivity
import tech.seltabex.nbhome.analytics.NbHomeAnalytics
import tech.seltabex.nbhome.board.NbBoardCreateActivity
import tech.seltabex.nbhome.board.NbBoardSelectActivity
import tech.seltabex.nbhome.board.attendance.attendanceActivity.NbAttendanceActivity
import tech.seltabex.nbhome.board.boardActivity.NbBoardActivity
import tech.seltabex.nbhome.homeFragment.NbHomeFragmentV2
import tech.seltabex.nbhome.notice.NbNoticeActivity
import tech.seltabex.nbhome.notice.newNoticeActivity.NbNewNoticeActivity
import tech.seltabex.nbhome.notice.noticeTaskActivity.NbNoticeTaskActivity
import tech.seltabex.nbhome.notice.widgets.NbOverlayPermissionDialog

/**
 * Acts as the callback target for the home fragment, the presenter, the team ribbon adapter, the
 * overflow popup, the decision dialog and the notification fragment, so most public overrides here
 * are entry points reached from those objects rather than from this class.
 */
@Keep
class NbHomeActivity2 : NbAbstractActivity2(), NbHomeFragmentV2.Listener, NbHomeInterface,
    NbTeamRibbonAdapter.NavigationTeamListener, PopupMenu.OnMenuItemClickListener,
    NbContentListener, NbDecisionListener, NotificationFragmentListener {
  /**
   * Overflow icon in the toolbar: updateHomeOverflow sets its visibility, and it anchors the popup
   * built by showPopUpMenu.
   */
  private lateinit var communityOverflow: ImageView
  /**
   * Holds the most recent app-update decision dialog created in responseHandler.
   */
  private lateinit var dialog: NbDecisionDialog
  private lateinit var progressBar: ProgressDialog

  /**
   * Created first in initialize, because the drawer setup and almost every callback read its
   * teamId, teams or notification data.
   */
  private lateinit var homePresenter: NbHomePresenter2
  /**
   * Created in setUpDrawerLayout and refreshed from the drawer close, the team-home LiveData,
   * selectTeam and onResume.
   */
  private lateinit var navigationTeamAdapter: NbTeamRibbonAdapter

  /**
   * Current bottom tab as used by selectTab: 0 home, 1 chat, 2 in-app notifications; click
   * handlers compare against it so a tap on the current tab does nothing.
   */
  private var selectedTab: Int = 0
  /**
   * Holds the notice being reposted between repostNotice and onActivityResult, since the board
   * picker returns only the chosen boards.
   */
  private var noticeId: Long = 0
  private lateinit var navigation_community_list: RecyclerView

  private lateinit var mDrawerToggle: ActionBarDrawerToggle
  /**
   * Passed to NbOverlayPermissionDialog and matched in onActivityResult to record the overlay
   * permission outcome.
   */
  private val OVERLAY_PERMISSION_REQUEST_CODE = 121

  /**
   * Layout resource supplied to the base activity.
   */
  override val layoutId: Int
    get() = R.layout.nb_a_home_2

  /**
   * Disables all three bottom icons; responseHandler code 16 later re-enables the notifications
   * icon only when the presenter holds notifications.
   */
  private fun markAllViewAsDisable() {
    val iv_home_icons = findViewById<ImageView>(R.id.iv_home_icons)
    iv_home_icons.isEnabled = false

    val iv_chat_icons = findViewById<ImageView>(R.id.iv_chat_icons)
    iv_chat_icons.isEnabled = false

    val iv_app_noti_icons = findViewById<ImageView>(R.id.iv_app_noti_icons)
    iv_app_noti_icons.isEnabled = false
  }

  override fun initialize() {
    val app = NbCommonApp
    // The presenter receives this activity twice plus the stored team id, so its initial team is
    // whatever teamState held at launch.
    homePresenter = NbHomePresenter2(this, this, app.teamState.getTeamId(this))

    communityOverflow = findViewById<View>(R.id.community_overflow) as ImageView
    // Must come after the presenter is created, since it reads homePresenter.teams, and before
    // setLiveDataObserver, which uses the adapter it creates.
    setUpDrawerLayout()

    val mToolBar = findViewById<Toolbar>(R.id.toolbar)
    setSupportActionBar(mToolBar)

    val actionBar = supportActionBar
    actionBar?.setDisplayHomeAsUpEnabled(true)

    val actionBar1 = supportActionBar
    actionBar1?.setDisplayShowTitleEnabled(true)

    val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar)
    appBarLayout.setExpanded(true)

    // Either shows the overlay permission dialog or runs the soft-update check, never both in one
    // launch.
    handleOverlayPermissionDialog()
    updateDisplayMatrices()
    setLiveDataObserver()

    initIntent()

    // Only the TIGHT_SDK build hides the bottom navigation card; every other build type shows it.
    if (app.buildType === NbBuildType.TIGHT_SDK) {
      val card_bottom_nav = findViewById<CardView>(R.id.card_bottom_nav)
      card_bottom_nav.visibility = View.GONE
    } else {
      val card_bottom_nav = findViewById<CardView>(R.id.card_bottom_nav)
      card_bottom_nav.visibility = View.VISIBLE
    }

    // Announces this device's id on the app bus so a subscriber can register it.
    app.bus.post(NbUserDeviceRegisterInit(app.getDeviceId(this)))

    progressBar = ProgressDialog(this)
    progressBar.setMessage("Loading...")
    progressBar.hide()

  }

  /**
   * The start tab is the intent's TAB, home when absent. A team switch happens only when
   * NOTIFICATION_KEY is true. KEY_TEAM_ID defaults to the current team when it is
   * absent. The whole block runs on the disk executor, and any exception is dropped, which leaves
   * the current team in place.
   */
  private fun initIntent() {
    selectedTab = intent.getIntExtra("TAB", 0)
    // In SDK mode, when the stored team id equals 13069, the start tab is forced to 2 regardless
    // of the TAB extra.
    if (NbUtil.isSdk() && NbCommonApp.teamState.getTeamId(this) == 13069L) {
      selectedTab = 2
    }

    val app = NbCommonApp
    app.appExecutors.diskIO().execute(object : Runnable {
      override fun run() {
        try {
          val notificationIntent = intent.getBooleanExtra(NbHomeActivity2.NOTIFICATION_KEY, false)
          val promo = intent.getBooleanExtra(NbHomeActivity2.PROMO_KEY, false)
          val teamId = intent.getLongExtra(NbHomeActivity2.KEY_TEAM_ID, app.teamState.getTeamId(this@NbHomeActivity2))
          if (notificationIntent) {
            app.teamState.selectTeam(this@NbHomeActivity2, teamId)
            app.teamId = teamId
            // Clears the new team's notifications both from the local store, passing the promo
            // flag, and from the system tray.
            NbCommonDao.removeCommunityNotifications(this@NbHomeActivity2, app.teamId, promo)
            NbNotificationProvider.removeNotification(this@NbHomeActivity2, app.teamId)
          }
        } catch (ignored: Exception) {
        }

      }
    })

  }

  /**
   * Hides the chat entry each time it is called; the teamId argument does not change the outcome.
   */
  private fun handleChatVisibility(teamId: Long) {
    val ll_chat = findViewById<LinearLayout>(R.id.ll_chat)
    ll_chat.visibility = View.GONE
  }

  private fun setLiveDataObserver() {
    val app = NbCommonApp
    // Null teams and teams with id 0 are ignored, so the header keeps its previous content until a
    // real team arrives.
    app.teamState.liveTeam.observe(this, Observer<NbHomeTeam?> { team ->
      if (team != null && team.id != 0L) {
        val communityLogo = findViewById<NbImageView>(R.id.community_logo)
        communityLogo.visibility = View.VISIBLE

        val ci_name = findViewById<TextView>(R.id.ci_name)
        ci_name.visibility = View.VISIBLE
        ci_name.text = team.displayName

        // logo is shown as a 32dp square
        val layoutParams = communityLogo.layoutParams
        // Converts 32dp to pixels; at density 2.625 this gives 84px, and toInt truncates, so
        // density 1.33 gives 42px rather than 43.
        val logoSize = (32 * resources.displayMetrics.density).toInt()
        layoutParams.width = logoSize
        layoutParams.height = logoSize
        communityLogo.layoutParams = layoutParams

        // TextUtils.isEmpty treats null and "" alike, so a team without a logo URL falls back to a
        // name-based placeholder with the bitmap cleared.
        if (!TextUtils.isEmpty(team.logoImageUrl)) {
          communityLogo.setImageProperties(team.logoImageUrl, team.id, team.displayName)
        } else {
          communityLogo.setName(team.displayName)
          communityLogo.setBitmap(null)
        }

        updateBottomNav(team.id)
        // Team settings are refetched on every team change delivered here.
        NbCommonCoreApp.getTeamSettings()
      }
    })

    // Each home summary re-marks the selected team, replaces the drawer list and invalidates the
    // options menu so it is rebuilt for the new team.
    app.teamState.liveTeamHome.observe(this, Observer<NbTeamHomeSummary?> { summary ->
      if (summary != null) {
        navigationTeamAdapter.setSelected(summary.id)
        navigationTeamAdapter.setDataset(summary.teams)
        navigationTeamAdapter.notifyDataSetChanged()
        invalidateOptionsMenu()
      }
    })
  }

  @Subscribe
  override fun apiErrorV2(event: NbApiCallFails) {
  }

  /**
   * Dispatches presenter result codes; any exception is printed and swallowed so a bad update
   * cannot crash the screen.
   */
  override fun responseHandler(event: Int) {
    try {
      when (event) {
        19 -> updateBottomNav(homePresenter.teamId)
        // Reselects the stored team; because selectTeam returns early when ids match, this only
        // does work when the presenter's team differs from teamState, for example presenter on 5
        // and stored team 8.
        17 -> selectTeam(
            NbCommonApp.teamState.getTeam(this),
            true
        )
        16 -> {
          // True when communityNotificatons is empty, which disables the notifications icon;
          // otherwise the icon is enabled.
          val isItNoticeboardMarketing = homePresenter.communityNotificatons.isEmpty()
          if (isItNoticeboardMarketing) {
            val iv_app_noti_icons = findViewById<ImageView>(R.id.iv_app_noti_icons)
            markViewAsInActive(iv_app_noti_icons)
          } else {
            val iv_app_noti_icons = findViewById<ImageView>(R.id.iv_app_noti_icons)
            markViewAsActive(iv_app_noti_icons)
          }
        }
        11 -> {
          // The id 1L is what positiveAction checks before opening the store page.
          dialog = NbDecisionDialog.newInstance(NbDecisionDialog.DecisionType.app_update, null, 1L)
          if (dialog.isAdded) {
            return
          }

          dialog.show(supportFragmentManager, "APP_UPDATE_DIALOG")
        }
        else -> {
        }
      }
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

  private fun markViewAsActive(view: View) {
    // Enabling is posted to the UI thread, so this is usable from presenter callbacks on any
    // thread.
    runOnUiThread { view.isEnabled = true }
  }

  private fun markViewAsInActive(view: View) {
    // Unlike markViewAsActive this touches the view directly, so it relies on being called from
    // the main thread.
    view.isEnabled = false
  }

  override fun preRequest(requestType: Int) {

  }

  override fun postRequest(requestType: Int) {
  }

  //*** SideNavigation Methods ***//

  private fun setUpDrawerLayout() {
    // The whole drawer setup sits in one try block, so an exception partway leaves the remaining
    // steps, including adapter attachment, undone.
    try {
      val teams = homePresenter.teams
      navigationTeamAdapter = NbTeamRibbonAdapter(this, teams)

      mDrawerToggle = object : ActionBarDrawerToggle(this, findViewById<DrawerLayout>(R.id.container), R.string.action_drawer_open, R.string.action_drawer_close) {
        // On close the highlight returns to the presenter's current team and the list is reloaded,
        // dropping any selection that did not lead to a switch.
        override fun onDrawerClosed(view: View) {
          handleChatVisibility(homePresenter.teamId)
          navigationTeamAdapter.setSelected(homePresenter.teamId)
          updateNavigationAdapter()
        }

        override fun onDrawerOpened(drawerView: View) {
          super.onDrawerOpened(drawerView)
        }
      }

      // In SDK mode the hamburger is hidden and the drawer is locked closed, so it cannot be
      // opened by swiping either.
      if (NbUtil.isSdk()) {
        mDrawerToggle.isDrawerIndicatorEnabled = false
        findViewById<DrawerLayout>(R.id.container).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
      } else {
        mDrawerToggle.isDrawerIndicatorEnabled = true
      }

      // A white drawer arrow that never spins and points left (direction 0), drawn at alpha 1 out
      // of 255.
      val arrow = DrawerArrowDrawable(this)
      arrow.alpha = 1
      arrow.isSpinEnabled = false
      if (0 != arrow.direction) {
        arrow.direction = 0
        arrow.invalidateSelf()
      }

      arrow.color = Color.WHITE
      mDrawerToggle.drawerArrowDrawable = arrow

      findViewById<DrawerLayout>(R.id.container).addDrawerListener(mDrawerToggle)
      // Scrim alpha 0x99 is 153 of 255, roughly 60% opaque black.
      findViewById<DrawerLayout>(R.id.container).setScrimColor(Color.parseColor("#99000000"))
      // A null tint list keeps each menu icon's own colours.
      findViewById<NavigationView>(R.id.navigation).itemIconTintList = null
      // The listener always returns false, so tapped items are not shown as checked, and the
      // drawer is closed without animation after any item.
      findViewById<NavigationView>(R.id.navigation).setNavigationItemSelectedListener { menuItem ->
        when (menuItem.itemId) {
          R.id.nav_manage_team -> {
            val intent = Intent(this@NbHomeActivity2, NbTeamManageActivity::class.java)
            startActivity(intent)
          }

          R.id.nav_profile -> openMyProfile()
        }

        if (findViewById<DrawerLayout>(R.id.container).isDrawerOpen(Gravity.START) || findViewById<DrawerLayout>(R.id.container).isDrawerVisible(
                Gravity.START
            )) {
          findViewById<DrawerLayout>(R.id.container).closeDrawer(Gravity.START, false)
        }

        false
      }

      // The team list lives in header view 0, not in the navigation menu.
      val navigationHeader = findViewById<NavigationView>(R.id.navigation).getHeaderView(0)
      val linearLayoutManager = LinearLayoutManager(getContext())

      navigation_community_list = navigationHeader.findViewById<View>(R.id.community_list) as RecyclerView
      navigation_community_list.setLayoutManager(linearLayoutManager)

      val navigationView = findViewById<NavigationView>(R.id.navigation)
      val menu = navigationView.menu

      // In SDK mode the first drawer menu item is hidden.
      if (NbUtil.isSdk()) {
        val menuItem = menu.getItem(0)
        menuItem.isVisible = false
      }

      navigationTeamAdapter.setSelected(homePresenter.teamId)
      navigation_community_list.scrollToPosition(0)
      navigation_community_list.setAdapter(navigationTeamAdapter)
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

  /**
   * Hides chat, disables every bottom icon, then opens the tab chosen in initIntent.
   */
  override fun setData() {
    handleChatVisibility(homePresenter.teamId)
    markAllViewAsDisable()
    selectTab(selectedTab)
  }

  /**
   * Values outside 0 to 2 select no tab and install no fragment.
   */
  private fun selectTab(selectedTab: Int) {
    when (selectedTab) {
      0 -> selectHome()

      1 -> selectChat()

      2 -> selectInAppNotification()
    }
  }

  override fun setListener() {
    val bottomLinearLayoutHome = findViewById<LinearLayout>(R.id.ll_home)
    // Each tab handler first checks selectedTab, so repeated taps on the active tab do not rebuild
    // its fragment.
    bottomLinearLayoutHome.setOnClickListener {
      if (selectedTab != 0) {
        selectHome()
      }
    }

    val bottomLinearLayoutChat = findViewById<LinearLayout>(R.id.ll_chat)
    bottomLinearLayoutChat.setOnClickListener {
      if (selectedTab != 1) {
        selectChat()
      }
    }

    val bottomLinearLayoutAppNot = findViewById<LinearLayout>(R.id.ll_app_noti)
    bottomLinearLayoutAppNot.setOnClickListener {
      if (selectedTab != 2) {
        selectInAppNotification()
      }
    }

    communityOverflow.setOnClickListener { showPopUpMenu() }
    val ci_name = findViewById<TextView>(R.id.ci_name)
    // Both the team name and the logo lead to showTeamDetails, which applies the role check.
    ci_name.setOnClickListener { showTeamDetails() }
    val communityLogo = findViewById<NbImageView>(R.id.community_logo)
    communityLogo.setOnClickListener { showTeamDetails() }
  }

  private fun showTeamDetails() {
    val app = NbCommonApp
    // A null role, or a guest role, takes the fallback path below instead of opening the details
    // screen.
    val isTeamInvalid = null == app.teamState.getTeam(this).role

    if (!isTeamInvalid) {
      val role = app.teamState.getTeam(this).role
      if (!role.isGuest) {
        showCommunityDetails(homePresenter.teamId)
        return
      }
    }

    // no role or guest: the team header is not clickable
    val ci_name = findViewById<TextView>(R.id.ci_name)
    ci_name.setBackground(null)
    val community_logo = findViewById<NbImageView>(R.id.community_logo)
    community_logo.setBackground(null)
  }

  private fun showPopUpMenu() {
    try {
      val popup = PopupMenu(this, communityOverflow)
      val menuInflater = popup.menuInflater
      val team = NbCommonApp.teamState.getTeam(this)

      // Without a role no popup is built; a role that is neither admin nor member inflates no menu
      // resource, leaving only whatever the later removals do not touch.
      val role = team.role ?: return

      val menu = popup.menu

      if (role.isAdmin) { // for admin
        menuInflater.inflate(R.menu.nb_community_admin, popup.menu)
      } else if (role.isMember) { // for member
        menuInflater.inflate(R.menu.nb_community_member, popup.menu)
        // For members the directory item is removed when the team id is in directoryDisableList,
        // and board creation is removed when the team restricts it.
        if (NBConstants.directoryDisableList.contains(team.id)) {
          menu.removeItem(R.id.team_directory)
        }

        if (team.restrictBoardCreation) {
          menu.removeItem(R.id.add_board)
        }
      }

      // The profile entry stays only in SDK mode.
      if (!NbUtil.isSdk()) {
        menu.removeItem(R.id.my_profile)
      }

      popup.setOnMenuItemClickListener(this)
      popup.show()
    } catch (exception: Exception) {
      exception.printStackTrace()
    }

  }

  /**
   * Each known id opens its screen for the presenter's current team and returns true; unknown ids
   * go to onContextItemSelected, and a null item is reported as handled.
   */
  override fun onMenuItemClick(item: MenuItem?): Boolean {
    if (item != null) {
      if (item.itemId == R.id.add_board) {
        createBoard(homePresenter.teamId)
        return true
      }

      if (item.itemId == R.id.add_members) {
        inviteMembers(homePresenter.teamId)
        return true
      }

      if (item.itemId == R.id.team_directory) {
        showTeamDirectory(homePresenter.teamId)
        return true
      }

      if (item.itemId == R.id.community_details) {
        showCommunityDetails(homePresenter.teamId)
        return true
      }

      if (item.itemId == R.id.my_profile) {
        openMyProfile()
        return true
      }

      return super.onContextItemSelected(item)
    }
    return true
  }

  /**
   * All team screens started from here receive the team id under COMMUNITY_ID.
   */
  private fun createBoard(communityId: Long) {
    val teamCreateBoardIntent = Intent(this, NbBoardCreateActivity::class.java)
    teamCreateBoardIntent.putExtra("COMMUNITY_ID", communityId)
    startActivity(teamCreateBoardIntent)
  }

  private fun inviteMembers(communityId: Long) {
    val intent = Intent(this, NbTeamInviteActivity::class.java)
    intent.putExtra("COMMUNITY_ID", communityId)
    startActivity(intent)
  }

  private fun showTeamDirectory(teamId: Long) {
    try {
      val intent = Intent(this, NbTeamMemberActivity::class.java)
      intent.putExtra("COMMUNITY_ID", teamId)
      startActivity(intent)
      NbCommonAnalytics.pushViewTeamDirEvent("HomePage")
    } catch (exception: Exception) {
      exception.printStackTrace()
    }

  }

  private fun openMyProfile() {
    try {
      // A null intent from NbProfileNavigation means nothing is started.
      val profileIntent = NbProfileNavigation.createUserAccountActivityIntent(this)
      if (null != profileIntent) {
        startActivity(profileIntent)
      }
    } catch (exception: Exception) {
      exception.printStackTrace()
    }

  }

  private fun showCommunityDetails(teamId: Long) {
    try {
      val communityDetailIntent = Intent(this, NbTeamDetailActivity::class.java)
      communityDetailIntent.putExtra("COMMUNITY_ID", teamId)
      startActivity(communityDetailIntent)
    } catch (exception: Exception) {
      exception.printStackTrace()
    }

    // The analytics event sits outside the try, so it is pushed even when starting the details
    // screen throws.
    NbCommonAnalytics.pushViewTeamDetailsEvent("HomePage")
  }

  override fun onPostCreate(savedInstanceState: Bundle?) {
    super.onPostCreate(savedInstanceState)
    // Sync the toggle state after onRestoreInstanceState has occurred.
    mDrawerToggle.syncState()
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    // Pass any configuration change to the drawer toggles
    mDrawerToggle.onConfigurationChanged(newConfig)
  }

  /**
   * The drawer toggle consumes the home button first; other items go to the default handling.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return if (mDrawerToggle.onOptionsItemSelected(item)) {
      true
    } else super.onOptionsItemSelected(item)

  }

  /**
   * Returns the application context, which the layout manager and the overlay checks use instead
   * of the activity.
   */
  override fun getContext(): Context {
    return applicationContext
  }

  //*** End SideNav ***//

  //*** Updating the community adapters ***//
  override fun selectTeam(teamHome: NbHomeTeam, teamUpdate: Boolean) {
    // Selecting the team already held by the presenter is a no-op, so no loader or reload happens.
    if (homePresenter.teamId == teamHome.id) {
      return
    }

    bus?.post(NbShowLoaderInit())

    val app = NbCommonApp
    app.appExecutors.mainThread().execute(object : Runnable {
      override fun run() {
        // The header updates at once via liveTeam, before the team's data has been loaded.
        NbCommonApp.teamState.liveTeam.postValue(teamHome)
      }
    })

    app.appExecutors.diskIO().execute(object : Runnable {
      override fun run() {
        // The summary is read from local storage on the disk thread.
        val summary = NbCommonDao.getTeamHomeSummary(teamHome.id)
        // Only offline with no cached summary shows the alert; in that case the presenter and
        // stored team stay on the old team. Offline with a cached summary still switches.
        if (!isConnected && null == summary) {
          NbCommonApp.appExecutors.mainThread()
              .execute(object : Runnable {
                override fun run() {
                  showAlertForUnableToLoadTeam()
                }
              })
        } else {
          NbCommonApp.appExecutors.mainThread()
              .execute(object : Runnable {
                override fun run() {
                  NbCommonApp.teamId = teamHome.id
                  homePresenter.selectCommunity(teamHome.id)
                  // Stored now, not only on the disk thread, so that selectHome below reads the new team.
                  NbCommonApp.teamState.selectTeam(this@NbHomeActivity2, teamHome.id)
                  homePresenter.getNotificationsForCommunity(null)

                  // FLAG_SECURE is re-evaluated from remote config on each successful switch,
                  // blocking screenshots when enabled and clearing the flag otherwise.
                  if (NbRemoteConfig.isScreenSecuredEnabled(this@NbHomeActivity2)) {
                    this@NbHomeActivity2.window.setFlags(
                        WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE
                    )
                  } else {
                    this@NbHomeActivity2.window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
                  }

                  selectHome()
                }
              })

          // Runs on the disk thread once the switch is queued.
          navigationTeamAdapter.setSelected(teamHome.id)
        }
      }
    })

    // Queued on the main thread independently of the load result, so the drawer closes even when
    // the switch fails.
    app.appExecutors.mainThread().execute(object : Runnable {
      override fun run() {
        if (findViewById<DrawerLayout>(R.id.container).isDrawerOpen(Gravity.START) || findViewById<DrawerLayout>(R.id.container).isDrawerVisible(
                Gravity.START
            )) {
          findViewById<DrawerLayout>(R.id.container).closeDrawer(Gravity.START, false)
        }
      }
    })
  }

  fun showAlertForUnableToLoadTeam() {
    AlertDialog.Builder(this)
        .setTitle("Could not switch your team")
        .setMessage("Pinwall wasn't been able to load data for your team. Please check your internet connectivity and try again")
        .setPositiveButton(R.string.action_okay, null)
        .setIcon(null)
        .show()
  }

  /**
   * Posts to the main thread so callers such as the drawer close and onResume may call it from any
   * thread.
   */
  fun updateNavigationAdapter() {
    NbCommonApp.appExecutors.mainThread().execute(object : Runnable {
      override fun run() {
        navigationTeamAdapter.setDataset(homePresenter.teams)
        navigationTeamAdapter.notifyDataSetChanged()
      }
    })
  }

  //*** End updating community adapters ***//

  override fun onBackPressed() {
    // Check if drawer is open
    if (!findViewById<DrawerLayout>(R.id.container).isDrawerOpen(Gravity.START) && !findViewById<DrawerLayout>(R.id.container).isDrawerVisible(
            Gravity.START
        )) {
      // Only when this is the task root in the loose SDK build does back hand off to the host via
      // an implicit intent with this action.
      val isIntentForwardedToApp = isTaskRoot && NbUtil.isLooseSdk(application)
      if (isIntentForwardedToApp) {
        try {
          val intent = Intent()
          intent.action = "tech.seltabex.backstack.host.PARENT"
          startActivity(intent)
          finish()
        } catch (exception: Exception) {
          // If starting that intent throws, for example because nothing handles the action, back
          // falls through to the default behaviour.
          super.onBackPressed()
        }

      } else {
        super.onBackPressed()
      }
    } else {
      // With the drawer open or still sliding, back only closes it without animation.
      findViewById<DrawerLayout>(R.id.container).closeDrawer(Gravity.START, false)
    }
  }

  /**
   * Up is routed through the same back logic and reports false.
   */
  override fun onSupportNavigateUp(): Boolean {
    onBackPressed()
    return false
  }

  override fun onPause() {
    super.onPause()
    // Pairs with registerOnBus in onResume so the presenter receives no bus events while the
    // screen is paused.
    homePresenter.deregisterFromBus()
  }

  override fun onResume() {
    super.onResume()
    homePresenter.registerOnBus()

    // Of the two runnables given to ifSdk, only the second does work, running the presenter's
    // app-update check.
    NbUtil.ifSdk(object : Runnable {
      override fun run() {}

    }, object : Runnable {
      override fun run() {
        homePresenter.checkForAppUpdate()
      }
    })

    // Notifications, the current user and the drawer list are refreshed on every resume.
    homePresenter.getNotificationsForCommunity(null)

    homePresenter.getCurrentUser()

    updateNavigationAdapter()
  }

  /**
   * Clears the fragment stack and bottom selection, marks home selected, syncs app.teamId from the
   * stored team, then installs the home fragment.
   */
  internal fun selectHome() {
    selectedTab = 0
    popAllFragments()

    resetBottomNav()

    val view = findViewById<ImageView>(R.id.iv_home_icons)
    selectView(view)

    val textView = findViewById<TextView>(R.id.tv_text_home)
    selectView(textView)

    val app = NbCommonApp
    app.teamId = app.teamState.getTeamId(this)

    val homeFragmentV2 = NbHomeFragmentV2.getInstance()
    setFragment(homeFragmentV2, NbHomeFragmentV2.TAG)

    val iv_home_icons = findViewById<ImageView>(R.id.iv_home_icons)
    // Disabling the home icon after selection means tapping it again cannot reload the feed.
    markViewAsInActive(iv_home_icons)
  }

  /**
   * The overflow is hidden first and shown only on the home screen for a non-guest role; the APP
   * build shows it for every such role, other builds only for publishers, so a non-publisher
   * member in an SDK build never sees it.
   */
  override fun updateHomeOverflow(screenNaam: String?) {
    try {
      communityOverflow.visibility = View.GONE
      val role = NbCommonApp.teamState.getTeam(this).role

      val isHomePage = screenNaam.equals("home", ignoreCase = true)

      if (isHomePage) {
        if (null != role && !role.isGuest) {

          if (NbCommonApp.buildType === NbBuildType.APP) {
            communityOverflow.visibility = View.VISIBLE
          } else {
            if (role.isPublisher) {
              communityOverflow.visibility = View.VISIBLE
            } else {
              communityOverflow.visibility = View.GONE
            }
          }
        }
      } else if (screenNaam.equals("inapp", ignoreCase = true)) {
        // A null or empty notification string reports "N", otherwise "Y"; the string is then
        // cleared so the next visit starts empty.
        val isViewed = if (null != homePresenter.communityNotificatons) {
          if (homePresenter.communityNotificatons.isNotEmpty()) "Y" else "N"
        } else {
          "N"
        }

        NbHomeAnalytics.pushPageNotificationEvent(isViewed)
        homePresenter.setCommunityNotificatons("")
      }

      // The app bar is expanded for every screen name, including unknown ones.
      val appBarLayout = findViewById<AppBarLayout>(R.id.app_bar)
      appBarLayout.setExpanded(true)
    } catch (exception: Exception) {
      exception.printStackTrace()
    }

  }

  private fun selectView(view: View) {
    view.isSelected = true
  }

  /**
   * Clears the selected state on all six bottom icons and labels so exactly one tab can be marked
   * afterwards.
   */
  private fun resetBottomNav() {
    val imageChat = findViewById<ImageView>(R.id.iv_chat_icons)
    imageChat.isSelected = false

    val imageHome = findViewById<ImageView>(R.id.iv_home_icons)
    imageHome.isSelected = false

    val imageAppNotification = findViewById<ImageView>(R.id.iv_app_noti_icons)
    imageAppNotification.isSelected = false

    val textHome = findViewById<TextView>(R.id.tv_text_home)
    textHome.isSelected = false

    val textChat = findViewById<TextView>(R.id.tv_text_chat)
    textChat.isSelected = false

    val textAppNot = findViewById<TextView>(R.id.tv_text_app_noti)
    textAppNot.isSelected = false
  }

  private fun updateBottomNav(teamId: Long) {

  }

  //*** In app notification ***//
  private fun selectInAppNotification() {
    // Posted to the main thread, which lets initIntent's forced tab and other callers switch tabs
    // from any thread.
    NbCommonApp.appExecutors.mainThread()
        .execute(object : Runnable {
          override fun run() {
            selectedTab = 2
            // Stores the current time as the last read time for the presenter's team.
            NbSharedPreferenceProvider.writeLastUserReadNotificationTime(this@NbHomeActivity2, homePresenter.teamId, Date())
            popAllFragments()
            resetBottomNav()

            val view = findViewById<ImageView>(R.id.iv_app_noti_icons)
            selectView(view)

            val notiTextView = findViewById<TextView>(R.id.tv_text_app_noti)
            selectView(notiTextView)

            val appNotificationIcon = findViewById<ImageView>(R.id.iv_app_noti_icons)
            markViewAsInActive(appNotificationIcon)

            val navigationFragment =
                NbNotificationNavigation.getNotificationNavigationFragment()
            // When no notification fragment is available, the bottom bar still shows this tab as
            // selected but the previous fragments have already been popped.
            if (null != navigationFragment) {
              setFragment(
                  navigationFragment,
                  NbNotificationNavigation.notificationFragmentTag
              )
            }
          }
        })
  }

  override fun handleNoInternet(t: Boolean) {

  }

  //*** End in app notification ***//

  //*** Start chat ***//
  private fun selectChat() {
  }

  /**
   * Opens the board screen chosen by content type, records the board in app.board and pushes a
   * view event with a source page.
   */
  override fun boardSelected(boardId: Long, cType: String?, source: String?, boardTitle: String?, teamId: Long, notiCount: Int) {
    try {
      val intent = NbUtil.generateBoardIntent(this, cType)

      if (null != intent) {
        intent.putExtra("BOARD_ID", boardId)
        startActivity(intent)
      }

      // A null or empty source becomes "UnreadCounter" when notiCount is above 0, so notiCount 3
      // yields "UnreadCounter" and 0 yields "None".
      val sourcePage = if (source == null || source.isEmpty()) {
        if (notiCount > 0) {
          "UnreadCounter"
        } else {
          "None"
        }
      } else {
        source
      }

      val app = NbCommonApp
      app.board = NbCommonDao.getBoard(this, boardId)
      // When the board is not stored locally, a placeholder is built from the title and content
      // type passed in.
      if (null == app.board) {
        app.board = NbBoard()
        app.board?.displayName = boardTitle
        app.board?.contentType = cType
        app.board?.role?.id = teamId
      }

      homePresenter.pushViewBoardEvent(sourcePage)
    } catch (e: Exception) {
      e.printStackTrace()
    }

  }

  override fun errorHandler(errorCode: Int) {
    // Code 16 disables the notifications icon, matching the empty branch of responseHandler.
    if (errorCode == 16) {
      val image_app_noti = findViewById<ImageView>(R.id.iv_app_noti_icons)
      markViewAsInActive(image_app_noti)
    }
  }

  override fun editDraft(draft_id: Long, board_id: Long) {
    // The draft id is passed as NOTICE_ID, so the editor opens the draft as an existing notice.
    val intent = Intent(this, NbNewNoticeActivity::class.java)
    intent.putExtra("NOTICE_ID", draft_id)
    intent.putExtra("BOARD_ID", board_id)
    startActivity(intent)
  }

  override fun pinNotice(noticeId: Long) {
  }

  override fun postNoticeOn(boardId: Long) {
    val intent = Intent(this, NbNewNoticeActivity::class.java)
    intent.putExtra("BOARD_ID", boardId)
    startActivity(intent)
  }

  override fun likeNotice(noticeId: Long) {
    homePresenter.like(noticeId)
  }

  override fun unlikeNotice(noticeId: Long) {
    homePresenter.unlike(noticeId)
  }

  override fun postComment(noticeId: Long, dummy: Boolean) {
    val intent = Intent(this, NbNoticeActivity::class.java)
    intent.putExtra("NOTICE_ID", noticeId)
    // OPEN_COMMENT asks the notice screen to open with the comment input.
    intent.putExtra("OPEN_COMMENT", true)
    startActivity(intent)
  }

  override fun repostNotice(noticeId: Long) {
    // The notice id is kept for onActivityResult, since the board picker returns only the chosen
    // boards under request code 769.
    this.noticeId = noticeId
    val intent = Intent(this, NbBoardSelectActivity::class.java)
    startActivityForResult(intent, 769)
  }

  override fun postLongPressed(noticeId: Long) {
  }

  override fun unpinNotice(noticeId: Long) {
    homePresenter.unPin(noticeId)
  }

  override fun showNotice(noticeId: Long) {
    val intent = Intent(this, NbNoticeActivity::class.java)
    intent.putExtra("NOTICE_ID", noticeId)
    startActivity(intent)
  }

  override fun showAllBoards(communityId: Long) {
    NbHomeAnalytics.pushViewAllBoardsEvent()

    try {
      val intent = Intent(this, NbTeamActivity::class.java)
      intent.putExtra("COMMUNITY_ID", communityId)
      this.startActivity(intent)
    } catch (exception: Exception) {
      exception.printStackTrace()
    }

  }

  override fun showProfile(userId: Long?) {
    val intent = NbProfileNavigation.createUserProfileActivityIntent(this)
    if (null != intent) {
      intent.putExtra("USER_ID", userId)
      intent.putExtra("COMMUNITY_ID", NbCommonApp.teamState.getTeamId(this))
      startActivity(intent)
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    // A repost needs request code 769, RESULT_OK and a data intent; a cancelled 769 result falls
    // to the final branch and goes to the base class.
    if (769 == requestCode && RESULT_OK == resultCode) {
      if (data != null) {
        val list = data.getParcelableArrayListExtra<NbBoardParcel>("BOARD_LIST")
        homePresenter.repost(noticeId, list)
      }
    } else if (requestCode == OVERLAY_PERMISSION_REQUEST_CODE) {
      // The overlay result is recorded from the current permission state, whatever the result
      // code, both in the user profile and as a separate event.
      val nbUser = NbCommonApp.userState.user
      NbAnalyticsManager.pushUserProfile(
          nbUser.name, nbUser.id.toString(), nbUser.emailStr, nbUser.phoneStr,
          if (NBNotificationManager.canDisplayOverApps(getContext())) "Y" else "N"
      )
      NbHomeAnalytics.pushDrawOverAppPermissionResult(
          if (NBNotificationManager.canDisplayOverApps(getContext())) "Y" else "N"
      )
    } else {
      super.onActivityResult(requestCode, resultCode, data)
    }
  }

  /**
   * Extras come from the presenter's attendance summary: isPunchIn is true when the status is in,
   * and lastLocation is "" when there is no geofenceIn.
   */
  override fun markAttendance() {
    val intent = Intent(this, NbAttendanceActivity::class.java)
    intent.putExtra(
        "isPunchIn", homePresenter.attendanceUserSummary.attendanceStatus === NbAttendanceStatus.`in`
    )
    intent.putExtra("isLatLong", homePresenter.attendanceUserSummary.isLatLongEnabled())
    intent.putExtra("lastActionTime", homePresenter.attendanceUserSummary.lastActionTimeLong)
    if (null != homePresenter.attendanceUserSummary.geofenceIn) {
      intent.putExtra("lastLocation", homePresenter.attendanceUserSummary.geofenceIn.name)
    } else {
      intent.putExtra("lastLocation", "")
    }
    startActivity(intent)
  }

  private fun newNotificationHandler(jsonObject: JSONObject) {

  }

  /**
   * ids are read by position: ids[0] is the team, ids[1] the board, and ids[2] the notice or post
   * for notice, task and comment types; fewer ids than a branch reads throws
   * ArrayIndexOutOfBoundsException.
   */
  override fun inAppNotificationItemClick(eachType: NbNotificationType, vararg ids: Long) {
    when (eachType) {
      NbNotificationType.custom_board, NbNotificationType.board_invite, NbNotificationType.board_join, NbNotificationType.board_mod -> {
        val boardIntent = Intent(this, NbBoardActivity::class.java)
        boardIntent.putExtra("COMMUNITY_ID", ids[0])
        boardIntent.putExtra("BOARD_ID", ids[1])
        boardIntent.putExtra("NOTIFICATION", true)
        startActivity(boardIntent)
      }

      NbNotificationType.custom_notice, NbNotificationType.notice_post_issue, NbNotificationType.ack_user, NbNotificationType.notice_post_media, NbNotificationType.notice_post -> {
        val noticeIntent = Intent(this, NbNoticeActivity::class.java)
        noticeIntent.putExtra("COMMUNITY_ID", ids[0])
        noticeIntent.putExtra("BOARD_ID", ids[1])
        noticeIntent.putExtra("SOURCE_PAGE", "InAppnotification")
        noticeIntent.putExtra("NOTICE_ID", ids[2])
        noticeIntent.putExtra("NOTIFICATION", true)
        startActivity(noticeIntent)
      }

      // Team-level types open the board screen with the same extras as board types.
      NbNotificationType.custom_home, NbNotificationType.community_invite, NbNotificationType.community_mod -> {
        val boardIntent = Intent(this, NbBoardActivity::class.java)
        boardIntent.putExtra("COMMUNITY_ID", ids[0])
        boardIntent.putExtra("BOARD_ID", ids[1])
        boardIntent.putExtra("NOTIFICATION", true)
        startActivity(boardIntent)
      }

      NbNotificationType.task_post -> {
        val noticeTaskIntent = Intent(this, NbNoticeTaskActivity::class.java)
        noticeTaskIntent.putExtra("COMMUNITY_ID", ids[0])
        noticeTaskIntent.putExtra("BOARD_ID", ids[1])
        noticeTaskIntent.putExtra("POST_ID", ids[2])
        noticeTaskIntent.putExtra("NOTIFICATION", true)
        noticeTaskIntent.putExtra("CONTENT_TYPE", "TASK")
        startActivity(noticeTaskIntent)
      }

      NbNotificationType.comment_post -> {
        val intentNoticeActivity = Intent(this, NbNoticeActivity::class.java)
        intentNoticeActivity.putExtra("COMMUNITY_ID", ids[0])
        intentNoticeActivity.putExtra("BOARD_ID", ids[1])
        intentNoticeActivity.putExtra("SOURCE_PAGE", "InAppnotification")
        intentNoticeActivity.putExtra("NOTICE_ID", ids[2])
        intentNoticeActivity.putExtra("COMMENT_CLICK", true)
        intentNoticeActivity.putExtra("NOTIFICATION", true)
        startActivity(intentNoticeActivity)
      }

      else -> selectHome()
    }
  }

  private fun handleOverlayPermissionDialog() {
    // The dialog needs all three: overlays not permitted, API level above M, and a build other
    // than TIGHT_SDK; an API 23 device therefore skips the dialog and goes to the update check.
    if ((!NbHelper.canDrawOverlays(getContext()) && Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
        && NbCommonApp.buildType !== NbBuildType.TIGHT_SDK) {

      val dialog = NbOverlayPermissionDialog(this, OVERLAY_PERMISSION_REQUEST_CODE)
      dialog.show()
    } else {
      checkForUpdate()
    }
  }

  private fun checkForUpdate() {
    // The soft-update prompt needs a pending update, the LOOSE_SDK build, and an expired skip
    // period recorded in shared preferences.
    if (NbHelper.hasSoftUpdateAvailable() && NbBuildType.LOOSE_SDK === NbCommonApp.buildType && NbSharedPreferenceProvider.lastSkippedExpired(
            this
        )) {
      NbHelper.showAppUpdateDialog(this)
    }
  }

  private fun updateDisplayMatrices() {
    // Width and height in pixels and density of the default display are saved on the disk thread
    // for use elsewhere.
    NbCommonApp.appExecutors.diskIO()
        .execute(object : Runnable {
          override fun run() {
            val displayMetrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(displayMetrics)

            NbSharedPreferenceProvider.writeScreenWidth(this@NbHomeActivity2, displayMetrics.widthPixels)
            NbSharedPreferenceProvider.writeScreenHeight(this@NbHomeActivity2, displayMetrics.heightPixels)
            NbSharedPreferenceProvider.writeScreenDensity(this@NbHomeActivity2, displayMetrics.density)
          }
        })
  }

  override fun goToBlankHomeActivity() {
    startActivity(NbHomeNavigation.createBlankHomeActivityIntent(this))
    // Finishing stops back from returning to a home screen that has no teams.
    finish()
  }

  /**
   * A home summary on the bus with a null or empty team list replaces this screen with the blank
   * home screen.
   */
  @Subscribe
  fun getHomeV2Done(homeV2Done: NbTeamHomeSummary) {
    if (null == homeV2Done.teams || homeV2Done.teams.isEmpty()) {
      goToBlankHomeActivity()
    }

  }

  override fun positiveAction(id: Long) {
    // Only the decision with id 1, the app-update dialog from responseHandler, opens the store
    // page.
    if (1L.compareTo(id) == 0) {
      val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.pinwall"))
      startActivity(browserIntent)
    }
  }

  /**
   * KEY_TEAM_ID and NOTIFICATION_KEY share their values with the COMMUNITY_ID and NOTIFICATION
   * extras used elsewhere in this class.
   */
  companion object {
    val TAG: String = NbHomeActivity2::class.java.simpleName
    const val NOTIFICATION_ID_KEY = "tech.seltabex.nbcore.nbui.training.NOTIFICATION_ID"
    const val NOTIFICATION_KEY = "NOTIFICATION"
    const val PROMO_KEY = "tech.seltabex.nbcore.nbui.training.PROMO"
    const val KEY_TEAM_ID = "COMMUNITY_ID"

    fun getHomeV2Intent(context: Context, tab: Int): Intent {
      val homeIntent = Intent(context, NbHomeActivity2::class.java)
      homeIntent.putExtra("TAB", tab)
      return homeIntent
    }

    /**
     * With no TAB extra, initIntent falls back to tab 0, home.
     */
    fun getHomeV2Intent(context: Context): Intent {
      return Intent(context, NbHomeActivity2::class.java)
    }

    /**
     * This overload sets no KEY_TEAM_ID, so a notification launch built here makes initIntent
     * select the team it already holds.
     */
    fun getHomeV2Intent(context: Context, tab: Int, notification: Boolean, notiId: Long, promo: Boolean): Intent {
      val homeIntent = Intent(context, NbHomeActivity2::class.java)
      homeIntent.putExtra("TAB", tab)
      homeIntent.putExtra(NbHomeActivity2.NOTIFICATION_KEY, notification)
      homeIntent.putExtra(NbHomeActivity2.NOTIFICATION_ID_KEY, notiId)
      homeIntent.putExtra(NbHomeActivity2.PROMO_KEY, promo)
      return homeIntent
    }
  }
}
