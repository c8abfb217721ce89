/*
 * Edits a location widget: an address label and a Google Maps MapView that shows a marker at the
 * stored location. The map arrives asynchronously in onMapReady. updateMap draws only once both
 * the map and a location exist, so a location set before the map is ready is drawn when the map
 * arrives. setData and setEventLocation store a new location and refresh the label and map.
 * Closing detaches the view, destroys the map view and makes getWidget return null.
 */
package tech.seltabex.nbhome.notice.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import tech.seltabex.nbcommon.NBConstants;
import tech.seltabex.nbcommon.model.enums.NbWidgetType;
import tech.seltabex.nbcommon.model.widget.NbLocation;
import tech.seltabex.nbcommon.model.widget.NbLocationWidget;
import tech.seltabex.nbcommon.model.widget.NbNoticeWidget;
import tech.seltabex.nbhome.R;

public class NbEditLocationWidgetLayout extends LinearLayout implements NbEditWidgetLayout, OnMapReadyCallback, View.OnClickListener {
    private final View layout;
    private final MapView mapView;
    private final TextView tvLocation;
    private NbLocationWidget data = null;
    private boolean removed = false;
    /**
     * Null until onMapReady runs; updateMap skips drawing while it is null.
     */
    private GoogleMap googleMap = null;

    public NbEditLocationWidgetLayout(Context context, NbNoticeWidget widget) {
        super(context);
        if(widget != null)
            if (widget.getType() == NbWidgetType.location && widget instanceof NbLocationWidget)
                data = ((NbLocationWidget) widget);
            else throw new RuntimeException("Widget type mismatch, expecting " + NbWidgetType.location + " recieved: " + widget);

        layout = LayoutInflater.from(context).inflate(R.layout.nb_wc_location, this, true);
        tvLocation = layout.findViewById(R.id.location);
        mapView = layout.findViewById(R.id.map);
        layout.findViewById(R.id.close).setOnClickListener(this);

        if(data == null)
            data = new NbLocationWidget();

        tvLocation.setText(data.getAddress());

        // The MapView gets onCreate before getMapAsync; null means there is no saved state to
        // restore.
        mapView.onCreate(null);
        mapView.getMapAsync(this);

    }

    private void updateMap() {
        NbLocation location = data.getLocation();
        if(location != null && googleMap != null) {
            LatLng latLng = location.getLatLng();
            float zoom = NBConstants.DEFAULT_MAP_ZOOM;
            // The camera centres on the location at the default zoom from NBConstants.
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
            googleMap.moveCamera(cameraUpdate);
            Drawable logo = getContext().getDrawable(R.drawable.nb_location);
            MarkerOptions options = new MarkerOptions().position(data.getLatLng());
            // Only a BitmapDrawable becomes the marker icon; any other drawable leaves the default
            // marker.
            if(logo instanceof BitmapDrawable) {
                Bitmap bMap = ((BitmapDrawable) logo).getBitmap();
                options.icon(BitmapDescriptorFactory.fromBitmap(bMap));
            }
            // Clearing first leaves a single marker after each update.
            googleMap.clear();
            googleMap.addMarker(options);
        }
    }

    @Override
    public NbNoticeWidget getWidget() {
        if (removed) return null;
        data.populateElements();
        return data;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close) {
            ((ViewGroup) layout.getParent()).removeView(layout);
            // The map view is destroyed right after it is detached.
            mapView.onDestroy();
            removed = true;
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        updateMap();
    }

    public void setData(NbLocation data) {
        // A null location is ignored here, unlike setEventLocation, which passes it on to the
        // widget.
        if (data == null) return;
        this.data.setLocation(data);
        tvLocation.setText(data.getAddress());
        if (googleMap != null) updateMap();
    }

    public void setEventLocation(NbLocation data) {
        this.data.setLocation(data);
        // The label reads the address back from the widget rather than from the parameter.
        tvLocation.setText(this.data.getAddress());
        // updateMap itself skips drawing while the map is not ready.
        updateMap();
    }
}
