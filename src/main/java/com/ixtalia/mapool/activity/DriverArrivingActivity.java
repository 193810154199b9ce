/*
 * Keeps a map and a sliding panel in step with an accepted ride order. onCreate reads the order
 * URL from the intent and reuses a saved or in-memory order when one exists. onResume registers
 * for order-cancelled and ride-started broadcasts, reloads the order, obtains the map, runs the
 * location poller and frames the camera; onPause undoes each of these. showRideOrder fills the
 * texts and pickup marker, and updateDriverMarker moves the driver marker, then both feed
 * fitMapBounds. The helper listener, receiver and runnable classes are each built with this
 * activity and reach it through its package-visible fields and methods.
 */
package com.ixtalia.mapool.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ixtalia.mapool.AuthManager;
import com.ixtalia.mapool.ApiUrls;
import com.ixtalia.mapool.ClusterIconFactory;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.RideOrderHolder;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.activity.fragment.DriverDetailFragment;
import com.ixtalia.mapool.api.ApiFormatUtils;
import com.ixtalia.mapool.api.mapping.Driver;
import com.ixtalia.mapool.api.mapping.DriverStatus;
import com.ixtalia.mapool.api.mapping.RideOrder;
import com.ixtalia.mapool.location.LastKnownLocationHelper;
import com.ixtalia.mapool.maps.BoundsUtils;
import com.ixtalia.mapool.maps.MarkerFactory;
import com.ixtalia.mapool.util.NotificationHelper;
import com.ixtalia.mapool.util.ScreenMetrics;
import com.ixtalia.mapool.volley.GsonRequest;
import com.ixtalia.mapool.volley.JsonRequester;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * This activity is shown from the time the ride order is accepted by a driver
 * until the ride starts.
 */
public class DriverArrivingActivity extends BaseActivity {

    static final String TAG = DriverArrivingActivity.class.getSimpleName();
    /**
     * These expansions are requested both when loading the order and in the PATCH URL that
     * sendDestination builds. The returned order then includes the driver, vehicle and member data
     * that showDriver and createDriverMarker read.
     */
    private final static List<String> requiredExpansions = Arrays.asList("driver", "active_vehicle", "member");
    private GoogleMap googleMap;
    /**
     * Null until updateDriverMarker receives a driver status. fitMapBounds still passes it to
     * BoundsUtils.boundsOfPoints in that case.
     */
    private LatLng driverPosition;
    /**
     * Starts from the last known device location in onCreate and is replaced on each location
     * change the map reports.
     */
    private LatLng userPosition;
    /**
     * These hold the screen size from ScreenMetrics, not the map view's measured size. They are
     * the width and height handed to newLatLngBounds.
     */
    private int mapWidth;
    private int mapHeight;
    private int mapPadding;
    Marker driverMarker;
    // The one pickup marker on the map, replaced when the order is shown again.
    private Marker pickupMarker;
    RideOrder rideOrder;
    private AuthManager authManager;
    private RequestQueue requestQueue;
    private String rideOrderUrl;
    private ApiUrls apiUrls;
    private View bottomPanel;
    private ClusterIconFactory vehicleIconProvider;
    ImageButton callDriverButton;
    TextView driverNameText;
    TextView titleText;
    /**
     * Set when a destination PATCH is queued and cleared in onPause. While it is true, onResume
     * skips reloading the order, so the PATCH reply is not overwritten by an older GET.
     */
    boolean destinationPending;

    SlidingUpPanelLayout slidingPanel;

    private TextView pickupAddressText;
    private TextView destinationAddressText;

    /**
     * Indeterminate and not cancelable, so the user cannot dismiss it. sendDestination shows it
     * before queuing the PATCH.
     */
    ProgressDialog progressDialog;

    // Polls the driver location
    Runnable locationPoller = new DriverArrivingPollRunnable(this);
    /**
     * onPause removes any pending posts of locationPoller from this handler, which stops repeats
     * scheduled through it.
     */
    Handler mHandler;

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts are handled only while the
     * screen is in the foreground.
     */
    private BroadcastReceiver rideEventReceiver = new DriverOrderReceiver(this);

