/*
 * Feeds a RecyclerView that shows one notice as a flat run of rows: an optional title, one row per
 * widget, a stats row, one row per loaded comment and a footer for posting a comment. getItemCount
 * and getItemViewType work out each row's kind from the title text and the sizes of the widget and
 * comment lists. onBindViewHolder and the comment holder's methods redo the same offset arithmetic
 * to turn an adapter position back into a list index, so all of these must change together. Widget
 * rows build a fresh type-specific layout on each bind, while the stats, comment and footer
 * holders pass clicks on to the NbCommentListener. The setters store display state, and only
 * setTitle, setCommentStat and setHasMoreComments refresh the list themselves.
 */
package tech.seltabex.nbhome.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.model.NbComment;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbcommon.nbimage.NbImageView;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.listener.NbCommentListener;
import tech.seltabex.nbhome.notice.widgets.NbCommentDialog;
import tech.seltabex.nbhome.notice.widgets.NbDropdownWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewAttachmentWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewBarcodeScannerWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewButtonWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewChoiceQuestionWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewConditionalPollWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewDateRangeWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewDateWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewEventWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewFormImageQuestionLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewFormQuestionBoxWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewGifWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewImageWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewInitChatWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewLocationWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewMomWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewMultiInputWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewNpsWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewPollWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewTableWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewTextWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbViewVideoWidgetLayout;
import tech.seltabex.nbhome.notice.widgets.NbWelcomeNoticeWidgetLayout;

