/*
 * Binds reposted or original posts into notice rows and replaces the whole list through a computed
 * diff. Each row first shows or hides a "reposted by" header, naming the poster or the current
 * user, then fills the shared notice layout from the post's inner notice. setRecyclerView must be
 * called before setDatasetAndUpdate, since the update reads the view's layout manager to save and
 * restore the scroll position.
 */
package tech.seltabex.nbhome.adapter;

import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.listener.NbContentListener;
import tech.seltabex.nbcommon.model.NbNotice;
import tech.seltabex.nbcommon.model.NbNoticePost;
import tech.seltabex.nbcommon.model.NbUser;
import tech.seltabex.nbhome.R;

public class NbPostListAdapter extends NbContentAdapter<NbNoticePost> {

    /**
     * Used only by setDatasetAndUpdate to reach the layout manager, so it must be set before any
     * list update.
     */
    private RecyclerView recyclerView;

    public NbPostListAdapter(NbContentListener contentListener, List<NbNoticePost> postList) {
        super(contentListener, postList);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        NoticeViewHolder viewHolder = (NoticeViewHolder) holder;
        NbNoticePost noticePost = contentList.get(position);
        NbUser poster = noticePost.getPostedBy();

        // Show if post is repost or original.
        if (noticePost.isRepost()){
            viewHolder.llReposted.setVisibility(View.VISIBLE);

            String usersName = null;
            // A null name marks the current user as the reposter, and is turned into the "you"
            // label below.
            if (poster.getId() != currentUserId){
                usersName = NbHelper.getDisplayString(poster.getName(),15);
            }

            // Without a context the header text is not set at all, not even the "you" label.
            if (context != null){
                if (usersName == null){
                    usersName = context.getString(R.string.label_you);
                }
                String respostMessage = context.getResources().getString(
                        R.string.label_user_reposted_var,usersName);

                viewHolder.tvRepsoted.setText(respostMessage);
            }

            String timeString = NbHelper.getTimeString(noticePost.getCreatedOn());
            viewHolder.tvRespostedTime.setText(timeString);

        }
        else viewHolder.llReposted.setVisibility(View.GONE);

        // The notice inside the post is what fills the rest of the row, whether or not the post is
        // a repost.
        NbNotice notice = noticePost.getContent();

        setNoticeContent(viewHolder, notice);
    }

    /**
     * Replaces the list contents with the given posts and animates only the changed rows instead
     * of redrawing everything.
     */
    public void setDatasetAndUpdate(List<NbNoticePost> noticePostList){
        try {
            // Scroll state is saved before the change and restored after it, so the visible
            // position does not jump when rows are inserted above it.
            Parcelable recyclerViewState = recyclerView.getLayoutManager().onSaveInstanceState();
            // The diff must be computed while contentList still holds the old items, because the
            // next two lines overwrite it in place.
            DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new NbPostListDiffCallback(
                    contentList, noticePostList
            ));

            contentList.clear();
            contentList.addAll(noticePostList);

            diffResult.dispatchUpdatesTo(new AdapterListUpdateCallback(this));
            recyclerView.getLayoutManager().onRestoreInstanceState(recyclerViewState);

        }
        catch (Exception e) {
            // Any failure, such as a missing RecyclerView before the list is cleared, is only
            // printed, and the dataset update is dropped.
            e.printStackTrace();
        }
    }

    public void setMediaTile(boolean mediaTile) {
        isMediaTile = mediaTile;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
