/*
 * Drives a fill-in form screen: it loads a notice (a list of widgets) and the user's stored
 * response from the local DAO, cuts the widgets into pages at page_break widgets, and keeps the
 * current page's visible widgets in widgetList for the activity to render by index. Each answer
 * passes through addTaskResponse, which writes it into the widget, persists it via addResponseItem
 * and then re-runs validateTask, which rebuilds the submit payload. Conditional polls decide which
 * widgets are shown or hidden. Bus results (otto @Subscribe handlers) re-enter through
 * getNoticeDone, postDone, the location callback and imageUploadDone. The response must be loaded
 * before the notice page, because the default-hidden list is computed from the stored answers.
 */
package tech.seltabex.nbhome.notice.noticeTaskActivity;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.widget.Toast;



import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import app.notice.task.FinishActivityClickListener;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.api.NbGsonProvider;
import tech.seltabex.nbcommon.events.done.NbGetCurrentUserIdDone;
import tech.seltabex.nbcommon.events.done.NbGetLocationGeofenceDone;
import tech.seltabex.nbcommon.events.done.NbGetNoticeDone;
import tech.seltabex.nbcommon.events.done.NbGetPostDone;
import tech.seltabex.nbcommon.events.done.NbImageUploadDone;
import tech.seltabex.nbcommon.events.done.NbSubmitRecordDone;
import tech.seltabex.nbcommon.events.done.NbSubmitTaskDone;
import tech.seltabex.nbcommon.events.fails.NbGetNoticeFails;
import tech.seltabex.nbcommon.events.init.GetLocationGeofenceInit;
import tech.seltabex.nbcommon.events.init.GetLocationInitListener;
import tech.seltabex.nbcommon.events.init.NbGetNoticeInit2;
import tech.seltabex.nbcommon.events.init.NbGetPostInit;
import tech.seltabex.nbcommon.events.init.NbSelectBoardInit;
import tech.seltabex.nbcommon.events.init.NbSelectCommunityInit;
import tech.seltabex.nbcommon.events.init.NbSubmitRecordInit;
import tech.seltabex.nbcommon.events.init.NbSubmitTaskInit;
import tech.seltabex.nbcommon.events.init.NbSubmitTaskResponse;
import tech.seltabex.nbcommon.listener.NbImageUploadCallback;
import tech.seltabex.nbcommon.model.LocationTrackignError;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbGeofence;
import tech.seltabex.nbcommon.model.NbHasSeqNoComparator;
import tech.seltabex.nbcommon.model.NbNotice;
import tech.seltabex.nbcommon.model.NbNoticePost;
import tech.seltabex.nbcommon.model.NbNpsTitleElement;
import tech.seltabex.nbcommon.model.NbResponseElement;
import tech.seltabex.nbcommon.model.NbResponses;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.model.enums.NbElementDataType;
import tech.seltabex.nbcommon.model.enums.NbElementType;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.InputNoticeWidget;
import tech.seltabex.nbcommon.model.widget.NbBarcodeScannerTitleElement;
import tech.seltabex.nbcommon.model.widget.NbBarcodeScannerWidget;
import tech.seltabex.nbcommon.model.widget.NbButtonActions;
import tech.seltabex.nbcommon.model.widget.NbButtonWidget;
import tech.seltabex.nbcommon.model.widget.NbConditionalPollOptionElement;
import tech.seltabex.nbcommon.model.widget.NbConditionalPollTitleElement;
import tech.seltabex.nbcommon.model.widget.NbConditionalPollWidget;
import tech.seltabex.nbcommon.model.widget.NbFormImageQuestionWidget;
import tech.seltabex.nbcommon.model.widget.NbLocationWidget;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbcommon.model.widget.NbWidgetElement;
import tech.seltabex.nbcommon.model.widget.elements.NbDropDownTitle;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.analytics.NbHomeAnalytics;
import tech.seltabex.nbhome.notice.NbNoticeInterface;
import tech.seltabex.nbhome.notice.NbNoticePresenterAbstract;
import tech.seltabex.nbhome.repository.NbHomeDaoProvider;
import tech.seltabex.nbhome.worker.draft.NbDraftChecklist;

/**
 * Presenter for one notice screen; it reports progress and results to the activity only as numeric
 * codes through preRequest, postRequest, responseHandler and errorHandler, and also receives bus
 * events once registerOnBus has been called.
 */
public class NbNoticeTaskPresenter extends NbNoticePresenterAbstract implements NbImageUploadCallback
{
    /**
     * Values returned by checkPageListEnd; of these, checkPageListEnd never returns none.
     */
    public enum PaginationStatus
    {
        noPage,
        start,
        end,
        middle,
        none
    }

    /**
     * Used for DAO lookups of notices, posts and boards.
     */
    private Context context;
    /**
     * View side; receives numeric status codes, and getNoticeFails casts it to a Context for its
     * toast.
     */
    public NbNoticeInterface activity;
    public NbUser user;
    public NbCommunity community;

    /**
     * Post being viewed; when it is not positive at submit time it is parsed from the response's
     * object key.
     */
    private long postId;
    private long noticeId;
    /**
     * Id of the stored task response; set by the second constructor or, after postDone, taken from
     * the first response of the post's notice.
     */
    private long responseId;
    /**
     * For posts, true when the post's first response has no answer elements; submitNoticeTaskDone
     * stores its negation as the task status.
     */
    private boolean isPending;
    /**
     * Recomputed on each notice load by comparing the creator id with currentUserId, which stays 0
     * until getCurrentUserIdDone runs.
     */
    private boolean noticeOwner;
    private long boardId;
    private long commId;
    private long currentUserId;
    private boolean isSubmittingReport = false;
    private boolean taskSubmissionDone = false;

    /**
     * Working answers for this notice; every edit is written through to the DAO, and it is
     * replaced with an empty NbResponses on clear and after submitRecord.
     */
    private NbResponses response;
    /**
     * Last location lookup result that had a first geofence, kept even when that lookup ended in
     * an error.
     */
    private NbGetLocationGeofenceDone getLocationGeofenceDone;
    private NbNotice notice = new NbNotice();
    /**
     * JSON snapshot of the notice taken on the first load only; resetNoticeWidgets rebuilds the
     * notice from it.
     */
    private String backupNotice;
    /**
     * Widgets shown for the current page, kept sorted by seqNo; the activity's widgetIndex values
     * are positions in this list, so any add, remove or sort changes them.
     */
    private List<NbNoticeWidget> widgetList = new ArrayList<>();
    /**
     * Hidden widgets of an invisible type on the current page, waiting to be revealed one at a
     * time by addInvisibleWidgetToDisplayWidgetList.
     */
    private List<NbNoticeWidget> invisibleWidgetList = new ArrayList<>();
    /**
     * Payload for submission; validateTask clears and refills it on every call, so it reflects the
     * last validation only.
     */
    private ArrayList<NbSubmitTaskResponse> submitResponseList = new ArrayList<>();
    /**
     * Element ids that made it into submitResponseList; validateTask uses it to check that
     * required elements are answered.
     */
    private LongSparseArray<Boolean> submittedResponseIds = new LongSparseArray<>();
    /**
     * Id of the last response handed to the draft sync by saveChecklist.
     */
    public long checklistSubmittedId = 0;
    /**
     * Set by every addResponseItem call, and never reset by the code shown; hasAnyDataFilled
     * reports it.
     */
    public boolean isResponsesEdited = false;
    public String noticeType = NOTICE_TYPE_RECORD;
    /**
     * SeqNos of widgets hidden by the default lists of unanswered conditional polls;
     * fetchNoticeFromDB leaves these out of widgetList.
     */
    private ArrayList<Integer> defaultInvisibleWidgetList = new ArrayList<>();

