/*
 * Binds in-app notifications to RecyclerView rows and passes row clicks to an
 * InAppNotificationItemListener. setList swaps in the list without notifying, so the caller must
 * call notifyDataSetChanged after it. Each row shows the avatar, message, time, an optional action
 * line and the read state, plus an icon chosen by the event type's enum position.
 */
package tech.seltabex.nbcommon.nbnotification.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbcommon.R;
import tech.seltabex.nbcommon.model.NbInAppNotification;
import tech.seltabex.nbcommon.model.enums.NbNotificationType;
import tech.seltabex.nbcommon.nbimage.NbImageView;

public class NbNotificationRecyclerAdapter extends RecyclerView.Adapter<NbNotificationRecyclerAdapter.NotificationItemViewHolder> {

    /**
     * Replaced whole by setList; it starts empty, so getItemCount is 0 before the first setList.
     */
    public List<NbInAppNotification> list;
    private InAppNotificationItemListener listener;

    public NbNotificationRecyclerAdapter(InAppNotificationItemListener listener) {
        list = new ArrayList<>();
        this.listener = listener;
    }

    /**
     * A null event and any string with no matching constant both fall back to community_invite;
     * the string is lowercased first, so Community_Invite maps to community_invite.
     */
    private NbNotificationType getEventEnum(String event) {
        NbNotificationType eventType = NbNotificationType.community_invite;
        try {
            if (event == null) {
                event = NbNotificationType.community_invite.toString();
            }


            eventType = NbNotificationType.valueOf(event.toLowerCase());
        } catch (Exception e) {
            e.printStackTrace();
        }


        return eventType;
    }

    private void setNotificationIcon(String eventName, ImageView notificationEventType) {
        // the icon is picked by the position of the event type in NbNotificationType
        int eventOrdinal = getEventEnum(eventName).ordinal();

        // Ordinals 0 to 2 share one icon and 3 and 4 share another, while 5 and every unlisted
        // ordinal get the notice icon, so reordering or inserting constants in NbNotificationType
        // changes which icon an event gets.
        switch (eventOrdinal) {

            case 0:
            case 1:
            case 2:
                notificationEventType.setImageResource(R.drawable.nb_notifications_adduser);
                break;
            case 3:
            case 4:
                notificationEventType.setImageResource(R.drawable.nb_notifications_role);
                break;
            case 5:
                notificationEventType.setImageResource(R.drawable.nb_notifications_notice);
                break;
            case 11:
                notificationEventType.setImageResource(R.drawable.nb_notifications_task);
                break;
            case 14:
                notificationEventType.setImageResource(R.drawable.nb_notifications_comment);
                break;
            case 15:
                notificationEventType.setImageResource(R.drawable.nb_notifications_complaint);
                break;
            case 16:
                notificationEventType.setImageResource(R.drawable.nb_notifications_image);
                break;

            default:
                notificationEventType.setImageResource(R.drawable.nb_notifications_notice);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Keeps the caller's list object rather than copying it, so later changes to that list show up
     * at the next notify.
     */
    public void setList(List<NbInAppNotification> list) {
        this.list = list;
    }


    @Override
    public void onBindViewHolder(NotificationItemViewHolder holder, int position) {

        final int index = holder.getAdapterPosition();
        final NbInAppNotification notification = list.get(index);

        // A null sender name becomes an empty string before it reaches the avatar view.
        holder.ivAvatar.setUrlIdName(notification.getSentByAvatar(), notification.getSentById(), notification.getSentByName() == null ? "" : notification.getSentByName());
        holder.notificationText.setText(notification.getMessage());
        holder.notificationTime.setText(NbHelper.getTimeString(notification.getClientTimeStamp()));

        // Both branches set visibility, so a recycled row never keeps the action line of an
        // earlier item.
        if (notification.getAction() == null || notification.getAction().isEmpty()) {
            holder.notificationAction.setVisibility(View.GONE);
        } else {
            holder.notificationAction.setVisibility(View.VISIBLE);
            holder.notificationAction.setText(notification.getAction());
        }

        // Read rows get grey_bg3 and unread rows get white; the read marker below uses INVISIBLE,
        // so it keeps its space in the layout either way.
        if (notification.getRead()) {
            holder.layout.setBackgroundColor(holder.layout.getContext().getResources().getColor(R.color.grey_bg3));

        } else {
            holder.layout.setBackgroundColor(holder.layout.getContext().getResources().getColor(R.color.white));
        }

        if (notification.getRead())
            holder.notificationRead.setVisibility(View.INVISIBLE);
        else
            holder.notificationRead.setVisibility(View.VISIBLE);

        holder.layout.setOnClickListener(v -> {
            // Sends the notification captured at bind time; ids are community, board, then notice
            // id if positive, else task id, e.g. noticeId 0 and taskId 7 give {communityId,
            // boardId, 7}.
            listener.itemClick(getEventEnum(notification.getEvent()),
                    notification.getNotificationId(),
                    notification.getRead(),
                    notification.getCommunityId(),
                    notification.getBoardId(),
                    notification.getNoticeId() > 0 ? notification.getNoticeId() : notification.getTaskId());

            // The row is repainted as read at once, without waiting for the server's read
            // confirmation or a rebind.
            holder.layout.setBackgroundColor(holder.layout.getContext().getResources().getColor(R.color.grey_bg3));
            holder.notificationRead.setVisibility(View.INVISIBLE);
        });


        setNotificationIcon(notification.getEvent(), holder.notificationType);

    }

    @Override
    public NotificationItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because the RecyclerView adds the row itself; the parent still
        // supplies the layout params.
        View view = inflater.inflate(R.layout.c_notification_center, parent, false);
        return new NotificationItemViewHolder(view);
    }


    public interface InAppNotificationItemListener {
        /**
         * isRead is the state before the click; the fragment uses it to skip the read request for
         * items already read.
         */
        void itemClick(NbNotificationType eventType, Long notificationId, boolean isRead, long... ids);

    }


    public class NotificationItemViewHolder extends RecyclerView.ViewHolder {

        public LinearLayout layout;
        public ImageView notificationType;
        public NbImageView ivAvatar;
        public TextView notificationText;
        public TextView notificationTime;
        public TextView notificationAction;
        public View notificationRead;


        /**
         * Looks each view up once per holder, so every later bind reuses the same references.
         */
        public NotificationItemViewHolder(View view) {
            super(view);

            layout = view.findViewById(R.id.ll_content);
            notificationType = view.findViewById(R.id.iv_notification_type);
            ivAvatar = view.findViewById(R.id.iv_avatar);
            notificationText = view.findViewById(R.id.tv_notification_title);
            notificationTime = view.findViewById(R.id.tv_notification_time);
            notificationAction = view.findViewById(R.id.tv_notification_action);
            notificationRead = view.findViewById(R.id.v_notification_read);
        }
    }


}
