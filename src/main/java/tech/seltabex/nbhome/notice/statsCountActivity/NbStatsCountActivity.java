/*
 * Shows a notice's statistics as tabs in a ViewPager. onCreate reads the intent extras, builds the
 * presenter from the board and notice ids, then sets up the toolbar and pager, whose tabs depend
 * on STATS_TYPE. The presenter joins the event bus in onStart, leaves it in onStop, and is
 * initialised on every onResume. The fragments reach it through getStatsData. A positive decision
 * asks the presenter to renotify unread users, and the response and error callbacks report the
 * result with toasts.
 */
package tech.seltabex.nbhome.notice.statsCountActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import com.squareup.otto.Subscribe;

import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbcommon.listener.NbDecisionListener;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.notice.NbNoticeInterface;

/*
Class to display the Stats of a particular notice
 */
public class NbStatsCountActivity extends NbAbstractActivity implements NbNoticeInterface, NbStatsFragment.StatsCommInterface, NbDecisionListener
{
    //Actions
    public static final String STATS_ACTION_LIKED = "like";
    public static final String STATS_ACTION_READ = "read";
    public static final String STATS_ACTION_POLL = "poll.vote";
    public static final String STATS_ACTION_ACK = "link_ack";
    public static final String STATS_ACTION_ACK_POST = "link_post";
    //Notice Tabs
    public static final String STATS_COUNT_CONTEXT_NOTICE = "Notice";
    /**
     * These tab labels are also what the pager adapter passes to each NbStatsFragment, so changing
     * a label changes what that fragment receives.
     */
    public static final String STATS_COUNT_CONTEXT_NOTICE_READ = "Read";
    public static final String STATS_COUNT_CONTEXT_NOTICE_UNREAD = "Unread";
    public static final String STATS_COUNT_CONTEXT_NOTICE_LIKES = "Likes";
    //Quiz Tabs
    public static final String STATS_COUNT_CONTEXT_QUIZ_CORRECT = "Correct";
    public static final String STATS_COUNT_CONTEXT_QUIZ_INCORRECT = "Incorrect";
    public static final String STATS_COUNT_CONTEXT_QUIZ_NOT_SEEN = "No Answer";
    //Poll Tabs
    public static final String STATS_COUNT_CONTEXT_POLL_VOTED = "Voted";
    public static final String STATS_COUNT_CONTEXT_POLL_NOT_VOTED = "Not Voted";
    //Poll Option Tabs
    public static final String STATS_COUNT_CONTEXT_OPTION = "Poll Option";
    //Acknowledgement Tabs
    public static final String STATS_COUNT_CONTEXT_ACK_DONE = "Acknowledged";
    public static final String STATS_COUNT_CONTEXT_ACK_NOT_DONE = "Not Acknowledged";
    //Abstraction
    public static final String STATS_COUNT_CONTEXT_POLL = "Poll";
    public static final String STATS_COUNT_CONTEXT_QUIZ = "Quiz";
    public static final String STATS_COUNT_CONTEXT_ACK = "Ack";
    //Presenter
    public NbStatsCountPresenter presenter;
    //Pager Adapter
    private NbStatsCountPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public Toolbar toolbar;

    public TabLayout tabs;
    public View container;

    /**
     * Both ids stay 0 when the intent carries neither extra.
     */
    private long boardId = 0;
    private long noticeId = 0;
    private String statsType;                   // Type of Context notice, poll, option-specific for poll...

    private String quizAnswer;
    private long pollId;
    private String title, subtitle;

