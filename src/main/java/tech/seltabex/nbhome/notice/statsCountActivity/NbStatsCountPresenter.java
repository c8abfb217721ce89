package tech.seltabex.nbhome.notice.statsCountActivity;

import android.content.Context;
import android.text.TextUtils;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tech.seltabex.nbcommon.NbCommonApp;
import tech.seltabex.nbcommon.core.NbSharedPreferenceProvider;
import tech.seltabex.nbcommon.events.done.NbGetBoardMemberDone;
import tech.seltabex.nbcommon.events.done.NbGetNoticeUserActionDone;
import tech.seltabex.nbcommon.events.done.NbNotifyUnreadUserDone;
import tech.seltabex.nbcommon.events.done.NbStatsCountDone;
import tech.seltabex.nbcommon.events.init.NbGetBoardInit;
import tech.seltabex.nbcommon.events.init.NbGetBoardMemberInit;
import tech.seltabex.nbcommon.events.init.NbGetNoticeUserActionInit;
import tech.seltabex.nbcommon.events.init.NbNotifyUnreadUserInit;
import tech.seltabex.nbcommon.model.NbBoardMember;
import tech.seltabex.nbcommon.model.NbUserNoticeActions;
import tech.seltabex.nbcommon.model.widget.NbActions;
import tech.seltabex.nbcommon.repository.NbCommonDao;
import tech.seltabex.nbhome.notice.NbNoticeInterface;
import tech.seltabex.nbhome.notice.NbNoticePresenterAbstract;
import tech.seltabex.nbhome.repository.NbHomeDaoProvider;

/**
 * Presenter for the stats screen of one notice. It loads the board members and the per-user
 * actions for the notice, then builds the member list for each stats tab.
 */
public class NbStatsCountPresenter extends NbNoticePresenterAbstract
{
  private long boardId;

  private long noticeId;

  private ArrayList<NbBoardMember> boardMembers = new ArrayList<>();

  private ArrayList<NbUserNoticeActions> userActions;

  private Context context;

  private boolean hasBoardMembersCallStarted;

  private boolean hasUserActionsCallStarted;

  private ArrayList<NbBoardMember> retListRead = new ArrayList<>();

  private ArrayList<NbBoardMember> retListUnread = new ArrayList<>();

  private ArrayList<NbBoardMember> retListLikes = new ArrayList<>();

  private NbNoticeInterface activity;

  public NbStatsCountPresenter(Context context, long boardId, long noticeId, NbNoticeInterface activity)
  {
    this.boardId = boardId;
    this.noticeId = noticeId;
    this.activity = activity;
    this.context = context;
    boardMembers = new ArrayList<>();
    userActions = new ArrayList<>();
  }

  /**
   * The event argument is not read. Members always come from NbCommonDao on the disk thread, and
   * informFragments then runs on the main thread.
   */
  private void fetchBoardMembers(final NbGetBoardMemberDone event)
  {
    NbCommonApp.INSTANCE.getAppExecutors().diskIO().execute(() ->
    {
      boardMembers = new ArrayList<>(NbCommonDao.getBoardMembers(boardId));
      NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(this::informFragments);
    });
  }

