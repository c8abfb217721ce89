/*
 * Runs a screen for composing a notice or issue, made of a title plus an ordered stack of edit
 * widgets, and posting it to chosen boards. All server work goes through the event bus: onResume
 * asks for board, draft id and, when needed, the notice itself, and the subscribed Done handlers
 * fill the board chips, noticeId and the widget stack. saveNotice sends a create or update
 * request; its Done handler stores the returned id and, once the post button has set toPost, sends
 * a post request whose Done handler opens the board screen and closes this one. Pickers started
 * for a result come back through onActivityResult, which appends widgets; each appended widget is
 * followed by an empty text widget so a description can be typed after it.
 */
package tech.seltabex.nbhome.notice.newNoticeActivity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.events.done.NbGetBoardDone;
import tech.seltabex.nbcommon.events.done.NbGetDraftIdDone;
import tech.seltabex.nbcommon.events.done.NbGetNoticeDone;
import tech.seltabex.nbcommon.events.done.NbGifUploadDone;
import tech.seltabex.nbcommon.events.done.NbImageUploadDone;
import tech.seltabex.nbcommon.events.done.NbNewNoticeDone;
import tech.seltabex.nbcommon.events.done.NbNewPostDone;
import tech.seltabex.nbcommon.events.done.NbUpdateNoticeDone;
import tech.seltabex.nbcommon.events.init.NbGetBoardInit;
import tech.seltabex.nbcommon.events.init.NbGetDraftIdInit;
import tech.seltabex.nbcommon.events.init.NbGetNoticeInit;
import tech.seltabex.nbcommon.events.init.NbNewNoticeInit;
import tech.seltabex.nbcommon.events.init.NbNewPostInit;
import tech.seltabex.nbcommon.events.init.NbNoticeInit;
import tech.seltabex.nbcommon.events.init.NbUpdateNoticeInit;
import tech.seltabex.nbcommon.model.NbBoard;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbHasSeqNoComparator;
import tech.seltabex.nbcommon.model.NbNotice;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.model.enums.NbTagType;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.parcel.NbBoardParcel;
import tech.seltabex.nbcommon.model.parcel.NbCustomTag;
import tech.seltabex.nbcommon.model.parcel.NbUserParcel;
import tech.seltabex.nbcommon.model.widget.NbFile;
import tech.seltabex.nbcommon.model.widget.NbLocation;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbcommon.model.widget.NbVideo;
import tech.seltabex.nbcommon.nbimage.utils.NbCustomDrawableType;
import tech.seltabex.nbcommon.repository.NbCommonDao;
import tech.seltabex.nbcommon.ui.NbSelectUserActivity;
import tech.seltabex.nbcommon.util.NbOnSingleClickListener;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.adapter.NbBoardChipAdapter;
import tech.seltabex.nbhome.board.NbBoardSelectActivity;
import tech.seltabex.nbhome.board.boardActivity.NbBoardActivity;
import tech.seltabex.nbhome.listener.NbBoardChipListener;
import tech.seltabex.nbhome.listener.NbEditWidgetListener;
import tech.seltabex.nbhome.notice.NbFilePickActivity;
import tech.seltabex.nbhome.notice.NbGifPickActivity;
import tech.seltabex.nbhome.notice.NbImagePickActivity;
import tech.seltabex.nbhome.notice.widgets.NbEditAttachmentWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbEditEventWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbEditGifWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbEditImageWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbEditLocationWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbEditMomWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbEditPollWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbEditQuizWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbEditTextWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbEditVideoWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbEditWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbFiletypeDialog;
import tech.seltabex.nbhome.notice.widgets.NbNoticeSettingDialog;
import tech.seltabex.nbhome.notice.widgets.NbTemplateDialog;

/**
 * Implements the dialog, chip and widget listener interfaces so those components call back into
 * this activity: the settings dialog flips the allow and important flags, and the widgets ask it
 * to add content or to pick users.
 */
