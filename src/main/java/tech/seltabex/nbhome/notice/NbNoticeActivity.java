/*
 * Shows one notice as a list of widgets followed by its comments, and lets the user like, pin,
 * repost, comment, vote, acknowledge, download or archive it. Data moves in one loop: loadUi draws
 * the locally cached notice at once and posts bus requests, and each @Subscribe handler then
 * re-reads the notice or comments from the local DAO and calls updateView. updateView rebuilds
 * widgetList in place and sets which bars and buttons are visible. widgetList and commentList are
 * shared by reference with NbWidgetAdapter, so they are only cleared and refilled, never replaced.
 * onCreate must run initView before setListener and initIntent, because both use the views it
 * looks up.
 */
package tech.seltabex.nbhome.notice;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tech.seltabex.nbcommon.NBConstants;
import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.NbGenericErrorActivity;
import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.api2.NbRemoteConfig;
import tech.seltabex.nbcommon.core.NbNotificationProvider;
import tech.seltabex.nbcommon.customui.NbCustomButtonWithProgress;
import tech.seltabex.nbcommon.customui.NbDecisionDialog;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.done.NbAcknowledgeDone;
import tech.seltabex.nbcommon.events.done.NbArchiveNoticeDone;
import tech.seltabex.nbcommon.events.done.NbDeleteCommentDone;
import tech.seltabex.nbcommon.events.done.NbDeleteVoteDone;
import tech.seltabex.nbcommon.events.done.NbFetchCommentsDone;
import tech.seltabex.nbcommon.events.done.NbGetBoardDone;
import tech.seltabex.nbcommon.events.done.NbGetCurrentUserIdDone;
import tech.seltabex.nbcommon.events.done.NbGetNoticeDone;
import tech.seltabex.nbcommon.events.done.NbPinDone;
import tech.seltabex.nbcommon.events.done.NbPostCommentDone;
import tech.seltabex.nbcommon.events.done.NbReadDone;
import tech.seltabex.nbcommon.events.done.NbRepostDone;
import tech.seltabex.nbcommon.events.done.NbUnreadDone;
import tech.seltabex.nbcommon.events.done.NbVoteDone;
import tech.seltabex.nbcommon.events.fails.NbApiCallFails;
import tech.seltabex.nbcommon.events.fails.NbGetNoticeFails;
import tech.seltabex.nbcommon.events.fails.NbPostCommentFail;
import tech.seltabex.nbcommon.events.init.NbAcknowledgeInit;
import tech.seltabex.nbcommon.events.init.NbArchiveNoticeInit;
import tech.seltabex.nbcommon.events.init.NbDeleteCommentInit;
import tech.seltabex.nbcommon.events.init.NbDeleteVoteInit;
import tech.seltabex.nbcommon.events.init.NbFetchCommentsInit;
import tech.seltabex.nbcommon.events.init.NbGetBoardInit;
import tech.seltabex.nbcommon.events.init.NbGetNoticeInit2;
import tech.seltabex.nbcommon.events.init.NbInitChatInit;
import tech.seltabex.nbcommon.events.init.NbLikeInit;
import tech.seltabex.nbcommon.events.init.NbNoticeOpenInit;
import tech.seltabex.nbcommon.events.init.NbPinInit;
import tech.seltabex.nbcommon.events.init.NbPostCommentInit;
import tech.seltabex.nbcommon.events.init.NbReadInit;
import tech.seltabex.nbcommon.events.init.NbRequestNoticeDownloadInit;
import tech.seltabex.nbcommon.events.init.NbSelectCommunityInit;
import tech.seltabex.nbcommon.events.init.NbUnlikeInit;
import tech.seltabex.nbcommon.events.init.NbUnpinInit;
import tech.seltabex.nbcommon.events.init.NbVoteInit;
import tech.seltabex.nbcommon.listener.NbDecisionListener;
import tech.seltabex.nbcommon.model.NbBoard;
import tech.seltabex.nbcommon.model.NbComment;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbHasSeqNoComparator;
import tech.seltabex.nbcommon.model.NbNotice;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.NbEventWidget;
import tech.seltabex.nbcommon.model.widget.NbFile;
import tech.seltabex.nbcommon.model.widget.NbImageWidget;
import tech.seltabex.nbcommon.model.widget.NbLocation;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbcommon.model.widget.NbPoll;
import tech.seltabex.nbcommon.model.widget.NbPollOption;
import tech.seltabex.nbcommon.navigation.NbProfileNavigation;
import tech.seltabex.nbcommon.nbimage.cloudinary.NbImageProvider;
import tech.seltabex.nbcommon.noticeImageSliderActivity.NbImageViewActivity;
import tech.seltabex.nbcommon.repository.NbCommonDao;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.adapter.NbWidgetAdapter;
import tech.seltabex.nbhome.analytics.NbHomeAnalytics;
import tech.seltabex.nbhome.board.NbRepostSelectActivity;
import tech.seltabex.nbhome.listener.NbCommentListener;
import tech.seltabex.nbhome.listener.NbTaskWidgetCommInterface;
import tech.seltabex.nbhome.listener.NbViewWidgetListener;
import tech.seltabex.nbhome.notice.statsCountActivity.NbStatsCountActivity;
import tech.seltabex.nbhome.repository.NbHomeDaoProvider;

@Keep
public class NbNoticeActivity extends NbAbstractActivity implements NbViewWidgetListener, NbCommentListener, NbDecisionListener, View.OnClickListener, NbTaskWidgetCommInterface {
    public Toolbar toolbar;
    public View container;
    public RecyclerView rvWidgets;
    public EditText inputComment;
    public View llComment, llBottomAction, llacknowledgeDone;
    public FloatingActionButton btnComment;
    public CheckedTextView ctvComment, ctvLike, ctvPin;
    public View ctvRepost, progressBar;
    public Drawable sendDrawable, closeDrawable;