  /**
   * Builds the list for one stats tab. Positive types list users who have a matching action.
   * "Unread", "Not Voted" and "No Answer" list board members with no matching action. "Not
   * Acknowledged" lists users who have link_post but no link_ack. Any other type gives an empty
   * list. On an exception the partial list is returned.
   */
  private ArrayList<NbBoardMember> fetchMemberList(String statsType, long id, String title,
      List<NbBoardMember> boardMembers, List<NbUserNoticeActions> userActions)
  {
    ArrayList<NbBoardMember> lists = new ArrayList<>();
    try
    {
      if (statsType.equals("Read") || statsType.equals("Voted")
          || statsType.equals("Correct") || statsType.equals("Incorrect")
          || statsType.equals("Likes") || statsType.equals("Acknowledged"))
      {
        for (NbUserNoticeActions value : userActions)
        {
          boolean isExist = false;
          for (NbActions items : value.getActions())
          {
            // For "Voted", an empty title counts every vote on poll id, and a non-empty title
            // counts only votes whose details equal it, ignoring case. "Correct" keeps votes on
            // the poll whose details equal title, and "Incorrect" keeps those whose details
            // differ.
            if ((statsType.equals("Read") && items.getActionType().equals("read"))
                || (statsType.equals("Voted") && items.getActionType().equals("poll.vote")&&
                items.getPollId() == id && title.isEmpty())
                || (statsType.equals("Voted") && items.getActionType().equals("poll.vote")&&
                items.getPollId() == id && items.getActionDetails().equalsIgnoreCase(title))
                || (statsType.equals("Correct") && items.getActionType().equals("poll.vote")&&
                items.getPollId() == id && items.getActionDetails().equalsIgnoreCase(title))
                || (statsType.equals("Incorrect") && items.getActionType().equals("poll.vote")&&
                items.getPollId() == id && !items.getActionDetails().equalsIgnoreCase(title))
                || (statsType.equals("Likes") && items.getActionType().equals("like"))
                || (statsType.equals("Acknowledged") && items.getActionType().equals("link_ack")))
            {
              isExist = true;
              break;
            }
          }
          if (isExist)
          {
            // Entries come from the action's user rather than from boardMembers, so users missing
            // from the member list still appear.
            NbBoardMember boardMember = new NbBoardMember();
            boardMember.setAvatar(value.getUser().getProfilePic());
            boardMember.setUserId(value.getUser().getId());
            boardMember.setName(value.getUser().getName());
            boardMember.setEmail(value.getUser().getEmailStr());
            boardMember.setPhone(value.getUser().getPhoneStr());
            lists.add(boardMember);
          }
        }
      }
      else if (statsType.equals("Unread") || statsType.equals("Not Voted") || statsType.equals("No Answer"))
      {
        // A board member is kept unless some user with a matching action has the same user id.
        // Cost grows as members × users × actions.
        for (NbBoardMember boardMember : boardMembers)
        {
          boolean isExist = false;
          for (NbUserNoticeActions value : userActions)
          {
            boolean isReadExist = false;
            for (NbActions items : value.getActions())
            {
              if ((statsType.equals("Unread") && items.getActionType().equals("read"))
                  || ((statsType.equals("Not Voted") || statsType.equals("No Answer")) && items.getActionType().equals("poll.vote")))
              {
                isReadExist = true;
                break;
              }
            }
            if (isReadExist)
            {
              if (boardMember.getUserId() == value.getUser().getId())
              {
                isExist = true;
              }
            }
          }
          if (!isExist)
          {
            lists.add(boardMember);
          }
        }
      }
      else if (statsType.equals("Not Acknowledged"))
      {
        for (NbUserNoticeActions value : userActions)
        {
          boolean isPostExist = false;
          boolean isAckExist = false;
          for (NbActions items : value.getActions())
          {
            if (items.getActionType().equals("link_post"))
            {
              isPostExist = true;
            }
            if (items.getActionType().equals("link_ack"))
            {
              isAckExist = true;
            }
            // Once both flags are set, later actions cannot change the result.
            if (isAckExist && isPostExist)
            {
              break;
            }
          }
          if (!isAckExist)
          {
            if (isPostExist)
            {
              NbBoardMember boardMember = new NbBoardMember();
              boardMember.setAvatar(value.getUser().getProfilePic());
              boardMember.setUserId(value.getUser().getId());
              boardMember.setName(value.getUser().getName());
              boardMember.setEmail(value.getUser().getEmailStr());
              boardMember.setPhone(value.getUser().getPhoneStr());
              lists.add(boardMember);
            }
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return lists;
  }

  /**
   * A non-null event supplies actions from the bus. A null event means the actions are read
   * locally for noticeId on the disk thread.
   */
  private void fetchUserNoticeActions(NbGetNoticeUserActionDone event)
  {
    if (event != null)
    {
      userActions = event.getUserNoticeActions();
      NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(this::informFragments);
    }
    else
    {
      NbCommonApp.INSTANCE.getAppExecutors().diskIO().execute(() ->
      {
        userActions = NbHomeDaoProvider.getUserNoticeActions(noticeId);
          NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(this::informFragments);
      });
    }
  }

  /**
   * The members flag is set before cached members are shown or the DAO load starts, so
   * informFragments can see it.
   */
  private void getBoardMembers()
  {
    try
    {
      //send event to update the board members
      getBus().post(new NbGetBoardInit(boardId));
      getBus().post(new NbGetBoardMemberInit());

      NbSharedPreferenceProvider.writeBoardId(context, boardId);
      hasBoardMembersCallStarted = true;

      if (boardMembers != null && boardMembers.size() > 0)
      {
        NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(this::informFragments);
      }
      else
      {
        fetchBoardMembers(null);
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  private void getNoticeActions()
  {
    try
    {
      // Cached actions are reported at once. The bus request is still posted, so later results
      // arrive through noticeActionsDone.
      if (userActions != null && userActions.size() > 0)
      {
        NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(this::informFragments);
      }
      else
      {
        fetchUserNoticeActions(null);
      }
      getBus().post(new NbGetNoticeUserActionInit(noticeId));
      hasUserActionsCallStarted = true;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Posts NbStatsCountDone only when both calls have started, or neither has, and both lists are
   * non-empty.
   */
  private void informFragments()
  {
    if ((hasBoardMembersCallStarted && hasUserActionsCallStarted)
        || (!hasBoardMembersCallStarted && !hasUserActionsCallStarted))
    {
      if (boardMembers.size() > 0 && userActions.size() > 0)
      {
        getBus().post(new NbStatsCountDone(false, null, ""));
      }
    }
  }

  @Override
  public void deregisterFromBus()
  {
    getBus().unregister(this);
  }

  @Subscribe
  public void getBoardMembersDone(NbGetBoardMemberDone event)
  {
    fetchBoardMembers(event);
  }

  /**
   * Both loads start here. Each exception is printed and not rethrown.
   */
  public void initPresenter()
  {
    try
    {
      getNoticeActions();
      getBoardMembers();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  @Subscribe
  public void noticeActionsDone(NbGetNoticeUserActionDone event)
  {
    fetchUserNoticeActions(event);
  }

  public void notifyNoticeUnreadUsers()
  {
    getBus().post(new NbNotifyUnreadUserInit(boardId, noticeId));
  }

  @Subscribe
  public void notifyNoticeUnreadUsersDone(NbNotifyUnreadUserDone event)
  {
    if (event != null)
    {
      // The same code 11 goes to the success handler and to the error handler. A null event leads
      // to the error handler.
      activity.responseHandler(11);
    }
    else
    {
      activity.errorHandler(11);
    }
  }

  /**
   * Runs on the disk thread and calls the interface from there. If members or actions are empty,
   * the callback is never invoked.
   */
  public void provideMemberList(final String viewType, final long id, final String title,
      final NbProvideMemberListInterface nbProvideMemberListInterface)
  {
    NbCommonApp.INSTANCE.getAppExecutors().diskIO().execute(() ->
    {
      if (boardMembers != null && !boardMembers.isEmpty())
      {
        if (userActions != null && !userActions.isEmpty())
        {
          if (TextUtils.equals(viewType, "Read"))
          {
            retListRead.clear();
            retListRead = fetchMemberList(viewType, id, title,
                boardMembers, userActions);
            // Sorting relies on NbBoardMember's natural ordering.
            Collections.sort(retListRead);
            nbProvideMemberListInterface.onMemberListFetched(new NbStatsCountDone(true, retListRead, viewType));
            NbCommonApp.INSTANCE.getAppExecutors().mainThread().execute(() -> getBus().post(new NbStatsCountDone(true, retListUnread, "Unread")));
          }
          else if (TextUtils.equals(viewType, "Likes"))
          {
            retListLikes.clear();
            Collections.sort(retListLikes);
            retListLikes = fetchMemberList(viewType, id, title,
                boardMembers, userActions);
            nbProvideMemberListInterface.onMemberListFetched(new NbStatsCountDone(true, retListLikes, viewType));
          }
          else if (TextUtils.equals(viewType, "Unread"))
          {
            retListUnread.clear();
            retListUnread = fetchMemberList(viewType, id, title,
                boardMembers, userActions);
            nbProvideMemberListInterface.onMemberListFetched(new NbStatsCountDone(true, retListUnread, viewType));
          }
          else
          {
            ArrayList<NbBoardMember> list = fetchMemberList(viewType, id, title,
                boardMembers, userActions);
            Collections.sort(list);
            nbProvideMemberListInterface.onMemberListFetched(new NbStatsCountDone(true, list, viewType));
          }
        }
      }
    });
  }

  @Override
  public void registerOnBus()
  {
    getBus().register(this);
  }
}
