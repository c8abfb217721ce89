/*
 * Abstract base for notice content holding a title, widgets, allow flags that default to true and
 * a content type starting as "NOTICE"; addWidget numbers widgets from a private counter, and
 * isValid returns a status code.
 */
package tech.seltabex.nbcommon.events.init;

import androidx.annotation.Keep;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbcommon.model.widget.NbPollWidget;

@Keep
@SuppressWarnings("WeakerAccess")
public abstract class NbNoticeInit {

    public long id;
    public String title;
    public List<NbNoticeWidget> widgets = new ArrayList<>();
    private int seqNo = 1;

    public boolean allowComment = true;
    public boolean allowRepost = true;
    public boolean allowLike = true;

    public String contentType;

    public NbNoticeInit(long id, String title) {
        this.id = id;
        this.title = title;
        this.seqNo = 1;
        this.contentType = "NOTICE";
    }


    /**
     * Null widgets are ignored and use no number, so adding A, null, B gives A seqNo 1 and B seqNo
     * 2.
     */
    public void addWidget(NbNoticeWidget widget) {
        if (widget != null) {
            widget.setSeqNo(seqNo++);
            this.widgets.add(widget);
        }
    }


    public long getId() {
        return id;
    }

    public String getTitle() {
        // Replaces a null title with an empty string in the field itself, so later reads also see
        // "".
        if (null == title) {
            title = "";
        }
        return title;
    }

    public List<NbNoticeWidget> getWidgets() {
        return widgets;
    }

    /**
     * The title check wins: the result is 1 if the title is empty, else 3 if a quiz poll has an
     * empty title, else 4 if a quiz poll's answer seq is -1, else 0.
     */
    public int isValid() {

        boolean titleValid = getTitle().length() > 0;
        boolean ansValid = true;
        boolean pollTitleValid = true;

        // The loop stops at the first failing quiz poll; since the answer check runs first, a poll
        // lacking both answer and title yields 4, not 3.
        for (NbNoticeWidget widget : widgets) {

            if (widget instanceof NbPollWidget) {
                NbPollWidget poll = (NbPollWidget) widget;

                // Check Answer
                if (poll.isQuiz()) {
                    if (-1 == poll.getPoll().getAnswerSeqNo()) {
                        ansValid = false;
                        break;
                    }
                }

                // Check Title
                if (poll.isQuiz()) {
                    if (poll.getPoll().getTitle().isEmpty()) {
                        pollTitleValid = false;
                        break;
                    }
                }

            }

        }

        if (!titleValid) {
            return 1;
        } else if (!pollTitleValid) {
            return 3;
        } else if (!ansValid) {
            return 4;
        } else {
            return 0;
        }

    }

    public void setAllowLike(boolean allowLike) {
        this.allowLike = allowLike;
    }

    public void setAllowRepost(boolean allowRepost) {
        this.allowRepost = allowRepost;
    }

    public void setCommentable(boolean b) {
        this.allowComment = b;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

}
