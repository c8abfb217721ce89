/*
 * Turns the activity's image widget and caption into a posted notice through the event bus. On
 * registering, it requests the board for boardId and keeps the board parcels that come back. A
 * valid NbNewNoticeInit is posted first. Its NbNewNoticeDone triggers an NbNewPostInit with those
 * boards and the new notice id, and NbNewPostDone is reported to the activity as RESPONSE_DONE.
 * Image upload completions are forwarded as UPLOAD_DONE.
 */
package tech.seltabex.nbhome.notice.newNoticeActivity;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

import tech.seltabex.nbcommon.events.done.NbGetBoardDone;
import tech.seltabex.nbcommon.events.done.NbImageUploadDone;
import tech.seltabex.nbcommon.events.done.NbNewNoticeDone;
import tech.seltabex.nbcommon.events.done.NbNewPostDone;
import tech.seltabex.nbcommon.events.init.NbGetBoardInit;
import tech.seltabex.nbcommon.events.init.NbNewNoticeInit;
import tech.seltabex.nbcommon.events.init.NbNewPostInit;
import tech.seltabex.nbcommon.model.NbCommunity;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.model.parcel.NbBoardParcel;
import tech.seltabex.nbhome.notice.NbNoticeInterface;
import tech.seltabex.nbhome.notice.NbNoticePresenterAbstract;
import tech.seltabex.nbhome.notice.widgets.NbEditWidgetLayout;

public class NbNewNoticeGalleryPresenter extends NbNoticePresenterAbstract {

    public NbCommunity community;
    public NbUser user;
    public NbNoticeInterface activity;

    public NbNewNoticeInit newNoticeInit;

    public long boardId;
    /**
     * Boards taken from the first non-empty NbGetBoardDone. While the list stays empty,
     * registerOnBus keeps asking again.
     */
    private ArrayList<NbBoardParcel> selectList = new ArrayList<>();

    public final int VALIDATION_ERROR = 1;
    public final int RESPONSE_DONE = 2;
    public final int UPLOAD_DONE = 3;
    public final int REQUEST = 4;

    public NbNewNoticeGalleryPresenter(NbNoticeInterface activity, long boardId) {
        this.activity = activity;
        this.boardId = boardId;

    }

    @Subscribe
    public void getCommunity(NbCommunity community) {
        this.community = community;
    }

    @Subscribe
    public void getUser(NbUser user) {
        this.user = user;
    }

    @Override
    public void registerOnBus() {
        getBus().register(this);
        // Asks for the boards only once registered, and again at each start until they arrive.
        if (selectList.isEmpty()) {
            getBus().post(new NbGetBoardInit(boardId));
        }
    }

    @Override
    public void deregisterFromBus() {
        getBus().unregister(this);
    }

    @Subscribe
    public void getBoardDone(NbGetBoardDone nbGetBoardDone) {
        // Only the first non-empty response is kept, so responses that arrive after later starts
        // do not duplicate boards.
        if (selectList.isEmpty() && nbGetBoardDone.getStatus().getTotalCount() > 0) {
            selectList.addAll(nbGetBoardDone.getBoardParcels());
        }
    }

    /**
     * A null or empty list returns without any callback. Otherwise the method builds a MEDIA
     * notice that allows comments, reposts and likes, and adds each non-null widget. isValid()
     * returning 0 counts as valid: the activity shows progress and then the init is posted. Any
     * other value produces VALIDATION_ERROR.
     */
    public void initPresenter(ArrayList<NbEditWidgetLayout> widgetList, String caption) {
        try {

            if (widgetList != null && widgetList.size() != 0) {
                newNoticeInit = new NbNewNoticeInit(0, caption, false);
                newNoticeInit.setCommentable(true);
                newNoticeInit.setAllowRepost(true);
                newNoticeInit.setAllowLike(true);
                newNoticeInit.setContentType("MEDIA");

                for (NbEditWidgetLayout layout : widgetList) {
                    if (layout != null) {
                        newNoticeInit.addWidget(layout.getWidget());
                    }
                }

                if (newNoticeInit.isValid() == 0) {
                    activity.preRequest(REQUEST);
                    getBus().post(newNoticeInit);

                } else {
                    activity.errorHandler(VALIDATION_ERROR);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Subscribe
    public void newNoticeDone(NbNewNoticeDone nbNewNoticeDone) {
        long rId = nbNewNoticeDone.getNotice().getId();
        // Uses selectList as it stands at this moment, so the post targets whichever boards have
        // arrived by then. The important flag is copied from the done event.
        getBus().post(new NbNewPostInit(selectList, rId, nbNewNoticeDone.important));
    }

    public void userNavigatingAway() {
    }

    @Subscribe
    public void newPostDone(NbNewPostDone newPostDone) {
        try {
            // Ends the flow. The activity reacts by returning its posted result and finishing.
            activity.responseHandler(RESPONSE_DONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe
    public void imageUploadDone(@SuppressWarnings("unused") NbImageUploadDone imageUploadDone) {
        // The event's contents are not read. Any upload completion lets the activity show the
        // image and re-enable posting.
        activity.responseHandler(UPLOAD_DONE);
    }

}
