/*
 * Backs a RecyclerView list of board members: a header row with a pluralized member count, then
 * one row per member. Adapter position 0 is the header and positions 1..n map to memberList index
 * position-1. Callers set the member list, stats type and admin flags before rows are created,
 * because the header holder reads statsType, memberList and isBoardAdmin in its constructor. Taps
 * on a member row and on the header's notify area are forwarded to the OnItemClick listener.
 */
package tech.seltabex.nbhome.notice.statsCountActivity;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.model.NbBoardMember;
import tech.seltabex.nbcommon.nbimage.NbImageView;
import tech.seltabex.nbhome.R;

public class NbStatsCountRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
  private final int TITLE = 1;
  public OnItemClick listener;
  private ArrayList<NbBoardMember> memberList;
  private String statsType;
  private final int MEMBER = 2;
  private boolean isTeamAdmin;
  private boolean isBoardAdmin;

  public NbStatsCountRecyclerAdapter(OnItemClick listener)
  {
    this.listener = listener;
  }

  @Override
  public int getItemCount()
  {
    // One extra row for the header, so 3 members give 4 rows; a null or empty list gives 0 rows,
    // so no header is shown either.
    return memberList != null && memberList.size() > 0 ? memberList.size() + 1 : 0;
  }

  public ArrayList<NbBoardMember> getMemberList()
  {
    return memberList;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
  {
    if (holder instanceof TitleViewHolder)
    {
      final TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
	  // The size picks the plural form and also fills the number into the text.
	  titleViewHolder.tvCount.setText(titleViewHolder.tvCount.getContext().getResources().getQuantityString(R
			.plurals.label_stats_count, memberList.size(), memberList.size()));
    }
    else if (holder instanceof MemberViewHolder)
    {
      final MemberViewHolder viewHolder = (MemberViewHolder) holder;
      // Shifts past the header row, so adapter position 3 reads list index 2.
      final NbBoardMember member = memberList.get(position - 1);

      final String name = member.getName();
      viewHolder.imgAvatar.setUrlIdName(member.getAvatar(), member.getUserId(), member.getName());
      final String displayName = NbHelper.getDisplayString(name, 15);
      viewHolder.tvName.setText(displayName);

      // The per-member value is shown only when the user is a team admin.
      if (isTeamAdmin)
      {
        viewHolder.tvValue.setVisibility(View.VISIBLE);
        viewHolder.tvValue.setText(member.getData());
      }
      else
      {
        viewHolder.tvValue.setVisibility(View.GONE);
      }

      // Because of the header offset, position n is the last member, so with 3 members row 3 hides
      // its border; INVISIBLE keeps the space it takes up.
      if (position == memberList.size())
      {
        viewHolder.bottomBorder.setVisibility(View.INVISIBLE);
      }
      else
      {
        viewHolder.bottomBorder.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    switch (viewType)
    {
      case TITLE:
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.nb_c_contact_title, parent, false);
        return new TitleViewHolder(view);

      case MEMBER:
        View memberView = LayoutInflater.from(parent.getContext()).inflate(R.layout.nb_c_contact, parent, false);
        return new MemberViewHolder(memberView);

      default:
        break;
    }
    // getItemViewType only returns TITLE or MEMBER, so this line is reached only for other view
    // types.
    return null;
  }

  /**
   * Only stores the reference; this method sends no change notification to the RecyclerView.
   */
  public void setMemberList(ArrayList<NbBoardMember> memberList)
  {
    this.memberList = memberList;
  }

  public void setStatsType(String statsType)
  {
    this.statsType = statsType;
  }


  public void setUserBoardAdmin(boolean boardAdmin)
  {
    isBoardAdmin = boardAdmin;
  }

  public void setUserTeamAdmin(boolean teamAdmin)
  {
    isTeamAdmin = teamAdmin;
  }

  @Override
  public int getItemViewType(int position)
  {
    // The header always sits at the top.
    if (position == 0)
    {
      return TITLE;
    }
    return MEMBER;
  }

  public class MemberViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
  {
    public NbImageView imgAvatar;

      public TextView tvName;

      public TextView tvValue;

      public View tvAdmin;

      public View tvMod;

      public View tvPub;

      public View tvGuest;

      public View tvInvite;

      public View bottomBorder;

      public LinearLayout layout;

    public void onClick()
    {
      int position = getAdapterPosition();
      // Pre-decrementing turns the adapter position into a list index (position 1 becomes index
      // 0), and the size check keeps that index in range.
      if (position != RecyclerView.NO_POSITION && memberList.size() > --position)
      {
        NbBoardMember boardMember = memberList.get(position);
        listener.onStatsImageItemClick(boardMember.getUserId());
      }
    }

    @Override
    public void onClick(View view)
    {
      // The listener is only registered on the row layout, and only that view's clicks are
      // handled.
      if (view.getId() == R.id.layout)
      {
        onClick();
      }
    }

    private MemberViewHolder(View itemView)
    {
      super(itemView);
      imgAvatar = (NbImageView) itemView.findViewById(R.id.avatar);
      tvName = (TextView) itemView.findViewById(R.id.name);
      tvValue = (TextView) itemView.findViewById(R.id.value);
      tvAdmin = itemView.findViewById(R.id.tv_admin);
      tvMod = itemView.findViewById(R.id.tv_moderator);
      tvPub = itemView.findViewById(R.id.tv_pubisher);
      tvGuest = itemView.findViewById(R.id.tv_guest);
      tvInvite = itemView.findViewById(R.id.tv_invite);
      bottomBorder = itemView.findViewById(R.id.bottom_border);
      layout = (LinearLayout) itemView.findViewById(R.id.layout);

      // Role badges are hidden once at creation, and binding never shows them again.
      tvInvite.setVisibility(View.GONE);
      tvAdmin.setVisibility(View.GONE);
      tvMod.setVisibility(View.GONE);
      tvPub.setVisibility(View.GONE);
      tvGuest.setVisibility(View.GONE);

      layout.setOnClickListener(this);
    }
  }

  public class TitleViewHolder extends RecyclerView.ViewHolder
  {
    public TextView tvCount;

    public View notifyLayout;

    private TitleViewHolder(View itemView)
    {
      super(itemView);
      tvCount = (TextView) itemView.findViewById(R.id.stats_count);
      notifyLayout = itemView.findViewById(R.id.ll_notify);

      // The notify area appears only for the "Unread" stats type, a non-empty list and a board
      // admin. It is decided when the holder is built, so changes made later through the setters
      // do not reach a header that already exists. The list is non-null here because a header row
      // exists only when getItemCount is above zero.
      if (TextUtils.equals(statsType, "Unread") && memberList.size() > 0)
      {
        if (isBoardAdmin)
        {
          notifyLayout.setVisibility(View.VISIBLE);
        }
        else
        {
          notifyLayout.setVisibility(View.GONE);
        }
      }
      else
      {
        notifyLayout.setVisibility(View.GONE);
      }

      // Taps on the notify area are passed straight to the listener.
      notifyLayout.setOnClickListener(view -> listener.onNotifyClick());
    }
  }

  public interface OnItemClick
  {
    /**
     * Receives the user id of the member whose row was tapped.
     */
    void onStatsImageItemClick(long id);

    void onNotifyClick();
  }
}