    private NbCommunity community;
    /**
     * The same list instance is handed to NbWidgetAdapter in onCreate; fetchCommentsDone refills
     * it in place so the adapter sees the new comments.
     */
    private List<NbComment> commentList = new ArrayList<NbComment>();
    public LinearLayoutManager layoutManager;
    private NbWidgetAdapter widgetAdapter;
    /**
     * Set by the global layout listener when the root view is more than 200dp taller than the
     * container, which is taken to mean the soft keyboard is open.
     */
    private boolean keyboardShown = false;
    /**
     * Whether an "older comments" load is offered. It is set from the server total in
     * fetchCommentsDone and cleared when the local DAO returns fewer than five comments.
     */
    private boolean hasMoreComments = false;
    /**
     * One-based page of comments, with five comments per page. fetchCommentsDone reads commentPage
     * * 5 comments from the DAO, and the value is saved and restored across recreation.
     */
    private int commentPage = 1;
    private Long noticeId;
    private NbNotice notice;
    /**
     * boardId is normalised through NbCommonApp.getBoardId in initIntent. commId stays 0 unless
     * the activity was opened with the NOTIFICATION flag, and loadUi uses that 0 to skip selecting
     * a community.
     */
    private long boardId = 0, commId = 0;
    private NbUser user;
    private NbDecisionDialog dialog;
    /**
     * Sorted, null-free widgets of the current notice, rebuilt by updateView and shared with the
     * adapter.
     */
    private List<NbNoticeWidget> widgetList = new ArrayList<>();
    private boolean clearNotification = false;
    private boolean isDeeplink = false;
    /**
     * Set to true once the last adapter row has been scrolled into view while the list holds more
     * than three rows. Nothing in this class sets it back to false.
     */
    private boolean noticeEnd = false;
    public Menu optionsMenu;
    public boolean isModerator = false, isTeamAdmin = false;
    public boolean openComment = false, commentClick = false;
    public NbBoard board = null;
    /**
     * Set to true by the first loadUi that runs while connected. handleInternetConnectionChanges
     * uses it to reload only a screen that has never loaded online, and onNoInternetRetry resets
     * it to force a new attempt.
     */
    private boolean isUiLoaded = false;
    public NbCustomButtonWithProgress btnAcknowledge, btnViewReport;
    private ProgressBar pb_post_sending_loader;
    public LinearLayout ll_btn_layout;
    private long notificationId;
    /**
     * Source screen sent with the view-notice analytics event; it is "NA" when the intent has no
     * SOURCE_PAGE extra.
     */
    private String sourcePage = "NA";
    private boolean isNoInternetConnectionCalledOnce = false;
    /**
     * Remote-config switch for the current team. When it is on, the base class's no-internet
     * handling is skipped and the non-cancelable retry dialog from slowInternetPopup is used
     * instead.
     */
    public boolean newFlow=false;
    /**
     * Holds the retry dialog while it is showing, so slowInternetPopup creates at most one.
     * onNoInternetRetry sets it back to null.
     */
    public AlertDialog noInternetAlertDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // initView must come before setListener and initIntent, since both call methods on the
        // looked-up views (initIntent may show progressBar). The adapter is built after initIntent
        // so it can use the ids read from the intent.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_a_notice);

        initView();
        setListener();
        initIntent(savedInstanceState);