    /**
     * This is the only place in this class that puts the order URL extra that onCreate reads.
     */
    public static void start(Context context, String rideOrderUrl) {
        Intent intent = new Intent(context, DriverArrivingActivity.class);
        intent.putExtra("com.ixtalia.mapool.ride_order_url", rideOrderUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_arriving_layout);
        bottomPanel = findViewById(R.id.driver_arriving_bottom_panel);
        pickupAddressText = (TextView) findViewById(R.id.driver_arriving_address_text);
        destinationAddressText = (TextView) findViewById(R.id.destination_address_text);

        titleText = (TextView) findViewById(R.id.sliding_panel_driver_arriving_title);
        driverNameText = (TextView) findViewById(R.id.sliding_panel_driver_username);
        callDriverButton = (ImageButton) findViewById(R.id.call_driver_sliding_panel_btn);

        slidingPanel = (SlidingUpPanelLayout) findViewById(R.id.driver_arriving_layout);

        destinationAddressText.setOnClickListener(new DriverArrivingDestinationClickListener(this));

        // The panel is null-checked here and again in onBackPressed. With a layout that lacks it,
        // back always goes straight to the cancel dialog.
        if (slidingPanel != null) {
            slidingPanel.setPanelSlideListener(new DriverArrivingSlideListener(this));
        }

        progressDialog = new ProgressDialog(this);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.update_destination_dialog_desc));

        ServiceLocator serviceLocator = ServiceLocator.getInstance(this);
        requestQueue = serviceLocator.getRequestQueue();
        authManager = serviceLocator.getAuthManager();
        apiUrls = serviceLocator.getApiUrls();
        vehicleIconProvider = serviceLocator.getMarkerIcons();
        mHandler = new Handler();

        // The screen size stands in for the map size because the map view is not measured yet
        // during onCreate.
        Point mapSize = new ScreenMetrics(this).getScreenSize();
        mapWidth = mapSize.x;
        mapHeight = mapSize.y;
        mapPadding = getResources().getDimensionPixelSize(R.dimen.driver_arriving_map_latlngbounds_padding);

        userPosition = LastKnownLocationHelper.getLastKnownLatLng(this);

        // This throws if the intent has no extras; start() always supplies them.
        rideOrderUrl = getIntent().getExtras().getString("com.ixtalia.mapool.ride_order_url");
        if (savedInstanceState != null) {
            rideOrder = savedInstanceState.getParcelable("com.ixtalia.mapool.ride_order");
        }

        // check if we have a better ride order version stored in memory
        RideOrder memRideOrder = RideOrderHolder.getInstance().getRideOrder();
        // An in-memory order with an exactly matching URL replaces the one restored from saved
        // state.
        if (memRideOrder != null && memRideOrder.getUrl().equals(rideOrderUrl)) {
            rideOrder = memRideOrder;
        }

        // The map is not obtained until onResume, so no pickup marker is placed here. configureMap
        // adds it later from rideOrder.
        if (rideOrder != null) {
            showRideOrder(rideOrder);
        }
    }

    private void loadRideOrder(String url) {
        // Requests from this requester are built with this activity, which onPause passes to
        // cancelAll.
        JsonRequester<RideOrder> requester = new JsonRequester<>(
                this, requestQueue, RideOrder.class, requiredExpansions,
                new DriverOrderUpdateListener(this));
        requester.load(url);
    }

    @Override
    protected void onResume() {
        super.onResume();

        IntentFilter rideFilter = new IntentFilter("com.ixtalia.mapool.action.ORDER_CANCELLED");
        rideFilter.addAction("com.ixtalia.mapool.action.RIDE_STARTED");
        LocalBroadcastManager.getInstance(this).registerReceiver(
                rideEventReceiver, rideFilter);

        // The order is reloaded on every resume unless a destination update is in flight or there
        // is no URL.
        if (!destinationPending && rideOrderUrl != null) {
            loadRideOrder(rideOrderUrl);
        }
        // initMap runs first so that the poller and fitMapBounds find a map when one is available.
        initMap();
        locationPoller.run();
        fitMapBounds();
    }

    @Override
    protected void onPause() {
        // Clearing the flag means the next resume reloads the order even if the PATCH reply never
        // arrived.
        destinationPending = false;
        mHandler.removeCallbacks(locationPoller);
        // This cancels queued Volley requests whose tag is this activity.
        requestQueue.cancelAll(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(rideEventReceiver);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.driver_arriving_activity_actions, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            case R.id.action_cancel:
                confirmCancel();
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded or dragging panel. Only a collapsed panel lets back ask
        // to cancel the order.
        if (slidingPanel != null && slidingPanel.getPanelState() != PanelState.COLLAPSED) {
            slidingPanel.setPanelState(PanelState.COLLAPSED);
        } else {
            confirmCancel();
        }
    }

    private void initMap() {
        // The map is set up only once. getMap can return null, in which case configuration is
        // retried on the next resume.
        if (googleMap == null) {
            SupportMapFragment mapFragment =
                    (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            googleMap = mapFragment.getMap();
            if (googleMap != null) {
                configureMap();
            }
        }
    }

    private void configureMap() {
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);

        Resources resources = this.getResources();
        float mapPinHeight = resources.getDimension(R.dimen.map_pin_height);
        float mapBottomPadding = resources.getDimension(R.dimen.driver_arriving_map_bottom_padding);
        // The side padding is the larger of the dialog margin and half a marker's width, so a
        // marker centred on the edge of the bounds is not clipped. For example, a 16-pixel margin
        // and a 48-pixel-wide marker give max(16, 24) = 24 pixels.
        float mapSidePadding = Math.max(resources.getDimension(R.dimen.linking_users_dialog_margin),
                resources.getDimension(R.dimen.map_marker_width) / 2);
        googleMap.setPadding((int) mapSidePadding, (int) mapPinHeight,
                (int) mapSidePadding, (int) mapBottomPadding);

        googleMap.setOnMyLocationChangeListener(new DriverArrivingLocationListener(this));
        googleMap.setOnMapClickListener(new DriverArrivingMapClickListener(this));

        googleMap.setOnMarkerClickListener(new DriverArrivingMarkerClickListener(this));

        // clear() runs before this class adds any marker, because createDriverMarker returns null
        // while googleMap is null.
        googleMap.clear();

        if (rideOrder != null) {
            pickupMarker = MarkerFactory.addMarker(googleMap, rideOrder.getFromLocation());
        }
    }

    void onUserLocationChanged(Location userLocation) {
        userPosition = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
        fitMapBounds();
    }

    /**
     * Frames the driver, the user and the pickup point together, sized by the screen size rather
     * than the map view's measured size; both sizes are logged. Without an order, the map centers
     * on the user at the default home zoom level. Without a map yet, nothing moves until a later
     * resume obtains it.
     */
    private void fitMapBounds() {
        if (googleMap == null) return;
        if (rideOrder != null) {
            Log.d(TAG, "Map computed size: " + mapWidth + " x " + mapHeight + " padding " + mapPadding);
            Log.d(TAG, "Map real size : " + findViewById(R.id.map).getMeasuredWidth()
                    + " x " + findViewById(R.id.map).getMeasuredHeight());
            final LatLngBounds bounds = BoundsUtils.boundsOfPoints(Arrays.asList(
                    driverPosition, userPosition, rideOrder.getFromLocation()));
            googleMap.moveCamera(
                    CameraUpdateFactory.newLatLngBounds(bounds, mapWidth, mapHeight, mapPadding));
        } else {
            // Without an order, the camera centres on userPosition at a fixed zoom level from
            // resources.
            int zoomLevel = getResources().getInteger(R.integer.map_home_default_zoom_level);
            googleMap.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(userPosition, zoomLevel));
        }
    }

    /**
     * Once the order has a ride, only the ride-in-progress screen is opened and this screen's
     * views are left unchanged.
     */
    void showRideOrder(RideOrder rideOrder) {

        if (rideOrder.getRide() != null) {
            openRideInProgress(rideOrder.getRide().getUrl());
        } else {

            // showCancelledByDriver compares against the field rideOrder, not this parameter.
            // While the field is null, no dialog appears. The addresses, driver and pickup marker
            // below are still filled in for a cancelled order.
            if (rideOrder.isCancelled())
                showCancelledByDriver(rideOrder.getUrl());

            pickupAddressText.setText(rideOrder.getFromAddress());
            destinationAddressText.setText(rideOrder.getDestinationAddress());

            Driver driver = rideOrder.getDriver();

            if (driver == null) {
                Log.e(TAG, "Can not show driver info in DriverArrivingActivity: mDriver is not set");
            } else {
                showDriver(driver);
            }

            if (googleMap != null) {
                // The previous pickup marker is removed first, so repeated calls leave exactly one
                // pickup marker on the map.
                if (pickupMarker != null) pickupMarker.remove();
                pickupMarker = MarkerFactory.addMarker(googleMap, rideOrder.getFromLocation());
            }
        }
    }

    /**
     * Shows the driver details and sets up the call button.
     */
    private void showDriver(Driver driver) {
        // replace() swaps in a new fragment on each call rather than stacking one per refresh.
        DriverDetailFragment fragment = DriverDetailFragment.newInstance(driver, true);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.driver_arriving_content_frame, fragment)
                .commit();

        // This reads the member without a null check, so it relies on the member expansion being
        // present.
        driverNameText.setText(driver.getMember().getFullName());

        final String phoneNumber = driver.getMember().getPhoneNumber();
        callDriverButton.setOnClickListener(new DialPhoneClickListener(this, phoneNumber));
    }

    /**
     * The driver status path is turned into a full URL, and the status is loaded without
     * expansions. Nothing is sent when either the order or its driver is missing.
     */
    final void loadDriverStatus() {
        if (rideOrder != null) {
            final Driver driver = rideOrder.getDriver();
            if (driver != null) {
                String driverUrl = apiUrls.buildApiUrl(driver.getDriverStatus().getUrl());

                JsonRequester<DriverStatus> requester = new JsonRequester<>(
                        this, requestQueue, DriverStatus.class,
                        null, new DriverStatusResponseListener(this, driver));
                requester.load(driverUrl);
            }
        }
    }

    /**
     * The marker is created on the first status, moved only when the position changes, and the
     * camera is reframed every time.
     */
    void updateDriverMarker(Driver driver, DriverStatus driverStatus) {
        driverPosition = driverStatus.getCurrentPosition();
        // If there is no map yet, createDriverMarker returns null, so the field stays null and the
        // next status tries again.
        if (driverMarker == null) {
            driverMarker = createDriverMarker(driver, driverPosition);
        } else if (!driverMarker.getPosition().equals(driverPosition)) {
            driverMarker.setPosition(driverPosition);
        }
        fitMapBounds();
    }

    private Marker createDriverMarker(Driver driver, LatLng driverPosition) {
        // Without a map yet, no marker: a later status creates it.
        if (googleMap == null) return null;
        // With no active vehicle, a null type is passed to getIconForType.
        String vehicleType = null;
        if (driver.getActiveVehicle() != null) {
            vehicleType = driver.getActiveVehicle().getVehicleType();
        }
        Bitmap icon = vehicleIconProvider.getIconForType(vehicleType);
        MarkerOptions options = new MarkerOptions()
                .position(driverPosition)
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromBitmap(icon));
        return googleMap.addMarker(options);
    }

    private void confirmCancel() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.order_cancel_title))
                .setMessage(getString(R.string.order_cancel_message))
                .setNegativeButton(getString(R.string.order_cancel_no), null)
                .setPositiveButton(getString(R.string.order_cancel_yes), new DriverArrivingConfirmClickListener(this))
                .create();
        dialog.show();
    }

    /**
     * No request is sent while no order is loaded. The response goes to
     * DriverArrivingCancelResponseListener and failures go to DriverArrivingCancelErrorListener.
     */
    final void cancelRide() {
        if (rideOrder != null) {
            // The cancel URL from the order is turned into a full API URL and posted with an empty
            // body.
            String cancelUrl = apiUrls.buildApiUrl(rideOrder.getCancelUrl());

            GsonRequest<RideOrder> cancelRequest = new GsonRequest<>(
                    Request.Method.POST, cancelUrl,
                    ServiceLocator.getInstance(this).getAuthManager().getAuthHeaders(),
                    null, RideOrder.class,
                    new DriverArrivingCancelResponseListener(this),
                    new DriverArrivingCancelErrorListener(this));

            requestQueue.add(cancelRequest);
        }
    }

    final void onRideCancelled() {
        goToSplashScreen();
    }

    final void goToSplashScreen() {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        startActivity(intent);
        // finish() removes this screen from the back stack, so back from the splash screen does
        // not return here.
        finish();
    }

    final void onCancelError(VolleyError error) {
        Log.e(TAG, "Failed to cancel ride order: " + error);
    }

    final void openRideInProgress(String rideUrl) {
        NotificationHelper.notifyRideStarted(this);

        // The ride-in-progress screen is started without finishing this one.
        RideInProgressWaitScreenActivity.start(this, rideUrl);
    }

    protected void showCancelledByDriver(String rideOrderUrl) {
        if (rideOrder != null) {
            // compareUrlPath guards against cancellation broadcasts for another order. A mismatch
            // is logged and otherwise ignored.
            if(!rideOrder.compareUrlPath(rideOrderUrl)) {
                Log.w(TAG, "Ignoring cancellation for unexpected ride order: " + rideOrderUrl);
                return;
            }

            NotificationHelper.notifyOrderCanceled(this, rideOrder);
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.ride_cancel_by_driver_message))
                    .setCancelable(false)
                    .setNeutralButton(android.R.string.ok, new DriverArrivingCancelledOkClickListener(this))
                    .create();
            dialog.show();
        }
    }

    final void openDestinationSearch() {
        Intent intent = new Intent(this, SearchPlacesActivity.class);
        intent.putExtra("query", destinationAddressText.getText().toString());
        intent.putExtra("hint_destination_location", getString(R.string.destination_address_text_hint));
        intent.putExtra("display_keyboard", true);
        // The request code 5 must match the check in onActivityResult.
        startActivityForResult(intent, 5);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The destination is sent only for a successful result with request code 5 and when both
        // the position and the address came back non-null.
        if (resultCode == RESULT_OK) {
            if (requestCode == 5) {
                LatLng placePos = data.getParcelableExtra("selected_location");
                String placeAddress = data.getStringExtra("selected_address");

                Log.i(TAG, "Selected Place position: " + placePos + " / address: " + placeAddress);
                if (placePos != null && placeAddress != null) {
                    sendDestination(placeAddress, placePos);
                }
            }
        }
    }

    /**
     * Sends the chosen destination to the backend.
     */
    private void sendDestination(String address, LatLng position) {
        // Without an order URL, nothing is sent, no dialog is shown and the pending flag stays
        // unchanged.
        if (rideOrderUrl != null) {
            String expandedUrl = ApiFormatUtils.appendExpandParam(rideOrderUrl, requiredExpansions);

            progressDialog.show();
            Log.d(TAG, "trying to send destination ");
            HashMap<String, String> body = new HashMap<>();
            body.put("destination", ApiFormatUtils.formatLatLng(position));
            body.put("destination_address", address);

            GsonRequest<RideOrder> destUpdateRequest = new GsonRequest<>(
                    Request.Method.PATCH, expandedUrl,
                    authManager.getAuthHeaders(), body, RideOrder.class,
                    new DestinationUpdateResponseListener(this),
                    new DestinationUpdateErrorListener(this));

            // skips reloading the ride order on resume while the update is pending
            destinationPending = true;

            requestQueue.add(destUpdateRequest);
        } else {
            Log.e(TAG, "Can not send destination: ride order url is not set");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreate restores this order, unless an in-memory order with the same URL takes its
        // place.
        outState.putParcelable("com.ixtalia.mapool.ride_order", rideOrder);
    }
}
