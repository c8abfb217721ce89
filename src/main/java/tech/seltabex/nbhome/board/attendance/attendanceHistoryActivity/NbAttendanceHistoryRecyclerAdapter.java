/*
 * Renders the presenter's history list as two kinds of rows. A day header shows the date and that
 * day's total duration. A shift row shows in and out times, the out date when the shift ends on a
 * later day, the check-in location and the vBobo view. Count, view type and item data are read
 * from the presenter's list on every call, so the adapter keeps no copy and depends on
 * notifyDataSetChanged after each rebuild.
 */
package tech.seltabex.nbhome.board.attendance.attendanceHistoryActivity;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tech.seltabex.nbcommon.NbHelper;
import tech.seltabex.nbhome.R;

public class NbAttendanceHistoryRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public NbAttendanceHistoryPresenter presenter;

    /**
     * @param presenter interface for attendance history
     */
    public NbAttendanceHistoryRecyclerAdapter(NbAttendanceHistoryPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Method to open maps, falling back to the Play Store listing of Google Maps
     */
    private void openMaps(double latitude, double longitude, String name, Context ctx) {
        try {
            Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude + "(" + name + ")"));
            navigation.setComponent(new ComponentName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity"));
            ctx.startActivity(navigation);
        } catch (ActivityNotFoundException e) {
            try {
                Intent navigation = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.apps.maps"));
                ctx.startActivity(navigation);
            } catch (ActivityNotFoundException innerEx) {
                Intent navigationInner = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.google.android.apps.maps"));
                ctx.startActivity(navigationInner);
            }
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return presenter.getAttendanceHistoryListItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns TYPE_HEADER or TYPE_SHIFT, which decides both the layout inflated and the holder
        // cast used when binding.
        return presenter.getAttendanceHistoryListItems().get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == NbAttendanceHistoryListItem.TYPE_HEADER) {
            //populate header
            NbAttendanceHistoryListHeaderItem headerItem = (NbAttendanceHistoryListHeaderItem) presenter.getAttendanceHistoryListItems().get(position);
            //date
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
            // Shows the day, then the total: the summed duration is multiplied by 60 * 1000,
            // treating it as minutes, so 90 becomes 5,400,000 ms before NbHelper formats it.
            headerViewHolder.dateHeader.setText(simpleDateFormat.format(headerItem.header));
            //duration
            headerViewHolder.durationHeader.setText(headerViewHolder.dateHeader.getContext().getResources().getString(R.string.label_total, NbHelper.getDurationOfTime(headerItem.duration * 60 * 1000)));
        } else {
            final NbAttendanceHistoryListShiftItem shiftItem = (NbAttendanceHistoryListShiftItem) presenter.getAttendanceHistoryListItems().get(position);
            ShiftViewHolder shiftViewHolder = (ShiftViewHolder) holder;
            // Holders are recycled, so a next-day date left from an earlier row is hidden before
            // rebinding.
            shiftViewHolder.tvHeaderNextDay.setVisibility(View.GONE);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
            // Built as in-time, " - ", then the out-time or the in-progress label, e.g. "09:00 AM
            // - 05:30 PM"; a non-positive in-time leaves the text starting with " - ".
            String header = "";
            //inTime
            if (0 < shiftItem.attendanceHistory.getInTime())
                header = header.concat(simpleDateFormat.format(new Date(shiftItem.attendanceHistory.getInTime())));
            header = header.concat(" - ");
            //outTime
            if (0 < shiftItem.attendanceHistory.getOutTime()) {
                Date outTime = new Date(shiftItem.attendanceHistory.getOutTime());
                header = header.concat(simpleDateFormat.format(outTime));
                //check is the out time is next day
                SimpleDateFormat ndsimpleDateFormat = new SimpleDateFormat("MMM dd yyyy", Locale.getDefault());
                // Compares calendar days in the default time zone: in at 10 PM and out at 6 AM the
                // next morning give different keys, so the out date is shown in parentheses.
                if (!ndsimpleDateFormat.format(outTime).equals(ndsimpleDateFormat.format(new Date(shiftItem.attendanceHistory.getInTime())))) {
                    //next day
                    shiftViewHolder.tvHeaderNextDay.setVisibility(View.VISIBLE);
                    SimpleDateFormat ndDisplayFormat = new SimpleDateFormat(" (MMM dd yyyy)", Locale.getDefault());
                    shiftViewHolder.tvHeaderNextDay.setText(ndDisplayFormat.format(outTime));
                }

            } else {
                // A shift without a positive out time is treated as still open.
                header = header.concat(shiftViewHolder.tvHeaderNextDay.getContext().getResources().getString(R.string.label_in_progress));
            }
            shiftViewHolder.tvHeader.setText(header);
            //location
            shiftViewHolder.tvLocation.setVisibility(View.GONE);
            // The location was hidden first for recycled holders and is shown only when a check-in
            // geofence exists.
            if (shiftItem.attendanceHistory.getGeofenceIn() != null) {
                shiftViewHolder.tvLocation.setVisibility(View.VISIBLE);
                shiftViewHolder.tvLocation.setText(shiftItem.attendanceHistory.getGeofenceIn().getName());
            }
            //view bobo
            if (position + 1 != getItemCount() && !(presenter.getAttendanceHistoryListItems().get(position + 1) instanceof NbAttendanceHistoryListHeaderItem)) {
                // Shown only when the next row is another shift, so the last shift of a day and of
                // the whole list get none.
                shiftViewHolder.vBobo.setVisibility(View.VISIBLE);
            } else {
                shiftViewHolder.vBobo.setVisibility(View.GONE);
            }
            //ll_content
            shiftViewHolder.ll_content.setOnClickListener(null);
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(viewGroup.getContext());
        // Any type other than TYPE_HEADER gets the shift layout and holder.
        if (viewType == NbAttendanceHistoryListItem.TYPE_HEADER) {
            View view = layoutInflater.inflate(R.layout.nb_c_attendance_history_header, viewGroup, false);
            return new HeaderViewHolder(view);
        } else {
            View view = layoutInflater.inflate(R.layout.nb_c_attendance_history_shift, viewGroup, false);
            return new ShiftViewHolder(view);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView dateHeader, durationHeader;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            dateHeader = (TextView) itemView.findViewById(R.id.tv_header);
            durationHeader = (TextView) itemView.findViewById(R.id.tv_duration);
        }
    }

    /**
     * Looks up all shift row views once per holder; vBobo's visibility is set in onBindViewHolder
     * from whether the next row is a shift.
     */
    public class ShiftViewHolder extends RecyclerView.ViewHolder {
        public TextView tvLocation, tvHeader, tvHeaderNextDay;
        public ImageView ivLocation;
        public View vBobo, ll_content;

        public ShiftViewHolder(View itemView) {
            super(itemView);
            tvLocation = (TextView) itemView.findViewById(R.id.tv_location_value);
            tvHeader = (TextView) itemView.findViewById(R.id.tv_header);
            tvHeaderNextDay = (TextView) itemView.findViewById(R.id.tv_header_next_day);
            ivLocation = (ImageView) itemView.findViewById(R.id.iv_location);
            vBobo = itemView.findViewById(R.id.v_bobo);
            ll_content = itemView.findViewById(R.id.ll_content);
        }
    }

}
