/*
 * Edits an NbMomWidget in place: the constructor adopts a given widget of type mom or creates an
 * empty one, inflates the form and fills it through updateView. The meeting date and the attendees
 * are written into the widget as soon as they are picked, through the date dialog and
 * setMomAttendees. The takeaways text is copied only when getWidget is called. The host context
 * must implement NbEditWidgetListener, and tapping close detaches the view and makes getWidget
 * return null.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.app.DatePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.parcel.NbUserParcel;
import tech.seltabex.nbcommon.model.widget.NbMomWidget;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.listener.NbEditWidgetListener;

public class NbEditMomWidgetLayout extends LinearLayout implements NbEditWidgetLayout, View.OnClickListener {

    private final EditText takeaways;
    private final TextView tvMeetingDate;
    private final TextView tvAttendeeList;
    private View close;

    private final View layout;
    private final NbEditWidgetListener listener;
    private NbMomWidget data = null;
    private final DatePickerDialog datePicker;
    /**
     * Set once close is tapped; no line here clears it, so from then on getWidget returns null.
     */
    private boolean removed = false;

    public NbEditMomWidgetLayout(final Context context, final NbNoticeWidget data) {
        super(context);

        // The host context is kept as the listener that attendee selection is handed to; any other
        // context makes the constructor throw.
        if (context instanceof NbEditWidgetListener) {
            listener = (NbEditWidgetListener) context;
        } else {
            throw new RuntimeException("Parent should implement: EditWidgetListener");
        }

        // A null argument means a new widget; a non-null one must both report type mom and be an
        // NbMomWidget, or construction throws.
        if (data != null) {
            if (data.getType() == NbWidgetType.mom && data instanceof NbMomWidget) {
                this.data = (NbMomWidget) data;
            } else {
                throw new RuntimeException("Widget type mismatch, expecting " + NbWidgetType.mom + " recieved: " + data);
            }
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this view itself, so layout is the whole widget
        // and close later removes it from its container.
        layout = inflater.inflate(R.layout.nb_wc_mom, this, true);
        takeaways = (EditText) layout.findViewById(R.id.takeaways);
        tvMeetingDate = (TextView) layout.findViewById(R.id.tv_meeting_date);
        tvAttendeeList = (TextView) layout.findViewById(R.id.tv_attendee_list);
        close = layout.findViewById(R.id.close);

        // The picker opens on today's date; Calendar months count from zero, as DatePickerDialog
        // expects, so they are passed through unchanged.
        Calendar newCalendar = Calendar.getInstance();
        int year = newCalendar.get(Calendar.YEAR);
        int month = newCalendar.get(Calendar.MONTH);
        int day = newCalendar.get(Calendar.DAY_OF_MONTH);
        datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // The picked date replaces the widget's meeting date at once, and the label shows
                // it as a two-digit day, full month name and four-digit year.
                newDate.set(year, monthOfYear, dayOfMonth);
                NbEditMomWidgetLayout.this.data.setMeetingDate(newDate.getTime());
                tvMeetingDate.setText(new SimpleDateFormat("dd MMMM yyyy").format(newDate.getTime()));
            }

        }, year, month, day);

        tvMeetingDate.setOnClickListener(this);
        tvAttendeeList.setOnClickListener(this);
        close.setOnClickListener(this);

        // The empty widget must exist before updateView, which reads its fields; the date callback
        // reads data only later, when a date is picked.
        if (this.data == null) {
            this.data = new NbMomWidget();
        }
        updateView();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_meeting_date) {
            datePicker.show();
        } else if (view.getId() == R.id.tv_attendee_list) {
            // Hands this view and the current attendee list to the host through the listener.
            listener.selectUsers(this, data.getAttendee());
        } else if (view.getId() == R.id.close) {
            ((ViewGroup) layout.getParent()).removeView(layout);
            removed = true;
        }
    }

    /**
     * Replaces the attendee list and refreshes the label from the widget's own text form of that
     * list.
     */
    public void setMomAttendees(ArrayList<NbUserParcel> users) {
        data.setAttendee(users);
        tvAttendeeList.setText(data.getAttendeeStr());
    }

    public void updateView() {
        takeaways.setText(data.getTakeaways());
        tvMeetingDate.setText(data.getMomDetailDate());
        tvAttendeeList.setText(data.getAttendeeStr());
    }

    @Override
    public NbMomWidget getWidget() {
        if (removed) {
            return null;
        }
        // Takeaways live only in the EditText until this point, so data holds the old value until
        // getWidget runs; populateElements is called after every field is set.
        data.setTakeaways(takeaways.getText().toString());
        data.populateElements();
        return data;
    }
}
