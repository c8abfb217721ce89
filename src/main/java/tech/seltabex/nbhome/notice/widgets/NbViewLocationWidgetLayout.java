/*
 * Builds a location input row for a task widget, showing one of three states: a progress bar while
 * fetching, the captured address with its capture time, or a fetch button. The constructor checks
 * the widget type, inflates the layout, binds views and picks the state from the widget data.
 * Fetching a location, looking up an address and removing a location are all passed to the hosting
 * context through the listener. The listener is taken from the context only when the context
 * implements the interface. The fetch button, the close icon and the final expiry check all switch
 * the same four views before they call the listener.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.Date;

import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.NbLocationWidget;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbhome.R;
import tech.seltabex.nbhome.listener.NbTaskWidgetCommInterface;

public class NbViewLocationWidgetLayout extends NbInputWidgetLayout {
    private final TextView tvLocationTitle;
    private final TextView tvLocationValue;
    public TextView btnFetchLocation;
    /**
     * Stays null when the constructor receives no widget; the views are still bound and the click
     * listeners still attached in that case.
     */
    private NbLocationWidget data = null;
    private View optionalView;
    public View locationLayout;
    public View locationPresentLayout;
    public ProgressBar progressBar;
    public ImageView ivClose;
    public ImageView ivIcon;
    public TextView tvLocationFetchedTime;

    /**
     * Assigned only when the context implements the interface; otherwise it keeps its null
     * default.
     */
    public NbTaskWidgetCommInterface listener;

    public NbViewLocationWidgetLayout(@NonNull Context context,
                                      NbNoticeWidget data,
                                      boolean submitted,
                                      final int index) {
        super(context);
        if (data != null) {
            // Both the enum type and the runtime class must match, so a widget tagged location but
            // of another class also throws.
            if (data.getType() != NbWidgetType.location || !(data instanceof NbLocationWidget))
                throw new RuntimeException("Widget type mismatch, expecting " +
                        NbWidgetType.location + " recieved: " + data.getType());
            this.data = (NbLocationWidget) data;
        }
        View rootView = LayoutInflater.from(context).inflate(
                R.layout.nb_wv_location_full, this, true);
        if (context instanceof NbTaskWidgetCommInterface) {
            listener = (NbTaskWidgetCommInterface) context;
        }
        tvLocationTitle = rootView.findViewById(R.id.tv_location_title);
        tvLocationValue = rootView.findViewById(R.id.tv_location_value);
        btnFetchLocation = rootView.findViewById(R.id.btn_fetch_location);
        progressBar = rootView.findViewById(R.id.progressBar);
        locationLayout = rootView.findViewById(R.id.ll_location);
        locationPresentLayout = rootView.findViewById(R.id.ll_location_present);
        optionalView = rootView.findViewById(R.id.tv_optional);
        ivClose = rootView.findViewById(R.id.iv_close);
        ivIcon = rootView.findViewById(R.id.img_icon);
        tvLocationFetchedTime = rootView.findViewById(R.id.tv_location_fetched_time);

        // The checks run in priority order: the fetching flag wins, then a non-empty address, then
        // coordinates without an address, and the fetch button is the fallback.
        if (this.data != null) {
            tvLocationTitle.setText(this.data.getTitle());
            checkForOptionalElements(this.data);
            if (this.data.isLocationFetching()) {
                locationLayout.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
            } else {
                locationLayout.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                if (this.data.getAddress() != null && !this.data.getAddress().isEmpty()) {
                    locationPresentLayout.setVisibility(VISIBLE);
                    btnFetchLocation.setVisibility(GONE);
                    tvLocationValue.setText(this.data.getAddress());
                    // A validity of 0 shows only the capture time; any other value appends the
                    // widget's getValidFor() result as the expiry text.
                    if (this.data.getLocation().getValidFor() == 0) {
                        tvLocationFetchedTime.setText(new StringBuilder("Captured on: ").append(this.data.getDisplayTime()).toString());
                    } else {
                        tvLocationFetchedTime.setText(new StringBuilder("Captured on: ").append(this.data.getDisplayTime()).append(", Expires at: ").append(this.data.getValidFor()).toString());
                    }
                } else if (this.data.getLocation() != null && (0 != this.data.getLocation().getLattitude() || 0 != this.data.getLocation().getLongitude())) {
                    locationLayout.setVisibility(GONE);
                    progressBar.setVisibility(VISIBLE);
                    listener.fetchAddress(this.data.getLocation().getLattitude(), this.data.getLocation().getLongitude(), this.data.getLocation().isGeoFencerequired(), this.data.getLocation().getRadius(), this.data.getLocationElementId());
                } else {
                    locationPresentLayout.setVisibility(GONE);
                    btnFetchLocation.setVisibility(VISIBLE);
                }
            }
            // The geofence flag picks both the icon and the button label, whichever display state
            // was chosen above.
            if (this.data.getLocation().isGeoFencerequired()) {
                ivIcon.setImageResource(R.drawable.nb_task_geolocation_android);
                btnFetchLocation.setText(R.string.label_verify_location);
            } else {
                ivIcon.setImageResource(R.drawable.nb_task_location_android);
                btnFetchLocation.setText(R.string.label_fetch_location);
            }
        }
        // The click shows the progress bar before the request so the row stays busy until new data
        // rebuilds it; the widget index goes to the listener with the geofence settings.
        btnFetchLocation.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                locationLayout.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                listener.fetchLocation(index, NbViewLocationWidgetLayout.this.data.getLocation().isGeoFencerequired(), NbViewLocationWidgetLayout.this.data.getLocation().getRadius(), NbViewLocationWidgetLayout.this.data.getLocationElementId());
            }
        });
        // Resets to the same state as the no-address branch: the location layout is visible, the
        // address part and the progress bar are hidden, and the fetch button shows.
        ivClose.setOnClickListener(v -> {
            locationLayout.setVisibility(VISIBLE);
            locationPresentLayout.setVisibility(GONE);
            btnFetchLocation.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            listener.removeLocation(index, this.data.getLocationElementId());
        });
        // Drop a captured location whose validity period has passed
        if (this.data != null && this.data.getLocation().getValidFor() > 0
                && new Date(this.data.getLocation().getValidTill()).before(new Date())
                && this.data.getLocation().getTime() > 0) {
            // This runs after the display branches above and overrides whatever state they chose
            // with the fetch-button state when the stored location has expired.
            locationLayout.setVisibility(VISIBLE);
            locationPresentLayout.setVisibility(GONE);
            btnFetchLocation.setVisibility(VISIBLE);
            progressBar.setVisibility(GONE);
            listener.removeLocation(index, this.data.getLocationElementId());
            // Zeroing the capture time makes the last condition false, so a view built again from
            // this same object does not remove the location a second time.
            this.data.getLocation().setTime(0L);
        }

    }

    /**
     * Switches the optional marker that was found by id in the constructor between VISIBLE and
     * GONE.
     */
    @Override
    public void displayOptional(boolean display) {
        if (display) {
            optionalView.setVisibility(VISIBLE);
        } else {
            optionalView.setVisibility(GONE);
        }
    }

}
