/*
 * Handles the pull-to-refresh gesture on the notification fragment by calling its presenter's
 * fetchNotifications with false; it does not touch the refresh indicator itself.
 */
package app.actions.notification;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import tech.seltabex.nbcommon.nbnotification.ui.NbNotificationFragment;

public final class NotificationRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final NbNotificationFragment fragment;

    public NotificationRefreshListener(NbNotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.presenter.fetchNotifications(false);
    }
}
