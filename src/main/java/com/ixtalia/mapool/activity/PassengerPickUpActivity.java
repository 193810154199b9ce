/*
 * Shows a passenger's pickup on a map. The screen is started with a ride order or a ride, passed
 * either as a parcelable or as a URL. onCreate reads what was passed, and onResume fetches the
 * latest copy from the API. The response shows either the pickup fragment for an order or the
 * in-progress fragment for a ride. The ride and rideOrder fields decide which view is shown, with
 * ride taking precedence. The map camera frames the current and pickup locations, and cancelling
 * the order, whether chosen here or broadcast from elsewhere, leads back to the splash screen.
 * onResume registers the cancel receiver and onPause drops pending requests and unregisters it, so
 * the two must stay paired.
 */
package com.ixtalia.mapool.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.ixtalia.mapool.ApiUrls;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.activity.fragment.PassengerPickUpFragment;
import com.ixtalia.mapool.activity.fragment.RideInProgressFragment;
import com.ixtalia.mapool.activity.fragment.RideSelectionListener;
import com.ixtalia.mapool.activity.fragment.RideListener;
import com.ixtalia.mapool.api.mapping.Ride;
import com.ixtalia.mapool.api.mapping.RideOrder;
import com.ixtalia.mapool.location.LastKnownLocationHelper;
import com.ixtalia.mapool.maps.BoundsUtils;
import com.ixtalia.mapool.maps.MarkerFactory;
import com.ixtalia.mapool.util.ScreenMetrics;
import com.ixtalia.mapool.volley.GsonRequest;
import com.ixtalia.mapool.volley.JsonRequester;

import java.util.Arrays;