@SuppressWarnings("unused")
public class NbNewNoticeActivity extends NbAbstractActivity implements NbTemplateDialog.Listener,
        NbFiletypeDialog.Listener, NbBoardChipListener, NbEditWidgetListener, NbNoticeSettingDialog.Listener,
        View.OnClickListener {

    private NbFiletypeDialog filetypeDialog;
    /**
     * Built anew on every settings tap from the current flags, so it always opens with the present
     * state.
     */
    private NbNoticeSettingDialog noticeSettingDialog;

    // members

    private long boardId;

    /**
     * 0 means nothing has been saved yet, so saveNotice creates a notice; any other value makes it
     * update that notice. Set from the NOTICE_ID extra, the draft id event, or a create or update
     * Done event.
     */
    private long noticeId = 0;
    /**
     * Either the default NOTICE or the board's content type; ISSUE hides several controls and
     * switches the hint texts.
     */
    private String contentType = "NOTICE";

    /**
     * Kept in the same order as the children of llNoticeContent; positions in it are sent as
     * references in NbCustomTag and read back with get in onActivityResult, so the order must stay
     * the same while a picker is open.
     */
    private List<NbEditWidgetLayout> widgetList = new ArrayList<>();

    private NbBoardChipAdapter boardChipAdapter;
    /**
     * The same list instance is handed to the chip adapter, so every change is followed by
     * notifyDataSetChanged; it is also sent to the board picker and in each post request.
     */
    private ArrayList<NbBoardParcel> selectList = new ArrayList<>();
    private NbTemplateDialog templateDialog;  // init in onCreate
    /**
     * Stays null until a notice is fetched or saveNotice runs; onResume fetches only while it is
     * null, so after either event a saved notice is not loaded again over local edits.
     */
    private NbNotice notice = null;
    /**
     * Set by the post button; makes the create and update Done handlers go on to post to the
     * boards, and keeps onPause from sending another save meanwhile.
     */
    private boolean toPost = false;
    /**
     * Defaults here are overwritten by updateView, by a fetched notice and by the settings dialog
     * callbacks.
     */
    private boolean allowComment = true;
    private boolean allowRepost = true;
    private boolean isImportant = false;
    private boolean allowLike = true;
    /**
     * Plain and modified settings icons; fixSettingsIcon picks one of them.
     */
    public Drawable imgSettings, imgSettingsMod;
    /**
     * Filled only by the bus subscription getCommunity.
     */
    public NbCommunity community;
    public NbUser user;

    // views

    public Toolbar toolbar;
    public RecyclerView boardRecycler;
    public ScrollView scrollView;
    public EditText title;
    public LinearLayout llNoticeContent;
    public ImageView addBoard;
    public ImageView icoSettings, icoTemplate, icoLocation, icoImage, icoAttachment;
    public FloatingActionButton btnPostNotice;
    public ProgressBar progressBar;

    /**
     * Must run after setContentView, since every lookup here reads the inflated layout; onCreate
     * then wires the recycler and toolbar to these views.
     */
    private void initView() {
        // get reference to all the views
        toolbar = findViewById(R.id.toolbar);
        boardRecycler = findViewById(R.id.board_recycler);
        scrollView = findViewById(R.id.scroll_view);
        title = findViewById(R.id.notice_title);
        llNoticeContent = findViewById(R.id.noticecontent);
        addBoard = findViewById(R.id.select_boards);
        icoSettings = findViewById(R.id.ico_settings);
        icoTemplate = findViewById(R.id.ico_template);
        icoLocation = findViewById(R.id.ico_location);
        icoImage = findViewById(R.id.ico_image);
        icoAttachment = findViewById(R.id.ico_attachment);
        btnPostNotice = findViewById(R.id.btn_post_notice);
        imgSettings = getResources().getDrawable(R.drawable.nb_settings);
        imgSettingsMod = getResources().getDrawable(R.drawable.nb_settings_mod);
        progressBar = findViewById(R.id.progress_bar);

        icoTemplate.setOnClickListener(this);
        icoLocation.setOnClickListener(this);
        icoImage.setOnClickListener(this);
        icoAttachment.setOnClickListener(this);
        icoSettings.setOnClickListener(this);

        // toPost is raised before saving so the Done event that answers this save goes on to post
        // to the boards; when saveNotice returns false, resetTime is called on the listener.
        btnPostNotice.setOnClickListener(new NbOnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                toPost = true;
                if (!saveNotice(true)) {
                    resetTime();
                }
            }
        });
    }

    /**
     * Builds a create or update request from the title and every widget and posts it on the bus.
     * It returns false only when a new notice fails validation and showProgress is true. With
     * showProgress false, an invalid request is simply not sent and true is returned, so silent
     * saves from onPause show no messages.
     */
    private boolean saveNotice(boolean showProgress) {
        String titleText = title.getText().toString();
        // Makes notice non-null, which stops onResume from fetching the stored notice again.
        notice = new NbNotice();
        notice.setCommentable(allowComment);
        notice.setAllowRepost(allowRepost);
        NbNoticeInit nbNoticeInit;
        // Trace: a first save with noticeId 0 creates; newNoticeDone then stores the id, so the
        // next save, for example from onPause, takes the update branch instead of creating a
        // second notice.
        if (noticeId == 0) {
            // no draft saved - create a new one
            nbNoticeInit = new NbNewNoticeInit(0, titleText, this.isImportant);
            nbNoticeInit.setAllowLike(allowLike);
            nbNoticeInit.setAllowRepost(allowRepost);
            nbNoticeInit.setCommentable(allowComment);
            nbNoticeInit.setContentType(contentType);
            // Null entries are skipped; widgets are added in widgetList order, which is the order
            // they are sent in.
            for (NbEditWidgetLayout nel : widgetList) {
                if (nel != null) {
                    nbNoticeInit.addWidget(nel.getWidget());
                }
            }
            // 0 means valid. 1 shows the missing-title message, 3 the quiz question message and 4
            // the quiz answer message; any other nonzero code shows no message but still returns
            // false.
            int result = nbNoticeInit.isValid();
            if (result == 0) {
                if (showProgress) {
                    // Button and progress bar are swapped back only in newPostDone.
                    btnPostNotice.hide();
                    progressBar.setVisibility(View.VISIBLE);
                }
                // The reply arrives in newNoticeDone.
                getBus().post(nbNoticeInit);
                return true;
            } else {
                if (showProgress) {
                    if (1 == result) {
                        Toast.makeText(NbNewNoticeActivity.this, getResources().getString
                                (R.string.message_provide_notice_title), Toast
                                .LENGTH_SHORT).show();
                    } else if (4 == result) {
                        Toast.makeText(NbNewNoticeActivity.this, getResources().getString
                                (R.string.message_provide_quiz_answer), Toast
                                .LENGTH_LONG).show();
                    } else if (3 == result) {
                        Toast.makeText(NbNewNoticeActivity.this, getResources().getString
                                (R.string.message_provide_quiz_question), Toast
                                .LENGTH_LONG).show();
                    }
                    return false;
                }
            }
        } else {
            // a draft already exists - needs to be updated
            nbNoticeInit = new NbUpdateNoticeInit(noticeId, titleText);
            nbNoticeInit.setCommentable(allowComment);
            nbNoticeInit.setAllowRepost(allowRepost);
            for (NbEditWidgetLayout nel : widgetList) {
                if (nel != null) {
                    nbNoticeInit.addWidget(nel.getWidget());
                }
            }
            // When invalid nothing is posted and no message is shown, and the method still returns
            // true.
            if (nbNoticeInit.isValid() == 0) {
                if (showProgress) {
                    btnPostNotice.hide();
                    progressBar.setVisibility(View.VISIBLE);
                }
                getBus().post(nbNoticeInit);
            }
        }
        return true;
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void getCommunity(NbCommunity nbCommunity) {
        community = nbCommunity;
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void getUser(NbUser nbUser) {
        user = nbUser;
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void getBoardDone(NbGetBoardDone event) {
        // Fills the chips only when nothing is selected yet and the server reports at least one
        // board, so a selection made in the board picker survives the fetch that each onResume
        // starts.
        if (selectList.isEmpty() && event.getStatus().getTotalCount() > 0) {
            selectList.addAll(event.getBoardParcels());
            boardChipAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void getDraftIdDone(NbGetDraftIdDone event) {
        // Only a positive draft id replaces noticeId; 0 or less leaves the current id, including
        // one from the NOTICE_ID extra.
        if (event.getDraftId() > 0) {
            noticeId = event.getDraftId();
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void newNoticeDone(NbNewNoticeDone event) {
        // commit id
        noticeId = event.getNotice().getId();
        // Importance comes from the event here, while updateNoticeDone uses the isImportant field.
        if (toPost) {
            // post the notice to the selected boards
            getBus().post(new NbNewPostInit(selectList, noticeId, event.important));
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void getNoticeDone(NbGetNoticeDone event) {
        // Rebuilds the editor from the fetched notice: copies the flags and content type,
        // refreshes the settings icon and title, then replaces every widget.
        notice = event.getNotice();
        allowComment = notice.getCommentable();
        allowRepost = notice.isAllowRepost();
        allowLike = notice.isAllowLikes();
        contentType = notice.getContentType();
        fixSettingsIcon();
        title.setText(notice.getTitle());
        // View children and widgetList are cleared together to keep them parallel; this also drops
        // the hint text widget that updateView added.
        llNoticeContent.removeAllViews();
        widgetList.clear();
        List<NbNoticeWidget> list = notice.getWidgets();
        // Sorts the notice's own list in place by sequence number so widgets appear in saved
        // order.
        Collections.sort(list, new NbHasSeqNoComparator());
        for (NbNoticeWidget w : list) {
            View nbEditWidgetLayout = null;
            // A widget type with no case here leaves the view null and is skipped.
            switch (w.getType()) {
                case text: {
                    nbEditWidgetLayout = new NbEditTextWidgetLayout(this, w);
                    break;
                }
                case poll: {
                    nbEditWidgetLayout = new NbEditPollWidgetLayout(this, w);
                    break;
                }
                case event: {
                    nbEditWidgetLayout = new NbEditEventWidgetLayout(this, w);
                    break;
                }
                case location: {
                    nbEditWidgetLayout = new NbEditLocationWidgetLayout(this, w);
                    break;
                }
                case attachment: {
                    nbEditWidgetLayout = new NbEditAttachmentWidgetLayout(this, w);
                    break;
                }
                case image: {
                    nbEditWidgetLayout = new NbEditImageWidgetLayout(this, w);
                    break;
                }
                case mom: {
                    nbEditWidgetLayout = new NbEditMomWidgetLayout(this, w);
                    break;
                }
                case gif: {
                    nbEditWidgetLayout = new NbEditGifWidgetLayout(this, w);
                    break;
                }
            }
            if (nbEditWidgetLayout != null) {
                // insert new NbEditTextWidgetLayout if first item is not text
                if (widgetList.isEmpty() && w.getType() != NbWidgetType.text) {
                    addDesc(false);
                }
                widgetList.add((NbEditWidgetLayout) nbEditWidgetLayout);
                llNoticeContent.addView(nbEditWidgetLayout);
                if (w.getType() != NbWidgetType.text) {
                    // add NbEditTextWidgetLayout between widgets if not a text widget
                    addDesc(false);
                }
            }
        }
        // add a NbEditTextWidgetLayout with hint if the notice has no widgets
        if (widgetList.isEmpty()) {
            // Reached only when no saved widget had a handled type, so the editor never ends up
            // empty.
            addDesc(true);
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void newPostDone(NbNewPostDone event) {
        // Restores the button and progress bar, opens the board screen for the board in the
        // returned post and closes this screen; any exception is printed and the screen stays
        // open.
        try {
            btnPostNotice.show();
            progressBar.setVisibility(View.INVISIBLE);
            Intent nIntent = new Intent(this, NbBoardActivity.class);
            nIntent.putExtra("BOARD_ID", event.getNoticePost().getBoardId());
            nIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // CLEAR_TOP removes the screens stacked above an existing board screen instead of
            // adding another copy on top.
            nIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(nIntent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void updateNoticeDone(NbUpdateNoticeDone event) {
        // commit id
        noticeId = event.getNotice().getId();
        // Uses the current isImportant field, because the update request does not carry
        // importance.
        if (toPost) {
            // post the notice to the selected boards
            getBus().post(new NbNewPostInit(selectList, noticeId, isImportant));
        }
    }

    @SuppressWarnings("unused")
    @Override
    public void addMom() {
        // Passing null creates an empty widget; the text widget added after it lets a description
        // follow.
        NbEditMomWidgetLayout nbEditMomWidgetLayout = new NbEditMomWidgetLayout(this, null);
        widgetList.add(nbEditMomWidgetLayout);
        llNoticeContent.addView(nbEditMomWidgetLayout);
        addDesc(false);
        scrollToBottom();
    }

    @SuppressWarnings("unused")
    @Override
    public void addEvent() {
        NbEditEventWidgetLayout nbEditEventWidgetLayout = new NbEditEventWidgetLayout(this, null);
        widgetList.add(nbEditEventWidgetLayout);
        llNoticeContent.addView(nbEditEventWidgetLayout);
        addDesc(false);
        scrollToBottom();
    }

    /**
     * Scrolls and focuses inside post so both run after the new views are laid out; unlike
     * scrollToBottom, the keyboard is not hidden here.
     */
    @SuppressWarnings("unused")
    @Override
    public void addPoll() {
        NbEditPollWidgetLayout nbEditPollWidgetLayout = new NbEditPollWidgetLayout(this, null);
        widgetList.add(nbEditPollWidgetLayout);
        llNoticeContent.addView(nbEditPollWidgetLayout);
        addDesc(false);
        // scroll to bottom and get focus
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
                nbEditPollWidgetLayout.getFocus();
            }
        });
    }

    @SuppressWarnings("unused")
    @Override
    public void addQuiz() {
        // Refreshes the settings icon from the current comment and repost flags before adding the
        // quiz.
        fixSettingsIcon();
        final NbEditQuizWidgetLayout nbEditQuizWidgetLayout = new NbEditQuizWidgetLayout(this, null);
        widgetList.add(nbEditQuizWidgetLayout);
        llNoticeContent.addView(nbEditQuizWidgetLayout);
        addDesc(false);
        // scroll to bottom and get focus
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
                nbEditQuizWidgetLayout.getFocus();
            }
        });
    }

    @SuppressWarnings("unused")
    @Override
    public void addLocation(NbEditWidgetLayout nbEditWidgetLayout) {
    }

    @SuppressWarnings("unused")
    @Override
    public void addVideo() {
        // Shares request code 304 with addFile; onActivityResult tells video from other files only
        // by mime type.
        Intent intent = new Intent(this, NbFilePickActivity.class);
        intent.putExtra("VIDEO", true);
        startActivityForResult(intent, 304);
    }

    @SuppressWarnings("unused")
    @Override
    public void addFile() {
        Intent intent = new Intent(this, NbFilePickActivity.class);
        startActivityForResult(intent, 304);
    }

    @SuppressWarnings("unused")
    @Override
    public void addGif() {
        // Results come back under request code 305 and become gif widgets.
        startActivityForResult(NbGifPickActivity.Companion.getIntent(this), 305);
    }

    @SuppressWarnings("unused")
    @Override
    public void addImage() {
        // Uses request code 70, like the image icon in onClick, which sends SOURCE 1 instead of 2;
        // both results are handled the same way.
        Intent intent = new Intent(this, NbImagePickActivity.class);
        intent.putExtra("TYPE", NbCustomDrawableType.NOTICE.ordinal());
        intent.putExtra("SOURCE", 2);
        startActivityForResult(intent, 70);
    }

    @SuppressWarnings("unused")
    @Override
    public void removeWidget() {
        // placeholder -- not to be deleted
    }

    @SuppressWarnings("unused")
    @Override
    @Subscribe
    public void apiError(NbApiError event) {
        // Hands the error to handleError from the base activity.
        handleError(event);
    }

    /**
     * asHint is true only for the text widget that stands alone in an empty editor, so contentType
     * must already be set when it runs; otherwise it adds an empty separator widget after other
     * content.
     */
    public void addDesc(boolean asHint) {
        NbEditTextWidgetLayout nbEditTextWidgetLayout = new NbEditTextWidgetLayout(this, null);
        if (asHint) {
            nbEditTextWidgetLayout.setHint(contentType.equals("ISSUE") ? R.string.hint_issue_description : R.string.hint_notice_description);
        }
        widgetList.add(nbEditTextWidgetLayout);
        llNoticeContent.addView(nbEditTextWidgetLayout);
        scrollToBottom();
    }

    @SuppressWarnings("unused")
    public void selectBoards(View view) {
        Intent intent = new Intent(this, NbBoardSelectActivity.class);
        intent.putParcelableArrayListExtra("BOARD_LIST", selectList);
        startActivityForResult(intent, 769);
    }

    @SuppressWarnings("unused")
    @Override
    public void selectUsers(NbEditWidgetLayout widget, ArrayList<NbUserParcel> userList) {
        Intent intent = new Intent(this, NbSelectUserActivity.class);
        if (widget != null) {
            NbTagType t = NbTagType.user;
            if (widget instanceof NbEditEventWidgetLayout) {
                t = NbTagType.event_contact;
            }
            if (widget instanceof NbEditMomWidgetLayout) {
                t = NbTagType.mom_attendee;
            }
            intent.putExtra("TAG", new NbCustomTag(t, widgetList.indexOf(widget)));
        }
        intent.putParcelableArrayListExtra("USER_LIST", userList);
        startActivityForResult(intent, 927);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_a_new_notice);

        initView();

        Intent intent = getIntent();
        boardId = intent.getLongExtra("BOARD_ID", 0);
        noticeId = intent.getLongExtra("NOTICE_ID", 0);

        // The adapter shares selectList with this activity and reports chip events back through
        // the activity as NbBoardChipListener.
        boardChipAdapter = new NbBoardChipAdapter(selectList, this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        boardRecycler.setLayoutManager(linearLayoutManager);
        boardRecycler.setAdapter(boardChipAdapter);

        templateDialog = new NbTemplateDialog();
        filetypeDialog = new NbFiletypeDialog();

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // initialize content type
        if (boardId > 0) {
            NbBoard board = NbCommonDao.getBoard(this, boardId);
            if (board != null) {
                contentType = board.getContentType();
            }
            if (contentType == null) {
                contentType = "NOTICE";
            }
        }

        updateView();
    }

    /**
     * For ISSUE the flags are fixed at comment on, like and repost off, and the settings, template
     * and board controls are hidden; otherwise all three flags are on. In both cases it ends by
     * adding the hint text widget. Exceptions are printed, not thrown.
     */
    private void updateView() {
        try {
            if (contentType.equals("ISSUE")) {
                allowComment = true;
                allowLike = false;
                allowRepost = false;
                icoSettings.setVisibility(View.GONE);
                icoTemplate.setVisibility(View.GONE);
                addBoard.setVisibility(View.GONE);
                title.setHint(R.string.hint_new_issue_title);
            } else {
                allowComment = true;
                allowLike = true;
                allowRepost = true;
            }
            addDesc(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        // Runs on every resume; getBoardDone and getDraftIdDone guard against overwriting state
        // that is already set.
        super.onResume();
        // fetch board details
        getBus().post(new NbGetBoardInit(boardId));
        // fetch notice draft id
        getBus().post(new NbGetDraftIdInit());
        // fetch the notice if draft id > 0 and not fetched
        if (noticeId > 0 && notice == null) {
            // fetch the notice
            long teamId = NbCommonApp.INSTANCE.getTeamState().getTeamId(this);
            // Only fetched while notice is null, so returning to this screen after any save does
            // not reload the notice over local edits.
            getBus().post(new NbGetNoticeInit(noticeId, boardId, teamId));
        }
    }

    @Override
    public void onPause() {
        // Saves silently with no progress and no messages; skipped once posting has begun, so no
        // second request is sent.
        if (!toPost) {
            saveNotice(false);
        }
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Delegates to back handling and returns false.
        onBackPressed();
        return false;
    }

    /**
     * The passed view is ignored; focus always goes to the last child of the content layout, if
     * there is one.
     */
    public void highlightLast(View view) {
        int countChildren = llNoticeContent.getChildCount();
        if (countChildren > 0) {
            view = llNoticeContent.getChildAt(countChildren - 1);
            view.requestFocus();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ico_template) {
            if (templateDialog.isAdded())
                return;
            templateDialog.show(getSupportFragmentManager(), "TemplateDiaglog");
        } else if (id == R.id.ico_location) {
            addLocation(null);
        } else if (id == R.id.ico_image) {
            Intent intent = new Intent(this, NbImagePickActivity.class);
            intent.putExtra("TYPE", NbCustomDrawableType.NOTICE.ordinal());
            intent.putExtra("SOURCE", 1);
            startActivityForResult(intent, 70);
        } else if (id == R.id.ico_attachment) {
            if (filetypeDialog.isAdded())
                return;
            filetypeDialog.show(getSupportFragmentManager(), "FiletypeDiaglog");
        } else if (id == R.id.ico_settings) {
            // Only a board member whose role id maps to MODERATOR gets a dialog that offers
            // importance, with the current isImportant value; everyone else gets that option off
            // and unmarked.
            NbBoard nbBoard = NbCommonDao.getBoard(this, boardId);
            // moderators of the board may also mark the notice as important
            if (nbBoard != null && nbBoard.getMembershipRole() != null &&
                    NbBoard.BoardMembership.get((int) nbBoard.getMembershipRole().getId()) ==
                            NbBoard.BoardMembership.MODERATOR) {
                noticeSettingDialog = NbNoticeSettingDialog.getInstance(allowLike, allowComment,
                        allowRepost, true, isImportant);
            } else {
                noticeSettingDialog = NbNoticeSettingDialog.getInstance(allowLike, allowComment,
                        allowRepost, false, false);
            }
            if (noticeSettingDialog.isAdded())
                return;
            noticeSettingDialog.show(getSupportFragmentManager(), "NoticeSettingDialog");
        }
    }

    /**
     * Hides the keyboard, then scrolls inside post so the scroll runs after newly added views have
     * been laid out.
     */
    private void scrollToBottom() {
        NbHelper.hideKeyboard(NbNewNoticeActivity.this);
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (requestCode == 801 && resultCode == RESULT_OK) {
            NbLocation nbEventLocation = data.getParcelableExtra("LOCATION");
            NbCustomTag nbTag = data.getParcelableExtra("TAG");
            // With no tag the location becomes a widget of its own; with a location tag, the
            // reference is a widgetList position, and the location is set on that widget only if
            // it is an event widget.
            if (nbTag == null) {
                NbEditLocationWidgetLayout lw = new NbEditLocationWidgetLayout(this, null);
                lw.setEventLocation(nbEventLocation);
                widgetList.add(lw);
                llNoticeContent.addView(lw);
                addDesc(false);
                scrollToBottom();
            } else {
                switch (nbTag.getType()) {
                    case location: {
                        NbEditWidgetLayout ew = widgetList.get(nbTag.getReference());
                        if (ew instanceof NbEditEventWidgetLayout) {
                            ((NbEditEventWidgetLayout) ew).setEventLocation(nbEventLocation);
                        }
                        break;
                    }
                }
            }
        } else if (requestCode == 769 && resultCode == RESULT_OK) {
            // Replaces the whole selection, then refreshes the chips from the shared list.
            ArrayList<NbBoardParcel> list = data.getParcelableArrayListExtra("BOARD_LIST");
            selectList.clear();
            selectList.addAll(list);
            boardChipAdapter.notifyDataSetChanged();
        } else if (requestCode == 70 && resultCode == RESULT_OK) {
            // image
            Uri uri = data.getParcelableExtra("URI");
            // A single URI takes priority; otherwise each URI in URI_LIST gets its own image
            // widget, each followed by a text widget.
            if (uri == null) {
                ArrayList<Uri> uris = data.getParcelableArrayListExtra("URI_LIST");
                if (uris != null) {
                    for (Uri u : uris) {
                        addImageWidget(u);
                    }
                }
            } else {
                addImageWidget(uri);
            }
        } else if (requestCode == 927 && resultCode == RESULT_OK) {
            NbCustomTag nbTag = data.getParcelableExtra("TAG");
            ArrayList<NbUserParcel> userList = data.getParcelableArrayListExtra("USER_LIST");
            // With no tag the picked users are dropped; the reference is the widgetList position
            // that selectUsers stored.
            if (nbTag != null) {
                NbEditWidgetLayout ew = widgetList.get(nbTag.getReference());
                switch (nbTag.getType()) {
                    case event_contact: {
                        if (ew instanceof NbEditEventWidgetLayout) {
                            ((NbEditEventWidgetLayout) ew).setEventContact(userList);
                        }
                        break;
                    }
                    case mom_attendee: {
                        if (ew instanceof NbEditMomWidgetLayout) {
                            ((NbEditMomWidgetLayout) ew).setMomAttendees(userList);
                        }
                        break;
                    }
                }
            }
        } else if (requestCode == 304 && resultCode == RESULT_OK) {
            Uri uri = data.getParcelableExtra("URI");
            String mimeType = null;
            String fileName = "";
            long fileSize = 0;
            // content URIs give their name and size from the first row of the query; file URIs
            // give only the last path segment as name, with size left 0; other schemes keep an
            // empty name and size 0.
            if ("content".equals(uri.getScheme())) {
                ContentResolver contentResolver = getContentResolver();
                // content metadata is captured from this cursor
                Cursor cursor = contentResolver.query(uri, null, null, null, null);
                int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                cursor.moveToFirst();
                fileName = cursor.getString(nameIndex);
                fileSize = cursor.getLong(sizeIndex);
                cursor.close();
            } else if ("file".equals(uri.getScheme())) {
                fileName = uri.getLastPathSegment();
            }
            // get mime type - required to determine if the file is image, video or attachment
            mimeType = getContentResolver().getType(uri);
            if (mimeType == null) {
                // not able to determine mime type - nothing is added
            } else {
                if (mimeType.contains("gif")) {
                    addGifWidget(uri);
                } else if (mimeType.contains("image")) {
                    addImageWidget(uri);
                } else if (mimeType.contains("video")) {
                    NbVideo nbVideo = new NbVideo(fileName, fileSize, uri);
                    NbEditVideoWidgetLayout nbEditVideoWidgetLayout = new NbEditVideoWidgetLayout(this, null);
                    nbEditVideoWidgetLayout.setVideo(nbVideo);
                    widgetList.add(nbEditVideoWidgetLayout);
                    llNoticeContent.addView(nbEditVideoWidgetLayout);
                    addDesc(false);
                    scrollToBottom();
                } else {
                    NbFile nbFile = new NbFile(fileName, fileSize, uri);
                    NbEditAttachmentWidgetLayout nbEditAttachmentWidgetLayout = new NbEditAttachmentWidgetLayout(this, null);
                    nbEditAttachmentWidgetLayout.setFile(nbFile);
                    widgetList.add(nbEditAttachmentWidgetLayout);
                    llNoticeContent.addView(nbEditAttachmentWidgetLayout);
                    addDesc(false);
                    scrollToBottom();
                }
            }
        } else if (requestCode == 305 && resultCode == RESULT_OK) {
            Uri uri = data.getParcelableExtra("URI");
            if (uri == null) {
                ArrayList<Uri> uris = data.getParcelableArrayListExtra("URI_LIST");
                if (uris != null) {
                    for (Uri u : uris) {
                        addGifWidget(u);
                    }
                }
            } else {
                addGifWidget(uri);
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Disables the post button and tints it with the moderator border color, so posting waits for
     * an upload; the next image or gif upload Done event re-enables it.
     */
    private void addImageWidget(Uri uri) {
        btnPostNotice.setEnabled(false);
        btnPostNotice.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.moderator_border)));
        NbEditImageWidgetLayout nbEditImageWidgetLayout = new NbEditImageWidgetLayout(this, null);
        nbEditImageWidgetLayout.setUri(uri);
        widgetList.add(nbEditImageWidgetLayout);
        llNoticeContent.addView(nbEditImageWidgetLayout);
        addDesc(false);
        scrollToBottom();
    }

    /**
     * Same button handling as addImageWidget, but builds a gif widget from the URI.
     */
    private void addGifWidget(Uri uri) {
        btnPostNotice.setEnabled(false);
        btnPostNotice.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.moderator_border)));
        NbEditGifWidgetLayout nbEditGifWidgetLayout = new NbEditGifWidgetLayout(this, null);
        nbEditGifWidgetLayout.setUri(uri);
        widgetList.add(nbEditGifWidgetLayout);
        llNoticeContent.addView(nbEditGifWidgetLayout);
        addDesc(false);
        scrollToBottom();
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void gifUploadDone(NbGifUploadDone event) {
        // Restores the enabled state and accent tint that addGifWidget and addImageWidget changed.
        btnPostNotice.setEnabled(true);
        btnPostNotice.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.accent)));
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void imageUploadDone(NbImageUploadDone event) {
        btnPostNotice.setEnabled(true);
        btnPostNotice.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.accent)));
    }

    /**
     * Settings dialog callback; the icon is refreshed because it depends on this flag.
     */
    @Override
    public void allowComment(boolean allow) {
        allowComment = allow;
        fixSettingsIcon();
    }

    @Override
    public void allowLikes(boolean allow) {
        // The icon is not refreshed, since fixSettingsIcon does not look at likes.
        allowLike = allow;
    }

    @Override
    public void allowRepost(boolean allow) {
        allowRepost = allow;
        fixSettingsIcon();
    }

    @Override
    public void markImportant(boolean mark) {
        // Refreshes the icon, although fixSettingsIcon reads only the comment and repost flags.
        isImportant = mark;
        fixSettingsIcon();
    }

    /**
     * Shows the plain icon only when both comments and reposts are allowed; for example comments
     * on and reposts off gives the modified icon.
     */
    private void fixSettingsIcon() {
        if (allowComment && allowRepost) {
            icoSettings.setImageDrawable(imgSettings);
        } else {
            icoSettings.setImageDrawable(imgSettingsMod);
        }
    }
}
