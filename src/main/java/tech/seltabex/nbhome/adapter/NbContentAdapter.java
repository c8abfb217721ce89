/*
 * Abstract RecyclerView adapter that renders notice cards, leaving onBindViewHolder to subclasses,
 * which call setNoticeContent to fill a holder. onCreateViewHolder picks one of two card layouts
 * from isMediaTile and, on every call, stores the context, inflater and two colors that
 * setNoticeContent later reads, so binding relies on a holder having been created first.
 * setNoticeContent sorts the notice's widgets by sequence number and adds views for them until the
 * first block widget, then turns the hidden rest into a read-more hint, an attachment icon and
 * bottom-bar state. Long presses on a card report the item's id through mListener.
 */
package tech.seltabex.nbhome.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

import app.home.listeners.NoticeLikeClickListener;
import app.home.listeners.NoticePinClickListener;
import app.home.listeners.PostCommentClickListener;
import app.home.listeners.RepostClickListener;
import app.home.listeners.ShowNoticeClickListener;
import app.home.listeners.ShowProfileClickListener;

import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.listener.NbContentListener;
import tech.seltabex.nbcommon.model.NbHasId;
import tech.seltabex.nbcommon.model.NbHasSeqNoComparator;
import tech.seltabex.nbcommon.model.NbNotice;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.NbEventWidget;
import tech.seltabex.nbcommon.model.widget.NbMomWidget;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbcommon.model.widget.NbPoll;
import tech.seltabex.nbcommon.model.widget.NbPollWidget;
import tech.seltabex.nbcommon.model.widget.NbTextWidget;
import tech.seltabex.nbcommon.nbimage.NbImageView;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.notice.widgets.NbDropdownWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbNoticeWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewGifWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewImageWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewLocationWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewTableWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewTextWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewVideoWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbWelcomeNoticeWidgetLayout;

