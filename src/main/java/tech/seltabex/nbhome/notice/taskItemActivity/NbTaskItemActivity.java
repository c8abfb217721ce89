/*
 * Lists the task responses for a notice, grouped by notice in an expandable list, and opens
 * NbNoticeTaskActivity for a tapped response. onCreate reads intent extras to build
 * NbTaskItemPresenter. The presenter reloads on every onResume and swipe refresh, then calls
 * responseHandler followed by postRequest with REQUEST_TASKS. responseHandler sets the toolbar
 * from the first notice and refreshes the list; postRequest closes the screen when no tasks remain
 * and otherwise stops the refresh spinner. The presenter is on the bus only between onStart and
 * onStop.
 */
package tech.seltabex.nbhome.notice.taskItemActivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.squareup.otto.Subscribe;

import tech.seltabex.nbcommon.NbAbstractActivity;
import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.events.NbApiError;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.notice.NbNoticeInterface;
import tech.seltabex.nbhome.notice.noticeTaskActivity.NbNoticeTaskActivity;

/**
 * Description: Activity displaying all task responses to a notice
 */
public class NbTaskItemActivity extends NbAbstractActivity implements NbNoticeInterface {

	public Toolbar toolbar;
	public SwipeRefreshLayout srlRecycler;
	public ExpandableListView expandableListView;

	private long commId, noticeId;
	private NbTaskItemPresenter presenter;
	private NbTaskListExpandableListAdapter expandableListAdapter;

	/**
	 * Must equal the presenter's REQUEST_TASKS, the code it passes to the callbacks here.
	 */
	public final int REQUEST_TASKS = 2;

	public boolean isPending;

	/**
	 * Missing extras fall back to not pending and ids of 0.
	 */
	private void initData() {
		try {
			if (getIntent() != null) {
				isPending = getIntent().getBooleanExtra("IS_PENDING", false);
				noticeId = getIntent().getLongExtra("NOTICE_ID", 0);
				commId = getIntent().getLongExtra("COMMUNITY_ID", 0);
			}
			presenter = new NbTaskItemPresenter(this, isPending, noticeId, commId, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		try {
			toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			if (getSupportActionBar() != null) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			}

			srlRecycler = findViewById(R.id.srl_recycler);
			expandableListView = findViewById(R.id.notice_expandable_list_view);

			srlRecycler.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Swipe refresh reruns the same load as onResume; postRequest clears the
					// spinner when it ends.
					presenter.initPresenter();
				}
			});
			srlRecycler.setColorSchemeResources(R.color.light_blue, R.color.primary, R.color.accent);

			expandableListAdapter = new NbTaskListExpandableListAdapter(this, presenter);
			expandableListView.setAdapter(expandableListAdapter);

			// Returning true after expanding consumes the click, so tapping a group never
			// collapses it.
			expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
				@Override
				public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
					expandableListView.expandGroup(groupPosition);
					return true;
				}
			});

			expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
				@Override
				public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
					try {
						Intent taskIntent = new Intent(NbTaskItemActivity.this, NbNoticeTaskActivity.class);
						// The group position indexes the presenter's notice list, and that
						// notice's id keys taskData for the child list; formTaskList rebuilds both
						// together.
						taskIntent.putExtra("NOTICE_ID", presenter.getTaskData().get(presenter.getNotices().get(groupPosition).getId()).get(childPosition).getNoticeId());
						// the object key has the form "<type>:<postId>"
						taskIntent.putExtra("POST_ID", Long.parseLong(presenter.getTaskData().get(presenter.getNotices().get(groupPosition).getId())
								.get(childPosition).getObjectKey().split(":")[1]));
						taskIntent.putExtra("RESPONSE_ID", presenter.getTaskData().get(presenter.getNotices().get(groupPosition).getId()).get(childPosition).getId());
						taskIntent.putExtra("IS_PENDING", isPending);
						taskIntent.putExtra("CONTENT_TYPE", "TASK");
						// Reached only if every lookup and the number parse above succeed;
						// otherwise the catch swallows the error and the tap does nothing. For
						// example, a key of <type>:42 gives POST_ID 42.
						startActivity(taskIntent);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	@Subscribe
	public void apiError(NbApiError error) {
		handleError(error);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nb_a_task_item);

		// initData must run first because initView gives the presenter to the adapter and to the
		// refresh listener.
		initData();
		initView();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, including the return from NbNoticeTaskActivity.
		presenter.initPresenter();
	}

	@Override
	public void onStart() {
		super.onStart();
		presenter.registerOnBus();
	}

	@Override
	public void onStop() {
		super.onStop();
		presenter.deregisterFromBus();
	}

	@Override
	public boolean onSupportNavigateUp() {
		onBackPressed();
		// Up navigation behaves exactly like back.
		return false;
	}

	@Override
	public void postRequest(int request) {

		if (request == REQUEST_TASKS) {
			try {
				// With no task responses left the screen has nothing to show and closes.
				if (presenter.getTaskData().size() == 0) {
					finish();
				} else {
					srlRecycler.setRefreshing(false);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void preRequest(int request) {

		if (request == REQUEST_TASKS) {
			try {
				// Turns the spinner on only if the swipe gesture has not already done so.
				if (!srlRecycler.isRefreshing())
					srlRecycler.setRefreshing(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void responseHandler(int request) {
		if (request == REQUEST_TASKS) {
			try {
				// Title and subtitle come from the first notice in group order, with its last
				// response time for the pending or non-pending set. With no notices, get(0) throws
				// and the catch also skips the list refresh.
				getSupportActionBar().setTitle(presenter.getNotices().get(0).creatorName());
				getSupportActionBar().setSubtitle(Html.fromHtml("<small>" + NbHelper.getTimeString(presenter.getNotices().get(0).getLastResponsetime(presenter.isPending()))
						+ "</small>"));
				invalidateOptionsMenu();

				if (presenter.getTaskData().size() > 0) {
					expandableListView.setVisibility(View.VISIBLE);
					expandableListAdapter.notifyDataSetChanged();
					// The first group is opened after each load.
					expandableListView.expandGroup(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void errorHandler(int request) {

	}

	@Override
	public Activity getActivity() {
		return this;
	}
}