    /**
     * One-based page index; totalPages is the number of page_break widgets in the whole notice
     * plus one.
     */
    private int currentPage = 1;
    private int totalPages = 1;

    public static final String NOTICE_TYPE_TASK = "TASK";
    public static final String NOTICE_TYPE_RECORD = "RECORD";

    /**
     * Constructor for opening from a post; noticeId and responseId stay 0 until postDone reads
     * them from the stored post.
     */
    public NbNoticeTaskPresenter(Context context, long postId, boolean isPending, long commId, long boardId, String noticeType, NbNoticeInterface activity)
    {
        this.context = context;
        this.postId = postId;
        this.isPending = isPending;
        this.activity = activity;
        this.commId = commId;
        this.boardId = boardId;
        this.noticeType = noticeType;
    }

    /**
     * Constructor for opening when the notice and response ids are already known; postId stays 0
     * until submitNoticeTask derives it.
     */
    public NbNoticeTaskPresenter(Context context, long boardId, long noticeId, long responseId, boolean isPending, String noticeType, NbNoticeInterface activity)
    {
        this.context = context;
        this.boardId = boardId;
        this.noticeId = noticeId;
        this.responseId = responseId;
        this.activity = activity;
        this.isPending = isPending;
        this.noticeType = noticeType;
    }

    // Returns false only when an existing response was removed because the new data is empty
    private boolean addResponseItem(long elementId, String data, String dataType)
    {
        boolean found = false;
        int index = -1;
        for(NbResponseElement e: response.getResponses())
        {
            index++;
            if(e.getElementId() == elementId)
            {
                e.setElementId(elementId);
                e.setData(data);
                e.setDataType(dataType);
                found = true;
                break;
            }
        }

        if(!found && data != null && !data.isEmpty())
        {
            NbResponseElement e = new NbResponseElement();
            e.setElementId(elementId);
            e.setData(data);
            e.setDataType(dataType);
            response.addResponse(e);
        }

        // The removal is done after the loop, because removing from the list while the for-each is
        // still iterating would throw a ConcurrentModificationException.
        boolean delete = false;
        if(found && (data == null || data.isEmpty()))
        {
            response.getResponses().remove(index);
            delete = true;
        }

        if ((response.getId() == null || response.getId() == 0) && noticeId > 0)
        {
            // Negative ids mark responses created on the device; later analytics calls treat only
            // ids above 0 as existing ones.
            response.setId((new Date()).getTime() * -1);
            response.setPending(isPending);
        }

        response.setNoticeId(noticeId);
        response.setLastModifiedOn(new Date());
        response.setBoardId(boardId);
        response.setCommunityId(commId);
        response.setDraftSyncPending(true);
        response.setContentType(noticeType);
        // Saving on every change is what lets the draft survive leaving the screen.
        NbHomeDaoProvider.updateResponse(response);
        isResponsesEdited = true;

        return !delete;
    }

