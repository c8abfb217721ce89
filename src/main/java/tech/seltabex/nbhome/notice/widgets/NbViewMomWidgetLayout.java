/*
 * Shows a meeting-minutes widget as read-only text: the takeaways are always set, while the
 * meeting-date and attendee rows appear only when their strings are non-empty. The constructor
 * checks the widget type and inflates the layout, then fills the views through updateView, which
 * can be called again after the widget data changes.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.NbMomWidget;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbhome.R;

public class NbViewMomWidgetLayout extends LinearLayout {
    private final TextView tvTakeaways;
    private final TextView tvAttendee;
    private final TextView tvMeetingDate;
    private final View view;
    /**
     * Null when the constructor receives no widget, and updateView is then skipped because it
     * reads this field without a check.
     */
    private NbMomWidget data = null;

    public NbViewMomWidgetLayout(@NonNull Context context, NbNoticeWidget data) {
        super(context);
        if (data != null) {
            if (data.getType() != NbWidgetType.mom || !(data instanceof NbMomWidget))
                throw new RuntimeException("Widget type mismatch, expecting " +
                        NbWidgetType.mom + " recieved: " + data.getType());
            this.data = (NbMomWidget) data;
        }
        view = LayoutInflater.from(context).inflate(
                R.layout.nb_wv_mom_full,
                this,
                true);
        tvTakeaways = (TextView) view.findViewById(R.id.takeaways);
        tvMeetingDate = (TextView) view.findViewById(R.id.meeting_date);
        tvAttendee = (TextView) view.findViewById(R.id.attendee_list);
        if (this.data != null) {
            updateView();
        }
    }

    /**
     * Each row is switched through its enclosing container, found by its fl_ id, rather than only
     * through the text view, so whatever that container holds hides together.
     */
    public void updateView() {
        tvTakeaways.setText(data.getTakeaways());
        String meetingDate = data.getMomDetailDate();
        // An empty date string hides the whole date row instead of showing an empty value.
        if (meetingDate.length() > 0) {
            view.findViewById(R.id.fl_meeting_date).setVisibility(VISIBLE);
            tvMeetingDate.setText(meetingDate);
        } else {
            view.findViewById(R.id.fl_meeting_date).setVisibility(GONE);
        }
        // Names are separated by ", ", so two attendees A and B give "A, B". An empty attendee
        // list leaves the string empty, which hides the row.
        String attendeeList = data.getAttendeeStr();
        if (attendeeList.length() > 0) {
            view.findViewById(R.id.fl_attendee_list).setVisibility(VISIBLE);
            tvAttendee.setText(attendeeList);
        } else {
            view.findViewById(R.id.fl_attendee_list).setVisibility(GONE);
        }
    }
}
