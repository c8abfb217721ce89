/*
 * Renders an event notice widget as date, time, location, contact and poll rows, and sends taps to
 * the hosting context. The constructor first requires the context to implement
 * NbViewWidgetListener, then accepts either null data or a widget that is both tagged event and an
 * NbEventWidget; anything else throws. It inflates the layout, looks up the row views, wires the
 * location and save rows to onClick, and fills the rows through updateView only when data is
 * present. Each poll option becomes a radio button whose tap reports the poll and that option
 * through voteInit.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.parcel.NbUserParcel;
import tech.seltabex.nbcommon.model.widget.NbEventWidget;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbcommon.model.widget.NbPoll;
import tech.seltabex.nbcommon.model.widget.NbPollOption;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.listener.NbViewWidgetListener;

/**
 * The view is its own click listener, so one onClick handles the location row and the save row,
 * telling them apart by view id.
 */
public class NbViewEventWidgetLayout extends LinearLayout implements View.OnClickListener {

    private final NbViewWidgetListener listener;
    /**
     * Stays null when the constructor gets null data; then updateView is skipped and onClick
     * ignores every tap.
     */
    private NbEventWidget data = null;
    // ui
    private final View mParent;
    /**
     * Kept as a field because updateView inflates one radio button per poll option after the
     * constructor's own inflation.
     */
    private final LayoutInflater inflater;
    private final TextView eventDate, eventTime, eventLocation, eventContact;
    private final RadioGroup rgPoll;

    public NbViewEventWidgetLayout(Context context, NbNoticeWidget inData) {
        super(context);
        // This check runs before the data check, so a context without the listener fails even when
        // the data is null.
        if (context instanceof NbViewWidgetListener) {
            listener = (NbViewWidgetListener) context;
        } else {
            throw new RuntimeException("Parent should implement: ViewWidgetListener");
        }
        if (inData != null) {
            // Both the type tag and the runtime class must match, so a widget tagged event but of
            // another class is rejected as well.
            if (inData.getType() == NbWidgetType.event && inData instanceof NbEventWidget) {
                data = (NbEventWidget) inData;
            } else {
                throw new RuntimeException("Widget type mismatch, expecting " + NbWidgetType.event + " recieved: " + inData);
            }
        }
        // init ui
        inflater = LayoutInflater.from(context);
        // With attachToRoot true the inflated rows are added to this layout and the returned view
        // is this layout, so later lookups search it.
        mParent = inflater.inflate(R.layout.nb_wv_event_full, this, true);
        eventDate = mParent.findViewById(R.id.event_date);
        eventTime = mParent.findViewById(R.id.event_time);
        eventLocation = mParent.findViewById(R.id.event_location);
        eventContact = mParent.findViewById(R.id.event_contact);
        rgPoll = mParent.findViewById(R.id.rg_poll);
        // Taps on the location row and the save row reach onClick below, which passes the event's
        // location to showMap or the event to addToCalender.
        mParent.findViewById(R.id.fl_event_location).setOnClickListener(this);
        mParent.findViewById(R.id.tv_save).setOnClickListener(this);
        if (data != null) {
            updateView();
        }
    }

    private void updateView() {
        // An empty date leaves the date view with whatever text the layout gives it rather than
        // hiding the row.
        if (data.getDetailEventDate().length() != 0) {
            eventDate.setText(data.getDetailEventDate());
        }
        if (data.getEventTime().length() == 0) {
            mParent.findViewById(R.id.fl_event_time).setVisibility(View.GONE);
        } else {
            mParent.findViewById(R.id.fl_event_time).setVisibility(View.VISIBLE);
            eventTime.setText(data.getEventTime());
        }
        // Visibility depends on getLocation, but the text shown is getAddress, and onClick passes
        // getLocation to showMap.
        if (data.getLocation() == null) {
            mParent.findViewById(R.id.fl_event_location).setVisibility(View.GONE);
        } else {
            mParent.findViewById(R.id.fl_event_location).setVisibility(View.VISIBLE);
            eventLocation.setText(data.getAddress());
        }
        // Every name is followed by ", ", so contacts Ann and Raj give "Ann, Raj, "; an empty list
        // leaves the string empty, which hides the row below.
        String contact = "";
        for (NbUserParcel contactData : data.getContactList()) {
            contact = contact + contactData.getName();
            contact = contact + ", ";
        }
        if (contact.length() > 0) {
            mParent.findViewById(R.id.fl_event_contact).setVisibility(View.VISIBLE);
            eventContact.setText(contact);
        } else {
            mParent.findViewById(R.id.fl_event_contact).setVisibility(View.GONE);
        }

        // Declared final so each option's click listener can capture it.
        final NbPoll poll = data.getPoll();
        if (poll == null) {
            mParent.findViewById(R.id.fl_event_poll).setVisibility(View.GONE);
        } else {
            mParent.findViewById(R.id.fl_event_poll).setVisibility(View.VISIBLE);
            for (final NbPollOption option : poll.getOptions()) {
                // The group is passed only for layout parameters (attach false); the button is
                // added explicitly once its text and listener are set.
                final RadioButton optionLayout = (RadioButton) inflater.inflate(R.layout.nb_wv_event_poll_option, rgPoll, false);
                String option_name = option.getName();
                // A count is shown only after the user has voted and only for options with at
                // least one selection, e.g. "Yes (3)"; otherwise the bare name is used.
                if (poll.isVoted() && option.getSelectedCount() > 0) {
                    option_name = String.format("%s (%d)", option.getName(), option.getSelectedCount());
                }
                optionLayout.setText(option_name);
                optionLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.voteInit(poll, option);
                    }
                });
                rgPoll.addView(optionLayout);
                // Restores the user's earlier choice from the model after the button is in the
                // group.
                if (option.isUserSelected()) {
                    optionLayout.setChecked(true);
                } else {
                    optionLayout.setChecked(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Taps that arrive when no widget was supplied are dropped.
        if (data == null) {
            return;
        }
        if (v.getId() == R.id.tv_save) {
            listener.addToCalender(data);
        } else if (v.getId() == R.id.fl_event_location) {
            listener.showMap(data.getLocation());
        }
    }

}