public class PassengerPickUpActivity extends BaseActivity
    implements RideSelectionListener, RideListener
{
    private static final String TAG = PassengerPickUpActivity.class.getSimpleName();

    /**
     * Wraps the order in a nested Bundle under the internal_bundle key, which onCreate unpacks;
     * the extra keys used by these four starters must match those read in onCreate and onResume.
     */
    public static void startForOrder(Context context, RideOrder order) {
        Intent intent = new Intent(context, PassengerPickUpActivity.class);
        Bundle bundle = new Bundle(1);
        bundle.putParcelable("com.ixtalia.mapool.ride_order", order);
        intent.putExtra("com.ixtalia.mapool.internal_bundle", bundle);

        context.startActivity(intent);
    }

    /**
     * Passes only the URL; onResume falls back to this extra when neither ride nor rideOrder was
     * unpacked in onCreate.
     */
    public static void startForOrderUrl(Context context, String orderUrl) {
        Intent intent = new Intent(context, PassengerPickUpActivity.class);
        intent.putExtra("com.ixtalia.mapool.ride_order_url", orderUrl);

        context.startActivity(intent);
    }

    public static void startForRide(Context context, Ride ride) {
        Intent intent = new Intent(context, PassengerPickUpActivity.class);
        Bundle bundle = new Bundle(1);
        bundle.putParcelable("com.ixtalia.mapool.ride", ride);
        intent.putExtra("com.ixtalia.mapool.internal_bundle", bundle);

        context.startActivity(intent);
    }

    /**
     * Passes only the URL, read in onResume; when both URL extras are present, the ride URL wins.
     */
    public static void startForRideUrl(Context context, String rideUrl) {
        Intent intent = new Intent(context, PassengerPickUpActivity.class);
        intent.putExtra("com.ixtalia.mapool.ride_url", rideUrl);

        context.startActivity(intent);
    }

    private View loadingLayout;
    private View bottomPanel;
    private View addressLayout;
    private TextView addressText;

    private RequestQueue requestQueue;
    private ApiUrls apiUrls;
    private GoogleMap map;
    /**
     * Starts from the last known location and is replaced by updateCurrentLocation on each
     * location change; both camera modes in updateMapCamera use it.
     */
    private LatLng currentLocation;
    /**
     * Null until showRideOrder or showRide runs; while null the camera centres on the current
     * location instead of framing a pair.
     */
    private LatLng pickupLocation;
    // The one pickup marker on the map, replaced when the order is shown again.
    private Marker pickupMarker;

    /**
     * Whole-screen pixel size, passed as the map's width and height to the bounds camera update so
     * it can be built before the map view is laid out.
     */
    private int mapWidth, mapHeight;
    private int mapPadding;

    /**
     * Whenever both are set, ride wins over rideOrder in onResume, onResumeFragments and the
     * cancel menu.
     */
    Ride ride;
    RideOrder rideOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.linking_driver_passenger_layout);
        loadingLayout = findViewById(R.id.loading_layout);
        bottomPanel = findViewById(R.id.linking_users_bottom_panel);
        addressLayout = findViewById(R.id.linking_users_address_layout);
        addressText = (TextView) findViewById(R.id.address_text);

        ServiceLocator serviceLocator = ServiceLocator.getInstance(this);
        requestQueue = serviceLocator.getRequestQueue();
        apiUrls = serviceLocator.getApiUrls();

        currentLocation = LastKnownLocationHelper.getLastKnownLatLng(this);

        Point screenSize = new ScreenMetrics(this).getScreenSize();
        mapWidth = screenSize.x;
        mapHeight = screenSize.y;
        mapPadding = getResources().getDimensionPixelSize(R.dimen.map_latlngbounds_padding);

        // The intent bundle may carry either object or both, and a missing key leaves the field
        // null.
        Bundle intentBundle = getIntent().getBundleExtra("com.ixtalia.mapool.internal_bundle");
        if (intentBundle != null) {
            this.rideOrder = intentBundle.getParcelable("com.ixtalia.mapool.ride_order");
            this.ride = intentBundle.getParcelable("com.ixtalia.mapool.ride");
        }
        // The saved ride replaces the intent's ride even when the saved value was null, so a
        // screen restored before any ride was chosen starts with ride null.
        if (savedInstanceState != null) {
            this.ride = savedInstanceState.getParcelable("com.ixtalia.mapool.ride");
        }
    }

    /**
     * Shows the loading layout, which stays visible until showRideOrder or showRide hides it; the
     * parsed order is handed to PassengerPickUpOrderListener.
     */
    private void fetchRideOrder(String url) {
        showLoading();
        new JsonRequester<>(
            this,
            requestQueue,
            RideOrder.class,
            Arrays.asList("by_member"),
            new PassengerPickUpOrderListener(this)
        ).load(apiUrls.buildApiUrl(url));
    }

    /**
     * Same as fetchRideOrder, but for a Ride, with the result handed to
     * PassengerPickUpRideListener.
     */
    private void fetchRide(String url) {
        showLoading();
        new JsonRequester<Ride>(
            this,
            requestQueue,
            Ride.class,
            Arrays.asList("passenger"),
            new PassengerPickUpRideListener(this)
        ).load(apiUrls.buildApiUrl(url));
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Picks at most one fetch: a known ride refreshes by its URL, otherwise a known order,
        // otherwise the intent's URL extras. Example: an intent with both URL extras and no
        // parcelables fetches only the ride.
        String rideOrderUrl = null;
        String rideUrl = null;

        if (ride != null) {
            rideUrl = this.ride.getUrl();
        } else if (rideOrder != null) {
            rideOrderUrl = this.rideOrder.getUrl();
        } else {
            rideOrderUrl = getIntent().getStringExtra("com.ixtalia.mapool.ride_order_url");
            rideUrl = getIntent().getStringExtra("com.ixtalia.mapool.ride_url");
        }

        if (rideUrl != null) {
            fetchRide(rideUrl);
        } else if (rideOrderUrl != null) {
            fetchRideOrder(rideOrderUrl);
        }

        IntentFilter rideCancelIntentFilter = new IntentFilter("com.ixtalia.mapool.action.ORDER_CANCELLED");
        LocalBroadcastManager.getInstance(this).registerReceiver(orderCancelReceiver, rideCancelIntentFilter);

        // updateMapCamera dereferences map, so it has to be obtained first; without a map yet, the
        // next resume tries again.
        initMap();
        if (map != null) updateMapCamera();
    }

    /**
     * Redraws right away from the cached ride or order, so the screen is filled while the fetch
     * started in onResume is still pending.
     */
    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
        if (this.ride != null) {
            showRide(this.ride);
        } else if (this.rideOrder != null) {
            showRideOrder(this.rideOrder);
        }
    }

    @Override
    protected void onPause() {
        // Drops queued requests whose tag is this activity, then unregisters the receiver
        // registered in onResume.
        requestQueue.cancelAll(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(orderCancelReceiver);
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the ride is saved; the order is read again from the intent in onCreate.
        outState.putParcelable("com.ixtalia.mapool.ride", this.ride);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.driver_arriving_activity_actions, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
        case R.id.action_cancel:
            // rideOrder may be null here, in which case confirmCancel shows nothing.
            confirmCancel(this.rideOrder);
            handled = true;
            break;
        default:
            handled = super.onOptionsItemSelected(item);
            break;
        }
        return handled;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Cancel is offered only while no ride exists; showRide calls supportInvalidateOptionsMenu
        // so this runs again once a ride appears.
        menu.findItem(R.id.action_cancel).setVisible(hasNoRide());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves this screen; without a ride it offers
        // to cancel the ride order instead.
        if (hasNoRide()) {
            confirmCancel(this.rideOrder);
        }
    }

    private boolean hasNoRide() {
        return ride == null;
    }

    /**
     * getMap can return null before the map is ready; map then stays null, no listeners or marker
     * are set, and the next onResume tries again.
     */
    private void initMap() {
        if (map == null) {
            SupportMapFragment mapFragment = ((SupportMapFragment)
                getSupportFragmentManager().findFragmentById(R.id.map));
            map = mapFragment.getMap();
            if (map != null) {
                configureMap();
            }
        }
    }

    /**
     * Padding keeps markers clear of the screen's overlays. The top padding equals the pin height,
     * the bottom equals the dialog height, and each side takes the larger of the dialog margin and
     * half a marker width. For example, a 16px margin and a 40px marker give max(16, 20) = 20px
     * per side, and the int casts truncate fractional pixels.
     */
    private void configureMap() {
        map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(false);

        Resources resources = getResources();
        float topPadding = resources.getDimension(R.dimen.map_pin_height);

        float bottomPadding = resources.getDimension(R.dimen.linking_driver_passenger_dialog_height);

        float sidePadding = Math.max(
            resources.getDimension(R.dimen.linking_users_dialog_margin),
            resources.getDimension(R.dimen.map_marker_width) / 2f
        );
        map.setPadding((int) sidePadding, (int) topPadding, (int) sidePadding, (int) bottomPadding);

        map.setOnMyLocationChangeListener(new MyLocationChangeListener(this));
        map.setOnMarkerClickListener(new PassengerPickUpMarkerListener(this));

        // Covers an order shown before the map existed, whose marker could not be added in
        // showRideOrder.
        if (pickupLocation != null) {
            pickupMarker = MarkerFactory.addMarker(map, pickupLocation);
        }
    }

    /**
     * Reached from location updates; it goes through updateMapCamera and so needs map to be
     * non-null.
     */
    void updateCurrentLocation(Location location) {
        currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        updateMapCamera();
    }

    /**
     * Frames both points inside mapWidth by mapHeight with mapPadding around them; the two debug
     * lines log the computed size next to the map view's measured size.
     */
    private void updateMapCamera() {
        if (pickupLocation != null) {
            Log.d(TAG, "Map computed size: " + mapWidth + " x " + mapHeight + " padding " + mapPadding);
            Log.d(TAG, "Map real size : " + findViewById(R.id.map).getMeasuredWidth() + " x " + findViewById(R.id.map).getMeasuredHeight());

            LatLngBounds pairLatLngBounds = BoundsUtils.boundsOfPair(currentLocation, pickupLocation);
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(pairLatLngBounds, mapWidth, mapHeight, mapPadding));
        } else {
            // Without a pickup location, center on the current location.
            int zoom = getResources().getInteger(R.integer.map_driver_default_zoom_level);
            map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, zoom));
        }
    }

    /**
     * Holds this activity; it is registered in onResume and unregistered in onPause.
     */
    private BroadcastReceiver orderCancelReceiver = new OrderCancelReceiver(this);

    private void showLoading() {
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * pickupLocation is set before the marker is drawn because the marker and camera read it. The
     * fragment is replaced rather than added, so repeated fetches keep a single fragment under the
     * "passenger_pickup" tag.
     */
    void showRideOrder(RideOrder rideOrder) {
        hideLoading();
        pickupLocation = rideOrder.getFromLocation();
        addressLayout.setVisibility(View.VISIBLE);
        addressText.setText(rideOrder.getFromAddress());

        getSupportFragmentManager().beginTransaction()
            .replace(
                R.id.driver_pick_passenger_content_frame,
                PassengerPickUpFragment.newInstance(rideOrder, this),
                "passenger_pickup")
            .commit();

        if (map != null) {
            // Removing the old marker first keeps exactly one pickup marker when the order is
            // shown again after a refresh.
            if (pickupMarker != null) pickupMarker.remove();
            pickupMarker = MarkerFactory.addMarker(map, pickupLocation);
            updateMapCamera();
        }

        setTitle(R.string.label_activity_passenger_pick_up);
    }

    /**
     * Shows the destination address, or hides and clears the address row when it is empty. It sets
     * pickupLocation but leaves the marker and camera to the next updateMapCamera.
     */
    void showRide(Ride ride) {
        hideLoading();
        pickupLocation = ride.getFromLocation();
        if (!TextUtils.isEmpty(ride.getDestinationAddress())) {
            addressText.setText(ride.getDestinationAddress());
            addressLayout.setVisibility(View.VISIBLE);
        } else {
            addressLayout.setVisibility(View.GONE);
            addressText.setText("");
        }

        getSupportFragmentManager().beginTransaction()
            .replace(
                R.id.driver_pick_passenger_content_frame,
                RideInProgressFragment.newInstance(ride, this),
                "ride_in_progress")
            .commit();

        supportInvalidateOptionsMenu();

        setTitle(R.string.label_activity_ride_in_progress);
    }

    /**
     * Storing the ride makes later resumes refresh the ride instead of the order, and makes it
     * part of the saved state.
     */
    @Override
    public void onRideSelected(Ride ride) {
        this.ride = ride;
        showRide(ride);
    }

    /**
     * Hands over to the rating screen; ride is cleared before this screen finishes.
     */
    @Override
    public void onRideLoaded(Ride ride) {
        // Take the user to the rating screen.
        RateRideActivity.startWithRide(this, ride, true);
        this.ride = null;
        finish();
    }

    @Override
    public void onRideStatusChanged(String rideUrl) {
        // Fetching again shows the loading layout, and the response is delivered through
        // PassengerPickUpRideListener.
        fetchRide(rideUrl);
    }

    /**
     * With no order nothing is shown, although the log line is still written; only the positive
     * button goes on to cancel.
     */
    private void confirmCancel(final RideOrder rideOrder) {
        Log.i(TAG, "Cancelling Ride Order");
        if (rideOrder != null) {
            new AlertDialog.Builder(this)
                .setTitle(getString(R.string.order_cancel_title))
                .setMessage(getString(R.string.order_cancel_message))
                .setNegativeButton(getString(R.string.order_cancel_no), null)
                .setPositiveButton(
                    getString(R.string.order_cancel_yes),
                    new OrderCancelConfirmClickListener(this, rideOrder)
                )
                .create()
                .show();
        }
    }

    /**
     * POSTs to the order's cancel URL with the auth headers and no body. The loading layout stays
     * up until the screen is left through one of the two listeners.
     */
    void cancelOrder(RideOrder rideOrder) {
        showLoading();
        String url = apiUrls.buildApiUrl(rideOrder.getCancelUrl());

        GsonRequest<RideOrder> request = new GsonRequest<>(
            Request.Method.POST,
            url,
            ServiceLocator.getInstance(this).getAuthManager().getAuthHeaders(),
            null,
            RideOrder.class,
            new OrderLaunchSplashListener(this),
            new PassengerPickUpCancelErrorListener(this)
        );
        requestQueue.add(request);
    }

    /**
     * A failed cancel is logged and still leads back to the splash screen.
     */
    final void onCancelError(VolleyError error) {
        Log.e(TAG, "Failed to cancel ride order: " + error);
        returnToSplash();
    }
    /**
     * The dialog cannot be dismissed without pressing OK, whose listener takes the user to the
     * splash screen; broadcasts for other orders are only logged.
     */
    protected void onRideCancelledByPassenger(String rideOrderUrl) {
        // React only if the cancelled order is the one shown here.
        if (this.rideOrder != null && this.rideOrder.compareUrlPath(rideOrderUrl) ) {
            new AlertDialog.Builder(this)
                .setMessage(getString(R.string.ride_cancel_by_passenger_message))
                .setCancelable(false)
                .setNeutralButton(android.R.string.ok, new LaunchSplashClickListener(this))
                .create()
                .show();
        } else {
            Log.e(TAG, "Ignoring cancellation for unexpected ride order: " + rideOrderUrl);
        }
    }
    /**
     * Finishing after starting the splash screen removes this screen from the back stack.
     */
    final void returnToSplash() {
        startActivity(new Intent(this, SplashScreenActivity.class));
        finish();
    }
}
