/*
 * Shows one board's post feed with role-dependent controls, and routes post actions to a presenter
 * or to other screens. onCreate runs initIntent, initData, initView and initListener in that
 * order: the presenter needs the ids read from the intent, and the adapter and scroll listener
 * need the presenter and layout manager made in initData. onResume registers the presenter on the
 * event bus and calls performInit; onPause deregisters it. Results come back through
 * responseHandler request codes, which refresh the header, loaders and adapter on the main thread.
 * Failures arrive through the Otto subscriber ApiErrorV2 and through noInternet, where the
 * remote-config flag newFlow picks a retry dialog over a toast.
 */
package tech.seltabex.nbhome.board.boardActivity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.otto.Subscribe;

import app.home.board.actions.BoardRefreshListener;
import app.home.board.actions.CreateNoticeClickListener;
import app.home.board.actions.DelayedRefreshRunnable;
import app.home.board.actions.NoLongerMemberRunnable;
import app.home.board.actions.PostDeleteDialogListener;

import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.api2.NbRemoteConfig;
import tech.seltabex.nbcommon.core.NbNotificationProvider;
import tech.seltabex.nbcommon.customui.NbCustomButtonWithProgress;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.fails.NbApiCallFails;
import tech.seltabex.nbcommon.listener.NbContentListener;
import tech.seltabex.nbcommon.listener.NbDecisionListener;
import tech.seltabex.nbcommon.model.NbBoard;
import tech.seltabex.nbcommon.navigation.NbProfileNavigation;
import tech.seltabex.nbcommon.util.NbEndlessRecyclerOnScrollListener;
import tech.seltabex.nbhome.NbHomeActivity2;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.adapter.NbPostListAdapter;
import tech.seltabex.nbhome.board.NbBoardDetailActivity;
import tech.seltabex.nbhome.board.NbBoardInterface;
import tech.seltabex.nbhome.board.NbBoardInviteActivity;
import tech.seltabex.nbhome.board.NbBoardMemberActivity;
import tech.seltabex.nbhome.board.NbRepostSelectActivity;
import tech.seltabex.nbhome.notice.NbNoticeActivity;
import tech.seltabex.nbhome.notice.NbTextMessageActivity;
import tech.seltabex.nbhome.notice.newNoticeActivity.NbNewNoticeActivity;
import tech.seltabex.nbhome.notice.newNoticeActivity.NbNewNoticeGalleryActivity;
import tech.seltabex.nbhome.notice.newNoticeActivity.NbNewNoticeTypeSelectionActivity;

/**
 * Besides the lifecycle methods, it overrides NbContentListener callbacks (preRequest,
 * postRequest, responseHandler, errorHandler) and NbBoardInterface post actions such as
 * likeNotice, pinNotice and repostNotice, which forward to the presenter or open another activity.
 */
public class NbBoardActivity extends NbAbstractActivity implements NbContentListener, SearchView.OnQueryTextListener, NbDecisionListener, NbBoardInterface, View.OnClickListener {
    public View container;
    public Toolbar toolbar;
    public NbBoardPresenter presenter;
    public View postLayout;
    public View blankLayout;
    public TextView tvBlankBoardContent;
    public RecyclerView noticeRecycler;
    private NbPostListAdapter postAdapter;
    public EditText inputQuickPost;
    public View imgRichNotice;
    public View imgQuickPost;
    public View tvInvite;
    public LinearLayoutManager linearLayoutManager;
    public View llQuickPost;
    public LinearLayout ll_loading_new_posts;
    public SwipeRefreshLayout srlRecycler;
    public View btnJoinBoard;
    public NbCustomButtonWithProgress btnPostNotice;
    /**
     * Request code for the notice editors started from createNewNotice and onClick;
     * onActivityResult matches it to scroll the list back to the top.
     */
    private final static int NOTICE_POST_INIT = 866;
    /**
     * Zero means no community id was passed; initIntent then replaces it with the current team id.
     */
    private long commId = 0;
    private long boardId = 0;
    private long notificationId = 0;
    private boolean keyboardShown = false;
    /**
     * Set from the NOTIFICATION extra and forced back to false in onCreate on recreation, so
     * notification cleanup in initData runs only on first creation.
     */
    private boolean clearNotification = false;
    private boolean isDeeplink = false;
    private boolean isPromo;
    public ProgressBar pb_page_loader;
    /**
     * When true, boardId is neither read from extras, mapped in performInit, nor restored from
     * saved state.
     */
    public boolean isInboxBoard = false;
    /**
     * Lets the first noInternet call only set this flag; later calls may reload.
     */
    public boolean isNoInternetMethodCalled = false;
    /**
     * Read from remote config for the current team; when true, connection problems show the retry
     * dialog rather than the base handling or a toast.
     */
    public boolean newFlow = false;

