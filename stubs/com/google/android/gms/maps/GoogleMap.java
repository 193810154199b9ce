// Stand-in for Google Play services (play-services-maps, not served here; the real client needs the Play services app).
// A map without drawing: it keeps the camera, markers, padding and listeners in memory. moveCamera and
// animateCamera set the camera at once and then call the camera-change listener on the main looper.
// The my-location layer reads Android's LocationManager (GPS and network) while the map's fragment is
// resumed. clickMarker / clickMap / getMarkers are hooks for tests, standing in for taps on the map.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class GoogleMap {
    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = Collections.synchronizedList(new ArrayList<Marker>());
    private int nextMarkerId;
    private CameraPosition cameraPosition;
    private View view;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    private OnCameraChangeListener onCameraChangeListener;
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private OnMyLocationChangeListener onMyLocationChangeListener;

    private boolean myLocationEnabled;
    private boolean resumed;
    private boolean receivingLocations;
    private final android.location.LocationListener locationForwarder = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (onMyLocationChangeListener != null) {
                onMyLocationChangeListener.onMyLocationChange(location);
            }
        }
    };

    GoogleMap(Context context, CameraPosition cameraPosition) {
        this.context = context;
        this.cameraPosition = cameraPosition;
    }

    void setView(View view) {
        this.view = view;
    }

    void onResume() {
        resumed = true;
        updateLocationUpdates();
    }

    void onPause() {
        resumed = false;
        updateLocationUpdates();
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.change.apply(cameraPosition, density());
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        final CameraPosition position = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        cameraPosition = position;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (onCameraChangeListener != null) {
                    onCameraChangeListener.onCameraChange(position);
                }
            }
        });
    }

    /**
     * Nothing is drawn, so the camera gets there at once, as with moveCamera.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        int width = view != null ? view.getWidth() : 0;
        int height = view != null ? view.getHeight() : 0;
        return new Projection(cameraPosition, width, height, paddingLeft, paddingTop, paddingRight,
                paddingBottom, density());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        this.paddingLeft = left;
        this.paddingTop = top;
        this.paddingRight = right;
        this.paddingBottom = bottom;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker("m" + (nextMarkerId++), options, markers);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        this.onCameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
        updateLocationUpdates();
    }

    /**
     * The newest last known GPS or network location, or null when the layer is off or none is known.
     */
    public Location getMyLocation() {
        if (!myLocationEnabled) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        this.onMyLocationChangeListener = listener;
        if (receivingLocations) {
            deliverKnownLocation();
        }
    }

    /**
     * Test hook: a tap on the marker. Returns what the marker-click listener returned (false without one).
     */
    public boolean clickMarker(Marker marker) {
        // When there is no listener or it returns false, nothing else happens here, whereas Google
        // Maps then by default moves the camera to the marker and opens its info window.
        return onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(marker);
    }

    /**
     * Test hook: a tap on the map at point.
     */
    public void clickMap(LatLng point) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(point);
        }
    }

    /**
     * Test hook: the markers now on the map.
     */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(markers);
    }

    private float density() {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * The layer listens to LocationManager while it is on and the fragment is resumed; on starting
     * it hands the newest known location to the listener, as the layer's first fix.
     */
    private void updateLocationUpdates() {
        boolean wanted = myLocationEnabled && resumed;
        if (wanted == receivingLocations) {
            return;
        }
        receivingLocations = wanted;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (wanted) {
            List<String> providers = locationManager.getAllProviders();
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                if (providers.contains(provider)) {
                    locationManager.requestLocationUpdates(provider, 0L, 0f, locationForwarder, Looper.getMainLooper());
                }
            }
            deliverKnownLocation();
        } else {
            locationManager.removeUpdates(locationForwarder);
        }
    }

    private void deliverKnownLocation() {
        final Location location = getMyLocation();
        if (location != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (receivingLocations && onMyLocationChangeListener != null) {
                        onMyLocationChangeListener.onMyLocationChange(location);
                    }
                }
            });
        }
    }
}