public class NbWidgetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Both lists are kept as the references the caller passed in, so changes the caller makes to
     * them show up in counts and binds, but only after the adapter is notified.
     */
    public List<NbNoticeWidget> widgetList;
    private List<NbComment> commentList;
    private NbCommentListener listener;
    /**
     * Public, so assigning it directly skips the refresh that setTitle performs; a null or empty
     * value removes the title row and shifts every later position down by one.
     */
    public String title;

    /**
     * A null or empty likeText, readText or commentStr hides its view in the stats row;
     * postCommentStr is shown as is in the footer.
     */
    private String likeText, readText, commentStr, postCommentStr;
    /**
     * hasMoreComments picks which label the stats row shows: the older-comments link or the
     * all-comments-loaded text.
     */
    private boolean moderator, noticeOwner, hasMoreComments;
    /**
     * Compared against a comment creator's id to decide whether a long press opens the comment
     * dialog.
     */
    private long currentUserId;
    /**
     * Row kinds returned by getItemViewType and switched on in onCreateViewHolder, listed in the
     * order the rows appear.
     */
    private static final int TITLE = 0, WIDGET = 1, STATS = 2, COMMENT = 3, FOOTER = 4;
    /**
     * Starts true, so the footer's post-comment text is visible until setCommentStat turns it off.
     */
    private boolean allowComment = true;
    /**
     * Used by the comment holder to look up and show the comment dialog.
     */
    private FragmentManager fm;
    /**
     * Passed to the interactive widget layouts; only the four-argument constructor sets it.
     */
    private boolean isReadOnly = false;
    /**
     * When either acknowledge flag is set, the stats, comment and footer rows hide their layouts
     * on bind.
     */
    private boolean isAcknowledgeNotice = false;
    private boolean isAcknowledgeAdminNotice = false;
    /**
     * In the title row the urgent flag is checked first, so a notice marked both urgent and
     * important shows only the urgent icon.
     */
    private boolean isUrgentNotice = false;
    private boolean isImportantNotice = false;

    @Override
    public int getItemCount() {
        // Example: title "T", three widgets and two comments give 1 + 3 + 2 + 2 = 8 rows.
        int num = 0;
        if (title != null && !title.isEmpty()) num += 1;
        // The stats and footer rows are always counted, so an empty notice still has two rows.
        return num + widgetList.size() + commentList.size() + 2;
    }

    public int getItemViewType(int position) {
        // hasTitle as written is true when the title is null or empty; in that case every bound
        // below is lowered by one.
        boolean hasTitle = true;
        if (title != null && !title.isEmpty()) hasTitle = false;
        // With title "T", three widgets and two comments the bounds are 4, 5 and 7: position 0 is
        // TITLE, 1 to 3 WIDGET, 4 STATS, 5 and 6 COMMENT, 7 FOOTER. Without a title the bounds are
        // 3, 4 and 6, so 0 to 2 are WIDGET, 3 STATS, 4 and 5 COMMENT, 6 FOOTER. With no title and
        // no widgets, position 0 falls through to STATS.
        if (position == 0 && title != null && !title.isEmpty()) return TITLE;
        else if (position == 0 && !widgetList.isEmpty()) return WIDGET;
        else if (position < widgetList.size() + 1 - (hasTitle ? 1 : 0)) return WIDGET;
        else if (position < widgetList.size() + 1 + 1 - (hasTitle ? 1 : 0)) return STATS;
        else if (position < widgetList.size() + 1 + 1 + commentList.size() - (hasTitle ? 1 : 0))
            return COMMENT;
        else return FOOTER;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder class was chosen in onCreateViewHolder from the row kind, so an instanceof
        // check is enough to tell the rows apart.
        if (holder instanceof TitleHolder) {
            TitleHolder h = (TitleHolder) holder;
            h.tvTitle.setText(title);
            if (isUrgentNotice) {
                ((TitleHolder) holder).iv_notice_type.setImageResource(R.drawable.nb_ic_sos);
                ((TitleHolder) holder).iv_notice_type.setVisibility(View.VISIBLE);
            } else if (isImportantNotice) {
                ((TitleHolder) holder).iv_notice_type.setImageResource(R.drawable.nb_ic_important);
                ((TitleHolder) holder).iv_notice_type.setVisibility(View.VISIBLE);
            } else
                ((TitleHolder) holder).iv_notice_type.setVisibility(View.GONE);
        } else if (holder instanceof WidgetHolder) {
            WidgetHolder h = (WidgetHolder) holder;
            int pos = position;
            // Removing the title row makes pos the index into widgetList.
            if (title != null && !title.isEmpty()) pos--;
            // Position 0 is typed WIDGET only when there are widgets. With an empty widget list the
            // row is left unbound.
            if (widgetList.size() == 0) return;
            NbNoticeWidget widget = widgetList.get(pos);
            View v = null;
            // A new layout is built on every bind. Form-style widgets receive isReadOnly and the
            // holder's adapter position, and the display-only ones get fixed false flags. NPS and
            // nps share one layout.
            switch (widget.getType()) {
                case event:
                    v = new NbViewEventWidgetLayout(context, widget);
                    break;
                case text:
                    v = new NbViewTextWidgetLayout(context, widget, false);
                    break;
                case poll:
                    v = new NbViewPollWidgetLayout(context, widget);
                    break;
                case mom:
                    v = new NbViewMomWidgetLayout(context, widget);
                    break;
                case image:
                    v = new NbViewImageWidgetLayout(context, widget, false, false);
                    break;
                case video:
                    v = new NbViewVideoWidgetLayout(context, widget, false);
                    break;
                case attachment:
                    v = new NbViewAttachmentWidgetLayout(context, widget, false);
                    break;
                case location:
                    v = new NbViewLocationWidgetLayout(context, widget, isReadOnly, holder.getAdapterPosition());
                    break;
                case date:
                    v = new NbViewDateWidgetLayout(context, widget, isReadOnly, holder.getAdapterPosition());
                    break;
                case date_range:
                    v = new NbViewDateRangeWidgetLayout(context, widget, isReadOnly, holder.getAdapterPosition());
                    break;
                case form_question_box:
                    v = new NbViewFormQuestionBoxWidgetLayout(context, widget, isReadOnly, holder.getAdapterPosition());
                    break;
                case form_choice_question:
                    v = new NbViewChoiceQuestionWidgetLayout(context, widget, isReadOnly, holder.getAdapterPosition());
                    break;
                case multi_input_widget:
                    v = new NbViewMultiInputWidgetLayout(context, widget, false, holder.getAdapterPosition());
                    break;
                case form_image_question:
                    v = new NbViewFormImageQuestionLayout(context, widget, isReadOnly, holder.getAdapterPosition());
                    break;
                case table:
                    v = new NbViewTableWidgetLayout(context, widget, false);
                    break;
                case barcode_scanner:
                    v = new NbViewBarcodeScannerWidgetLayout(context, widget, holder.getAdapterPosition());
                    break;
                case dropdown:
                    v = new NbDropdownWidgetLayout(context, widget, isReadOnly, holder.getAdapterPosition());
                    break;
                case button:
                    v = new NbViewButtonWidgetLayout(context, widget, isReadOnly, holder.getAdapterPosition());
                    break;
                case init_chat:
                    v = new NbViewInitChatWidgetLayout(context, widget, false);
                    break;
                case gif:
                    v = new NbViewGifWidgetLayout(context, widget, false, false);
                    break;
                case NPS:
                case nps:
                    v = new NbViewNpsWidgetLayout(context, widget, isReadOnly, holder.getAdapterPosition());
                    break;
                case conditional_poll:
                    v = new NbViewConditionalPollWidgetLayout(context, widget, isReadOnly, holder.getAdapterPosition());
                    break;
                case welcome_notice:
                    v = new NbWelcomeNoticeWidgetLayout(context, widget, false);
                    break;
            }
            // The holder may be recycled, so its old child is removed first; without this, widgets
            // would stack up in one row. If the type matched no case, v stays null and the row
            // keeps whatever children it already had.
            if (v != null) {
                h.layout.removeAllViews();
                h.layout.addView(v);
            }
        } else if (holder instanceof StatsHolder) {
            StatsHolder h = (StatsHolder) holder;
            h.tvLike.setText(this.likeText);
            h.tvRead.setText(this.readText);
            if (likeText != null && likeText.length() != 0) {
                h.tvLike.setVisibility(View.VISIBLE);
            } else {
                h.tvLike.setVisibility(View.GONE);
            }
            // When the read count is shown, the like text uses the colours captured when the
            // holder was created; otherwise it is drawn in the light_blue colour resource.
            if (readText != null && readText.length() != 0) {
                h.tvRead.setVisibility(View.VISIBLE);
                h.tvLike.setTextColor(h.likeColors);
            } else {
                h.tvRead.setVisibility(View.GONE);
                h.tvLike.setTextColor(context.getResources().getColor(R.color.light_blue));
            }
            // When both texts are hidden, their shared container is hidden too, so no empty
            // clickable strip remains.
            if (h.tvLike.getVisibility() == View.GONE && h.tvRead.getVisibility() == View.GONE) {
                h.flLikeRead.setVisibility(View.GONE);
            } else {
                h.flLikeRead.setVisibility(View.VISIBLE);
            }

            h.tvComments.setText(this.commentStr);
            if (commentStr != null && commentStr.length() != 0) {
                h.llComments.setVisibility(View.VISIBLE);
            } else {
                h.llComments.setVisibility(View.GONE);
            }

            // Exactly one of the two comment-status labels is visible at any time.
            if (hasMoreComments) {
                h.tvOlderComments.setVisibility(View.VISIBLE);
                h.tvAllCommentsLoaded.setVisibility(View.GONE);
            } else {
                h.tvOlderComments.setVisibility(View.GONE);
                h.tvAllCommentsLoaded.setVisibility(View.VISIBLE);
            }
            if (isAcknowledgeNotice || isAcknowledgeAdminNotice) {
                h.layout.setVisibility(View.GONE);
            }
        } else if (holder instanceof CommentHolder) {
            CommentHolder h = (CommentHolder) holder;
            // Comment rows come after the title (if any), the widgets and the stats row. Example:
            // with a title and three widgets, position 5 gives 5 - 3 - 2 = 0, the first comment.
            int pos = position;
            if (title != null && !title.isEmpty()) {
                pos = pos - widgetList.size() - 2;
            } else {
                pos = pos - widgetList.size() - 1;
            }
            NbComment comment = commentList.get(pos);
            NbUser user = comment.getCreator();
            // The avatar gets the picture, id and name together.
            h.cimgAvatar.setUrlIdName(user.getProfilePic(), user.getId(), user.getName());
            h.tvUser.setText(NbHelper.getDisplayString(user.getName(), 15));
            h.tvComment.setText(comment.getText());
            h.tvTime.setText(comment.getCreatedTime());
            if (isAcknowledgeNotice || isAcknowledgeAdminNotice) {
                h.layout.setVisibility(View.GONE);
            }
        } else if (holder instanceof FooterHolder) {
            FooterHolder h = (FooterHolder) holder;
            // The footer text is set even when the post-comment view is hidden, so it is already
            // correct if allowComment later turns true.
            if (allowComment) {
                h.tvPostComment.setVisibility(View.VISIBLE);
            } else {
                h.tvPostComment.setVisibility(View.GONE);
            }
            h.tvPostComment.setText(this.postCommentStr);
            if (isAcknowledgeNotice || isAcknowledgeAdminNotice) {
                h.layout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Inflating with attachToRoot false leaves it to the RecyclerView to attach the row.
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View v;
        RecyclerView.ViewHolder viewHolder = null;
        // type always comes from getItemViewType, so it is one of the five constants; any other
        // value would return a null holder.
        switch (type) {
            case TITLE:
                v = inflater.inflate(R.layout.nb_nrv_title, viewGroup, false);
                viewHolder = new TitleHolder(v);
                break;
            case WIDGET:
                v = inflater.inflate(R.layout.nb_nrv_widget, viewGroup, false);
                viewHolder = new WidgetHolder(v);
                break;
            case STATS:
                v = inflater.inflate(R.layout.nb_nrv_stats, viewGroup, false);
                viewHolder = new StatsHolder(v);
                break;
            case COMMENT:
                v = inflater.inflate(R.layout.nb_c_comment, viewGroup, false);
                viewHolder = new CommentHolder(v);
                break;
            case FOOTER:
                v = inflater.inflate(R.layout.nb_nrv_post_comment, viewGroup, false);
                viewHolder = new FooterHolder(v);
                break;
        }
        return viewHolder;
    }

    public NbWidgetAdapter() {

    }

    /**
     * Full constructor: sets the listener that the stats, comment and footer clicks call.
     */
    public NbWidgetAdapter(Context _context, FragmentManager _fm, List<NbNoticeWidget> _widgetList, List<NbComment> _commentList, NbCommentListener listener) {
        context = _context;
        fm = _fm;
        widgetList = _widgetList;
        commentList = _commentList;
        this.listener = listener;
    }

    /**
     * Read-only variant: comments start as a new empty list, so the rows are the title, the
     * widgets, stats and footer. No listener is set here.
     */
    public NbWidgetAdapter(Context _context, FragmentManager _fm, List<NbNoticeWidget> _widgetList, boolean readOnly) {
        context = _context;
        fm = _fm;
        widgetList = _widgetList;
        commentList = new ArrayList<>();
        isReadOnly = readOnly;
    }

    public class TitleHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public ImageView iv_notice_type;

        public TitleHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.notice_title);
            iv_notice_type = itemView.findViewById(R.id.iv_notice_type);
        }
    }

    /**
     * Holds one widget row whose content is swapped on every bind.
     */
    public class WidgetHolder extends RecyclerView.ViewHolder {

        public LinearLayout layout;

        public WidgetHolder(View itemView) {
            super(itemView);
            // The root of nb_nrv_widget must be a LinearLayout, or this cast throws.
            layout = (LinearLayout) itemView;
        }


    }

    public class StatsHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvLike, tvRead, tvComments;
        public View flLikeRead, llComments, tvOlderComments, tvAllCommentsLoaded, layout;
        private ColorStateList likeColors;

        public StatsHolder(View itemView) {
            super(itemView);
            tvLike = itemView.findViewById(R.id.tv_like);
            // Read before any bind changes the colour, so it keeps the colours the layout defines;
            // the bind restores these when the read text is shown.
            likeColors = tvLike.getTextColors();
            tvRead = itemView.findViewById(R.id.tv_read);
            flLikeRead = itemView.findViewById(R.id.ll_likes_reads);
            llComments = itemView.findViewById(R.id.ll_comments);
            tvComments = itemView.findViewById(R.id.tv_comments);
            tvOlderComments = itemView.findViewById(R.id.tv_older_comments);
            tvAllCommentsLoaded = itemView.findViewById(R.id.tv_all_comments_loaded);
            layout = itemView;
            // Both clickable views share onClick, which tells them apart by view id.
            tvOlderComments.setOnClickListener(this);
            flLikeRead.setOnClickListener(this);
        }

        public void loadOlderComments() {
            // The number of comments already loaded is passed to the listener as its argument.
            listener.loadNextDataFromApi(commentList.size());
        }

        public void showReadCounts() {
            listener.showReadCounts();
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_older_comments) {
                loadOlderComments();
            } else if (v.getId() == R.id.ll_likes_reads) {
                showReadCounts();
            }
        }
    }

    public class CommentHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public NbImageView cimgAvatar;
        public TextView tvUser, tvComment, tvTime;
        public LinearLayout layout;

        public CommentHolder(View itemView) {
            super(itemView);
            cimgAvatar = itemView.findViewById(R.id.cimg_avatar);
            tvUser = itemView.findViewById(R.id.tv_user);
            tvComment = itemView.findViewById(R.id.tv_comment);
            tvTime = itemView.findViewById(R.id.tv_time);
            layout = itemView.findViewById(R.id.layout);

            cimgAvatar.setOnClickListener(this);
            // Long presses on the row and on the comment text both reach the same handler.
            layout.setOnLongClickListener(this);
            tvComment.setOnLongClickListener(this);
        }

        public boolean showDeleteComment() {
            // getAdapterPosition returns NO_POSITION while the holder is not bound to a current
            // row, so nothing happens then.
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                // Comments follow the title (if any), the widgets and the stats row
                int offset = title != null && !title.isEmpty() ? 2 : 1;
                NbComment comment = commentList.get(pos - widgetList.size() - offset);
                // Only the comment's creator or a moderator gets the dialog; for anyone else the
                // long press does nothing.
                if (comment.getCreator().getId().equals(currentUserId) || moderator) {
                    NbCommentDialog dialog = NbCommentDialog.getInstance(comment.getId(), comment.getText());
                    // If a comment dialog is already shown under its tag, no second one is
                    // shown.
                    if (fm.findFragmentByTag("CommentDialog") != null) return true;
                    dialog.show(fm, "CommentDialog");
                }
            }
            // Returns true on every path, but onLongClick ignores this result.
            return true;
        }

        public void showProfile() {
            int pos = getAdapterPosition();
            if (pos != RecyclerView.NO_POSITION) {
                int offset = title != null && !title.isEmpty() ? 2 : 1;
                NbComment comment = commentList.get(pos - widgetList.size() - offset);
                listener.showProfile(comment.getCreator().getId());
            }
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.cimg_avatar) {
                showProfile();
            }
        }

        @Override
        public boolean onLongClick(View v) {
            if (v.getId() == R.id.layout || v.getId() == R.id.tv_comment) {
                showDeleteComment();
            }
            // Under Android's OnLongClickListener contract, returning false reports the long click
            // as not consumed.
            return false;
        }
    }

    public class FooterHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvPostComment;
        public View layout;

        public FooterHolder(View itemView) {
            super(itemView);
            tvPostComment = itemView.findViewById(R.id.tv_post_comment);

            tvPostComment.setOnClickListener(this);
            layout = itemView;
        }

        public void showComments() {
            // Opens the comments through the listener with fixed arguments.
            listener.showComments(true, 200L);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_post_comment) {
                showComments();
            }
        }
    }

    public void setNoticeOwner(boolean noticeOwner) {
        this.noticeOwner = noticeOwner;
    }

    public void setModerator(boolean moderator) {
        this.moderator = moderator;
    }

    public void setCurrentUserId(long currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setTitle(String title) {
        // The whole list is refreshed, since rows shift when a title appears or disappears.
        this.title = title;
        notifyDataSetChanged();
    }

    public void setLikeText(String likeText) {
        // No refresh is triggered; the new text shows once the stats row is bound again.
        this.likeText = likeText;
    }

    public void setReadText(String readText) {
        this.readText = readText;
    }

    public void setCommentStat(boolean hasMore, String stat, String postCommentStr, boolean allowComment) {
        // All changes are gathered first so that at most one refresh happens; TextUtils.equals
        // treats two nulls as equal, so null to null is not counted as a change.
        boolean notify = false;
        if (this.hasMoreComments != hasMore) {
            this.hasMoreComments = hasMore;
            notify = true;
        }
        if (!TextUtils.equals(this.commentStr, stat)) {
            this.commentStr = stat;
            notify = true;
        }
        if (!TextUtils.equals(this.postCommentStr, postCommentStr)) {
            this.postCommentStr = postCommentStr;
            notify = true;
        }
        if (this.allowComment != allowComment) {
            this.allowComment = allowComment;
            notify = true;
        }
        if (notify) notifyDataSetChanged();
    }

    public void setHasMoreComments(boolean hasMoreComments) {
        // Refreshes only when the value actually changes.
        if (this.hasMoreComments != hasMoreComments) {
            this.hasMoreComments = hasMoreComments;
            notifyDataSetChanged();
        }
    }

    public void setWidgetList(List<NbNoticeWidget> list) {
        // Replaces the list reference without notifying; the caller must refresh, because row
        // counts and positions depend on this list's size.
        this.widgetList = list;
    }

    public void setIsAcknowledgeNotice(boolean isAcknowledgeNotice) {
        // Takes effect on the next bind of the stats, comment and footer rows; no refresh is
        // triggered here.
        this.isAcknowledgeNotice = isAcknowledgeNotice;
    }

    public void setIsAcknowledgeAdminNotice(boolean isAcknowledgeAdminNotice) {
        this.isAcknowledgeAdminNotice = isAcknowledgeAdminNotice;
    }


}