    /**
     * Picks blank or list layout from the presenter's posts. With no posts it swaps to the blank
     * layout only while postLayout is not already GONE. With posts and the list hidden, it queues
     * DelayedRefreshRunnable on the disk-IO executor instead of showing the list here.
     */
    private void handleLayoutVisibility() {
        if (this.presenter.getPosts() == null || this.presenter.getPosts().isEmpty()) {
            if (this.postLayout.getVisibility() != View.GONE) {
                this.blankLayout.setVisibility(View.VISIBLE);
                this.postLayout.setVisibility(View.GONE);
            }
        } else if (this.postLayout.getVisibility() != View.VISIBLE) {
            NbCommonApp.INSTANCE.getAppExecutors().diskIO().execute(new DelayedRefreshRunnable(this));
        }
    }

    private void hideBottomLoader() {
        this.ll_loading_new_posts.setVisibility(View.GONE);
    }

    private void hideCentralLoader() {
        this.pb_page_loader.setVisibility(View.GONE);
    }

    /**
     * Uses the focused view's window token; with nothing focused there is no token and the
     * keyboard is left alone.
     */
    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager im = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private void hideSRLLoader() {
        this.srlRecycler.setRefreshing(false);
    }

    /**
     * Must run after initIntent, because the presenter is built from boardId, commId and
     * isInboxBoard. The layout manager is made here because both initView and initListener's
     * scroll listener use it.
     */
    private void initData() {
        try {
            this.linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            this.presenter = new NbBoardPresenter(this, this.boardId, this.commId, this, this.isInboxBoard);
            // Notification cleanup happens only when the activity was opened from a notification.
            // The launch broadcast is skipped for deep links.
            if (this.clearNotification) {
                this.presenter.removeNotificationsFroDB(this.isPromo);
                NbNotificationProvider.removeNotification(this, this.commId);
                if (!this.isDeeplink) {
                    NbHelper.sendSdkLaunchBroadcast(this, "notification");
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reads launch extras. A non-empty ID string wins over the BOARD_ID long: ID "42" gives
     * boardId 42, while an empty ID falls back to BOARD_ID or 0. A non-numeric ID throws inside
     * this try, so the later assignments here, newFlow included, are skipped and keep their
     * defaults.
     */
    private void initIntent() {
        try {
            Intent intent = this.getIntent();
            if (intent != null) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    boolean isInbox = bundle.getBoolean("IS_INBOX_BOARD", false);
                    this.isInboxBoard = isInbox;
                    if (!isInbox) {
                        String boardIdString = bundle.getString("ID", "");
                        if (!TextUtils.isEmpty(boardIdString)) {
                            this.boardId = Long.parseLong(boardIdString);
                        } else {
                            this.boardId = intent.getLongExtra("BOARD_ID", 0);
                        }
                    } else {
                        // Inbox boards keep boardId 0 and clear the app-wide board id instead.
                        NbCommonApp.INSTANCE.resetBoardId();
                    }
                    this.clearNotification = bundle.getBoolean("NOTIFICATION", false);
                    this.isDeeplink = intent.getBooleanExtra("DEEPLINK", false);
                    notificationId = bundle.getLong("NOTIFICATION_ID", 0);
                    isPromo = bundle.getBoolean("PROMO", false);
                    commId = bundle.getLong("COMMUNITY_ID", 0L);
                    // A missing COMMUNITY_ID (read as 0) falls back to the team id from team
                    // state.
                    if (commId == 0L) {
                        commId = NbCommonApp.INSTANCE.getTeamState().getTeamId(this);
                    }
                    if (isInboxBoard) {
                        if (this.getSupportActionBar() != null) {
                            getSupportActionBar().setTitle("Inbox");
                        }
                    }
                }
            }
            // Keyed on the team id from team state, not on commId, so a COMMUNITY_ID extra does
            // not change this flag.
            newFlow = NbRemoteConfig.INSTANCE.isNewFlowEnableSlowInternet(NbCommonApp.INSTANCE.getTeamState().getTeamId(this));
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Needs a non-null presenter from initData, because the adapter is created around the
     * presenter's current post list. Later list changes reach the adapter through
     * setDatasetAndUpdate in responseHandler.
     */
    private void initView() {
        try {
            this.toolbar = this.findViewById(R.id.toolbar);
            this.blankLayout = this.findViewById(R.id.ll_blank_board);
            this.postLayout = this.findViewById(R.id.ll_post_layout);
            this.container = this.findViewById(R.id.container);
            this.tvBlankBoardContent = this.findViewById(R.id.tv_blank_board_content);
            this.srlRecycler = this.findViewById(R.id.srl_recycler);
            this.noticeRecycler = this.findViewById(R.id.notice_recycler);
            this.inputQuickPost = this.findViewById(R.id.input_quicknotice);
            this.imgRichNotice = this.findViewById(R.id.img_rich_notice);
            this.imgQuickPost = this.findViewById(R.id.img_quickpost);
            this.tvInvite = this.findViewById(R.id.tv_invite);
            this.llQuickPost = this.findViewById(R.id.ll_quickpost);
            this.btnJoinBoard = this.findViewById(R.id.btn_join_board);
            this.btnPostNotice = this.findViewById(R.id.btn_post_notice);
            this.ll_loading_new_posts = this.findViewById(R.id.ll_loading_new_posts);
            this.pb_page_loader = this.findViewById(R.id.pb_page_loader);
            this.setSupportActionBar(toolbar);
            if (this.getSupportActionBar() != null) {
                this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
            this.postAdapter = new NbPostListAdapter(this, this.presenter.getPosts());
            this.noticeRecycler.setAdapter(postAdapter);
            this.noticeRecycler.setLayoutManager(this.linearLayoutManager);
            this.postAdapter.setRecyclerView(this.noticeRecycler);
            this.srlRecycler.setColorSchemeResources(R.color.light_blue, R.color.primary, R.color.accent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Starts a load. It is run from onResume, from the dialog's retry button and from repeated
     * noInternet calls. Non-inbox board ids pass through NbCommonApp.getBoardId first. updateBoard
     * here only redraws a board the presenter already holds; a fresh board is drawn when
     * REQUEST_GET_BOARD comes back.
     */
    private void performInit() {
        if (!isInboxBoard) {
            boardId = NbCommonApp.getBoardId(boardId);
        }
        showSRLLoader();
        this.presenter.initPresenter(10);
        hideBottomLoader();
        updateBoard();
        postAdapter.notifyDataSetChanged();
        // isConnected comes from the base activity; with newFlow on and no connection the retry
        // dialog appears at once.
        if (newFlow) {
            if (!isConnected) {
                this.slowInternetPopup();
            }
        }
    }

    private void showBottomLoader() {
        this.ll_loading_new_posts.setVisibility(View.VISIBLE);
    }

    private void showCentralLoader() {
        this.pb_page_loader.setVisibility(View.VISIBLE);
    }

    private void showDetails() {
        Intent intent = new Intent(NbBoardActivity.this, NbBoardDetailActivity.class);
        intent.putExtra("BOARD_ID", boardId);
        this.startActivity(intent);
    }

    private void showSRLLoader() {
        this.srlRecycler.setRefreshing(true);
    }

    /**
     * Redraws header, blank-board text and action buttons from the loaded board, and returns early
     * while no board is loaded. All four controls are hidden first, then shown by role: moderators
     * get invite and post, publishers get post, members get neither and the recycler loses its
     * margins, and anyone else gets the join button.
     */
    private void updateBoard() {
        if (this.presenter.getBoard() == null) return;
        if (isInboxBoard) {
            getSupportActionBar().setTitle("Inbox");
        } else {
            getSupportActionBar().setTitle(this.presenter.getBoard().getDisplayName());
        }
        // The description is wrapped in small tags and parsed with Html.fromHtml to shrink the
        // subtitle; a null description would be appended as the text "null".
        String description = new StringBuilder()
                .append("<small>")
                .append(this.presenter.getBoard().getDescription())
                .append("</small>")
                .toString();
        Spanned subtitle = Html.fromHtml(description);
        getSupportActionBar().setSubtitle(subtitle);
        // Lower-cased here but compared with equalsIgnoreCase, so case never affects the
        // private/public choice.
        String classification = this.presenter.getBoard().getVisibilityEnum().toString().toLowerCase();
        Resources resources = this.getResources();
        String content = "";
        this.tvInvite.setVisibility(View.GONE);
        this.btnPostNotice.setVisibility(View.GONE);
        this.btnJoinBoard.setVisibility(View.GONE);
        this.llQuickPost.setVisibility(View.GONE);
        boolean isModerator = this.presenter.getBoard().getRole().isModerator();
        if (isModerator) {
            // The board's creator gets private or public blank text; other moderators get text
            // that names the creator.
            if (this.presenter.getBoard().getCreator().getId().longValue() == this.presenter.getCurrentUserId()) {
                if (classification.equalsIgnoreCase(NbBoard.BoardVisibility.PRIVATE.toString())) {
                    content = resources.getString(R.string.content_blank_private_board_creator_var);
                } else {
                    content = resources.getString(R.string.content_blank_public_board_creator_var);
                }
            } else {
                content = String.format(resources.getString(R.string.content_blank_board_moderator_var), this.presenter.getBoard().getCreatorName());
            }
            this.tvInvite.setVisibility(View.VISIBLE);
            this.btnPostNotice.setVisibility(View.VISIBLE);
        } else if (this.presenter.getBoard().getRole().isPublisher()) {
            content = String.format(resources.getString(R.string.content_blank_board_publisher_var), this.presenter.getBoard().getCreatorName());
            this.btnPostNotice.setVisibility(View.VISIBLE);
        } else if (this.presenter.getBoard().getRole().isMember()) {
            content = String.format(resources.getString(R.string.content_blank_board_var), this.presenter.getBoard().getCreatorName());
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) this.noticeRecycler.getLayoutParams();
            layoutParams.setMargins(0, 0, 0, 0);
            this.noticeRecycler.setLayoutParams(layoutParams);
        } else {
            content = String.format(resources.getString(R.string.content_blank_board_var), this.presenter.getBoard().getCreatorName());
            this.btnJoinBoard.setVisibility(View.VISIBLE);
        }
        // These two checks come after the role branch on purpose, so the all-hands text and the
        // personal-board text and hidden buttons override what the role chose. A personal
        // all-hands board ends with the personal text.
        if (this.presenter.getBoard().isAllHands()) {
            content = this.getString(R.string.content_all_hands);
            this.tvInvite.setVisibility(View.GONE);
        }
        if (this.presenter.getBoard().isPersonalBoard()) {
            this.btnPostNotice.setVisibility(View.GONE);
            this.tvInvite.setVisibility(View.GONE);
            content = "This is your personal Inbox board. Messages sent by your Admin directly to you will be available here.";
        }
        // The content type sets the post button label, and MEDIA also switches the adapter to
        // media tiles; any type besides MEDIA or ISSUE gets the notice label.
        if (NbHelper.getContentType(this.presenter.getContentType(), false, true).equals("MEDIA")) {
            this.btnPostNotice.setText(this.getResources().getString(R.string.action_post_image));
            this.postAdapter.setMediaTile(true);
        } else if (NbHelper.getContentType(this.presenter.getContentType(), false, true).equals("ISSUE")) {
            this.btnPostNotice.setText(this.getResources().getString(R.string.action_post_issue));
        } else {
            this.btnPostNotice.setText(this.getResources().getString(R.string.action_post_notice));
        }
        Spanned contentSpanned = Html.fromHtml(content);
        this.tvBlankBoardContent.setText(contentSpanned);
        // Makes Android call onCreateOptionsMenu again, so the role-based menu follows the board
        // just drawn.
        this.invalidateOptionsMenu();
    }

    /**
     * Otto only delivers this while the presenter is registered, between onResume and onPause. The
     * shared handler runs first; then a 400 code is treated as removal from the board, and every
     * other code shows the dialog or a toast depending on newFlow.
     */
    @Override
    @Subscribe
    public void ApiErrorV2(NbApiCallFails apiCallFails) {
        NbCommonApp.INSTANCE.handleApiError(apiCallFails, this);
        if (apiCallFails.getErrorCode() == 400) {
            this.removedFromBoard();
        } else {
            if (newFlow) {
                this.slowInternetPopup();
            } else {
                Toast.makeText(getApplicationContext(), R.string.message_no_internet_connection, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Marks the post button busy while it picks an editor: gallery for MEDIA boards, the
     * type-selection screen for team admins when SOS is not disabled, or the plain notice editor
     * otherwise. The selection screen is started without a request code, so its result never
     * triggers the scroll in onActivityResult.
     */
    public void createNewNotice() {
        this.btnPostNotice.setOnClick(true);
        Intent intent = null;
        if (NbHelper.getContentType(this.presenter.getContentType(), false, true).equals("MEDIA")) {
            intent = new Intent(this, NbNewNoticeGalleryActivity.class);
        } else {
            boolean isAdmin = NbCommonApp.INSTANCE.getTeamState().getTeam(this).getRole().isAdmin();
            if (isAdmin && !NbCommonApp.INSTANCE.getTeamState().isSosDisabled()) {
                this.launchShareSelectionDialog();
                this.btnPostNotice.setOnClick(false);
                return;
            } else {
                intent = new Intent(this, NbNewNoticeActivity.class);
            }
        }
        intent.putExtra("BOARD_ID", this.boardId);
        this.startActivityForResult(intent, NOTICE_POST_INIT);
        this.btnPostNotice.setOnClick(false);
    }

    /**
     * Any failed request clears the post button's busy state set by createNewNotice.
     */
    @Override
    public void errorHandler(int requestCode) {
        try {
            this.btnPostNotice.setOnClick(false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Keeps the shown dialog so a second call while it is still up does not stack another; the
     * retry button clears it.
     */
    public AlertDialog noInternetAlertDialog = null;

    /**
     * The message depends on isConnected: while connected it uses no_internet_error_msg, otherwise
     * message_no_internet_connection. The dialog cannot be cancelled, so retry, which reruns
     * performInit, is the only way to close it.
     */
    public void showNoInternetDialog() {
        this.hideSRLLoader();
        if (noInternetAlertDialog == null || !(noInternetAlertDialog.isShowing())) {
            String message = getString(isConnected ? R.string.no_internet_error_msg : R.string.message_no_internet_connection);
            AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("");
            builder.setMessage(message);
            builder = builder.setPositiveButton(R.string.retry, (dialog, i) -> {
                noInternetAlertDialog = null;
                performInit();
            });
            builder.setCancelable(false);
            builder.setIcon(null);
            noInternetAlertDialog = builder.show();
        }
    }

    /**
     * Needs the views from initView and the layout manager from initData. A view holds one click
     * listener, so the second registration on btnPostNotice replaces the first and its taps go to
     * CreateNoticeClickListener, not onClick.
     */
    public void initListener() {
        try {
            this.toolbar.setOnClickListener(this);
            this.tvInvite.setOnClickListener(this);
            this.btnJoinBoard.setOnClickListener(this);
            this.imgRichNotice.setOnClickListener(this);
            this.btnPostNotice.setOnClickListener(this);
            this.imgQuickPost.setOnClickListener(this);
            this.btnPostNotice.setOnClickListener(new CreateNoticeClickListener(this));
            this.srlRecycler.setOnRefreshListener(new BoardRefreshListener(this));
            this.noticeRecycler.addOnScrollListener(new NbEndlessRecyclerOnScrollListener(this.linearLayoutManager) {
                @Override
                public void onLoadMore(int loadPage) {
                    // The page number from the scroll listener is not used; the presenter tracks
                    // paging itself. The bottom loader shown here is hidden when
                    // REQUEST_ALL_POST_DB or REQUEST_ALL_POST_API comes back.
                    if (NbBoardActivity.this.presenter.getHasMorePosts()) {
                        NbBoardActivity.this.showBottomLoader();
                        NbBoardActivity.this.presenter.loadNextDataFromApi();
                    }
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void launchShareSelectionDialog() {
        startActivity(NbNewNoticeTypeSelectionActivity.Companion.getIntent(this, this.boardId));
    }

    @Override
    public void likeNotice(long noticeId) {
        try {
            this.presenter.likeNotice(noticeId);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Base no-internet handling runs only when newFlow is off. The first call only sets the flag.
     * A later call with callApi true reloads through performInit, and only while no posts are
     * loaded, so a filled list is not reloaded.
     */
    @Override
    public void noInternet(boolean callApi) {
        if (!newFlow) {
            super.noInternet(callApi);
        }
        if (!isNoInternetMethodCalled) {
            isNoInternetMethodCalled = true;
        } else {
            if (this.presenter.getPosts() == null || this.presenter.getPosts().isEmpty()) {
                if (callApi) {
                    performInit();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled editors and other request codes leave the list position alone.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case NOTICE_POST_INIT: {
                    this.noticeRecycler.smoothScrollToPosition(0);
                    break;
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The toolbar opens board details unless no board is loaded, the board is personal, or it
        // is a RECORD or ISSUE board whose membership role exists and is not moderator. A RECORD
        // board with a null membership role still opens details.
        if (v.getId() == R.id.toolbar) {
            if (this.presenter.getBoard() == null) {
                return;
            }
            if (this.presenter.getBoard().isPersonal()) {
                return;
            } else if ((this.presenter.getBoard().getContentType().equalsIgnoreCase("RECORD") || this.presenter.getBoard().getContentType().equalsIgnoreCase("ISSUE")) && this.presenter.getBoard().getMembershipRole() != null && !this.presenter.getBoard().getMembershipRole().isModerator()) {
                return;
            } else {
                this.showDetails();
            }
        } else if (v.getId() == R.id.tv_invite) {
            Intent intent = new Intent(this, NbBoardInviteActivity.class);
            intent.putExtra("BOARD_ID", this.boardId);
            // Sends community id 0 when the board has not loaded yet.
            intent.putExtra("COMMUNITY_ID", this.presenter.getBoard() != null ? this.presenter.getBoard().getCommunityId() : 0L);
            this.startActivity(intent);
        } else if (v.getId() == R.id.btn_join_board) {
            this.presenter.joinBoard();
        } else if (v.getId() == R.id.img_rich_notice) {
            Intent intent = null;
            if (NbHelper.getContentType(this.presenter.getContentType(), false, true).equals("MEDIA")) {
                intent = new Intent(this, NbNewNoticeGalleryActivity.class);
            } else {
                intent = new Intent(this, NbNewNoticeActivity.class);
            }
            intent.putExtra("BOARD_ID", this.boardId);
            this.startActivityForResult(intent, NOTICE_POST_INIT);
        } else if (v.getId() == R.id.img_quickpost) {
            // Sends the raw text; the box is cleared only when REQUEST_QUICK_NOTICE comes back.
            String quickPostContent = this.inputQuickPost.getText().toString();
            this.presenter.quickPost(quickPostContent);
        }
    }

    /**
     * The init order matters: ids from the intent, then the presenter, then views that use it,
     * then listeners that use those views.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.nb_a_board);
        this.initIntent();
        // A saved state means the activity is being recreated, so notification removal and the
        // launch broadcast are not repeated.
        if (savedInstanceState != null)
            this.clearNotification = false;
        this.initData();
        this.initView();
        this.initListener();
    }

    /** The board's menu follows the user's role on it (updateBoard rebuilds it), as on the task board. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A null board, before REQUEST_GET_BOARD arrives, gets the default menu. Every menu
        // resource used here must contain item_search, because findItem's result is used without a
        // null check.
        NbBoard board = this.presenter.getBoard();
        if (board == null || board.isPersonal()) {
            getMenuInflater().inflate(R.menu.nb_board, menu);
        } else if (board.getRole().isModerator()) {
            getMenuInflater().inflate(R.menu.nb_board_moderator, menu);
        } else if (board.getRole().isMember()) {
            getMenuInflater().inflate(R.menu.nb_board_member, menu);
        } else {
            getMenuInflater().inflate(R.menu.nb_board, menu);
        }
        menu.findItem(R.id.item_search).setVisible(false);
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with registerOnBus in onResume, so bus events such as ApiErrorV2 stop while the
        // screen is paused.
        this.presenter.deregisterFromBus();
    }

    /**
     * Android calls this after onCreate and before onResume, so the saved id replaces the intent's
     * id before performInit. The presenter made in initData keeps the id it was given then.
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (!isInboxBoard) {
            this.boardId = savedInstanceState.getLong("BOARD_ID");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.presenter.registerOnBus();
        this.performInit();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved before calling super so onRestoreInstanceState can read BOARD_ID on recreation.
        outState.putLong("BOARD_ID", this.boardId);
        super.onSaveInstanceState(outState);
    }

    /**
     * Needs a loaded board; the search receives its id under the lower-case key board_id.
     */
    @Override
    public boolean onSearchRequested() {
        Bundle bundle = new Bundle();
        bundle.putLong("board_id", this.presenter.getBoard().getId());
        this.startSearch(null, false, bundle, false);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Back handling closes the screen; returning false means no further up navigation.
        this.onBackPressed();
        return false;
    }

    /**
     * Text changes are reported as handled with no filtering, and submits are left unhandled.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public void pinNotice(long noticeId) {
        this.presenter.pinNotice(noticeId);
    }

    /**
     * The NbDecisionListener confirmation; it starts the presenter's delete for that post.
     */
    @Override
    public void positiveAction(long noticeId) {
        try {
            this.presenter.deletePostInit(noticeId);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void postComment(long postId, boolean openCommentBox) {
        Intent intent = new Intent(this, NbNoticeActivity.class);
        intent.putExtra("NOTICE_ID", postId);
        intent.putExtra("OPEN_COMMENT", openCommentBox);
        intent.putExtra("COMMENT_CLICK", true);
        this.startActivity(intent);
    }

    /**
     * Offers a one-item removal list only when the presenter allows deleting this post. The
     * content label uses flags (true, true), unlike the (false, true) used for button labels, and
     * is handed to PostDeleteDialogListener.
     */
    @Override
    public void postLongPressed(long noticeId) {
        if (this.presenter.canDeletePost(noticeId)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            String content = NbHelper.getContentType(this.presenter.getContentType(), true, true);
            CharSequence[] items = new CharSequence[1];
            items[0] = getString(R.string.action_remove_post);
            PostDeleteDialogListener postDeleteListener = new PostDeleteDialogListener(this, content, noticeId);
            builder.setItems(items, postDeleteListener);
            builder.create();
            builder.show();
        }
    }

    /**
     * Every request code stops the swipe spinner when its call ends.
     */
    @Override
    public void postRequest(int requestCode) {
        try {
            this.srlRecycler.setRefreshing(false);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Skipped once the activity is finishing; the removal screen runs on the UI thread because
     * this is also reached from the bus handler.
     */
    public void removedFromBoard() {
        if (isFinishing()) return;
        this.runOnUiThread(new NoLongerMemberRunnable(this));
    }

    @Override
    public void repostNotice(long noticeId) {
        Intent intent = new Intent(this, NbRepostSelectActivity.class);
        intent.putExtra("NOTICE_ID", noticeId);
        // IS_BOARD_ADMIN is added only as false. For moderators the extra is left out, so the
        // receiving screen's default applies.
        if (this.presenter.getBoard() == null || this.presenter.getBoard().getRole() == null || !this.presenter.getBoard().getRole().isModerator()) {
            intent.putExtra("IS_BOARD_ADMIN", false);
        }
        this.startActivity(intent);
    }

    /**
     * Runs every view update on the main-thread executor, whatever thread the presenter reports
     * from. The database post result keeps the central loader up while the list is still empty;
     * the API result hides all three loaders and picks blank or list layout.
     */
    @Override
    public void responseHandler(int requestCode) {
        NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(() -> {
            try {
                switch (requestCode) {
                    case REQUEST_GET_BOARD: {
                        updateBoard();
                        break;
                    }
                    case REQUEST_ALL_POST_DB: {
                        hideBottomLoader();
                        if (presenter.getPosts() != null && !presenter.getPosts().isEmpty()) {
                            hideCentralLoader();
                        }
                        postAdapter.setDatasetAndUpdate(this.presenter.getPosts());
                        break;
                    }
                    case REQUEST_ALL_POST_API: {
                        hideBottomLoader();
                        hideCentralLoader();
                        hideSRLLoader();
                        handleLayoutVisibility();
                        postAdapter.setDatasetAndUpdate(this.presenter.getPosts());
                        break;
                    }
                    case REQUEST_RE_POST: {
                        // The same request code covers reposts and duplicates; isReposted picks
                        // the message.
                        if (this.presenter.isReposted()) {
                            showSuccess(R.string.message_repost_done);
                        } else {
                            showSuccess(R.string.message_duplicate_done);
                        }
                        this.noticeRecycler.smoothScrollToPosition(0);
                        break;
                    }
                    case REQUEST_PIN_DONE: {
                        showSuccess(R.string.message_pin_done);
                        break;
                    }
                    case REQUEST_LEAVE_BOARD: {
                        Intent intent = new Intent(this, NbHomeActivity2.class);
                        // Clears the task so back navigation cannot return to a board the user has
                        // left.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        this.startActivity(intent);
                        finish();
                        break;
                    }
                    case REQUEST_QUICK_NOTICE: {
                        this.hideKeyboard();
                        this.inputQuickPost.clearFocus();
                        this.inputQuickPost.setText("");
                        // Assumes the presenter has already put the new post at index 0 of the
                        // list the adapter shares.
                        this.postAdapter.notifyItemInserted(0);
                        this.noticeRecycler.smoothScrollToPosition(0);
                        break;
                    }
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        });
    }

    @Override
    public void showNotice(long noticeId) {
        Intent intent = new Intent(this, NbNoticeActivity.class);
        intent.putExtra("NOTICE_ID", noticeId);
        intent.putExtra("SOURCE_PAGE", "Board");
        intent.putExtra("BOARD_ID", this.boardId);
        this.startActivity(intent);
    }

    @Override
    public void showProfile(Long userId) {
        // The navigation helper can return null, and then nothing opens. Contact details are shown
        // only when the presenter reports a team admin.
        Intent intent = NbProfileNavigation.INSTANCE.createUserProfileActivityIntent(this);
        if (intent != null) {
            intent.putExtra("USER_ID", userId);
            intent.putExtra("DISPLAY_CONTACT", this.presenter.isTeamAdmin());
            intent.putExtra("COMMUNITY_ID", NbCommonApp.INSTANCE.getTeamState().getTeamId(this));
            this.startActivity(intent);
        }
    }

    /**
     * Skipped when finishing, since a dialog cannot be shown on a closing activity; posted to the
     * UI thread because it is also called from the bus handler.
     */
    public void slowInternetPopup() {
        if (isFinishing()) return;
        this.runOnUiThread(this::showNoInternetDialog);
    }

    @Override
    public void unlikeNotice(long noticeId) {
        try {
            this.presenter.unlikeNotice(noticeId);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void unpinNotice(long noticeId) {
        this.presenter.unpinNotice(noticeId);
    }

    /**
     * This override and the two below do nothing on this screen; failed calls reach ApiErrorV2
     * instead.
     */
    @Override
    public void apiError(NbApiError apiError) {
    }

    @Override
    public void editDraft(long postId, long draftId) {
    }

    @Override
    public void preRequest(int requestCode) {
    }

    /**
     * Several items read presenter.getBoard() directly and need a loaded board. Mute and unmute
     * change the local flag and redraw the board and menu before the presenter call, so the menu
     * toggles at once. board_tasks is consumed with no action, and the toolbar id is consumed only
     * for personal boards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == R.id.new_text) {
            Intent intent = new Intent(this, NbTextMessageActivity.class);
            this.startActivity(intent);
            return true;
        } else if (menuItem.getItemId() == R.id.board_members || menuItem.getItemId() == R.id.manage_team) {
            Intent intent = new Intent(this, NbBoardMemberActivity.class);
            intent.putExtra("BOARD_ID", this.presenter.getBoard().getId());
            this.startActivity(intent);
            return true;
        } else if (menuItem.getItemId() == R.id.board_mute) {
            this.presenter.getBoard().setMuted(true);
            updateBoard();
            this.presenter.muteBoard();
            return true;
        } else if (menuItem.getItemId() == R.id.board_unmute) {
            this.presenter.getBoard().setMuted(false);
            updateBoard();
            this.presenter.unMuteBoard();
            return true;
        } else if (menuItem.getItemId() == R.id.board_leave) {
            this.presenter.leaveBoard();
            return true;
        } else if (menuItem.getItemId() == R.id.board_tasks) {
            return true;
        } else if (menuItem.getItemId() == R.id.add_members) {
            Intent intent = new Intent(this, NbBoardInviteActivity.class);
            intent.putExtra("BOARD_ID", this.boardId);
            intent.putExtra("COMMUNITY_ID", this.presenter.getBoard() != null ? this.presenter.getBoard().getCommunityId() : 0L);
            this.startActivity(intent);
            return true;
        } else if (menuItem.getItemId() == R.id.toolbar) {
            return this.presenter.getBoard() != null && this.presenter.getBoard().isPersonal();
        } else if (menuItem.getItemId() == R.id.board_details) {
            this.showDetails();
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }
}