    private void initData()
    {
        try
        {
            // The presenter takes the ids as they are at this moment, so initIntent must run
            // first, as it does in onCreate.
            presenter = new NbStatsCountPresenter(this, boardId, noticeId, this);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void initIntent()
    {
        try
        {
            Intent intent = getIntent();

            // A string "ID" extra takes precedence over the long BOARD_ID extra. A non-numeric
            // value makes Long.valueOf throw, and the catch then leaves the remaining fields at
            // their defaults.
            String boardIdString = intent.getStringExtra("ID");
            if (boardIdString != null)
            {
                boardId = Long.valueOf(boardIdString);
            } else
            {
                boardId = intent.getLongExtra("BOARD_ID", 0);
            }
            noticeId = intent.getLongExtra("NOTICE_ID", 0);
            statsType = intent.getStringExtra("STATS_TYPE");
            // When absent, pollId becomes 0 and quizAnswer stays null; both go unchanged to the
            // pager adapter.
            pollId = intent.getLongExtra("POLL_ID", 0);
            quizAnswer = intent.getStringExtra("QUIZ_ANSWER");
            title = intent.getStringExtra("STATS_TITLE");
            subtitle = intent.getStringExtra("STATS_SUB_TITLE");

        } catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    private void initView()
    {
        try
        {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            container = findViewById(R.id.container);
            viewPager = (ViewPager) findViewById(R.id.stats_view_pager);
            tabs = (TabLayout) findViewById(R.id.tabs);

            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null)
            {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(title);
            }
            /*
            Setup the tabLayout view pager with adapter and respective title
            1.Notice - read, Unread, Likes
            2.Poll-Option Specific - Votes
            3.Poll-Casted, Nt Vcasted
            4. Quiz-Correct, Incorrect (Wrong Ans) and Not Seen (Null)
             */
            pagerAdapter = new NbStatsCountPagerAdapter(getSupportFragmentManager(), statsType, pollId, quizAnswer);
            viewPager.setAdapter(pagerAdapter);
            // The limit of 3 covers every page of the largest tab set, which has three tabs. No
            // stats fragment is therefore destroyed while the user swipes.
            viewPager.setOffscreenPageLimit(3);
            tabs.setupWithViewPager(viewPager);
            // The option context has a single Voted tab, so the tab strip is hidden.
            if (statsType.equals(STATS_COUNT_CONTEXT_OPTION))
            {
                tabs.setVisibility(View.GONE);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    @Override
    @Subscribe
    public void apiError(NbApiError event)
    {
        handleError(event);
    }


    @Override
    public void errorHandler(int tag)
    {
        // Every error tag shows the same renotify-failure toast.
        Toast.makeText(this, getString(R.string.message_renotify_unsuccessfull), Toast.LENGTH_SHORT).show();
    }


    @Override
    public NbStatsCountPresenter getStatsData()
    {
        // Fragments call this through StatsCommInterface to share this activity's single
        // presenter.
        return presenter;
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nb_a_stats_count);
        initIntent();
        initData();
        initView();

    }


    /*
    *  retrieve data on the orientation change
     */
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // onRestoreInstanceState runs after onStart, so the restored ids update only these fields.
        // The presenter built in onCreate keeps the ids read from the intent.
        boardId = savedInstanceState.getLong("BOARD_ID");
        noticeId = savedInstanceState.getLong("NOTICE_ID");
    }


    @Override
    public void onResume()
    {
        super.onResume();
        // This runs on every resume, including returns from other screens, not just the first
        // start.
        presenter.initPresenter();

    }


    /*
    *  Save the ids for handling orientation change
     */
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        outState.putLong("BOARD_ID", boardId);
        outState.putLong("NOTICE_ID", noticeId);
        super.onSaveInstanceState(outState);
    }


    @Override
    public void onStart()
    {
        super.onStart();
        // Bus registration is paired with deregistration in onStop, so the presenter is registered
        // only between onStart and onStop.
        presenter.registerOnBus();
    }


    @Override
    public void onStop()
    {
        super.onStop();
        presenter.deregisterFromBus();
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        onBackPressed();
        // Back navigation is handled here, and false is returned afterwards.
        return false;
    }

    @Override
    public void positiveAction(long id)
    {
        /*
        Call the renotification of notice trigger.
         */
        presenter.notifyNoticeUnreadUsers();
    }

    @Override
    public void preRequest(int tag)
    {

    }

    @Override
    public void postRequest(int tag)
    {

    }

    @Override
    public void responseHandler(int tag)
    {
        // Only tag 11 produces the success toast; other tags do nothing here.
        if (tag == 11)
        {
            /*
            Toast indicating the notification of the unread users
             */
            try
            {
                Toast.makeText(this, getString(R.string.message_renotify_successfull), Toast.LENGTH_SHORT).show();
            } catch (Exception ex)
            {
                ex.printStackTrace();
            }

        }
    }

    @Override
    public Activity getActivity()
    {
        return this;
    }
}