        // The value 1 is LinearLayoutManager's vertical orientation, and false keeps the normal
        // top-to-bottom order. The scroll listener registered earlier reads layoutManager only
        // when a scroll happens, so assigning it here is early enough.
        layoutManager = new LinearLayoutManager(this, 1, false);
        rvWidgets.setLayoutManager(layoutManager);
        widgetAdapter = new NbWidgetAdapter(this, getSupportFragmentManager(), widgetList, commentList, this);
        rvWidgets.setAdapter(widgetAdapter);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Tells other bus subscribers that this notice has been opened. Loading itself starts in
        // onResume through loadUi.
        getBus().post(new NbNoticeOpenInit(noticeId));
    }

    /**
     * Reads all launch parameters into fields. newFlow is decided first for the current team id,
     * before any extras are read.
     */
    private void initIntent(Bundle savedInstanceState) {
        newFlow =NbRemoteConfig.INSTANCE.isNewFlowEnableSlowInternet(NbCommonApp.INSTANCE.getTeamState().getTeamId(this));
        Intent intent = getIntent();
        // A string "ID" extra takes precedence over the long "NOTICE_ID" extra. Long.valueOf
        // throws NumberFormatException if the string is not a decimal number, and the fallback
        // extra defaults to 0.
        String noticeIdStr=intent.getStringExtra("ID");
        if(noticeIdStr!=null){
            noticeId = Long.valueOf(noticeIdStr);
        }
        else{
            noticeId = intent.getLongExtra("NOTICE_ID", 0L);
        }
        openComment = intent.getBooleanExtra("OPEN_COMMENT", false);
        commentClick = intent.getBooleanExtra("COMMENT_CLICK", false);
        clearNotification = intent.getBooleanExtra("NOTIFICATION", false);
        isDeeplink = intent.getBooleanExtra("DEEPLINK", false);
        notificationId = intent.getLongExtra("NOTIFICATION_ID", 0L);
        boolean isPromo = intent.getBooleanExtra("PROMO", false);
        // The notification path reads COMMUNITY_ID and BOARD_ID and shows the loading spinner. It
        // clears stored and displayed notifications for that community only on a fresh start
        // (savedInstanceState null), so recreating the activity after a rotation does not repeat
        // this.
        if (clearNotification) {
            commId = intent.getLongExtra("COMMUNITY_ID", 0L);
            boardId = intent.getLongExtra("BOARD_ID", 0L);
            if (savedInstanceState == null) {
                NbCommonDao.removeCommunityNotifications(this, commId, isPromo);
                NbNotificationProvider.removeNotification(this, commId);
            }
            progressBar.setVisibility(View.VISIBLE);
            // The SDK launch broadcast is sent only for a notification tap that is not a deeplink,
            // and only on a fresh start.
            if (!isDeeplink && savedInstanceState == null) {
                NbHelper.sendSdkLaunchBroadcast(this, "notification");
            }
        } else {
            boardId = intent.getLongExtra("BOARD_ID", 0L);
        }
        // The intent's board id is passed through NbCommonApp.getBoardId before use. board is the
        // locally stored copy and may be null if the board is not cached.
        boardId = NbCommonApp.getBoardId(boardId);
        board = NbCommonDao.getBoard(this, boardId);

        sourcePage = intent.getStringExtra("SOURCE_PAGE");
        if (sourcePage == null) {
            sourcePage = "NA";
        }
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        container = findViewById(R.id.container);
        rvWidgets = findViewById(R.id.rv_widgets);
        inputComment = findViewById(R.id.input_comment);
        llComment = findViewById(R.id.ll_comment);
        llBottomAction = findViewById(R.id.ll_bottom_action);
        btnComment = findViewById(R.id.btn_comment);
        ctvComment = findViewById(R.id.ctv_comment);
        ctvRepost = findViewById(R.id.ctv_repost);
        ctvLike = findViewById(R.id.ctv_like);
        ctvPin = findViewById(R.id.ctv_pin);
        progressBar = findViewById(R.id.pb_loading);
        sendDrawable = getResources().getDrawable(R.drawable.nb_send);
        closeDrawable = getResources().getDrawable(R.drawable.nb_closewhite);
        btnAcknowledge = findViewById(R.id.btn_acknowledge);
        btnViewReport = findViewById(R.id.btn_show_reports);
        llacknowledgeDone = findViewById(R.id.ll_acknowledge_done);
        pb_post_sending_loader = findViewById(R.id.pb_post_sending_loader);
        ll_btn_layout = findViewById(R.id.ll_btn_layout);
    }

    /**
     * Replaces this screen with the generic error screen; finish() removes the notice from the
     * back stack.
     */
    private void launchGenericError() {
        Intent intent = new Intent(this, NbGenericErrorActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Replaces this screen with the no-access screen in the same way, finishing the notice
     * activity.
     */
    private void launchNoAccessActivity() {
        Intent intent = new Intent(this, NbInAppNotificationNoAccessActivity.class);
        startActivity(intent);
        finish();
    }

    private void setListener() {
        ctvRepost.setOnClickListener(this);
        ctvLike.setOnClickListener(this);
        ctvPin.setOnClickListener(this);
        ctvComment.setOnClickListener(this);
        btnAcknowledge.setOnClickListener(v -> acknowledgeNotice());
        btnViewReport.setOnClickListener(v -> showAckReports());

        // Sets noticeEnd once the user reaches the end of the list. For example, with 5 rows and
        // the last visible position at 4, 4 >= 5 - 1 is true, so noticeEnd becomes true. Lists of
        // three rows or fewer never set it.
        rvWidgets.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!noticeEnd) {
                    boolean isLastItem = layoutManager.findLastVisibleItemPosition() >= widgetAdapter.getItemCount() - 1;
                    if (widgetAdapter.getItemCount() > 3) {
                        if (isLastItem) {
                            noticeEnd = true;
                        }
                    }
                }
            }
        });

        inputComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable text) {
                // Whitespace-only input counts as empty here, matching the trim in the send
                // button's handler, so the button shows the close icon exactly when a tap would
                // cancel rather than send.
                if (text != null && text.toString().trim().length() > 0) {
                    btnComment.setImageDrawable(sendDrawable);
                } else {
                    btnComment.setImageDrawable(closeDrawable);
                }
            }
        });

        container.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            // Keyboard heuristic: the root view minus the container's height. For example, a
            // 2000px root and a 1200px container give 800px, which exceeds 200dp (550px at density
            // 2.75), so keyboardShown becomes true.
            float heightDiff = container.getRootView().getHeight() - container.getHeight();
            keyboardShown = heightDiff > NbHelper.dpToPx(NbNoticeActivity.this, 200);
        });

        // Any focus change on the input, gained or lost, closes the comment bar while the keyboard
        // is considered open.
        inputComment.setOnFocusChangeListener((v, hasFocus) -> {
            if (keyboardShown) {
                cancelComment();
            }
        });

        btnComment.setOnClickListener(v -> {
            String comment = inputComment.getText().toString();
            if (comment.trim().length() > 0) {
                // Sends the trimmed text. The spinner replaces the button row until
                // postCommentDone or postCommentFails restores it, which prevents a second tap
                // from sending the comment again.
                getBus().post(new NbPostCommentInit(noticeId, comment.trim()));
                pb_post_sending_loader.setVisibility(View.VISIBLE);
                ll_btn_layout.setVisibility(View.GONE);
            } else {
                cancelComment();
            }
        });

        toolbar.setOnClickListener(
                view -> {
                    // Tapping the toolbar opens the creator's profile; before a notice has loaded,
                    // the tap is ignored.
                    if (notice != null) {
                        showProfile(notice.getCreatedBy().getId());
                    }
                });

    }

    /**
     * Hides the keyboard, swaps the comment input bar back to the action bar and unchecks the
     * comment toggle. Both the send button (with empty input) and focus changes use it.
     */
    private void cancelComment() {
        NbHelper.hideKeyboard(this, inputComment);
        llComment.setVisibility(View.GONE);
        llBottomAction.setVisibility(View.VISIBLE);
        ctvComment.setChecked(false);
    }

    @Override
    public void deleteComment(final long commentId) {
        // Only sends the delete request; the local list and count are updated when
        // NbDeleteCommentDone arrives.
        getBus().post(new NbDeleteCommentInit(noticeId, commentId));
    }

    @Subscribe
    public void deleteCommentDone(NbDeleteCommentDone event) {
        // Re-reads the comment page from the local DAO through the null-event path, which
        // recomputes commentPage from the current list size, and then lowers the notice's comment
        // count before redrawing. notice must already be loaded.
        fetchCommentsDone(null);
        notice.deleteComment();
        updateView();
    }

    @Override
    public void showProfile(long userId) {
        // The profile screen's intent comes from a navigation helper that may return null; in that
        // case nothing is started. DISPLAY_CONTACT takes isTeamAdmin, which is set by
        // selectCommunity.
        Intent intent = NbProfileNavigation.INSTANCE.createUserProfileActivityIntent(this);
        if (intent != null) {
            intent.putExtra("USER_ID", userId);
            intent.putExtra("DISPLAY_CONTACT", isTeamAdmin);
            intent.putExtra("COMMUNITY_ID", NbCommonApp.INSTANCE.getTeamState().getTeamId(this));
            startActivity(intent);
        }
    }

    @Override
    public void noInternet(boolean isNoInternet) {
        // Under newFlow, the base class's offline reaction is skipped; loadUi, onResume and
        // getNoticeFails show the retry dialog instead.
        if(!newFlow) {
            super.noInternet(isNoInternet);
        }
    }

    @Override
    public void showImage(String url) {
        try {
            // Collects every image widget in widgetList order, which updateView sorted by sequence
            // number, so the viewer can page through all images starting at the tapped url. The
            // list goes across as a Gson JSON string, and the viewer is started with request code
            // 90.
            List<NbImageWidget> files = new ArrayList<>();
            for (NbNoticeWidget widget : widgetList) {
                if (widget.getType() == NbWidgetType.image)
                    files.add((NbImageWidget) widget);
            }
            Intent intent = new Intent(this, NbImageViewActivity.class);
            Gson gson = new Gson();
            intent.putExtra("imageWidgetList", gson.toJson(files));
            intent.putExtra("url", url);
            startActivityForResult(intent, 90);
            NbHomeAnalytics.INSTANCE.pushMediaViewedEvent(notice, board);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showVideo(String videoId) {
        try {
            // Turns the video id into a playable URL through the image provider with resource type
            // "video", then opens the video player activity with it.
            String url = NbImageProvider.getInstance().getCloudinaryForResource("video", videoId);
            startActivity(NbVideoViewExoActivity.Companion.getIntent(this, url));
            NbHomeAnalytics.INSTANCE.pushMediaViewedEvent(notice, board);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleInternetConnectionChanges(boolean isConnected) {
        super.handleInternetConnectionChanges(isConnected);
        // A reconnection reloads only if no load has yet happened while online, so returning
        // online after a complete load does not refetch.
        if(isConnected && !isUiLoaded) {
            progressBar.setVisibility(View.VISIBLE);
            loadUi();
        }
    }

    @Override
    public void showMap(NbLocation location) {
        startActivity(new Intent(Intent.ACTION_VIEW, location.getMapUri()));
    }

    /**
     * Called by the adapter when more comments are wanted. It does nothing once hasMoreComments is
     * false; otherwise it advances the page and asks the server for comments starting at the given
     * offset.
     */
    @Override
    public void loadNextDataFromApi(int totalItemCount) {
        if (hasMoreComments) {
            commentPage++;
            getBus().post(new NbFetchCommentsInit(noticeId, totalItemCount));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void updateView() {
        // Renders only a real notice: a null or missing notice, or one whose id is null or 0,
        // leaves the screen as it is. This lets loadUi call it before any data has arrived.
        if (notice != null && notice.getId() != null && notice.getId() != 0) {
            getSupportActionBar().setTitle(notice.creatorName());
            getSupportActionBar().setSubtitle(Html.fromHtml("<small>" + NbHelper.getTimeString(notice.getCreatedOn()) + "</small>"));
            widgetAdapter.setTitle(notice.getTitle());
            // Ownership compares the creator's id with currentUserId, which getCurrentUserIdDone
            // sets. The local board is read again so the moderator flag follows any board update,
            // and isModerator is reset first so a missing board means "not moderator".
            boolean isOwn = notice.getCreatedBy().getId().equals(currentUserId);
            widgetAdapter.setNoticeOwner(isOwn);
            NbBoard board = NbCommonDao.getBoard(this, boardId);
            isModerator = false;
            if (board != null) {
                isModerator = board.getRole().isModerator();
            }
            widgetAdapter.setModerator(isModerator);
            // The notice's own widget list is sorted in place, then copied into the shared
            // widgetList without nulls. Each widget is told whether the viewer owns the notice or
            // moderates the board.
            List<NbNoticeWidget> list = notice.getWidgets();
            Collections.sort(list, new NbHasSeqNoComparator());
            widgetList.clear();
            for (NbNoticeWidget widget : list) {
                if (widget != null) {
                    widget.setSelf(isOwn);
                    widget.setModerator(isModerator);
                    widgetList.add(widget);
                }
            }
            Resources resources = getResources();
            int viewCount = notice.getReadCount();
            int likeCount = notice.getLikeCount();
            int commentCount = notice.getCommentCount();
            String seenText = "", likeText = "", commentStr = "", commentTitle = "";
            // Read and like counts are shown only for a known board whose type is not "REVERSE"
            // (ignoring case), and read counts only to the owner or a moderator. For example, an
            // owner with 12 reads and 3 likes gets the reads plural formatted with 12, and the
            // likes plural for 3 with " | " in front. A non-owner sees only the likes text, padded
            // with five spaces.
            if (board != null && !board.getType().equalsIgnoreCase("REVERSE")) {
                if (likeCount > 0 || ((isModerator || isOwn) && viewCount > 0)) {
                    if ((isModerator || isOwn) && viewCount > 0) {
                        seenText = String.format(resources.getQuantityString(R.plurals.label_reads_var, viewCount), viewCount);
                    }
                    if (likeCount > 0) {
                        likeText = String.format(resources.getQuantityString(R.plurals.label_likes_var, likeCount), likeCount);
                        if (!seenText.isEmpty()) {
                            likeText = " | " + likeText;
                        } else {
                            likeText = "     " + likeText;
                        }
                    }
                }
            }
            widgetAdapter.setLikeText(likeText);
            widgetAdapter.setReadText(seenText);
            // With no comments, the title uses the zero-comment string and the count text stays
            // empty. Otherwise the title uses the post-comment string, and the count text is the
            // comments plural formatted with the count.
            if (commentCount == 0) {
                commentTitle = resources.getString(R.string.action_post_comment_zero);
            } else {
                commentTitle = resources.getString(R.string.action_post_comment);
                commentStr = resources.getQuantityString(R.plurals.label_comments_var, commentCount, commentCount);
            }
            // The normalised content type chooses the bottom area. "ACK_USER" shows the
            // acknowledge button, or the done marker once acknowledged. "ACK_ADMIN" shows the
            // reports button. Any other type shows the normal like/comment/pin/repost bar.
            boolean isUserRole = NbHelper.getContentType(notice.getContentType(), false, false).equalsIgnoreCase("ACK_USER");
            boolean isAdminRole = NbHelper.getContentType(notice.getContentType(), false, false).equalsIgnoreCase("ACK_ADMIN");
            widgetAdapter.setIsAcknowledgeNotice(isUserRole);
            widgetAdapter.setIsAcknowledgeAdminNotice(isAdminRole);

            widgetAdapter.setCommentStat(hasMoreComments, commentStr, commentTitle, notice.getFinalAllowComment());
            ctvLike.setChecked(notice.isLiked());
            ctvPin.setChecked(notice.isPinned());
            if (notice.getFinalAllowComment()) {
                ctvComment.setVisibility(View.VISIBLE);
            } else {
                ctvComment.setVisibility(View.GONE);
            }
            if (notice.isAllowRepost()) {
                ctvRepost.setVisibility(View.VISIBLE);
            } else {
                ctvRepost.setVisibility(View.GONE);
            }
            if (notice.isAllowLikes()) {
                ctvLike.setVisibility(View.VISIBLE);
            } else {
                ctvLike.setVisibility(View.GONE);
            }
            if (isUserRole) {
                llBottomAction.setVisibility(View.GONE);
                btnViewReport.setVisibility(View.GONE);
                if (notice.isNoticeAcknowledged()) {
                    llacknowledgeDone.setVisibility(View.VISIBLE);
                    btnAcknowledge.setVisibility(View.GONE);
                } else {
                    llacknowledgeDone.setVisibility(View.GONE);
                    btnAcknowledge.setVisibility(View.VISIBLE);
                }
            } else if (isAdminRole) {
                llBottomAction.setVisibility(View.GONE);
                llacknowledgeDone.setVisibility(View.GONE);
                btnAcknowledge.setVisibility(View.GONE);
                btnViewReport.setVisibility(View.VISIBLE);
            } else {
                llBottomAction.setVisibility(View.VISIBLE);
                btnAcknowledge.setVisibility(View.GONE);
                btnViewReport.setVisibility(View.GONE);
                llacknowledgeDone.setVisibility(View.GONE);
            }
            // When the screen was opened from a comment tap, every refresh also opens, or scrolls
            // to, the comment area after 300 ms.
            if (commentClick)
                showComments(openComment, 300);
            // Rebuilds the options menu so delete and download visibility follow the freshly
            // loaded notice, then redraws every adapter row because widgets, comments and header
            // texts may all have changed.
            invalidateOptionsMenu();
            widgetAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        long id = view.getId();
        if (id == R.id.ctv_repost) {
            NbBoard board = NbCommonDao.getBoard(this, boardId);
            Intent intent = new Intent(this, NbRepostSelectActivity.class);
            intent.putExtra("NOTICE_ID", noticeId);
            // IS_BOARD_ADMIN=false is added only when the board and its role are known and the
            // role is not moderator; in every other case the extra is left out.
            if (board == null) {

            } else if (board.getRole() == null) {

            } else if (board.getRole().isModerator()) {

            } else {
                intent.putExtra("IS_BOARD_ADMIN", false);
            }
            startActivity(intent);
        } else if (id == R.id.ctv_like) {
            try {
                NbBoard board = NbCommonDao.getBoard(this, boardId);
                // Like and unlike are optimistic: the request is posted, the local notice is
                // flipped at once and the screen is redrawn without waiting for a reply.
                // Exceptions, for example before the notice has loaded, are caught and logged.
                if (notice.isLiked()) {
                    getBus().post(new NbUnlikeInit(boardId, noticeId));
                    notice.unlike();
                    NbHomeAnalytics.INSTANCE.pushPostUnLikeEvent(notice, board, "NoticePage");
                } else {
                    getBus().post(new NbLikeInit(boardId, noticeId));
                    notice.like();
                    NbHomeAnalytics.INSTANCE.pushPostLikeEvent(notice, board, "NoticePage");
                }
                updateView();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.ctv_pin) {
            // Pinning works optimistically in the same way. Unpinning also clears the pin in the
            // local DAO at once, while the pin confirmation arrives later in pinDone.
            if (notice.isPinned()) {
                getBus().post(new NbUnpinInit(noticeId));
                NbHomeDaoProvider.unPinNotice(this, notice);
                notice.unpin();
            } else {
                getBus().post(new NbPinInit(noticeId));
                notice.pin();
            }
            updateView();
        } else if (id == R.id.tv_older_comments) {
            loadOlderComments();
        } else if (id == R.id.ll_likes_reads) {
            showReadCounts();
        } else if (id == R.id.tv_post_comment || id == R.id.ctv_comment) {
            postComment();
        } else if (id == R.id.btn_acknowledge) {
            acknowledgeNotice();
        }
    }

    /**
     * Posts only the pin request. Unlike the ctv_pin branch of onClick, it leaves the local notice
     * and the screen unchanged.
     */
    public void pinNotice(View view) {
        getBus().post(new NbPinInit(noticeId));
    }

    /**
     * Posts only the like request, without the local toggle or analytics that onClick performs.
     */
    public void likeNotice(final View view) {
        getBus().post(new NbLikeInit(boardId, noticeId));
    }

    public void postComment() {
        showComments(true, 200);
    }

    @Override
    public void showReadCounts() {
        // Read statistics open only for the notice's creator or a board moderator; other taps do
        // nothing.
        if (notice.getCreatedBy().getId().equals(currentUserId) || isModerator) {
            startStatsCountActivity("Notice", 0, "", notice.getTitle());
        }
    }

    /**
     * Opens acknowledgement statistics. The shown code makes no role check here, since the reports
     * button is only made visible for ACK_ADMIN notices.
     */
    public void showAckReports() {
        startStatsCountActivity("Ack", 0, "", notice.getTitle());
    }

    @Override
    public void showPollStats(NbPoll pollWidget) {
        // Quizzes pass their answer string so the stats screen can show the correct answer, while
        // plain polls pass an empty answer.
        if (pollWidget.isQuiz()) {
            startStatsCountActivity("Quiz", pollWidget.getId(), pollWidget.getAnswerString(), pollWidget.getTitle());
        } else {
            startStatsCountActivity("Poll", pollWidget.getId(), "", pollWidget.getTitle());
        }
    }

    @Override
    public void showPollOptionStats(NbPoll pollWidget, NbPollOption pollOption) {
        // For a single option, the option name is sent both as the answer filter and as the screen
        // title.
        startStatsCountActivity("Poll Option", pollWidget.getId(), pollOption.getName(), pollOption.getName());
    }

    /**
     * Single entry point for every statistics screen. statsType chooses the view, and pollId is 0
     * when the view is not about a poll. The subtitle is the notice's creation time, so notice
     * must be loaded; otherwise the exception is logged and nothing opens.
     */
    private void startStatsCountActivity(String statsType, long pollId, String answer, String title) {
        try {
            Intent intent = new Intent(this, NbStatsCountActivity.class);
            intent.putExtra("BOARD_ID", boardId);
            intent.putExtra("NOTICE_ID", noticeId);
            intent.putExtra("STATS_TYPE", statsType);
            intent.putExtra("POLL_ID", pollId);
            intent.putExtra("QUIZ_ANSWER", answer);
            intent.putExtra("STATS_TITLE", title);
            intent.putExtra("STATS_SUB_TITLE", NbHelper.getTimeString(notice.getCreatedOn()));
            startActivity(intent);
            // The analytics event uses a fresh copy of the notice from the DAO, not the in-memory
            // field.
            NbHomeAnalytics.INSTANCE.pushReadStateEvent(NbHomeDaoProvider.getNotice(this, noticeId), board);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveFile(NbFile file) {
        try {
            // The file's name and URL are handed to NbFileSaveActivity, which performs the save.
            // Both attachment taps and whole-notice downloads go through here.
            Intent intent = new Intent(this, NbFileSaveActivity.class);
            intent.putExtra("FILE", file);
            startActivity(intent);
            NbHomeAnalytics.INSTANCE.pushAttachmentDownloadEvent(notice, board);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadOlderComments() {
        try {
            // Uses the number of comments already shown as the offset for the next server page.
            loadNextDataFromApi(commentList.size());
            NbHomeAnalytics.INSTANCE.pushCommentViewedEvents(notice, board);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void getNoticeDone(NbGetNoticeDone event) {
        // The done event itself carries no notice. The fetched data is read back from the local
        // DAO, which the fetch is expected to have filled, and then drawn.
        progressBar.setVisibility(View.GONE);
        notice = NbHomeDaoProvider.getNotice(this, noticeId);
        updateView();
        // Unread notices are marked read on the server once they have been shown. The board fetch
        // that follows leads to getBoardDone, which records the view analytics.
        if (notice != null && !notice.isRead()) {
            getBus().post(new NbReadInit(noticeId));
        }
        getBus().post(new NbGetBoardInit(boardId));
        // Set when this fetch answers a PDF generation request from the download menu; the notice
        // now has a download URL, so the file is saved right away.
        if (event.isDownloadRequest) {
            downloadNotice();
        }
        addMetric("remote_hit", 1);
    }

    /**
     * Wraps the notice's title and download URL in an NbFile and saves it. It then re-enables menu
     * item 1, which onOptionsItemSelected disabled while the PDF was being generated. If
     * optionsMenu is still null, the exception is caught after the save has started.
     */
    private void downloadNotice() {
        try {
            final NbFile file = new NbFile();
            file.setName(notice.getTitle());
            file.setUrl(notice.getDownloadUrl());
            saveFile(file);
            optionsMenu.getItem(1).setEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void fetchCommentsDone(NbFetchCommentsDone event) {
        // Two callers are served here. With a server event, hasMoreComments is true when the total
        // is at least 5. With null, meaning a local refresh, the page is derived from the list
        // size: 7 comments give 7 / 5 + 1 = 2, so up to 10 are read.
        if (event != null) {
            long totalCount = event.getStatus().getTotalCount();
            hasMoreComments = totalCount >= 5;
        } else {
            commentPage = commentList.size() / 5 + 1;
        }

        // Always reads commentPage * 5 comments from the local DAO, so every page loaded so far is
        // shown again. On a local refresh, fewer than five results means there is nothing older to
        // offer.
        List<NbComment> comments = NbHomeDaoProvider.getComments(this, noticeId, commentPage * 5);
        if (event == null) {
            if (comments.size() < 5) {
                hasMoreComments = false;
            }
        }
        commentList.clear();
        commentList.addAll(comments);
        // The DAO result is reversed before display, so the adapter shows comments in the opposite
        // order to the one the DAO returns them in.
        Collections.reverse(commentList);

        widgetAdapter.setHasMoreComments(hasMoreComments);
        widgetAdapter.notifyDataSetChanged();
    }

    @Subscribe
    public void postCommentDone(NbPostCommentDone event) {
        // Restores the send button, reloads comments from the DAO and clears the input. It then
        // scrolls to an index two past the combined widget and comment counts to reach the end of
        // the list.
        pb_post_sending_loader.setVisibility(View.GONE);
        ll_btn_layout.setVisibility(View.VISIBLE);
        fetchCommentsDone(null);
        inputComment.setText("");
        rvWidgets.smoothScrollToPosition(widgetList.size() + commentList.size() + 2);
        // Raises the local comment count before redrawing. The analytics flag is "Y" when the
        // server's comment list holds exactly one comment.
        notice.comment();
        updateView();
        cancelComment();
        NbHomeAnalytics.INSTANCE.pushCommentPostedEvent(notice, board, event.getComments().size() == 1 ? "Y" : "N");
    }


    @Subscribe
    public void readDone(NbReadDone event) {
        // Marks the local notice as read and rebuilds the menu to match.
        notice.read();
        invalidateOptionsMenu();
    }

    @Override
    public void startChatWithUser(long userId, String userName) {
        try {
            // The chat request is posted only while the notice's init-chat record shows no earlier
            // action; uptick then records the action locally, so a repeat tap posts nothing.
            if (!notice.getInitChat().isUserActed()) {
                List<String> ids = new ArrayList<>();
                ids.add(String.valueOf(userId));
                getBus().post(new NbInitChatInit(noticeId));
                notice.getInitChat().uptick();
            } else {
                List<String> ids = new ArrayList<>();
                ids.add(String.valueOf(userId));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateTaskWidgets(int widgetType, long widgetId, String widgetText, boolean taskCompleted, String... label) {

    }

    @Override
    public void updateTaskWidgets(final int widgetType, final long widgetId, final String widgetText, final String... label) {
    }

    @Override
    public void addAnotherRecord(NbWidgetType widgetType) {
    }

    @Override
    public void removeImage(int pos, long widgetId) {

    }

    @Override
    public void scanBarcode(int pos, long widgetId, String text) {

    }

    @Override
    public void fetchLocation(int position, boolean isFirst, double latitude, long noticeId) {

    }

    @Override
    public void addRemoveWidgets(List<Integer> widgetsTodelete, List<Integer> widgetsAddToSliderList) {

    }

    @Override
    public void fetchAddress(double latitude, double longitude, boolean isFirst, double radius, long widgetId) {

    }

    @Override
    public void removeLocation(int pos, long widgetId) {

    }

    @Override
    public void performButtonActions(int action) {
    }

    @Override
    public void addToCalender(NbEventWidget eventWidget) {
        // The calendar screen gets a parcel built from the event widget, with the notice's title
        // attached.
        Intent intent = new Intent(this, NbCalendarActivity.class);
        intent.putExtra("EVENT_PARCEL", eventWidget.getParcel(notice.getTitle()));
        startActivity(intent);
    }

    @Override
    public void showComments(boolean show, long delay) {
        try {
            // Showing swaps the action bar for the comment bar. If the notice allows comments, the
            // keyboard opens on the input; otherwise the list scrolls to the comments after the
            // delay. Hiding swaps the bars back and scrolls the same way.
            if (show) {
                llBottomAction.setVisibility(View.GONE);
                llComment.setVisibility(View.VISIBLE);
                if (notice.getAllowComment()) {
                    NbHelper.showKeyboard(this, inputComment);
                    inputComment.requestFocus();
                } else {
                    // The delay gives the visibility change time to lay out before the scroll
                    // target is computed; callers pass 200 or 300 ms.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            rvWidgets.smoothScrollToPosition(widgetList.size() + commentList.size() + 1);
                        }
                    }, delay);
                }
                // The input starts empty, so the button shows the close icon until the TextWatcher
                // sees some text.
                btnComment.setImageDrawable(closeDrawable);
            } else {
                llBottomAction.setVisibility(View.VISIBLE);
                llComment.setVisibility(View.GONE);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rvWidgets.smoothScrollToPosition(widgetList.size() + commentList.size() + 1);
                    }
                }, delay);
            }
            NbHomeAnalytics.INSTANCE.pushCommentViewedEvents(notice, board);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void acknowledgeNotice() {
        // Puts the button into its busy state until acknowledgeDone or apiError clears it, then
        // sends the request.
        btnAcknowledge.setOnClick(true);
        getBus().post(new NbAcknowledgeInit(noticeId));
    }

    @Subscribe
    public void acknowledgeDone(NbAcknowledgeDone event) {
        btnAcknowledge.setOnClick(false);
        // The local notice is marked as acknowledged so updateView switches the button for the
        // done marker.
        notice.acknowledge();
        updateView();
    }

    @Subscribe
    public void voteDone(NbVoteDone event) {
        try {
            // Fetches the notice again so the poll widgets show the new counts, then reports quiz
            // answers and plain votes as separate analytics events.
            getBus().post(new NbGetNoticeInit2(noticeId, boardId, NbCommonApp.INSTANCE.getTeamState().getTeamId(this)));
            showSuccess(R.string.message_vote_registered);
            if (!event.isQuiz()) {
                NbHomeAnalytics.INSTANCE.pushVoteDoneEvent(notice, board, event.getTitle());
            } else {
                NbHomeAnalytics.INSTANCE.pushQuizAnsweredEvent(notice, board, event.getTitle(), event.isCorrectAnswer() ? "Y" : "N");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void voteInit(NbPoll pollWidget, NbPollOption pollOption) {
        // Changing an existing vote takes two steps. The old vote is deleted first, with the new
        // option id carried along, and deleteVoteDone then posts the vote init that the completed
        // delete carries. A new vote is marked correct when the option's sequence number equals
        // the poll's answer number, so an answer number of 2 and option number 2 give true.
        if (pollWidget.isVoted()) {
            getBus().post(new NbDeleteVoteInit(pollWidget.getId(), pollWidget.getSelectedOptionId(), pollOption.getId()));
        } else {
            getBus().post(new NbVoteInit(pollWidget.getId(), pollOption.getId(), pollWidget.getTitle(), (pollWidget.getAnswerSeqNo() == pollOption.getSeqNo()), pollWidget.isQuiz()));
        }
    }

    @Subscribe
    public void deleteVoteDone(NbDeleteVoteDone event) {
        // Second step of a vote change: re-posts the vote request carried by the completed delete.
        getBus().post(event.getVoteInit());
    }

    @Subscribe
    public void pinDone(NbPinDone event) {
        showSuccess(R.string.message_pin_done);
    }

    @Subscribe
    public void unReadDone(NbUnreadDone event) {
        // Both unread and archive mean the notice is no longer relevant here, so the screen closes
        // through the back navigation.
        onBackPressed();
    }

    @Subscribe
    public void archiveDone(NbArchiveNoticeDone event) {
        onBackPressed();
    }

    @Override
    @Subscribe
    public void apiError(NbApiError event) {
        // Any API error clears the busy state of both buttons and hides the spinner. It re-enables
        // menu items 0 and 1, which delete and download may have disabled, before the shared error
        // handling runs.
        btnAcknowledge.setOnClick(false);
        btnViewReport.setOnClick(false);
        progressBar.setVisibility(View.GONE);
        if (optionsMenu != null) {
            if (optionsMenu.getItem(0) != null) {
                optionsMenu.getItem(0).setEnabled(true);
            }
            if (optionsMenu.getItem(1) != null) {
                optionsMenu.getItem(1).setEnabled(true);
            }
        }
        handleError(event);
    }

    @Subscribe
    public void apiErrorV2(NbApiCallFails fails) {
        // Failures of this type go to the application-wide API error handler.
        NbCommonApp.INSTANCE.handleApiError(fails, this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            if (item.getItemId() == R.id.menu_delete) {
                // The guard stops a second decision dialog while one is already attached.
                // Confirming in it calls positiveAction, which archives the notice.
                if (dialog != null && dialog.isAdded()) return true;
                dialog = NbDecisionDialog.newInstance(NbDecisionDialog.DecisionType.notice, NbHelper.getContentType(notice.getContentType(), true, false), noticeId);
                dialog.show(getSupportFragmentManager(), "DEACTIVATE_DIALOG");
                return true;
            } else if (item.getItemId() == R.id.menu_download) {
                // Without a download URL, the PDF has to be generated first. The item is disabled,
                // the user is told, and a request is sent with the current community id; the
                // resulting NbGetNoticeDone with isDownloadRequest set then calls downloadNotice.
                // With a URL, the file is saved at once.
                if (notice.getDownloadUrl() == null || notice.getDownloadUrl().isEmpty()) {
                    item.setEnabled(false);
                    Toast.makeText(this, R.string.message_generating_pdf, Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.VISIBLE);
                    getBus().post(new NbRequestNoticeDownloadInit(noticeId, community.getId()));
                } else {
                    downloadNotice();
                }
                return true;
            }
            return super.onOptionsItemSelected(item);
        } catch (Exception e) {
            e.printStackTrace();
            return super.onOptionsItemSelected(item);
        }
    }

    @Subscribe
    public void getUser(NbUser user) {
        this.user = user;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void positiveAction(long id) {
        // Archives only this screen's notice, ignoring the id passed by the dialog. archiveDone
        // then closes the screen.
        getBus().post(new NbArchiveNoticeInit(Collections.singletonList(noticeId)));
    }

    @Override
    public void onPause() {
        super.onPause();
        NbHelper.hideKeyboard(this);
    }

    @Override
    public void showImage(int pos, long widgetId, boolean isNewImage) {
    }

    @Subscribe
    public void getCurrentUserIdDone(NbGetCurrentUserIdDone event) {
        // Stores the user id that updateView and onCreateOptionsMenu use for the ownership checks,
        // and passes it to the adapter.
        currentUserId = event.getId();
        widgetAdapter.setCurrentUserId(currentUserId);
    }

    @Override
    @Subscribe
    public void repostDone(NbRepostDone event) {
        try {
            // The same event reports both reposts and duplicates, and isRepost chooses the message
            // to show.
            if (event.isRepost) {
                showSuccess(R.string.message_repost_done);
            } else {
                showSuccess(R.string.message_duplicate_done);
            }
            NbHomeAnalytics.INSTANCE.pushRepostEvent(notice, board, "NoticePage");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Brings back the comment page saved in onSaveInstanceState.
        commentPage = savedInstanceState.getInt("commentPage");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the cached notice and requests fresh data. Under newFlow while
        // offline, the retry dialog is also requested; slowInternetPopup ignores this call if
        // loadUi has already shown it.
        loadUi();
        if(newFlow && !isConnected){
            slowInternetPopup();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves commentPage so the comment position survives recreation.
        outState.putInt("commentPage", commentPage);
        super.onSaveInstanceState(outState);
    }

    public void loadUi() {
        // isUiLoaded only ever goes from false to true here, the first time a load runs while
        // connected; only onNoInternetRetry resets it.
        if (!isUiLoaded) {
            isUiLoaded = isConnected;
        }
        // The cached notice and comments are drawn at once, then the server is asked for the
        // notice and the first comment page (offset 0). The replies arrive in getNoticeDone and
        // fetchCommentsDone.
        notice = NbHomeDaoProvider.getNotice(this, noticeId);
        // A community is selected only when the activity came from a notification, the only path
        // that sets commId.
        if (commId > 0) {
            getBus().post(new NbSelectCommunityInit(commId));
        }
        fetchCommentsDone(null);
        getBus().post(new NbGetNoticeInit2(noticeId, boardId, NbCommonApp.INSTANCE.getTeamState().getTeamId(this)));
        getBus().post(new NbFetchCommentsInit(noticeId, 0));
        updateView();
        if (notice == null || notice.getId() == null || notice.getId() == 0) {
            addMetric("cache_hit", 0);
        } else {
            addMetric("cache_hit", 1);
        }
        if(newFlow && !isConnected){
            slowInternetPopup();
        }
    }

    private void addMetric(String key, long value) {
    }

    @Subscribe
    public void selectCommunity(NbCommunity community) {
        // isTeamAdmin changes only when the community has a membership role; otherwise the last
        // value stays.
        if (community != null && community.getMembershipRole() != null) {
            isTeamAdmin = community.getMembershipRole().isAdmin();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu reference is kept so that downloadNotice and apiError can re-enable items. Item
        // 0 is shown only to the notice's creator, for notices that are not ACK_USER, and only
        // when the delete feature constant is on. Item 1 is shown only for downloadable notices.
        optionsMenu = menu;
        MenuInflater inflater = getMenuInflater();
        boolean isAck = notice != null && NbHelper.getContentType(notice.getContentType(), false, false).equalsIgnoreCase("ACK_USER");
        inflater.inflate(R.menu.nb_notice_creator, menu);
        if (notice != null && notice.getCreatedBy().getId().longValue() == currentUserId && !isAck && NBConstants.FEATURE_DELETE_NOTICE) {
            menu.getItem(0).setVisible(true);
        } else {
            menu.getItem(0).setVisible(false);
        }

        if (notice != null && notice.getDownloadable()) {
            menu.getItem(1).setVisible(true);
        } else {
            menu.getItem(1).setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Subscribe
    public void getNoticeDone(NbNotice event) {
        // Handles a notice posted directly on the bus. It follows the same steps as the
        // NbGetNoticeDone handler but never starts a download.
        progressBar.setVisibility(View.GONE);
        notice = NbHomeDaoProvider.getNotice(this, noticeId);
        updateView();
        if (notice != null && !notice.isRead()) {
            getBus().post(new NbReadInit(noticeId));
        }
        getBus().post(new NbGetBoardInit(boardId));
        addMetric("remote_hit", 1);
    }

    // Retry callback of the no-internet dialog: reloads the notice
    public void onNoInternetRetry(DialogInterface dialog, int which) {
        // Clears the loaded flag and the dialog reference so the reload is treated as a first
        // load, and so a later failure can show the dialog again.
        isUiLoaded=false;
        noInternetAlertDialog=null;
        progressBar.setVisibility(View.VISIBLE);
        loadUi();
    }

    public void slowInternetPopup() {
        // A finishing activity must not show a dialog, so the call is dropped.
        if (isFinishing())
            return;

        // The dialog is built on the UI thread whatever thread calls this. The null check inside
        // the lambda keeps a single dialog, and because it is not cancelable, only its OK button,
        // which retries, dismisses it.
        runOnUiThread(() -> {
            if (noInternetAlertDialog != null) {
                return;
            }
            noInternetAlertDialog = new AlertDialog.Builder(this)
                    .setMessage(R.string.message_no_internet_connection)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, this::onNoInternetRetry)
                    .create();
            noInternetAlertDialog.show();
        });
    }

    @Subscribe
    public void getNoticeFails(NbGetNoticeFails event) {
        // Status 0 is treated as no connection: under newFlow the retry dialog is shown, otherwise
        // a short toast.
        if (event.getStatusCode() == 0) {
            if(newFlow) {
                slowInternetPopup();
            }
            else {
                Toast.makeText(getApplicationContext(), R.string.message_no_internet_connection, Toast.LENGTH_SHORT).show();
            }
        } else if (event.getStatusCode() >= 400) {
            NbHomeDaoProvider.deleteNotice(this, noticeId);
            launchGenericError();
        } else if (event.getStatusCode() >= 500) {
            NbHomeDaoProvider.deleteNotice(this, noticeId);
            launchNoAccessActivity();
        }
    }

    @Subscribe
    public void postCommentFails(NbPostCommentFail event) {
        // Restores the send button that was hidden while sending and shows the server's error
        // message; the typed comment is kept in the input.
        pb_post_sending_loader.setVisibility(View.GONE);
        ll_btn_layout.setVisibility(View.VISIBLE);
        Toast.makeText(getApplicationContext(), event.getError_msg(), Toast.LENGTH_SHORT).show();
    }

    @Subscribe
    public void getBoardDone(NbGetBoardDone event) {
        try {
            // Once the board has been fetched after a notice load, the view-notice analytics event
            // is sent with the source page from the intent.
            if (notice != null) {
                for (int i = 0; i < notice.getWidgets().size(); i++) {
                    if (notice.getWidgets().get(i).getType() == NbWidgetType.image || notice.getWidgets().get(i).getType() == NbWidgetType.video) {
                        break;
                    }
                }
                NbHomeAnalytics.INSTANCE.pushViewNoticeEvent(notice, board, sourcePage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void getCommunity(NbCommunity community) {
        // Keeps the selected community, whose id is sent with the PDF download request in
        // onOptionsItemSelected.
        this.community = community;
    }
}
