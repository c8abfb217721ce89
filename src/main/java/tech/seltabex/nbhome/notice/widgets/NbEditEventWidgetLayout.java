/*
 * Edits one event widget of a notice: its date, time, location and contacts, plus a close control.
 * The host context must implement NbEditWidgetListener, and taps on location or contacts are
 * handed to it; setEventLocation and setEventContact then store results in the same data object
 * and refresh the labels. Date and time come from picker dialogs whose callbacks write straight
 * into that data object and the matching label. Closing detaches the inflated view and makes
 * getWidget return null; otherwise getWidget returns the edited widget.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.parcel.NbUserParcel;
import tech.seltabex.nbcommon.model.widget.NbEventWidget;
import tech.seltabex.nbcommon.model.widget.NbLocation;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.listener.NbEditWidgetListener;

public class NbEditEventWidgetLayout extends LinearLayout implements NbEditWidgetLayout, View.OnClickListener {
    private final TextView tvEventLocation, tvEventContact, tvEventTime, inputEventDate;
    private final View layout;
    private final TimePickerDialog timePicker;
    private final DatePickerDialog datePicker;
    private NbEditWidgetListener listener;
    private NbEventWidget data = null;
    /**
     * Set only by the close control; once it is true, getWidget yields null.
     */
    private boolean removed = false;
    private View close;

    public NbEditEventWidgetLayout(Context context, NbNoticeWidget widget) {
        super(context);
        // Any other context throws here, because the location and contact taps call this listener.
        if(context instanceof NbEditWidgetListener) {
            listener = ((NbEditWidgetListener) context);
        } else throw new RuntimeException("Parent should implement: EditWidgetListener");

        // A null widget means a new event, created further down; a widget of another type or class
        // throws.
        if(widget != null)
            if (widget.getType() == NbWidgetType.event && widget instanceof NbEventWidget)
                data = ((NbEventWidget) widget);
            else throw new RuntimeException("Widget type mismatch, expecting " + NbWidgetType.event + " recieved: " + widget);

        layout = LayoutInflater.from(context).inflate(R.layout.nb_wc_event, this, true);

        inputEventDate = layout.findViewById(R.id.tv_event_date);
        tvEventTime = layout.findViewById(R.id.tv_event_time);
        tvEventLocation = layout.findViewById(R.id.tv_event_location);
        tvEventContact = layout.findViewById(R.id.tv_event_contact);
        close = layout.findViewById(R.id.close);


        // Today's date and the current time are only the pickers' starting values.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // The callback writes to data, which is non-null by the time a date is picked because the
        // constructor fills it in before returning.
        datePicker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // Only year, month and day are replaced, so the stored date keeps the current time
                // of day; the label shows day number, full month name and four-digit year.
                calendar.set(year, month, dayOfMonth);
                data.setEventDate(calendar.getTime());
                inputEventDate.setText((String)(new SimpleDateFormat("dd MMMM yyyy")).format(calendar.getTime()));
            }
        }, year, month, day);


        // The final false selects 12-hour display, but the callback still gets an hour from 0 to
        // 23. Hour 9 and minute 5 give the label 9:5, which the HH:mm parse still reads; a parse
        // failure is only printed, and the stored time stays as it was.
        timePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                String string = hour + ":" + minute;
                tvEventTime.setText(string);
                try {
                    data.setEventTime((new SimpleDateFormat("HH:mm")).parse(string));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }, hour, minute, false);


        inputEventDate.setOnClickListener(this);
        tvEventTime.setOnClickListener(this);
        tvEventLocation.setOnClickListener(this);
        tvEventContact.setOnClickListener(this);
        close.setOnClickListener(this);

        if(data == null)
            data = new NbEventWidget();

        updateView();
    }

    private void updateView() {
        inputEventDate.setText(data.getDetailEventDate());
        tvEventTime.setText(data.getEventTime());
        tvEventLocation.setText(data.getAddress());
        tvEventContact.setText(data.getContactStr());
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.tv_event_date){
            datePicker.show();
        } else if(view.getId() == R.id.tv_event_time) {
            timePicker.show();
        } else if(view.getId() == R.id.tv_event_location){
            listener.addLocation(this);
        } else if(view.getId() == R.id.tv_event_contact){
            // Passes this editor and the current contact list to the host.
            listener.selectUsers(this, data.getContactList());
        } else if(view.getId() == R.id.close){
            ((ViewGroup) layout.getParent()).removeView(layout);
            removed = true;
        }
    }

    public void setEventContact(ArrayList<NbUserParcel> users) {
        data.setContact(users);
        tvEventContact.setText(data.getContactStr());
    }

    /**
     * The parameter shadows the field, so this.data is the widget and the label reads the address
     * of the location passed in.
     */
    public void setEventLocation(NbLocation data) {
        this.data.setLocation(data);
        tvEventLocation.setText(data.getAddress());
    }

    @Override
    public NbEventWidget getWidget() {
        if(removed) return null;
        // populateElements runs on every call before data is returned.
        data.populateElements();
        return data;
    }
}