    /**
     * Updates the in-memory widget at widgetIndex only; it does not persist anything. It returns
     * true when that widget is an InputNoticeWidget, contains the element, and the data type is in
     * the accepted set. A negative or out-of-range index, or any other exception, gives false.
     */
    private boolean addTaskResponseToWidgetList(int widgetIndex, long elementId, String dataType, String... data)
    {
        boolean found = false;
        try
        {
            if (widgetIndex >= 0)
            {
                for (NbWidgetElement e : widgetList.get(widgetIndex).getElements())
                {
                    // For conditional polls and barcode scanners only the answer element pushes
                    // data into the widget, but any matching element still counts as found, so
                    // addTaskResponse persists it either way.
                    if (elementId == e.getId() && widgetList.get(widgetIndex) instanceof InputNoticeWidget && (
                            dataType.equalsIgnoreCase(String.valueOf(NbElementDataType.text)) ||
                            dataType.equalsIgnoreCase(String.valueOf(NbElementDataType.number)) ||
                            dataType.equalsIgnoreCase(String.valueOf(NbElementDataType.poll))||
                            dataType.equalsIgnoreCase(String.valueOf(NbElementDataType.seqno))||
                            dataType.equalsIgnoreCase(String.valueOf(NbElementDataType.image_ph))||
                            dataType.equalsIgnoreCase(String.valueOf(NbElementDataType.location))||
                            dataType.equalsIgnoreCase(String.valueOf(NbElementDataType.map))||
                            dataType.equalsIgnoreCase(String.valueOf(NbElementDataType.string))))
                    {
                        if(widgetList.get(widgetIndex) instanceof  NbConditionalPollWidget)
                        {
                            if(elementId == ((NbConditionalPollWidget)widgetList.get(widgetIndex)).getTitleElementData().getElementId())
                            {
                                ((InputNoticeWidget)widgetList.get(widgetIndex)).updateWidgetData(elementId,data);
                            }
                        }
                        else if(widgetList.get(widgetIndex) instanceof NbBarcodeScannerWidget)
                        {
                            if(elementId == ((NbBarcodeScannerWidget) widgetList.get(widgetIndex)).getBarcodeAnsElementId())
                            {
                                ((InputNoticeWidget)widgetList.get(widgetIndex)).updateWidgetData(elementId, data);
                            }
                        }
                        else
                        {
                            ((InputNoticeWidget) widgetList.get(widgetIndex)).updateWidgetData(elementId, data);
                        }

                        found = true;
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return found;
    }

    /**
     * Reloads the page from the DAO, recounts pages over the whole notice, then reports code 6. If
     * the notice is null, setTotalPages throws, the exception is caught here, and code 6 is not
     * sent.
     */
    private void fetchNoticeAndDisplay(int pageNumber)
    {
        try
        {
            fetchNoticeFromDB(pageNumber);
            setTotalPages();
            activity.responseHandler(6);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds the page by walking the seqNo-sorted widgets and counting page_break widgets. For the
     * widgets [A, B, break, C, break, D], page 1 gives A and B, and stops at the first break. Page
     * 2 skips A and B, whose count of 0 is below 1, takes C, and stops at the second break. Page 3
     * takes only D. Both visible lists are cleared first, so a failure leaves the page empty.
     */
    private void fetchNoticeFromDB(int pageNumber)
    {
        try
        {
            NbNoticeWidget w;
            notice = NbHomeDaoProvider.getNotice(context, noticeId);
            if(backupNotice == null)
                backupNotice = NbGsonProvider.getGson().toJson(notice);
            if(notice != null)
            {
                noticeOwner = notice.getCreatedBy().getId().equals(currentUserId);
                List<NbNoticeWidget> list = notice.getWidgets();

                // The sort must come first because the positions of the page_break widgets define
                // the page boundaries.
                Collections.sort(list, new NbHasSeqNoComparator());

                widgetList.clear();
                invisibleWidgetList.clear();
                // Must run before the page loop because the loop filters on its result. When the
                // notice has conditional polls, response must already be loaded or this throws.
                initializeDefaultInvisibleList(list);

                int noticePageCounter = 0;
                for(int i = 0; i < list.size(); i++)
                {
                    w = list.get(i);
                    if (w == null)
                        continue;
                    if (w.getType() == NbWidgetType.page_break)
                    {
                        noticePageCounter++;
                        if (noticePageCounter == pageNumber)
                            break;
                        continue;
                    }
                    if (noticePageCounter >= pageNumber - 1)
                    {
                        // Hidden invisible-type widgets go to the pool. Others are shown unless a
                        // poll hides them by default, and a default-hidden widget ends up in
                        // neither list.
                        if(w.getType().isWidgetOfInvisibleType() && !w.isVisible())
                        {
                            invisibleWidgetList.add((InputNoticeWidget) w);
                        }
                        else if(!isInDefaultInvisibleList(w.getSeqNo()))
                        {
                            w.setVisible(true);
                            widgetList.add(w);
                        }
                        // Ownership and element ordering are set on every widget of the page,
                        // including ones that were not added to widgetList.
                        w.setSelf(noticeOwner);
                        Collections.sort(w.getElements(), new NbHasSeqNoComparator());
                    }
                }

                boolean isAnyVisibleWidgetOfInvisibleType = false;
                for(NbNoticeWidget widget : widgetList)
                {
                    if(widget.getType().isWidgetOfInvisibleType())
                    {
                        isAnyVisibleWidgetOfInvisibleType = true;
                        break;
                    }
                }
                // When no invisible-type widget is visible on the page, the first pooled
                // multi_input_widget is revealed and marked as the first one.
                if(!isAnyVisibleWidgetOfInvisibleType)
                {
                    addInvisibleWidgetToDisplayWidgetList(NbWidgetType.multi_input_widget, true);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Records load the draft by notice id, and any other type loads the task by responseId. A
     * pending task whose expiry, in epoch milliseconds, has passed shows the expiry dialog. A null
     * task throws and leaves response unchanged.
     */
    private void fetchResponseFromDB()
    {
        try
        {
            if(NOTICE_TYPE_RECORD.equalsIgnoreCase(noticeType))
            {
                response = NbHomeDaoProvider.getDraftResponsesWithNoticeId(context, noticeId);
            }
            else
            {
                response = NbHomeDaoProvider.getTask(responseId);
                if(response.getExpiresAt() < new Date().getTime() && response.isPending())
                {
                    showTaskExpiredPopup();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The result arrives through postDone.
     */
    private void getPost(long postId)
    {
        getBus().post(new NbGetPostInit(postId));
    }

    /**
     * For each conditional poll whose title element has no stored answer, its hide list is added
     * without duplicates, and then its show list is removed. Because all polls write into one list
     * in order, a later poll can undo an earlier poll's hide: poll 1 hides [3, 4] and poll 2 shows
     * [4], so the result is [3]. Answered polls contribute nothing here; updateHideShowWidgetList
     * handles them.
     */
    private void initializeDefaultInvisibleList(List<NbNoticeWidget> widgetList)
    {
        defaultInvisibleWidgetList.clear();
        for(NbNoticeWidget widget : widgetList)
        {
            if(widget == null || !widget.getType().equals(NbWidgetType.conditional_poll))
                continue;
            boolean isItemSelected = true;
            NbConditionalPollWidget pollWidget = (NbConditionalPollWidget)widget;
            ArrayList<Integer> hideWidgets = pollWidget.getTitleElementData().getHideWidget();
            ArrayList<Integer> showWidgets = pollWidget.getTitleElementData().getShowWidget();
            for(NbResponseElement responseElement: response.getResponses())
            {
                if(responseElement.getElementId() == pollWidget.getTitleElementData().getElementId())
                {
                    isItemSelected = false;
                    break;
                }
            }
            // Polls without an answer apply their default hide/show lists
            if(isItemSelected)
            {
                for(Integer hideWidgetSeqNo : hideWidgets)
                {
                    if(!isSeqNoPresent(hideWidgetSeqNo,defaultInvisibleWidgetList))
                    {
                        defaultInvisibleWidgetList.add(hideWidgetSeqNo);
                    }
                }
                for(int i = 0; i < showWidgets.size(); i++)
                {
                    if(isSeqNoPresent(showWidgets.get(i),defaultInvisibleWidgetList))
                    {
                        // showWidgets.get returns an Integer, so this calls remove(Object) and
                        // deletes the value, not the element at that position.
                        defaultInvisibleWidgetList.remove(showWidgets.get(i));
                    }
                }
            }
        }
    }

    /**
     * Linear scan that unboxes each stored Integer to compare it with the seqNo.
     */
    private boolean isInDefaultInvisibleList(int widgetSeqNo)
    {
        boolean isWidgetPresent = false;

        for(int i = 0; i < defaultInvisibleWidgetList.size(); i++)
        {
            if(widgetSeqNo == defaultInvisibleWidgetList.get(i))
            {
                isWidgetPresent = true;
                break;
            }
        }

        return isWidgetPresent;
    }

    private boolean isSeqNoPresent(int seqNo, ArrayList<Integer> widgetList)
    {
        boolean isIdPresent = false;

        for(Integer seq : widgetList)
        {
            if(seqNo == seq)
            {
                isIdPresent = true;
                break;
            }
        }

        return isIdPresent;
    }

    /**
     * Compares against the seqNo of each widget; a null entry in the list would throw.
     */
    private boolean isWidgetAlreadyInList(int seqNo, List<NbNoticeWidget> widgetList)
    {
        boolean isIdPresent = false;

        for(int i = 0; i < widgetList.size(); i++)
        {
            if(seqNo == widgetList.get(i).getSeqNo())
            {
                isIdPresent = true;
                break;
            }
        }
        return isIdPresent;
    }

    /**
     * Copies stored answers into the widget at index, matching the answer element ids with the
     * widget's element ids. Only when none of the widget's elements has a stored answer are the
     * elements of the listed data types reset with an empty string, so a partly answered widget
     * keeps its other values. The index must be the widget's current position in widgetList.
     */
    private void setResponseDataForWidget(InputNoticeWidget widget, int index)
    {
        try
        {
            if(response != null)
            {
                boolean isResponseSet = false;
                for (NbResponseElement responseElement : response.getResponses())
                {
                    for(NbWidgetElement element : widget.getElements())
                    {
                        if (element.getId() == responseElement.getElementId())
                        {
                            addTaskResponseToWidgetList(index, element.getId(), element.getDataType(), responseElement.getData());
                            isResponseSet = true;
                        }
                    }
                }
                if (!isResponseSet)
                {
                    for(NbWidgetElement element : widget.getElements())
                    {
                        // This set matches the accepted set in addTaskResponseToWidgetList except
                        // that it has no string type, so string elements are never reset here.
                        if(element.getDataType().equalsIgnoreCase(String.valueOf(NbElementDataType.text)) ||
                                element.getDataType().equalsIgnoreCase(String.valueOf(NbElementDataType.number)) ||
                                element.getDataType().equalsIgnoreCase(String.valueOf(NbElementDataType.poll))||
                                element.getDataType().equalsIgnoreCase(String.valueOf(NbElementDataType.seqno))||
                                element.getDataType().equalsIgnoreCase(String.valueOf(NbElementDataType.image_ph))||
                                element.getDataType().equalsIgnoreCase(String.valueOf(NbElementDataType.location))||
                                element.getDataType().equalsIgnoreCase(String.valueOf(NbElementDataType.map)))
                        {
                            addTaskResponseToWidgetList(index, element.getId(), element.getDataType(), "");
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Counts page breaks across the whole notice rather than the page: two page_break widgets give
     * 3 pages, and none gives 1.
     */
    private void setTotalPages()
    {

        int pageNumber = 1;
        List<NbNoticeWidget> widgetList = notice.getWidgets();
        for(NbNoticeWidget noticeWidget : widgetList)
        {
            if(noticeWidget != null)
            {
                if(noticeWidget.getType() == NbWidgetType.page_break)
                {
                    pageNumber++;
                }
            }
        }
        totalPages = pageNumber;
    }

    /**
     * The dialog is shown only while the activity is alive, since showing a dialog on a finishing
     * or destroyed activity fails. It is posted to the UI thread because it can be triggered from
     * bus callbacks. It cannot be cancelled, so the only way out is the positive button, which is
     * handled by FinishActivityClickListener.
     */
    private void showTaskExpiredPopup()
    {
        if(activity != null && activity.getActivity() != null && !activity.getActivity().isFinishing() && !activity.getActivity().isDestroyed())
        {
            activity.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new AlertDialog.Builder(activity.getActivity()).setMessage("Sorry this task has already expired. You can no longer submit this. Click Okay to continue.").setPositiveButton(R.string.action_okay, new FinishActivityClickListener(NbNoticeTaskPresenter.this)).setCancelable(false).show();
                }
            });
        }
    }

    /**
     * Reveals the first pooled widget of the given type, and only the newly revealed widget keeps
     * the add-another flag. isFirstInvisible chooses between marking it as the first invisible
     * widget and marking it as an optional extra one. Optional widgets are skipped by
     * validateTask's required check. When no pooled widget has that type, nothing changes and no
     * validation runs.
     */
    public void addInvisibleWidgetToDisplayWidgetList(NbWidgetType widgetType, boolean isFirstInvisible)
    {
        try
        {
            for(NbNoticeWidget noticeWidget : widgetList)
            {
                if(noticeWidget instanceof InputNoticeWidget)
                    ((InputNoticeWidget) noticeWidget).setShouldAddAnotherWidget(false);
            }

            int index = -1;
            for(int i = 0; i < invisibleWidgetList.size(); i++)
            {
                if(invisibleWidgetList.get(i).getType() == widgetType)
                {
                    index = i;
                    NbNoticeWidget widget = invisibleWidgetList.get(i);
                    widget.setVisible(true);

                    if(widget instanceof InputNoticeWidget)
                        ((InputNoticeWidget) widget).setShouldAddAnotherWidget(true);

                    if (widget instanceof InputNoticeWidget && !isFirstInvisible)
                    {
                        ((InputNoticeWidget) widget).setOptionalWidget(true);
                        ((InputNoticeWidget) widget).setFirstInvisibleWidget(false);
                    }
                    else if(widget instanceof InputNoticeWidget && isFirstInvisible)
                    {
                        ((InputNoticeWidget) widget).setFirstInvisibleWidget(true);
                    }
                    widgetList.add(widget);

                    if(widget instanceof InputNoticeWidget)
                        setResponseDataForWidget((InputNoticeWidget)widget, widgetList.size()-1);
                    break;
                }
            }

            if(index >=0)
            {
                invisibleWidgetList.remove(index);
                Collections.sort(widgetList, new NbHasSeqNoComparator());
                validateTaskAndCheckSubmission();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Hides are applied before shows, so a seqNo that appears in both lists ends up visible. Any
     * exception stops the rest of the lists.
     */
    public void addRemoveWidgets(List<Integer> hideWidgetList, List<Integer> showWidgetList)
    {
        try
        {
            if (hideWidgetList != null)
            {
                for (int i = 0; i < hideWidgetList.size(); i++)
                {
                    removeWidgetFromVisibleList(hideWidgetList.get(i));
                }
            }

            if (showWidgetList != null)
            {
                for (int i = 0; i < showWidgetList.size(); i++)
                {
                    addWidgetToVisibleList(showWidgetList.get(i));
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * An elementId of 0 means the first element of the widget whose data type matches; the
     * location callback relies on this. Only data[0] is persisted, and extra values such as image
     * width and height reach the widget only. Persisting happens only when the widget update found
     * the element. Validation runs after every call, and a negative widgetIndex skips everything.
     */
    public void addTaskResponse(int pageNumber, int widgetIndex, long elementId, String dataType, String... data)
    {
        try
        {
            if (widgetIndex >= 0)
            {
                if (elementId == 0)
                {
                    for (NbWidgetElement e : widgetList.get(widgetIndex).getElements())
                    {
                        if (e.getDataType().equalsIgnoreCase(dataType))
                        {
                            elementId = e.getId();
                            break;
                        }
                    }
                }

                if (addTaskResponseToWidgetList(widgetIndex, elementId, dataType, data))
                {
                    addResponseItem(elementId, data[0], dataType);
                }
                validateTaskAndCheckSubmission();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Finds the widget by seqNo in the whole notice, not only the current page. It does not load
     * stored answers into the widget, so callers must run setResponseData afterwards. SeqNo 0 and
     * widgets already shown are ignored.
     */
    public void addWidgetToVisibleList(int widgetSeqNo)
    {
        if (widgetSeqNo == 0)
            return;
        if(isWidgetAlreadyInList(widgetSeqNo,widgetList))
            return;

        List<NbNoticeWidget> list = notice.getWidgets();
        int size = list.size();
        NbNoticeWidget widget;
        for (int i = 0; i < size; i++)
        {
            if (widgetSeqNo == list.get(i).getSeqNo())
            {
                widget = list.get(i);
                widget.setVisible(true);
                widgetList.add(widget);
                break;
            }
        }
        Collections.sort(widgetList, new NbHasSeqNoComparator());
    }

    /**
     * The order of the checks matters: one page is always noPage, the last page is end before
     * start is tested, and anything else is middle. With 3 pages: page 1 gives start, page 2
     * middle, page 3 end.
     */
    public PaginationStatus checkPageListEnd()
    {
        try
        {

            if(totalPages == 1)
            {
                return PaginationStatus.noPage;
            }
            else if(currentPage == totalPages)
            {
                return PaginationStatus.end;
            }
            else if(currentPage == 1)
            {
                return PaginationStatus.start;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return PaginationStatus.middle;
    }

    public void clearResponse()
    {
        response = new NbResponses();
    }

    /**
     * Drops the in-memory answers, restores the notice from the first-load snapshot, and deletes
     * the stored task by responseId.
     */
    public void clearTask()
    {
        response = new NbResponses();
        resetNoticeWidgets();
        NbHomeDaoProvider.deleteTask(responseId);
    }

    @Override
    public void deregisterFromBus()
    {
        getBus().unregister(this);
    }

    /**
     * Moves the page by one in either direction without a range check, so the bounds are left to
     * the caller. The answers are filled in after the page is built; the poll show and hide lists
     * are not reapplied here.
     */
    public void displayPage(boolean nextPage)
    {
        try
        {
            if(nextPage)
                currentPage++;
            else
                currentPage--;
            fetchNoticeAndDisplay(currentPage);
            setResponseData();
            activity.responseHandler(0);
            activity.responseHandler(10);
            validateTaskAndCheckSubmission();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The callback routes the result to fetchAddressFromLatLongDone, which is also a bus
     * subscriber, so a result delivered on the bus lands in the same place.
     */
    public void fetchAddressFromLatLong(int index, long localeRef, boolean ignoreGeofences, double latitude, double longitude, double clickAccuracy)
    {
        try
        {
            GetLocationInitListener getLocationInitListener = new GetLocationInitListener()
            {
                @Override
                public void onFetched(NbGetLocationGeofenceDone getLocationGeofenceDone)
                {
                    fetchAddressFromLatLongDone(getLocationGeofenceDone);
                }
            };
            getBus().post(new GetLocationGeofenceInit(index, localeRef, commId, latitude, longitude, ignoreGeofences, clickAccuracy, getLocationInitListener));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Uses only the first geofence. Its name becomes the address. If it has no name and geofencing
     * is enabled, code 13 is reported and the title stays empty, so nothing is stored. Otherwise
     * the raw address is used. The loading state is cleared on the location widget at the result's
     * index, or on the first one when the index is negative. The answer is stored as JSON.
     */
    @Subscribe
    public void fetchAddressFromLatLongDone(NbGetLocationGeofenceDone getLocationGeofenceDone)
    {
        try
        {
            if (getLocationGeofenceDone == null || getLocationGeofenceDone.getGeofences().size() <= 0)
                return;

            String title = "";

            NbGeofence geofence = getLocationGeofenceDone.getGeofences().get(0);
            if (geofence != null)
            {
                this.getLocationGeofenceDone = getLocationGeofenceDone;

                if(geofence.getName() != null && !geofence.getName().isEmpty())
                {
                    title = geofence.getName();
                }
                else if(getLocationGeofenceDone.isGeofenceEnabled() != null && getLocationGeofenceDone.isGeofenceEnabled())
                {
                    activity.errorHandler(13);
                }
                else
                {
                    title = geofence.getAddress();
                }
                int index = updateLoadingForLocationWidget(getLocationGeofenceDone.getIndex(), false);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("latitude", getLocationGeofenceDone.getLatitude());
                jsonObject.put("longitude", getLocationGeofenceDone.getLongitude());
                jsonObject.put("address", title);
                // isGeofenceEnabled is a Boolean here; org.json drops the key when the value put
                // is null.
                jsonObject.put("isPlace", getLocationGeofenceDone.isGeofenceEnabled());
                jsonObject.put("time", getLocationGeofenceDone.getTime());

                // The index from updateLoadingForLocationWidget is -1 when the page has no
                // location widget, and addTaskResponse then ignores the call.
                if(title != null && !title.isEmpty())
                    addTaskResponse(currentPage, index, 0, String.valueOf(NbElementDataType.location), jsonObject.toString());
                activity.postRequest(13);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns the data of the first contact_call action among the buttons of the current page, or
     * an empty string when there is none or an error occurs.
     */
    public String getCallButtonAction()
    {
        try
        {
            for(NbNoticeWidget widget: widgetList)
            {
                if(widget instanceof NbButtonWidget && ((NbButtonWidget)widget).getButtonProperties() != null)
                {
                    for(NbButtonActions actions : ((NbButtonWidget)widget).getButtonProperties().getActions())
                    {
                        if(actions.getType().equalsIgnoreCase("contact_call"))
                        {
                            return actions.getData();
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    public int getCurrentPage()
    {
        return currentPage;
    }

    public long getCurrentUserId()
    {
        return currentUserId;
    }

    /**
     * noticeOwner is not recomputed here; it picks up the new id on the next notice load.
     */
    @Subscribe
    public void getCurrentUserIdDone(NbGetCurrentUserIdDone getCurrentUserIdDone)
    {
        currentUserId = getCurrentUserIdDone.getId();
        activity.responseHandler(1);
    }

    public NbGetLocationGeofenceDone getLocationGeofenceDone()
    {
        return getLocationGeofenceDone;
    }

    public NbNotice getNotice()
    {
        return notice;
    }

    /**
     * Both notice-done events restart the full load from the DAO rather than using the event's
     * payload.
     */
    @Subscribe
    public void getNoticeDone(NbGetNoticeDone getNoticeDone)
    {
        initPresenter();
    }

    @Subscribe
    public void getNoticeFails(NbGetNoticeFails nbGetNoticeFails)
    {
        // Status 0 is treated as no connectivity. The toast casts activity to Context, which
        // requires the view to be one. Every status of 400 or above, 5xx included, is reported as
        // code 15.
        if(nbGetNoticeFails.getStatusCode() == 0)
        {
            Toast.makeText((Context) activity, R.string.message_no_internet_connection, Toast.LENGTH_SHORT).show();
        }
        else if(nbGetNoticeFails.getStatusCode() >= 400)
        {
            activity.responseHandler(15);
        }
        else if(nbGetNoticeFails.getStatusCode() >= 500)
        {
            activity.responseHandler(15);
        }
    }

    public long getNoticeId()
    {
        return noticeId;
    }

    /**
     * For example, "Page 2 of 3".
     */
    public String getPageNumberString()
    {
        return "Page " + currentPage + " of " + totalPages;
    }

    public NbResponses getResponse() {
        return response;
    }

    public long getResponseId()
    {
        return responseId;
    }

    /**
     * The title is shown only on the first page or on a single-page notice, and an empty string
     * otherwise.
     */
    public String getTaskTitle()
    {
        if(checkPageListEnd() == PaginationStatus.start || checkPageListEnd() == PaginationStatus.noPage)
        {
            return notice.getTitle();
        }
        else
        {
            return "";
        }
    }

    /**
     * An id passed to the constructor takes precedence; the community's id is used only when
     * commId is not positive.
     */
    @Subscribe
    public void getTeam(NbCommunity community)
    {
        if(commId <= 0)
            commId = community.getId();
        this.community = community;
    }

    public int getTotalPages()
    {
        return totalPages;
    }

    @Subscribe
    public void getUser(NbUser user)
    {
        this.user = user;
    }

    public List<NbNoticeWidget> getWidgetList() {
        return widgetList;
    }

    public boolean hasAnyDataFilled()
    {
        return isResponsesEdited;
    }

    @Subscribe
    public void imageUploadDone(NbImageUploadDone done)
    {
        uploadImageDone(done.getUrl(), done.getWidth(), done.getHeight(), done.getReferenceData());
    }

    /**
     * The order is required. The response must load before the notice, because the default-hidden
     * list reads it. Answers fill the widgets, then the poll lists run against those answers, then
     * answers fill again for the widgets just shown. Validation runs before the analytics event,
     * so "Draft" means at least one stored answer reached submitResponseList.
     */
    public void initPresenter()
    {
        try
        {
            if (widgetList.size() <= 0)
            {
                activity.preRequest(0);
            }
            fetchResponseFromDB();
            fetchNoticeAndDisplay(currentPage);

            setResponseData();

            updateHideShowWidgetList();
            setResponseData();
            activity.responseHandler(0);
            activity.postRequest(0);
            validateTaskAndCheckSubmission();

            if(notice.getContentType().equalsIgnoreCase(NOTICE_TYPE_RECORD))
            {
                NbHomeAnalytics.INSTANCE.pushChecklistStatusEvent(NbHomeDaoProvider.getBoard(context,boardId), getTaskTitle(), submitResponseList.size() > 0 ? "Draft" : "New");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * The notice comes from the cache when present, and otherwise it is requested; both paths end
     * in initPresenter. The community and board requests feed the getTeam and board subscribers.
     */
    public void initPresenterWhenRecordNotification()
    {
        try
        {
            if(widgetList.size() <= 0)
            {
                activity.preRequest(0);
            }

            getNotice(noticeId);
            getBus().post(new NbSelectCommunityInit(commId));
            getBus().post(new NbSelectBoardInit(boardId));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Loading continues in postDone once the post request completes.
     */
    public void initPresenterWhenTaskNotification()
    {
        try
        {
            if(widgetList.size() <= 0)
            {
                activity.preRequest(0);
            }

            getPost(postId);
            getBus().post(new NbSelectCommunityInit(commId));
            getBus().post(new NbSelectBoardInit(boardId));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Searches only the widgets visible on the current page.
     */
    public boolean isInWidgetList(long elementId)
    {
        for(NbNoticeWidget widget : widgetList)
        {
            for(NbWidgetElement element : widget.getElements())
            {
                if(element.getId() == elementId)
                    return true;
            }
        }
        return false;
    }

    public boolean isNoticeOwner()
    {
        return noticeOwner;
    }

    public boolean isPaginated()
    {
        return totalPages != 1;
    }

    public boolean isPending()
    {
        return isPending;
    }

    public boolean isSubmittingReport()
    {
        return isSubmittingReport;
    }

    public boolean isTaskSubmissionDone()
    {
        return taskSubmissionDone;
    }

    /**
     * A position of -1 clears the loading state on the first location widget of the page.
     */
    @Subscribe
    public void locationTrackingError(LocationTrackignError locationTrackignError)
    {
        updateLoadingForLocationWidget(-1, false);
        activity.errorHandler(13);
        activity.postRequest(13);
    }

    /**
     * Runs every action of the button at index, in order: an api record action reports code 17 and
     * then submits a record, an api task action submits the task, and contact_call reports code 9.
     * A widget at index that is not a button throws ClassCastException, which is caught.
     */
    public void performButtonActions(int index)
    {
        try
        {
            NbButtonWidget widget = (NbButtonWidget)widgetList.get(index);
            if(widget.getButtonProperties() != null)
            {
                for (NbButtonActions actions : widget.getButtonProperties().getActions())
                {
                    if(actions.getType().equalsIgnoreCase("api"))
                    {
                        if(actions.getData().equalsIgnoreCase("record"))
                        {
                            activity.postRequest(17);
                            submitRecord(index);
                        }
                        else if(actions.getData().equalsIgnoreCase("task"))
                        {
                            submitNoticeTask();
                        }
                    }
                    if(actions.getType().equalsIgnoreCase("contact_call"))
                    {
                        activity.responseHandler(9);
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Reads the post from the DAO by postId instead of from the event, and takes the notice id and
     * response id from the notice's first response. It follows initPresenter's load order but does
     * not apply the poll show and hide lists. When the post is missing, code 3 goes to
     * errorHandler and validation and analytics still run on the previously loaded state.
     */
    @Subscribe
    public void postDone(NbGetPostDone postDone)
    {
        try
        {
            NbNoticePost post = NbHomeDaoProvider.getPost(context, postId);
            if(post!=null)
            {
                noticeId = post.getNotice().getId();
                responseId = post.getNotice().getResponses().get(0).getId();
                // Pending means that first response has no answer elements yet, or a null list of
                // them.
                isPending = post.getNotice().getResponses().get(0).getResponses() == null || post.getNotice().getResponses().get(0).getResponses().size() <= 0;
                fetchResponseFromDB();
                fetchNoticeAndDisplay(currentPage);
                setResponseData();
                activity.responseHandler(3);
            }
            else
            {
                activity.errorHandler(3);
            }
            activity.postRequest(0);
            validateTaskAndCheckSubmission();

            if(notice.getContentType().equalsIgnoreCase(NOTICE_TYPE_RECORD))
            {
                NbHomeAnalytics.INSTANCE.pushChecklistStatusEvent(NbHomeDaoProvider.getBoard(context,boardId), getTaskTitle(), submitResponseList.size() > 0 ? "Draft" : "New");
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void registerOnBus()
    {
        getBus().register(this);
    }

    /**
     * Before removing the widget from the page, the first element of a listed data type gets an
     * empty answer. That removes its stored answer, through addResponseItem, and revalidates;
     * other answers in the widget stay stored. The notice's copy is then marked not visible, which
     * fetchNoticeFromDB consults for invisible-type widgets. SeqNo 0 is ignored.
     */
    public void removeWidgetFromVisibleList(int widgetSeqNo)
    {
        if (widgetSeqNo == 0)
            return;

        int index = -1;
        int size = widgetList.size();
        for (int i = 0; i < size; i++)
        {
            if (widgetSeqNo == widgetList.get(i).getSeqNo())
            {
                index = i;
                for (NbWidgetElement e : widgetList.get(i).getElements())
                {
                    String dataType = e.getDataType();
                    if (widgetList.get(i) instanceof InputNoticeWidget && (
                            dataType.equalsIgnoreCase(String.valueOf(NbElementDataType.text)) ||
                            dataType.equalsIgnoreCase(String.valueOf(NbElementDataType.number)) ||
                            dataType.equalsIgnoreCase(String.valueOf(NbElementDataType.poll))||
                            dataType.equalsIgnoreCase(String.valueOf(NbElementDataType.seqno))||
                            dataType.equalsIgnoreCase(String.valueOf(NbElementDataType.image_ph))||
                            dataType.equalsIgnoreCase(String.valueOf(NbElementDataType.location))||
                            dataType.equalsIgnoreCase(String.valueOf(NbElementDataType.map))))
                    {
                        addTaskResponse(currentPage, index, e.getId(), dataType, "");
                        break;
                    }
                }

                break;
            }
        }
        if (index != -1)
        {
            widgetList.remove(index);
        }
        Collections.sort(widgetList, new NbHasSeqNoComparator());

        List<NbNoticeWidget> list = notice.getWidgets();
        size = list.size();
        for (int i = 0; i < size; i++)
        {
            if (widgetSeqNo == list.get(i).getSeqNo())
            {
                list.get(i).setVisible(false);
                break;
            }
        }
    }

    /**
     * Rebuilds fresh notice objects from the JSON snapshot and saves them. widgetList then becomes
     * the notice's full widget list across all pages, page breaks included, until the next page
     * load.
     */
    public void resetNoticeWidgets()
    {
        try
        {
            notice = NbGsonProvider.getGson().fromJson(backupNotice, NbNotice.class);
            widgetList = notice.getWidgets();
            NbHomeDaoProvider.saveNotice(notice);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Works only for records that were edited in this session, and reads the saved response from
     * the DAO rather than the in-memory one. Only the notice id reaches NbDraftChecklist.syncOne.
     * The analytics flag is true only when the response id is positive, not a negative id created
     * on the device.
     */
    public void saveChecklist()
    {
        if (isResponsesEdited && NOTICE_TYPE_RECORD.equalsIgnoreCase(noticeType))
        {
            NbResponses response = NbHomeDaoProvider.getResponsesWithNoticeId(noticeId);
            if(response.getResponses() != null && response.getResponses().size() > 0)
            {
                checklistSubmittedId = response.getId();
                NbSubmitRecordInit nbSubmitRecordInit = new NbSubmitRecordInit(noticeId, commId, -1, NbSubmitRecordInit.getResponses(response.getResponses()), System.currentTimeMillis(), checklistSubmittedId);
                nbSubmitRecordInit.setResponses(response.getResponses());
                new NbDraftChecklist(NbCommonApp.application, NbCommonApp.INSTANCE.getTeamState().getTeamId(context)).syncOne(nbSubmitRecordInit.getNoticeId());

                NbHomeAnalytics.INSTANCE.pushDraftCreatedEvent(NbHomeDaoProvider.getBoard(context,boardId), getTaskTitle(), String.valueOf(getNoticeId()), checklistSubmittedId > 0);
                Toast.makeText(NbCommonApp.application.getApplicationContext(), "Saved as draft", Toast.LENGTH_LONG).show();
            }
        }
    }

    public void setBoardId(long boardId)
    {
        this.boardId = boardId;
    }

    public void setCommId(long commId)
    {
        this.commId = commId;
    }

    /**
     * Passes each widget's own position so that addTaskResponseToWidgetList updates that same
     * widget.
     */
    public void setResponseData()
    {
        try
        {
            for(int i = 0; i < widgetList.size(); i++)
            {
                NbNoticeWidget widget = widgetList.get(i);
                if(widget instanceof InputNoticeWidget)
                {
                    setResponseDataForWidget((InputNoticeWidget)widget, i);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void setSubmittingReport(boolean submittingReport)
    {
        this.isSubmittingReport = submittingReport;
    }

    public void setTaskSubmissionDone(boolean taskSubmissionDone)
    {
        this.taskSubmissionDone = taskSubmissionDone;
    }

    /**
     * Depends on the last validateTask run: it returns false only when a multi_input_widget is
     * visible and the last payload was non-empty.
     */
    public boolean shouldSaveResponse()
    {
        for(NbNoticeWidget widget : widgetList)
        {
            if(widget.getType() == NbWidgetType.multi_input_widget)
            {
                if(submitResponseList.size() > 0)
                    return false;
            }
        }
        return true;
    }

    /**
     * Rejects expired tasks by comparing the expiry with the current time in milliseconds. When no
     * post id is known, it is parsed from the second field of the colon-separated object key, so
     * "post:42" gives 42. taskSubmissionDone is set before the request is posted. A failed
     * validation returns silently here, unlike submitRecord.
     */
    public void submitNoticeTask()
    {
        try
        {
            if(response != null && response.getExpiresAt() < new Date().getTime())
            {
                showTaskExpiredPopup();
                return;
            }

            if(validateTask())
            {
                if(response != null)
                {
                    if(postId <= 0)
                    {
                        String data = response.getObjectKey();
                        String[] dataArray = data.split(":");
                        postId = Long.parseLong(dataArray[1]);
                    }

                    taskSubmissionDone  = true;
                    getBus().post(new NbSubmitTaskInit(postId, submitResponseList));
                }
                else
                {
                    activity.errorHandler(8);
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Stores the negated pending flag as the task status, then reports code 2.
     */
    @Subscribe
    public void submitNoticeTaskDone(NbSubmitTaskDone nbSubmitTaskDone)
    {
        try
        {
            NbHomeDaoProvider.updateTaskStatus(responseId, !isPending);
            activity.responseHandler(2);

            NbHomeAnalytics.INSTANCE.pushTaskSubmissionEvent(getTaskTitle(), String.valueOf(getNoticeId()));

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * After validation, the response is marked complete and pending sync, saved, and submitted
     * with the payload built by validateTask. The response's time and id travel with it, so the
     * server result can be matched to the local row. The in-memory response is then replaced, so
     * further edits start a new record.
     */
    public void submitRecord(int index)
    {
        try
        {
            if (validateTask())
            {
                if(response != null)
                {
                    response.setLastModifiedOn(new Date());
                    if (response.getId() == 0)
                    {
                        response.setId((new Date()).getTime() * -1);
                    }
                    response.setPending(true);
                    response.setIsComplete(true);
                    response.setDraftSyncPending(true);
                    response.setBoardId(boardId);
                    response.setCommunityId(commId);
                    response.setContentType(noticeType);
                    response.setNoticeId(noticeId);
                    NbHomeDaoProvider.updateResponse(response);
                    getBus().post(new NbSubmitRecordInit(noticeId, commId, index, submitResponseList, response.getLastModifiedOn().getTime(), response.getId()));
                    activity.responseHandler(7);
                    NbHomeAnalytics.INSTANCE.pushChecklistSubmittedEvent(NbHomeDaoProvider.getBoard(context,boardId), getTaskTitle(), String.valueOf(getNoticeId()), response.getId() > 0);
                    response = new NbResponses();
                }
            }
            else
            {
                activity.errorHandler(8);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void submitRecordDone(NbSubmitRecordDone nbSubmitRecordDone)
    {
        try
        {
            // Starts a fresh response once the server confirms the record.
            clearResponse();
            NbHomeAnalytics.INSTANCE.pushChecklistSubmittedEvent(NbHomeDaoProvider.getBoard(context,boardId), getTaskTitle(), String.valueOf(getNoticeId()), response.getId() > 0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * For each visible conditional poll, it gathers the lists of the title element while
     * unanswered, or of the option whose seqNo equals the answer. Example: the answer is option 2,
     * whose data shows [7] and hides [5]. Widget 5 is then removed with its answer cleared, and
     * widget 7 is added. All lists are collected first and applied in one addRemoveWidgets call.
     */
    public void updateHideShowWidgetList()
    {
        ArrayList<Integer> showWidgetList = new ArrayList<>();
        ArrayList<Integer> hideWidgetList = new ArrayList<>();
        for(NbNoticeWidget widget : widgetList)
        {
            if(widget.getType().equals(NbWidgetType.conditional_poll))
            {
                NbConditionalPollWidget pollWidget = (NbConditionalPollWidget)widget;
                // -1: the poll has no answer yet
                if(pollWidget.getAnswerSeqNo() == -1)
                {
                    for(NbWidgetElement element : pollWidget.getElements())
                    {
                        if(element.getType().equals(NbElementType.conditional_poll_title))
                        {
                            NbConditionalPollTitleElement titleElement = (NbConditionalPollTitleElement)element;
                            if(titleElement.getData().getShowWidget() != null)
                            {
                                showWidgetList.addAll(titleElement.getData().getShowWidget());
                            }
                            if(titleElement.getData().getHideWidget() != null)
                            {
                                hideWidgetList.addAll(titleElement.getData().getHideWidget());
                            }
                            break;
                        }
                    }
                }
                else
                {
                    for(NbWidgetElement element : pollWidget.getElements())
                    {
                        if(element.getSeqNo() == pollWidget.getAnswerSeqNo())
                        {
                            NbConditionalPollOptionElement conditionalPollOptionElement = (NbConditionalPollOptionElement)element;
                            if(conditionalPollOptionElement.getData().getShowWidget() != null)
                            {
                                showWidgetList.addAll(conditionalPollOptionElement.getData().getShowWidget());
                            }
                            if(conditionalPollOptionElement.getData().getHideWidget() != null)
                            {
                                hideWidgetList.addAll(conditionalPollOptionElement.getData().getHideWidget());
                            }
                            break;
                        }
                    }
                }
            }
        }
        addRemoveWidgets(hideWidgetList, showWidgetList);
    }

    /**
     * A negative pos targets the first image widget on the page; otherwise only the widget at pos
     * is updated, and only if it is an image widget. It returns 0 when nothing matched, which is
     * also a valid index.
     */
    public int updateLoadingForImageWidget(int pos, boolean loading, Uri imageUri, Bundle referenceData)
    {
        int index = 0;
        try
        {
            for (int i = 0; i < widgetList.size(); i++)
            {
                if (widgetList.get(i) instanceof NbFormImageQuestionWidget)
                {
                    if (pos < 0)
                    {
                        ((NbFormImageQuestionWidget)widgetList.get(i)).updateIfLoading(loading);
                        ((NbFormImageQuestionWidget)widgetList.get(i)).setReferenceData(referenceData);

                        index = i;
                        break;
                    }
                    else if (pos == i)
                    {
                        ((NbFormImageQuestionWidget)widgetList.get(i)).updateIfLoading(loading);
                        ((NbFormImageQuestionWidget)widgetList.get(i)).setReferenceData(referenceData);

                        index = i;
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * Same targeting as the image variant, but it returns -1 when no location widget matched.
     */
    public int updateLoadingForLocationWidget(int pos, boolean loading)
    {
        int index = -1;
        try
        {
            for (int i = 0; i < widgetList.size(); i++)
            {
                if (widgetList.get(i) instanceof NbLocationWidget)
                {
                    if (pos < 0)
                    {
                        ((NbLocationWidget)widgetList.get(i)).setLocationFetching(loading);
                        index = i;
                        break;
                    }
                    else if (pos == i)
                    {
                        ((NbLocationWidget)widgetList.get(i)).setLocationFetching(loading);
                        index = i;
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * The upload carries its target in a REFERENCE bundle with the keys POSITION, ID and PAGE,
     * where missing ints read as 0. On the current page the widget index is valid, so the answer
     * goes through addTaskResponse, which stores only the url, and code 5 is reported. For another
     * page, the index refers to a different list, so the element is found by id across the whole
     * notice and the url is stored directly.
     */
    @Override
    public void uploadImageDone(String url, int width, int height, Bundle referenceData)
    {
        if (referenceData != null)
        {
            Bundle ref = referenceData.getBundle("REFERENCE");
            if (ref != null)
            {
                int pos = ref.getInt("POSITION");
                long id = ref.getLong("ID");
                int elementPage = ref.getInt("PAGE");
                if (pos >= 0)
                {
                    if(elementPage == currentPage)
                    {
                        if(widgetList.get(pos) instanceof NbFormImageQuestionWidget)
                        {
                            ((NbFormImageQuestionWidget)widgetList.get(pos)).setReferenceData(null);
                        }

                        addTaskResponse(elementPage, pos, id, String.valueOf(NbElementDataType.image_ph), url, String.valueOf(width), String.valueOf(height));
                        activity.responseHandler(5);
                    }
                    else
                    {
                        for(NbNoticeWidget noticeWidget : notice.getWidgets())
                        {
                            for(NbWidgetElement widgetElement : noticeWidget.getElements())
                            {
                                if(widgetElement.getId() == id && noticeWidget instanceof NbFormImageQuestionWidget)
                                {
                                    ((NbFormImageQuestionWidget) noticeWidget).setReferenceData(null);

                                    addResponseItem(id, url, String.valueOf(NbElementDataType.image_ph));
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * First pass: stored answers become submit entries. Poll and list answers are sent as seqno;
     * text, number, image_ph, location and map keep their own type; other types are skipped. A
     * mapped answer that is null or "-1" fails at once, leaving a partial payload. Second pass:
     * every required input or title element in a non-optional visible widget must have an entry.
     * For example, a required text element with no stored answer makes the result false. A null
     * response gives false.
     */
    public boolean validateTask()
    {
        boolean filledProperly = true;
        try
        {
            if (response == null)
            {
                return false;
            }

            submitResponseList.clear();
            submittedResponseIds = new LongSparseArray<>();
            for (NbResponseElement e : response.getResponses())
            {
                String data = "";
                String dataType = "";
                long elementId = 0;

                if (e.getDataType().equals(String.valueOf(NbElementDataType.text)) || e.getDataType().equals(String.valueOf(NbElementDataType.number)))
                {
                    data = e.getData();
                    dataType = e.getDataType();
                    elementId = e.getElementId();
                }
                if(e.getDataType().equals(String.valueOf(NbElementDataType.poll)))
                {
                    data = e.getData();
                    dataType = String.valueOf(NbElementDataType.seqno);
                    elementId = e.getElementId();
                }
                if(e.getDataType().equals(String.valueOf(NbElementDataType.image_ph)))
                {
                    data = e.getData();
                    dataType = e.getDataType();
                    elementId = e.getElementId();
                }
                if(e.getDataType().equals(String.valueOf(NbElementDataType.location)))
                {
                    data = e.getData();
                    dataType = e.getDataType();
                    elementId = e.getElementId();
                }
                if(e.getDataType().equals(String.valueOf(NbElementDataType.location)))
                {
                    data = e.getData();
                    dataType = e.getDataType();
                    elementId = e.getElementId();
                }
                if(e.getDataType().equals(String.valueOf(NbElementDataType.map)))
                {
                    data = e.getData();
                    dataType = e.getDataType();
                    elementId = e.getElementId();
                }
                if(e.getDataType().equals(String.valueOf(NbElementDataType.list)))
                {
                    data = e.getData();
                    dataType = String.valueOf(NbElementDataType.seqno);
                    elementId = e.getElementId();
                }
                if (elementId > 0)
                {
                    if (data == null || data.equals("-1"))
                    {
                        filledProperly = false;
                        break;
                    }
                    else
                    {
                        submitResponseList.add(new NbSubmitTaskResponse(elementId, dataType, data));
                        submittedResponseIds.append(elementId, true);
                    }
                }
            }

            if(filledProperly)
            {
                for(int i = 0; i < widgetList.size(); i++)
                {

                    NbNoticeWidget widget = widgetList.get(i);
                    if(widget instanceof  InputNoticeWidget && ((InputNoticeWidget) widget).isOptionalWidget())
                        continue;
                    for (NbWidgetElement e : widget.getElements())
                    {
                        if ((e.isInputElement() || e instanceof NbConditionalPollTitleElement || e instanceof NbBarcodeScannerTitleElement || e instanceof NbNpsTitleElement || e instanceof NbDropDownTitle) && !e.isOptional() && submittedResponseIds.get(e.getId(), false) != true)
                        {
                            filledProperly = false;
                            break;
                        }
                    }
                    if(!filledProperly)
                        break;
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return filledProperly;
    }

    /**
     * Routes the result as code 4, to postRequest when valid and to errorHandler otherwise.
     */
    public void validateTaskAndCheckSubmission()
    {
        try
        {
            if(validateTask())
            {
                activity.postRequest(4);
            }
            else
            {
                activity.errorHandler(4);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A cached notice with a content type counts as fully loaded and starts initPresenter at once.
     * Otherwise the notice is requested for the current team, and the result comes back through a
     * getNoticeDone handler. A missing cached notice throws here.
     */
    private void getNotice(long noticeId)
    {
        NbNotice notice = NbHomeDaoProvider.getNotice(context, noticeId);
        if(notice.getContentType() != null)
        {
            initPresenter();
        }
        else
        {
            if(commId != 0)
                getBus().post(new NbGetNoticeInit2(noticeId, boardId, NbCommonApp.INSTANCE.getTeamState().getTeamId(context)));
            else
                getBus().post(new NbGetNoticeInit2(noticeId, boardId, NbCommonApp.INSTANCE.getTeamState().getTeamId(context)));
        }
    }

    @Subscribe
    public void getNoticeDone(NbNotice nbNotice)
    {
        initPresenter();
    }

}