public abstract class NbContentAdapter<T extends NbHasId> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for the plain card layout; MEDIA selects the media-tile layout and is also the
     * fallback for any unknown type.
     */
    private static final int NOTICE = 0;
    private static final int MEDIA = 1;
    /**
     * Read from resources in onCreateViewHolder; used for the time text of unread notices, while
     * lightBlueColor is used for read ones.
     */
    private int primaryColor;
    private int lightBlueColor;

    public final NbContentListener mListener;
    /**
     * The adapter reads the caller's list directly, so the count and the bound items follow
     * whatever that list holds at the time.
     */
    public List<T> contentList;
    /**
     * Read both when choosing the view type and at bind time, where it is passed to the image and
     * gif widget layouts.
     */
    public boolean isMediaTile = true; //this means use media tiles for image and videos
    public LayoutInflater inflater;
    /**
     * Stays null until the first onCreateViewHolder call; setNoticeContent uses it to build widget
     * views and load drawables and strings.
     */
    public Context context;
    public long currentUserId;

    public NbContentAdapter(NbContentListener mListener, List<T> contentList) {
        this.mListener = mListener;
        this.contentList = contentList;
    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position is ignored, so every row in the list gets the same view type and layout.
        if(isMediaTile) {
            return MEDIA;
        } else {
            return NOTICE;
        }
    }

    // Create new views (invoked by the layout manager)
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {


        NoticeViewHolder holder = null;
        // Context, colors and inflater are refreshed from the parent on each creation; they are
        // adapter-wide fields, not per-holder state.
        context = parent.getContext();
        primaryColor = context.getColor(R.color.primary);
        lightBlueColor = context.getColor(R.color.light_blue);

        inflater = LayoutInflater.from(context);

        // Any view type other than NOTICE, including MEDIA, inflates the media-tile layout.
        switch (viewType) {
            case NOTICE: {
                View view = inflater.inflate(R.layout.nb_c_content, parent, false);

                holder = new NoticeViewHolder(view);
                break;
            }
            case MEDIA:
            default: {
                View view = inflater.inflate(R.layout.nb_c_content_media, parent, false);

                holder = new NoticeViewHolder(view);

                break;
            }
        }

        return holder;
    }

    public void setCurrentUserId (long currentUserId) {
        this.currentUserId = currentUserId;
    }




    /**
     * Inner class, so its long-click handler can reach the adapter's mListener and contentList.
     */
    public class NoticeViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener {
        public View llReposted;
        public TextView tvRepsoted, tvRespostedTime;
        public View unreadBar;
        public View llContent;
        public NbImageView ivAvatar;
        public TextView tvPostedNotice;
        public ImageView icoFile;
        public View icoEdit;
        public TextView timeView;
        public TextView title;
        public NbNoticeWidgetLayout widgetLayout;
        public TextView tvReadMore;
        public View llCTA;
        public CheckBox cbComment, cbLike, cbRepost, cbPin;
        private ImageView iv_sos;
        private CharSequence readMoreText;
        public NoticeViewHolder(View v) {
            super(v);

            llReposted = v.findViewById(R.id.ll_reposted);
            tvRepsoted = v.findViewById(R.id.tv_reposted);
            tvRespostedTime = v.findViewById(R.id.tv_reposted_time);

            unreadBar = v.findViewById(R.id.unread_bar);

            llContent = v.findViewById(R.id.ll_content);
            ivAvatar = v.findViewById(R.id.iv_avatar);
            tvPostedNotice = v.findViewById(R.id.tv_posted_notice);
            icoFile = v.findViewById(R.id.ico_file);
            icoEdit = v.findViewById(R.id.ico_edit);
            timeView = v.findViewById(R.id.time);
            title = v.findViewById(R.id.title);
            widgetLayout = v.findViewById(R.id.widget_layout);
            tvReadMore = v.findViewById(R.id.tv_read_more);
            // Keeps the label the layout was inflated with, so setNoticeContent can restore it
            // after swapping in the read-and-acknowledge label.
            readMoreText = tvReadMore.getText();
            llCTA = v.findViewById(R.id.ll_cta);
            cbComment = v.findViewById(R.id.comment_notice);
            cbLike = v.findViewById(R.id.like_notice);
            cbRepost = v.findViewById(R.id.repost_notice);
            cbPin = v.findViewById(R.id.pin_notice);
            iv_sos = v.findViewById(R.id.iv_sos);

            // Long presses on the root, the content area and the reposted header all reach
            // onLongClick, because the child views would otherwise consume the touch themselves.
            v.setOnLongClickListener(this);
            llContent.setOnLongClickListener(this);
            llReposted.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            // NO_POSITION means the holder is not currently bound to an item, for example during
            // removal, so no id is reported then.
            int position = getAdapterPosition();
            if(position != RecyclerView.NO_POSITION)
                mListener.postLongPressed(contentList.get(position).getId());
            // Returning true consumes the long press, so the view's normal click does not also
            // fire.
            return true;
        }

        /**
         * Clears the widgets of the previous bind but puts the title back as the first child, so
         * it stays above the widgets added afterwards.
         */
        public void reset() {
            widgetLayout.removeAllViews();
            widgetLayout.addView(title);
        }
    }
    /**
     * Fills a reused holder from the notice; expects onCreateViewHolder to have set context and
     * inflater already. The title sits at the top, the widgets come next in sequence order, then
     * the icon, unread styling, read-more label and bottom bar.
     */
    public void setNoticeContent(NoticeViewHolder holder, final NbNotice notice) {
        holder.reset();
        final CheckBox cbComment, cbLike, cbRepost, cbPin;
        TextView tvPostedNotice;
        TextView tvReadMore;
        View llCTA;
        NbImageView ivAvatar;
        TextView timeView;
        TextView title;
        ViewGroup widgets_layout;
        ImageView iv_sos;

        iv_sos = holder.iv_sos;
        ivAvatar = holder.ivAvatar;
        tvPostedNotice = holder.tvPostedNotice;
        timeView = holder.timeView;
        title = holder.title;
        cbComment = holder.cbComment;
        cbLike = holder.cbLike;
        cbRepost = holder.cbRepost;
        cbPin = holder.cbPin;
        llCTA = holder.llCTA;
        widgets_layout = holder.widgetLayout;
        tvReadMore = holder.tvReadMore;

        // showWidgets turns false after the first block widget (long text, location, media, table,
        // event, poll, mom, welcome); later widgets of those kinds are not drawn and only set
        // readMoreVisibile.
        boolean fileAttached = false, locationAttached = false,
                showWidgets = true, readMoreVisibile = false,
                templateAttached = false;

        int mediaCount = 0;
        // Bottom border of the last drawn text or template widget; it is hidden when another drawn
        // widget follows it, or after the loop if it is last.
        View lastBottomBarView = null;


        final NbUser noticeCreator = notice.getCreatedBy();


        //content section - avatar
        ivAvatar.setUrlIdName(noticeCreator.getProfilePic(), noticeCreator.getId(), noticeCreator.getName());
        ivAvatar.setOnClickListener(new ShowProfileClickListener(this, noticeCreator));

        //Time
        String noticeTimeString = NbHelper.getTimeString(notice.getCreatedOn());
        timeView.setText(noticeTimeString);

        //Title
        String text = notice.getTitle();
        // A null or empty title hides the title view rather than leaving a blank line.
        if(text != null && text.length() > 0) {
            title.setVisibility(View.VISIBLE);

            title.setText(text);
        } else {
            title.setVisibility(View.GONE);
        }

        // Urgent wins over important: a notice with both flags shows only the SOS icon.
        if(notice.getUrgent()) {
            iv_sos.setImageResource(R.drawable.nb_ic_sos);
            iv_sos.setVisibility(View.VISIBLE);
        } else if(notice.getImportant()) {
            iv_sos.setImageResource(R.drawable.nb_ic_important);
            iv_sos.setVisibility(View.VISIBLE);
        } else {
            iv_sos.setVisibility(View.GONE);
        }


        //content section - content container
        View widget_layout;
        NbNoticeWidget noticeWidget;
        NbWidgetType previousWidgetsType = null;

        List<NbNoticeWidget> widgets = notice.getWidgets();
        // Sorts the notice's own widget list in place, so the model's order changes too.
        Collections.sort(widgets, new NbHasSeqNoComparator());

        for (int j = 0; j < widgets.size(); ++j) {
            noticeWidget = widgets.get(j);
            final NbWidgetType widgetType = noticeWidget.getType();
            switch (noticeWidget.getType()) {
                case text: {
                    if (showWidgets) {
                        // Only a text widget drawn after another text widget hides that widget's
                        // border; the other drawn widget types hide it whatever came before.
                        if (lastBottomBarView != null && previousWidgetsType == NbWidgetType.text) {
                            lastBottomBarView.setVisibility(View.GONE);
                        }
                        final NbTextWidget textWidget = (NbTextWidget) noticeWidget;

                        // A text longer than 301 characters is cut to its first 300 for display;
                        // for example 350 characters shows 300, turns on read more and stops all
                        // later block widgets. A 301-character text is shown whole.
                        if (textWidget.getText().length() > 301) {
                            readMoreVisibile = true;
                            showWidgets = false;

                            String fullText = textWidget.getText();
                            // The layout is built while the shortened text is set, then the full
                            // text is put back so the model is left unchanged.
                            textWidget.setText(fullText.substring(0, 300));
                            widget_layout = new NbViewTextWidgetLayout(context, textWidget, true);
                            textWidget.setText(fullText);
                        } else {
                            widget_layout = new NbViewTextWidgetLayout(context, textWidget, true);
                        }

                        widget_layout.findViewById(R.id.bottom_border);
                        widgets_layout.addView(widget_layout);
                        // Remembered so that a following widget, or the end of the loop, can hide
                        // it.
                        lastBottomBarView = widget_layout.findViewById(R.id.bottom_border);
                    } else {
                        readMoreVisibile = true;
                    }
                    break;
                }
                case location: {
                    if (showWidgets) {
                        if (lastBottomBarView != null)
                            lastBottomBarView.setVisibility(View.GONE);


                        // Location is drawn only if nothing has stopped the widgets, but
                        // locationAttached is set either way so the header icon can reflect it.
                        widget_layout = new NbViewLocationWidgetLayout(context, noticeWidget, true, holder.getAdapterPosition());

                        widgets_layout.addView(widget_layout);

                        lastBottomBarView = null;
                    } else {
                        readMoreVisibile = true;
                    }
                    locationAttached = true;
                    showWidgets = false;
                    break;
                }
                case image: {
                    if (showWidgets) {
                        if (lastBottomBarView != null)
                            lastBottomBarView.setVisibility(View.GONE);


                        // mediaCount is shared by image, video and gif, so only the first media
                        // widget of the notice is added.
                        if (mediaCount++ == 0) {
                            widget_layout = new NbViewImageWidgetLayout(context, noticeWidget, true, isMediaTile);
                            widgets_layout.addView(widget_layout);
                        }

                        lastBottomBarView = null;
                    } else {
                        readMoreVisibile = true;
                    }
                    // Set even when the image is not drawn, so the attachment icon still shows for
                    // hidden media.
                    fileAttached = true;
                    showWidgets = false;
                    break;
                }
                case dropdown: {
                    // Dropdowns are added whatever showWidgets is and leave the flags and
                    // lastBottomBarView untouched.
                    widget_layout = new NbDropdownWidgetLayout(context, noticeWidget, false, holder.getAdapterPosition());

                    widgets_layout.addView(widget_layout);
                    break;
                }

                case video: {
                    if (showWidgets) {
                        if (lastBottomBarView != null)
                            lastBottomBarView.setVisibility(View.GONE);

                        if (mediaCount++ == 0) {
                            widget_layout = new NbViewVideoWidgetLayout(context, noticeWidget, true);
                            widgets_layout.addView(widget_layout);
                        }

                        lastBottomBarView = null;
                    } else {
                        readMoreVisibile = true;
                    }
                    fileAttached = true;
                    showWidgets = false;
                    break;
                }
                case gif: {

                    if (showWidgets) {
                        if (lastBottomBarView != null)
                            lastBottomBarView.setVisibility(View.GONE);


                        if (mediaCount++ == 0) {
                            widget_layout = new NbViewGifWidgetLayout(context, noticeWidget, true, isMediaTile);
                            widgets_layout.addView(widget_layout);
                        }

                        lastBottomBarView = null;
                    } else {
                        readMoreVisibile = true;
                    }
                    fileAttached = true;
                    showWidgets = false;
                    break;
                }

                case attachment: {
                    // Attachments get no view; they only switch on the attachment icon.
                    fileAttached = true;
                    break;
                }

                case table: {
                    if(showWidgets) {
                        if(lastBottomBarView != null) lastBottomBarView.setVisibility(View.GONE);

                        widget_layout = new NbViewTableWidgetLayout (context, noticeWidget, true);
                        widgets_layout.addView(widget_layout);

                        lastBottomBarView = null;
                    } else {
                        readMoreVisibile = true;
                    }
                    showWidgets = false;

                    break;
                }

                case event: {
                    if (showWidgets) {
                        // Inflated without attaching to the parent, so it is laid out with the
                        // container's params when added below.
                        widget_layout = inflater.inflate(R.layout.nb_wv_event, widgets_layout, false);

                        TextView date = widget_layout.findViewById(R.id.date);
                        TextView attending = widget_layout.findViewById(R.id.attending_count);

                        final NbEventWidget eventWidget = (NbEventWidget) noticeWidget;
                        date.setText(eventWidget.getTileEventDate());
                        int attendingCount = eventWidget.getAttendingCount();
                        attending.setText(context.getString(R.string.label_attending_var, attendingCount));
                        widgets_layout.addView(widget_layout);

                        lastBottomBarView = widget_layout.findViewById(R.id.bottom_border);
                    } else {
                        readMoreVisibile = true;
                    }
                    showWidgets = false;
                    templateAttached = true;

                    break;
                }

                case poll: {
                    if(showWidgets) {
                        widget_layout = inflater.inflate(R.layout.nb_wv_poll, widgets_layout, false);

                        ImageView iconView = widget_layout.findViewById(R.id.img_icon);
                        TextView pollQuestion = widget_layout.findViewById(R.id.poll_question);
                        TextView pollVotes = widget_layout.findViewById(R.id.tv_vote_count);

                        NbPoll poll = ((NbPollWidget)noticeWidget).getPoll();
                        if(poll.isQuiz()) {
                            iconView.setImageDrawable(context.getDrawable(R.drawable.nb_quiz));
                        } else {
                            iconView.setImageDrawable(context.getDrawable(R.drawable.nb_polls));
                        }
                        pollQuestion.setText(poll.getTitle());
                        int votes = poll.getTotal();
                        // Zero votes uses its own string; otherwise the plural resource gets the
                        // count both to choose the form and to fill it in, e.g. 3 gives the plural
                        // form for 3.
                        String votesCount = votes == 0 ? context.getResources().getString(R.string.label_votes_zero) : context.getResources().getQuantityString(R.plurals.label_votes_var, votes, votes);
                        pollVotes.setText(votesCount);

                        widgets_layout.addView(widget_layout);
                        lastBottomBarView = widget_layout.findViewById(R.id.bottom_border);
                    } else {
                        readMoreVisibile = true;
                    }
                    showWidgets = false;
                    templateAttached = true;
                    break;
                }

                case mom: {
                    if(showWidgets) {
                        widget_layout = inflater.inflate(R.layout.nb_wv_mom, widgets_layout, false);

                        TextView momDate = widget_layout.findViewById(R.id.tv_mom_date);
                        TextView takeaways = widget_layout.findViewById(R.id.takeaways);

                        final NbMomWidget momWidget = (NbMomWidget) noticeWidget;
                        String momDateString = momWidget.getMomTileDate();
                        // With an empty date string the date view keeps whatever text it was
                        // inflated with.
                        if(momDateString.length() > 0) {
                            momDate.setText(context.getResources().getString(R.string.label_c_mom_minute_var, momDateString));
                        }
                        takeaways.setText(momWidget.getTakeaways());

                        widgets_layout.addView(widget_layout);

                        lastBottomBarView = widget_layout.findViewById(R.id.bottom_border);
                    } else {
                        readMoreVisibile = true;
                    }
                    showWidgets = false;
                    templateAttached = true;
                    break;
                }

                case welcome_notice: {
                    // Welcome notices are drawn whatever showWidgets is, clear any fileAttached
                    // set by widgets before them (later ones can set it again) and always turn on
                    // read more.
                    widget_layout = new NbWelcomeNoticeWidgetLayout(context, noticeWidget, true);
                    widgets_layout.addView(widget_layout);

                    fileAttached = false;
                    showWidgets = false;
                    readMoreVisibile = true;
                    break;
                }

                // Types not listed draw nothing but still become previousWidgetsType.
                default: {

                    break;
                }
            }
            // Recorded for the next widget's check for two text widgets in a row.
            previousWidgetsType = widgetType;
        }

        // Hides the border of the last drawn widget so the card does not end with a divider.
        if(lastBottomBarView != null) lastBottomBarView.setVisibility(View.GONE);

        // Only one icon is shown, by priority: attachment or media, then location, then template
        // widgets.
        if(fileAttached || locationAttached || templateAttached) {
            holder.icoFile.setVisibility(View.VISIBLE);

            Drawable background;
            if(fileAttached) {
                background = context.getDrawable(R.drawable.nb_attachment_board);
            } else if(locationAttached) {
                background = context.getDrawable(R.drawable.nb_location);
            } else {
                background = context.getDrawable(R.drawable.nb_template_board);
            }
            holder.icoFile.setImageDrawable(background);
        } else {
            holder.icoFile.setVisibility(View.GONE);
        }

        final long noticeId = notice.getId();

        // Drafts show a fixed label instead of the creator, whose name is passed through
        // getDisplayString with a limit of 15.
        if (notice.isDraft()) {
            tvPostedNotice.setText(context.getResources().getString(R.string.label_created_draft));
        } else {
            String name = NbHelper.getDisplayString(noticeCreator.getName(), 15);
            tvPostedNotice.setText(name);
        }


        //bottom bar
        cbComment.setText(notice.getCommentStr());
        cbLike.setText(notice.getLikeStr());

        // Comment and repost are reset to unchecked on every bind because holders are reused; like
        // and pin take the notice's own state.
        cbComment.setChecked(false);

        // Click listeners are replaced on every bind so they carry this notice's id rather than
        // one from a previous bind.
        cbComment.setOnClickListener(new PostCommentClickListener(this, noticeId, holder));

        cbLike.setChecked(notice.isLiked());

        cbRepost.setChecked(false);
        cbPin.setChecked(notice.isPinned());
        cbLike.setOnClickListener(new NoticeLikeClickListener(this, notice, noticeId, holder));
        cbRepost.setOnClickListener(new RepostClickListener(this, noticeId));
        cbPin.setOnClickListener(new NoticePinClickListener(this, notice, noticeId));

        //llcontainer
        holder.llContent.setOnClickListener(new ShowNoticeClickListener(this, noticeId));
        //unread notices are highlighted and shown in bold
        if(!notice.isRead() && !notice.isDraft()) {
            // Drafts are never highlighted as unread, even when not read.
            holder.unreadBar.setVisibility(View.VISIBLE);

            holder.timeView.setTextColor(primaryColor);
            holder.tvPostedNotice.setTypeface(Typeface.DEFAULT_BOLD);
        } else {
            holder.unreadBar.setVisibility(View.GONE);
            holder.timeView.setTextColor(lightBlueColor);
            holder.tvPostedNotice.setTypeface(Typeface.DEFAULT);
        }

        if (readMoreVisibile) {
            tvReadMore.setVisibility(View.VISIBLE);
        } else {
            tvReadMore.setVisibility(View.GONE);
        }

        // The comment button stays visible when older comments exist even if new comments are no
        // longer allowed.
        if (notice.hasOlderComments() || notice.getFinalAllowComment()) {
            cbComment.setVisibility(View.VISIBLE);
        } else {
            cbComment.setVisibility(View.GONE);
        }
        if (notice.isAllowRepost()) {
            cbRepost.setVisibility(View.VISIBLE);
        } else {
            cbRepost.setVisibility(View.GONE);
        }
        if (notice.isAllowLikes()) {
            cbLike.setVisibility(View.VISIBLE);
        } else {
            cbLike.setVisibility(View.GONE);
        }

        //CTA
        if (NbHelper.getContentType(notice.getContentType(), false, false).equalsIgnoreCase("ACK_USER") && !notice.isNoticeAcknowledged()) {
            // A notice needing acknowledgement that is not yet acknowledged hides the bottom bar
            // and relabels read more; otherwise the label captured at holder creation is restored.
            // The label changes even when read more is hidden.
            llCTA.setVisibility(View.GONE);
            tvReadMore.setText(R.string.label_read_more_and_ack);
        } else {
            llCTA.setVisibility(View.VISIBLE);
            tvReadMore.setText(holder.readMoreText);
        }
    }

}
