/*
 * Reloads the notification fragment's adapter from its presenter's data, then redraws the list.
 */
package app.actions.notification;

import java.util.ArrayList;

import tech.seltabex.nbcommon.nbnotification.ui.NbNotificationFragment;

public final class NotificationAdapterUpdateTask implements Runnable {

    public final NbNotificationFragment fragment;

    public NotificationAdapterUpdateTask(NbNotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        // A new ArrayList copy is given to the adapter, so later adds or removes on the
        // presenter's list do not change the adapter's list.
        fragment.adapter.setList(new ArrayList<>(fragment.presenter.getNotificationData()));
        fragment.adapter.notifyDataSetChanged();
    }
}
