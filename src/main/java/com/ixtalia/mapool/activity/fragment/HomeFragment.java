/*
 * Runs the passenger home screen: a map whose camera target is the pickup point, a sliding panel
 * that lists nearby drivers, and the ride-order flow. When onMapSettled, a search result or a ride
 * estimation gives a new point, setPickupLocation records it, requests drivers there through
 * driversRequest, and either reverse-geocodes the address or uses the one supplied. The driver
 * response then updates the service-type toggle, the list, the clustered markers and the panel
 * text, in that order. Ordering goes through checkOrderPrerequisites, a confirm dialog,
 * placeOrder's POST, onOrderCreated and onOrderUpdated, which share currentOrder and
 * progressDialog. Receivers and pending work are set up in onResume and released in onPause.
 */
package com.ixtalia.mapool.activity.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.ixtalia.mapool.ApiUrls;
import com.ixtalia.mapool.AuthManager;
import com.ixtalia.mapool.ClusterIconFactory;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.RideOrderHolder;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.activity.DriverArrivingActivity;
import com.ixtalia.mapool.activity.MainActivity;
import com.ixtalia.mapool.activity.RideEstimationActivity;
import com.ixtalia.mapool.activity.SearchPlacesActivity;
import com.ixtalia.mapool.activity.SetupStep;
import com.ixtalia.mapool.address.AddressCallback;
import com.ixtalia.mapool.address.ReverseGeocodeTask;
import com.ixtalia.mapool.api.ApiFormatUtils;
import com.ixtalia.mapool.api.mapping.Driver;
import com.ixtalia.mapool.api.mapping.PriceList;
import com.ixtalia.mapool.api.mapping.RideEstimation;
import com.ixtalia.mapool.api.mapping.RideOrder;
import com.ixtalia.mapool.api.mapping.UserProfile;
import com.ixtalia.mapool.api.mapping.list.PaginatedDriverList;
import com.ixtalia.mapool.location.LastKnownLocationHelper;
import com.ixtalia.mapool.maps.DriverClusterRenderer;
import com.ixtalia.mapool.maps.QuadTreeClusterer;
import com.ixtalia.mapool.mapgesture.MapTouchFragment;
import com.ixtalia.mapool.mapgesture.MapTouchHost;
import com.ixtalia.mapool.util.AppInfo;
import com.ixtalia.mapool.util.ColorStyleFactory;
import com.ixtalia.mapool.util.LocationSettingsChecker;
import com.ixtalia.mapool.util.NotificationHelper;
import com.ixtalia.mapool.util.ServiceLabels;
import com.ixtalia.mapool.volley.GsonRequest;
import com.ixtalia.mapool.volley.JsonRequester;
import com.ixtalia.mapool.widget.DriverConfirmListener;
import com.ixtalia.mapool.widget.FabVisibilityAnimator;
import com.ixtalia.mapool.widget.OrderConfirmDialogFragment;
import com.ixtalia.mapool.widget.VehicleTypeInfoDialog;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment extends TrackedFragment implements MapTouchHost, DriverConfirmListener {

    static final String TAG = HomeFragment.class.getSimpleName();
    /**
     * Preference key holding the last toggle state: selectVehicleType writes 1 when the "pro"
     * switch is on and 0 otherwise.
     */
    public static final String DRIVER_TYPE_PREF = "driver_type_idx";
    /**
     * Minimum gap in elapsed-realtime milliseconds between two accepted order attempts, checked in
     * checkOrderPrerequisites.
     */
    private static final int DIALOG_DELAY_MILLIS = 2000;
    private static final String DIALOG_FRAGMENT_TAG = "VehicleTypeInfoDialog";

    private ImageView mapPin;
    private TextView addressText;
    private View addressIcon;
    TextView panelLabel;
    private TextView panelDescription;
    private View panelArrow;
    private View orderNowButton;
    private View rideEstimationButton;
    private ProgressBar loadingProgress;

    String touchedMapText;
    private String oneDriverFoundText;
    private String noDriverFoundText;
    private String driversFoundText;
    private String oneDriverDescText;
    private String driversDescText;
    String connectivityErrorText;
    private String nullPositionErrorText;
    private String specificDriverDialogTitle;
    private String orderDialogTitle;
    private String orderDialogDesc;
    private String waitingDriverText;

    private GoogleMap googleMap;
    private MapTouchFragment mapFragment;
    ViewGroup addressContainer;
    SlidingUpPanelLayout slidingPanel;

    private SwitchCompat proSwitch;

    private ClusterManager<Driver> clusterManager;
    private ClusterIconFactory markerIcons;
    private ApiUrls apiUrls;
    private AuthManager authManager;
    private DriverListFragment driverListFragment;
    private RequestQueue requestQueue;
    private SharedPreferences preferences;
    /**
     * Panel shadow height read from the layout in onCreateView, so showPanel can restore it after
     * collapsePanel sets it to 0.
     */
    private int shadowHeight;

    private ReverseGeocodeTask addressLookupTask;
    /**
     * Shared requester for the driver list, built once in onActivityCreated and reused by every
     * loadDriversNear call with new params.
     */
    private JsonRequester<PaginatedDriverList> driversRequest;
    Handler mHandler;
    Runnable refreshTask = new OrderStatusRefreshTask(this);
    /**
     * Service types from the last driver response, keyed by vehicle type. It stays null until the
     * first response reaches updateServiceTypes.
     */
    private Map<String, PaginatedDriverList.ServiceType> serviceTypeMap;
    /**
     * True when the last driver response listed a "pro" service type. It controls whether the
     * toolbar switch is visible.
     */
    private boolean hasProServices = false;
    private String vehicleType;
    private String vehicleTypeDescription;
    /**
     * Point the current drivers and address belong to, used as the order's from_location. It is
     * null until the first pick and is reset in onPause, so after resuming any position counts as
     * moved.
     */
    private LatLng pickupLocation;
    /**
     * An empty string means no vehicle-type filter, so no vehicle_type or requested_vehicle_type
     * parameter is sent.
     */
    private String vehicleTypeFilter = "";
    private boolean certifiedOnly = false;
    private OrderConfirmDialogFragment confirmDialog;
    /**
     * Set only by onOrderCreated when the server assigned a driver. It is cleared by accept,
     * decline, cancel or a new placeOrder, and onOrderUpdated ignores updates while it is null.
     */
    RideOrder currentOrder;
    /**
     * Becomes true at the first loadDriversNear. After that, a filter change in setVehicleFilter
     * triggers a reload.
     */
    private boolean driversLoaded;

    long lastLocationMoveTime = 0L;
    /**
     * Elapsed-realtime time of the last order attempt that passed the debounce check; 0 means none
     * yet.
     */
    private long lastOrderClickTime = 0L;
    private RideEstimation rideEstimation;
    ProgressDialog progressDialog;
    private FabVisibilityAnimator followButtonHelper;
    /**
     * True while the map follows the user's location. The recenter button is hidden in this state
     * and shown once the user or code moves the camera elsewhere.
     */
    boolean followLocation = true;

    private AddressCallback addressLookupListener = new AddressLookupCallback(this);
    private BroadcastReceiver locationProvidersReceiver = new LocationProvidersReceiver(this);
    private BroadcastReceiver orderReceiver = new OrderActionReceiver(this);
    LocationSettingsChecker locationSettingsChecker;

    public HomeFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so the framework calls onCreateOptionsMenu and onPrepareOptionsMenu, which host
        // the pro-service switch.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_home, menu);
        final MenuItem item = menu.findItem(R.id.toggle_service_type);
        // The switch lives inside the menu item's action view, so it is looked up there rather
        // than in the fragment layout.
        proSwitch = (SwitchCompat) MenuItemCompat.getActionView(item).findViewById(R.id.toolbar_switch);
        proSwitch.setOnCheckedChangeListener(new VehicleTypeCheckedChangeListener(this));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The menu may not contain the toggle item yet, for example before onCreateOptionsMenu has
        // inflated it, so a missing item ends the method.
        MenuItem item = menu.findItem(R.id.toggle_service_type);
        if (item == null) {
            return;
        }
        item.setVisible(hasProServices);

        // When the switch is visible the title is blanked, presumably so the toolbar leaves room
        // for it. isAdded guards getActivity against a detached fragment.
        if (isAdded()) {
            if (hasProServices) {
                getActivity().setTitle("");
            } else {
                getActivity().setTitle(R.string.app_name);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.home_fragment, container, false);

        slidingPanel = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_up_layout);
        loadingProgress = (ProgressBar) view.findViewById(R.id.map_loading_progress);
        panelLabel = (TextView) view.findViewById(R.id.sliding_panel_label);
        panelDescription = (TextView) view.findViewById(R.id.sliding_panel_description);
        panelArrow = view.findViewById(R.id.sliding_panel_arrow);
        mapPin = (ImageView) view.findViewById(R.id.map_pin);
        addressText = (TextView) view.findViewById(R.id.address_text);
        addressIcon = view.findViewById(R.id.address_icon);
        orderNowButton = view.findViewById(R.id.order_now_button);
        rideEstimationButton = view.findViewById(R.id.ride_estimation_button);
        addressContainer = (ViewGroup) view.findViewById(R.id.address_layout_and_floating_btn_container);

        touchedMapText = getString(R.string.sliding_panel_map_touched);
        noDriverFoundText = getString(R.string.sliding_panel_no_driver_found);
        oneDriverFoundText = getString(R.string.sliding_panel_one_driver_found);
        driversFoundText = getString(R.string.sliding_panel_drivers_found);
        oneDriverDescText = getString(R.string.sliding_panel_one_driver_desc_message);
        driversDescText = getString(R.string.sliding_panel_desc_message);
        connectivityErrorText = getString(R.string.connectivity_error);
        nullPositionErrorText = getString(R.string.null_position_error);
        specificDriverDialogTitle = getString(R.string.order_progress_specific_driver_dialog_title);
        orderDialogTitle = getString(R.string.order_progress_dialog_title);
        orderDialogDesc = getString(R.string.order_progress_dialog_desc);
        waitingDriverText = getString(R.string.order_waiting_driver_response);

        // One dialog instance is reused for every order. It cannot be dismissed by back or an
        // outside touch, so the negative button is the only user way out; placeOrder keeps that
        // button disabled until the server answers.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(android.R.string.cancel),
                new CancelOrderClickListener(this));

        // Layouts without the sliding panel leave it null, which is why panel helpers check for
        // null before use.
        if (slidingPanel != null) {
            shadowHeight = slidingPanel.getShadowHeight();
            slidingPanel.setPanelSlideListener(new HomePanelSlideListener(this));
        }

        addressText.setOnClickListener(new SearchPlacesClickListener(this));
        rideEstimationButton.setOnClickListener(new RideEstimationClickListener(this));
        addressIcon.setOnClickListener(new RecenterClickListener(this));
        followButtonHelper = new FabVisibilityAnimator(addressIcon);

        // followLocation lives on the fragment, not the view, so a recreated view restores the
        // button state from it.
        if (followLocation) {
            followButtonHelper.hide();
        } else {
            followButtonHelper.show();
        }

        getActivity().setTitle(R.string.app_name);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        FragmentManager childFm = getChildFragmentManager();

        FragmentTransaction childTransaction = childFm.beginTransaction();
        // A new list fragment replaces any existing one on every activity creation, so the
        // selection listener is always attached to the instance currently shown.
        driverListFragment = new DriverListFragment();
        driverListFragment.setDriverSelectionListener(new OrderDriverSelectionListener(this));
        childTransaction.replace(R.id.driver_content_frame, driverListFragment);
        // After recreation the framework restores the map fragment under the "map" tag, so it is
        // reused instead of being added twice.
        mapFragment = (MapTouchFragment) childFm.findFragmentByTag("map");

        if (mapFragment == null) {

            // Only scrolling stays enabled. Rotation, tilt, zoom gestures, zoom controls and the
            // compass are all off, so the pin always marks the camera centre at a fixed bearing.
            GoogleMapOptions options = new GoogleMapOptions();
            options.compassEnabled(false);
            options.rotateGesturesEnabled(false);
            options.scrollGesturesEnabled(true);
            options.tiltGesturesEnabled(false);
            options.zoomControlsEnabled(false);
            options.zoomGesturesEnabled(false);

            int zoomLevel = getActivity().getResources().getInteger(R.integer.map_home_default_zoom_level);
            // The first camera position uses the last known device location with the zoom level
            // from integer resources.
            LatLng center = LastKnownLocationHelper.getLastKnownLatLng(getActivity());
            options.camera(CameraPosition.fromLatLngZoom(center, zoomLevel));

            mapFragment = MapTouchFragment.createWithOptions(options);
            googleMap = null;
            childTransaction.add(R.id.map_content_frame, mapFragment, "map");
        }
        // googleMap is reset so that onMapReady, which only accepts a map while this field is
        // null, runs setupMap for the map of this instance.
        googleMap = null;
        childTransaction.commit();

        ServiceLocator serviceLocator = ServiceLocator.getInstance(getActivity());
        markerIcons = serviceLocator.getMarkerIcons();
        apiUrls = serviceLocator.getApiUrls();
        authManager = serviceLocator.getAuthManager();
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Ordering stays disabled until setAddressText supplies an address for the pickup.
        orderNowButton.setEnabled(false);
        orderNowButton.setOnClickListener(new OrderNowClickListener(this));
        requestQueue = serviceLocator.getRequestQueue();
        // The driver list is requested with the driver_status, active_vehicle and member
        // relations, and its success and error callbacks are routed back here.
        driversRequest = new JsonRequester<>(getActivity(), requestQueue,
                PaginatedDriverList.class,
                Arrays.asList("driver_status", "active_vehicle", "member"),
                new DriversResponseListener(this));
        driversRequest.setErrorListener(new DriversErrorListener(this));
        mHandler = new Handler();

        // Restores the last ride estimation so its destination is still sent with an order after
        // the fragment is recreated.
        if (savedInstanceState != null) {
            rideEstimation = savedInstanceState.getParcelable("last_ride_estimation");
        }
    }

    /**
     * Maps the switch to a vehicle type: checked gives "pro", unchecked gives "". It applies that
     * type as the filter, keeps certifiedOnly unchanged, and saves the choice synchronously with
     * commit. It then shows an info dialog with the type's price list, taken from the last driver
     * response. The empty type gets no price list.
     */
    final void selectVehicleType(boolean checked){
        vehicleType=(checked) ? "pro" : "";
        vehicleTypeDescription = ServiceLabels.getServiceTypeLabel(getActivity(), vehicleType);
        setVehicleFilter(vehicleType, certifiedOnly);
        preferences.edit().putInt(DRIVER_TYPE_PREF, (checked) ? 1 : 0).commit();

        PriceList priceList = !TextUtils.isEmpty(vehicleType) ?
                serviceTypeMap.get(vehicleType).getPriceList() :
                null;
        VehicleTypeInfoDialog.newInstance(vehicleType, vehicleTypeDescription, priceList)
                .show(getActivity().getSupportFragmentManager(), DIALOG_FRAGMENT_TAG);
    }

    final void onSearchPlacesClick(View view){
        Intent intent = new Intent(getActivity(), SearchPlacesActivity.class);
        intent.putExtra("query", addressText.getText().toString());
        // The current pickup point goes along with the query so the search screen can use it, for
        // example to bias results.
        intent.putExtra("app_data", pickupLocation);
        // Request code 1 marks a place search result in onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * Reuses the previous estimation object so its destination survives. Only the vehicle type and
     * the origin point and address are overwritten before it is passed on under request code 3.
     */
    final void openRideEstimation(){
        Intent intent = new Intent(getActivity(), RideEstimationActivity.class);
        if (rideEstimation == null) {
            rideEstimation = new RideEstimation();
        }
        rideEstimation.setVehicleType(vehicleType);
        rideEstimation.setFromLocation(pickupLocation);
        rideEstimation.setFromAddress(addressText.getText().toString());
        intent.putExtra("forward_ride_estimation", rideEstimation);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only successful results for code 1 (place search) or code 3 (ride estimation) are
        // handled here; everything else goes to the superclass.
        if( resultCode != Activity.RESULT_OK ||
                (requestCode != 1 &&
                        requestCode != 3)
                ) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        LatLng position = null;
        String address = null;
        if(requestCode == 1)  {
            position = data.getParcelableExtra("selected_location");
            address = data.getStringExtra("selected_address");
            Log.i(TAG, "Selected Place position: " + position + " / address: " + address);
        } else if(requestCode == 3) {
            // The returned estimation replaces the stored one, so a later placeOrder sends its
            // destination. Its origin becomes the new pickup.
            rideEstimation = data.getParcelableExtra("ride_estimation");
            position = rideEstimation.getFromLocation();
            address = rideEstimation.getFromAddress();
        }

        // The result is dropped if the map is not ready yet or no position came back.
        if(googleMap != null && position != null) {
            // Following is turned off before the jump; otherwise a later location update could
            // bring the camera back to the user.
            disableFollowLocation();
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(position));
            // The camera target is read back after the move, and the known address is passed
            // along, so setPickupLocation skips reverse geocoding.
            setPickupLocation(googleMap.getCameraPosition().target, address);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drops the child fragment manager so a detached fragment does not reuse it.
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Dismissing here keeps a showing dialog from outliving its window. cancelAll(this) drops
        // an in-flight order POST, which is tagged with the fragment.
        if (progressDialog != null)
            progressDialog.dismiss();
        if (requestQueue != null)
            requestQueue.cancelAll(this);
        Crouton.cancelAllCroutons();
    }

    @Override
    public void onResume() {
        super.onResume();
        dismissErrorBanner();
        showMapPin();
        // Cancel the progress dialog if we have no current order.
        if (currentOrder == null && progressDialog != null)
            progressDialog.dismiss();

        // Runs the status refresh once immediately on every resume. onPause removes any later
        // posts of it from mHandler.
        refreshTask.run();

        // If the camera target drifted while paused, it is treated as a new pickup. Because
        // onPause nulls pickupLocation, hasMovedFrom is always true here, so drivers and the
        // address reload on every resume with a ready map.
        if (googleMap != null){
            LatLng center = googleMap.getCameraPosition().target;
            if (hasMovedFrom(center))
                updateAddressFor(center);
        }

        checkGpsEnabled();

        // Both receivers registered here are unregistered in onPause, keeping registration paired
        // with the resumed state.
        getActivity().registerReceiver(locationProvidersReceiver,
                new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));

        // Order accept and decline actions arrive over the app-local broadcast manager, not
        // system-wide broadcasts.
        IntentFilter intentFilter = new IntentFilter("com.ixtalia.mapool.action.ORDER_DECLINED");
        intentFilter.addAction("com.ixtalia.mapool.action.ORDER_ACCEPTED");
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(orderReceiver, intentFilter);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("last_ride_estimation", rideEstimation);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
       /*
       * This should only happen once.
       */
       if (this.googleMap == null) {
           this.googleMap = googleMap;

            // setupMap dereferences googleMap, so it only runs once the field holds the delivered
            // map.
            if (this.googleMap != null){
                setupMap();
            }
       }
    }

    /**
     * Cancels requests tagged with the activity (the order POST uses the fragment as tag and
     * survives), stops a pending geocode, and stops status refresh posts.
     */
    @Override
    public void onPause() {
        requestQueue.cancelAll(getActivity());
        if (addressLookupTask != null)
            addressLookupTask.cancel(true);
        mHandler.removeCallbacks(refreshTask);
        // Forgets the pickup so the next settle or resume counts as a move and reloads drivers and
        // the address.
        pickupLocation = null;

        getActivity().unregisterReceiver(locationProvidersReceiver);
        LocalBroadcastManager.getInstance(getActivity())
                .unregisterReceiver(orderReceiver);
        super.onPause();
    }

    /**
     * Removes every crouton, including the infinite-duration error banners from showErrorMessage.
     */
    private void dismissErrorBanner() {
        Crouton.cancelAllCroutons();
    }

    /**
     * The banner uses infinite duration, so it stays until dismissErrorBanner or onDestroy clears
     * it. The activity check covers callbacks that arrive after detach.
     */
    final void showErrorMessage(String message) {
        if (getActivity() != null) {
            Style style = ColorStyleFactory.createStyle(Configuration.DURATION_INFINITE, 0);
            Crouton.makeText(getActivity(), message,
                    style, R.id.main_content_frame).show();
        }
    }

    /**
     * Long-duration banner placed over the map frame. Tapping it is handled by
     * LocationSettingsClickListener.
     */
    private void showGpsDisabledMessage() {
        Style style = ColorStyleFactory.createStyle(Configuration.DURATION_LONG, 1);
        Crouton.makeText(getActivity(), R.string.passenger_gps_disabled,
                        style, R.id.map_content_frame)
                .setOnClickListener(new LocationSettingsClickListener(this))
                .show();
    }

    /**
     * Reloads drivers only when a value really changed, the map is ready, and a driver load has
     * already happened once. For example, calling it with ("pro", false) while those are already
     * set does nothing.
     */
    public void setVehicleFilter(String vehicleTypeFilter, boolean certifiedOnly){
        boolean shouldRefresh = !this.vehicleTypeFilter.equals(vehicleTypeFilter) ||
                this.certifiedOnly != certifiedOnly;
        this.vehicleTypeFilter = vehicleTypeFilter;
        this.certifiedOnly = certifiedOnly;
        if (googleMap != null && shouldRefresh && driversLoaded)
            loadDriversNear(googleMap.getCameraPosition().target);
    }

    /**
     * Reverses showSearchingState by hiding the spinner and showing the pin.
     */
    private void showMapPin(){
        loadingProgress.setVisibility(View.GONE);
        mapPin.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the pin for a spinner and collapses the panel to a "searching" label with no
     * description until the driver response arrives.
     */
    private void showSearchingState(){
        loadingProgress.setVisibility(View.VISIBLE);
        mapPin.setVisibility(View.GONE);
        collapsePanel();
        if (panelLabel != null) {
            panelLabel.setText(R.string.sliding_panel_searching);
        }
        if (panelDescription != null) {
            panelDescription.setText(null);
        }
    }

    /**
     * Collapses the panel and also blocks touch dragging and removes the shadow, so it cannot be
     * pulled open while empty or searching.
     */
    final void collapsePanel(){
        if (panelArrow != null)
            panelArrow.setVisibility(View.GONE);
        if (slidingPanel != null) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            slidingPanel.setTouchEnabled(false);
            slidingPanel.setShadowHeight(0);
        }
    }

    /**
     * Re-enables dragging and the saved shadow, but leaves the panel state as it is, so it stays
     * collapsed until the user drags it or expandPanelForDriver opens it.
     */
    private void showPanel(){
        if (panelArrow != null)
            panelArrow.setVisibility(View.VISIBLE);
        if (slidingPanel != null) {
            slidingPanel.setTouchEnabled(true);
            slidingPanel.setShadowHeight(shadowHeight);
        }
    }

    /**
     * Requests the list of drivers near the given location.
     */
    private void loadDriversNear(LatLng center){
        Log.v(TAG, "Loading Drivers near " + center);
        // The searching state is shown before the profile check, so a missing profile ends with
        // showConnectivityError replacing it.
        showSearchingState();
        // Cancels any queued requests tagged with the activity before the new query is issued.
        requestQueue.cancelAll(getActivity());
        // Set before the profile check, so a failed attempt still lets later filter changes in
        // setVehicleFilter trigger a reload.
        driversLoaded = true;

        if(authManager.getUserProfile() == null) {
            showConnectivityError();
            Log.e(TAG, "mAuth.getUserProfile is not set, can not load drivers.");
            return;
        }


        // The drivers endpoint comes from the user profile and is made absolute by buildApiUrl.
        String driverListUrl = authManager.getUserProfile().getApiUrls().getDriversUrl();
        driverListUrl = apiUrls.buildApiUrl(driverListUrl);
        // location is always sent; vehicle_type only for a non-empty filter; is_certified only
        // when certifiedOnly is true, never as false.
        Map<String, String> params = new HashMap<>();
        params.put("location", ApiFormatUtils.formatLatLng(center));
        if(vehicleTypeFilter != null && !vehicleTypeFilter.isEmpty())
            params.put("vehicle_type", vehicleTypeFilter);
        if(certifiedOnly)
            params.put("is_certified", ApiFormatUtils.toBooleanString(certifiedOnly));

        driversRequest.requestWithParams(driverListUrl, params);
    }

    /**
     * Reads the count from the list adapter, which onDriversLoaded filled just before, so this
     * must run after showDrivers.
     */
    final void updatePanelForDrivers(){
        int driversCount = driverListFragment.getListAdapter().getCount();
        Log.v(TAG, "Drivers loaded (" + driversCount + ")");

        if (driversCount > 0)
            showPanel();
        else
            collapsePanel();

        if (panelLabel != null) {
            // Picks the label by count: 0 gives the "none" text, 1 the singular text, and any
            // higher count is formatted into driversFoundText, for example 3 gives
            // String.format(driversFoundText, 3).
            String label = driversCount == 0 ? noDriverFoundText :
                    driversCount == 1 ? oneDriverFoundText :
                            String.format(driversFoundText, driversCount);

            panelLabel.setText(label);
        }
        if (panelDescription != null) {
            if(driversCount == 0){
                panelDescription.setText(null);
            } else {
                // choose a plural or singular form based on the number of drivers
                String format  = driversCount == 1 ? oneDriverDescText :
                        driversDescText;
                // Takes the distance of the adapter's first driver in metres and divides by 1000,
                // so 1250 is shown as 1.25 in the description format.
                float closestDistanceInKm = ((Driver) driverListFragment.getListAdapter().getItem(0)).getDistance()/ 1000f;
                panelDescription.setText(String.format(format, closestDistanceInKm));
            }
        }
    }

    /**
     * Rebuilds the service-type map from the response. A null list gives an empty map and
     * therefore no pro service. When two entries share a vehicle type, the later one wins.
     */
    private void updateServiceTypes(List<PaginatedDriverList.ServiceType> serviceTypes) {
        serviceTypeMap = new HashMap<>();
        if(serviceTypes != null) {
            for(PaginatedDriverList.ServiceType serviceType: serviceTypes)
                serviceTypeMap.put(serviceType.getVehicleType(), serviceType);
        }

        boolean hasPro = serviceTypeMap.containsKey("pro");
        boolean changed = hasPro != hasProServices;
        hasProServices = hasPro;
        // The menu is invalidated only when availability flips, which makes onPrepareOptionsMenu
        // show or hide the switch and set the title.
        if (changed) {
            getActivity().supportInvalidateOptionsMenu();
        }

        // If pro service vanished while the switch was on, it is turned off, which fires the
        // switch's change listener.
        if(hasProServices == false && proSwitch != null && proSwitch.isChecked()) {
            proSwitch.setChecked(false);
        }
    }

    /**
     * Driver-list success path. A response arriving after detach is dropped, because the steps
     * below need the activity.
     */
    void onDriversLoaded(List<Driver> drivers, List<PaginatedDriverList.ServiceType> serviceTypes){
        if (!isAdded()) {
            Log.e(TAG, "HomeFragment is not attached to an Activity, ignoring onDriversLoaded.");
            return;
        }

        dismissErrorBanner();
        showMapPin();

        // Service types go first so the toggle matches the data. The list must be filled before
        // updatePanelForDrivers reads its adapter count.
        updateServiceTypes(serviceTypes);
        if(driverListFragment != null)
            driverListFragment.showDrivers(drivers);
        updateDriverMarkers(drivers);
        updatePanelForDrivers();
    }

    /**
     * Restores the pin, closes the panel and shows the persistent connectivity banner.
     */
    final void showConnectivityError() {
        showMapPin();
        collapsePanel();
        showErrorMessage(connectivityErrorText);
    }

    private void setupMap() {
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.translate_down);
        // The my-location layer is on but its built-in button is hidden; addressIcon recentres
        // through recenterOnMyLocation instead.
        googleMap.setMyLocationEnabled(true);
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.setOnMyLocationChangeListener(new HomeLocationListener(this));

        float topPadding = getResources().getDimension(R.dimen.map_top_padding);
        float bottomPadding = getResources().getDimension(R.dimen.map_bottom_padding);
        float orderDialogMargin = getResources().getDimension(R.dimen.order_dialog_margin_side);
        // Left and right padding use the order dialog side margin, top and bottom use the map
        // paddings. Resource dimensions come back as floats and are truncated to whole pixels.
        googleMap.setPadding((int)orderDialogMargin, (int)topPadding, (int)orderDialogMargin, (int)bottomPadding);

        googleMap.setOnMapClickListener(new HomeMapClickListener(this));
        new HomeCameraMonitor(this, googleMap, mapFragment, getActivity(), animation);

        // Any markers already on the map are cleared before the cluster manager takes them over.
        googleMap.clear();

        clusterManager = new ClusterManager<Driver>(getActivity(), googleMap);
        clusterManager.setRenderer(new DriverClusterRenderer(getActivity(), googleMap, clusterManager, markerIcons));
        clusterManager.setAlgorithm(new QuadTreeClusterer());
        // Marker clicks go to the cluster manager, which passes them to the item or cluster click
        // listeners set below.
        googleMap.setOnMarkerClickListener(clusterManager);
        clusterManager.setOnClusterItemClickListener(new HomeMarkerClickListener(this));
        clusterManager.setOnClusterClickListener(new HomeClusterClickListener(this));
    }

    /**
     * Leaves follow mode and shows the recenter button.
     */
    final void disableFollowLocation(){
        followLocation = false;
        followButtonHelper.show();
    }

    /**
     * Enters follow mode and hides the recenter button.
     */
    private void enableFollowLocation(){
        followLocation = true;
        followButtonHelper.hide();
    }

    final void recenterOnMyLocation() {
        enableFollowLocation();
        // getMyLocation can be null before a fix; moveToLocation ignores a null location.
        if (googleMap != null)
            moveToLocation(googleMap.getMyLocation());
    }

    void moveToLocation(Location location){
        if (googleMap != null && location != null) {
            LatLng position = new LatLng(location.getLatitude(), location.getLongitude());
            // The pickup is updated before the camera animation, so when the camera settles at the
            // same spot hasMovedFrom finds it under 1 m away and onMapSettled only reclusters.
            if (hasMovedFrom(position)) {
                updateAddressFor(position);
            }
            googleMap.animateCamera(CameraUpdateFactory.newLatLng(position));
        }
    }

    /**
     * Returns true when there is no pickup yet or the point is at least 1 m from it. For example,
     * a point 0.4 m away returns false and one 3 m away returns true.
     */
    private boolean hasMovedFrom(LatLng position) {
        // ignore positions less than one meter away from the last one
        if (pickupLocation != null) {
            // distanceBetween writes the distance in metres into results[0].
            float[] results = new float[1];
            Location.distanceBetween(pickupLocation.latitude, pickupLocation.longitude,
                    position.latitude, position.longitude, results);
            if (results[0] < 1.0F) {
                return false;
            }
        }
        return true;
    }

    /**
     * Called when the camera stops. A response that arrives after detach is dropped, since later
     * steps need the activity.
     */
    final void onMapSettled(){
        if (!isAdded()) {
            Log.e(TAG, "HomeFragment is not attached to an Activity, ignoring onMapSettled call.");
            return;
        }

        LatLng position = googleMap.getCameraPosition().target;
        Log.v(TAG, "onMapSettled at position: " + position);

        // A real move sets a new pickup. A stationary settle, such as after a zoom, only
        // reclusters the existing markers for the new scale.
        if (hasMovedFrom(position))
            updateAddressFor(position);
        else {
            clusterManager.cluster();
        }
    }

    private void updateAddressFor(LatLng position) {
        setPickupLocation(position, null);
    }

    /**
     * Stores the pickup and starts the driver load. With a known address, from search or
     * estimation, it skips geocoding and enables ordering at once.
     */
    private void setPickupLocation(LatLng position, String address){
        pickupLocation = position;
        loadDriversNear(position);
        if(address == null) {
            reverseGeocode(position);
        } else {
            setAddressText(address);
        }
    }

    /**
     * Opens the panel and scrolls the list to the driver. It always returns true, which marks the
     * marker click as consumed.
     */
    final boolean expandPanelForDriver(Driver driver){
        if (slidingPanel != null)
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        if (driverListFragment != null)
            driverListFragment.scrollToDriver(driver);
        return true;
    }

    /**
     * Treats the cluster centre as a new pickup unless it is under 1 m away, then zooms in by 1.5
     * levels: from zoom 14 the camera animates to 15.5 at the cluster position.
     */
    boolean onClusterClicked(Cluster<Driver> cluster){
        LatLng position = cluster.getPosition();
        if (hasMovedFrom(position))
            updateAddressFor(position);
        disableFollowLocation();
        float zoom = googleMap.getCameraPosition().zoom + 1.5F;
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, zoom));
        return true;
    }

    private void updateDriverMarkers(List<Driver> drivers){
        // Items are replaced, not merged, so drivers missing from the new response disappear from
        // the map.
        clusterManager.clearItems();
        clusterManager.addItems(drivers);
        clusterManager.cluster();
        if(drivers != null
                && drivers.size() > 0
                && drivers.get(0).getPosition() != null) {
        }
    }

    /**
     * Clears the address and disables ordering until setAddressText gets a result. Any earlier
     * lookup is cancelled so a late answer cannot overwrite the new point's address.
     */
    @SuppressLint("NewApi")
    private void reverseGeocode(LatLng latLng){
        addressText.setText("");
        orderNowButton.setEnabled(false);
        if (addressLookupTask != null) {
            addressLookupTask.cancel(true);
        }
        addressLookupTask = new ReverseGeocodeTask(getActivity(), addressLookupListener);
        // From API 11 AsyncTask runs serially by default, so the thread pool executor is named
        // explicitly to keep lookups from queuing behind other tasks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            addressLookupTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, latLng);
        else
            addressLookupTask.execute(latLng);
    }

    /**
     * The only place that re-enables the order button, so an order always has an address shown for
     * the pickup.
     */
    final void setAddressText(String address) {
        addressText.setText(address);
        orderNowButton.setEnabled(true);
    }

    // =============================== ORDER AND DISPLAY CONFIRM DIALOG ==============================

    private boolean checkOrderPrerequisites() {
        // Returns false and shows feedback when ordering must not go ahead. A missing pickup shows
        // the position error. An incomplete profile opens profile setup, and a profile with
        // profile setup done but payment missing opens the payment step.
        if (pickupLocation == null) {
            showErrorMessage(nullPositionErrorText);
            return false;
        }

        // prevent several submissions in a short time
        long now = SystemClock.elapsedRealtime();
        // With clicks at 10000 and 11500 ms, the gap is 1500, under 2000, so the second click is
        // ignored. An ignored click does not move the timestamp, so a click at 12100 passes.
        if (lastOrderClickTime > 0 && now - lastOrderClickTime < DIALOG_DELAY_MILLIS) {
            Log.d(TAG, "Ignoring onOrderNowClick to prevent multiple submission");
            return false;
        }

        // The timestamp is taken before the profile checks, so a click rejected for profile or
        // payment also starts a new 2-second window.
        lastOrderClickTime = SystemClock.elapsedRealtime();

        // Make sure user profile has been set up.
        UserProfile profile = authManager.getUserProfile();
        final MainActivity activity = (MainActivity)getActivity();
        // A null profile is treated like an unfinished one. The activity is cast to MainActivity
        // because its setup navigation methods are used here.
        if (profile == null || !profile.isProfileSetup()) {
            activity.showProfileSetup();
            Toast toast = Toast.makeText(activity, activity.getString(R.string.need_profile_setup), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, -100);
            toast.show();
            tracker.trackIssue("PROFILE", "User profile is not set up");
            return false;
        } else if (!profile.isPaymentSetUp()) {
            activity.selectItem(SetupStep.PAYMENT.ordinal());
            Toast.makeText(activity, activity.getString(R.string.need_payment_setup), Toast.LENGTH_LONG).show();
            tracker.trackIssue(SetupStep.PAYMENT.name(), "User payment is not set up");
            return false;
        }

        return true;
    }

    final void showOrderConfirmation(Driver driver){

        // All prerequisite feedback is shown by checkOrderPrerequisites, so a failure just
        // returns. The fragment is passed to the dialog as its listener, and onDriverConfirmed is
        // its way back.
        if(!checkOrderPrerequisites()) {
            return;
        }

        FragmentManager fm = getActivity().getSupportFragmentManager();

        confirmDialog = OrderConfirmDialogFragment.newInstance(
                driver,
                addressText.getText().toString(),
                vehicleTypeDescription,
                this
        );
        confirmDialog.show(fm, "dialog");
    }

    /**
     * Posts a new order. A non-null driver requests that specific driver; null lets the server
     * choose.
     */
    private void placeOrder(Driver driver){
        // Clearing the old order first means status updates for a previous order are ignored by
        // onOrderUpdated while this one is pending.
        currentOrder = null;
        String title;
        if(driver != null) {
            title = specificDriverDialogTitle;
            tracker.sendEvent("Order", "OrderSpecificDriver", "");
        } else {
            title = orderDialogTitle;
            tracker.sendEvent("Order", "OrderAnyDriver", "");
        }
        progressDialog.setTitle(title);
        progressDialog.setMessage(orderDialogDesc);
        progressDialog.show();
        // Cancel stays disabled while there is no order URL to cancel; onOrderCreated enables it.
        progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);

        // The orders endpoint is asked to expand driver, active_vehicle and member in its
        // response.
        String orderUrl = ApiFormatUtils.appendExpandParam(
                apiUrls.buildApiUrl(authManager.getUserProfile().getApiUrls().getOrdersUrl()),
                Arrays.asList("driver", "active_vehicle", "member"));
        Map<String,String> params = new HashMap<>();
        params.put("from_location", ApiFormatUtils.formatLatLng(pickupLocation));
        String fromAddress = addressText.getText().toString();
        if (!TextUtils.isEmpty(fromAddress)) {
            params.put("from_address", ApiFormatUtils.truncateLongString(fromAddress));
        }
        if(driver != null) {
            params.put("requested_driver", driver.getUrl());
        }
        // The same filter rules as the driver query apply, so an order only asks for what the
        // driver search used.
        if(vehicleTypeFilter != null && !vehicleTypeFilter.isEmpty())
            params.put("requested_vehicle_type", vehicleTypeFilter);
        if(certifiedOnly)
            params.put("requested_certified_only", ApiFormatUtils.toBooleanString(true));
        // The destination is sent only when a ride estimation with a destination exists, with its
        // address shortened by truncateLongString like the origin.
        if(rideEstimation!= null && rideEstimation.getDestination() != null) {
            params.put("destination", ApiFormatUtils.formatLatLng(rideEstimation.getDestination()));
            params.put("destination_address", ApiFormatUtils.truncateLongString(rideEstimation.getDestinationAddress()));
        }

        GsonRequest request = new GsonRequest<>(
                Request.Method.POST,
                orderUrl,
                authManager.getAuthHeaders(),
                params,
                RideOrder.class,
                new PlaceOrderResponseListener(this),
                new PlaceOrderErrorListener(this));
        // Tagged with this fragment, not the activity, so the cancelAll(getActivity()) of onPause
        // and loadDriversNear leaves it: its answer updates the dialog. onDestroy cancels it.
        request.setTag(this);
        // 10-second timeout, zero retries, backoff 1.0: the POST is sent once, so a slow server
        // cannot create duplicate orders through retries.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0F));
        requestQueue.add(request);
    }

    /**
     * An order without a driver ends the flow right away. Otherwise it becomes currentOrder, the
     * dialog switches to waiting with cancel enabled, and the order goes into RideOrderHolder.
     */
    final void onOrderCreated(RideOrder order){
        if (order.getDriver() == null) {
            // There is no driver > close the dialog and show a temporary message about issue.
            if(progressDialog != null) {
                progressDialog.dismiss();
            }
            Toast.makeText(getActivity(), R.string.order_no_avaible_driver, Toast.LENGTH_LONG).show();
        } else {
            currentOrder = order;
            if(progressDialog != null) {
                progressDialog.setMessage(waitingDriverText);
                progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(true);
            }
            // Initialize current order into holder
            RideOrderHolder.getInstance().setRideOrder(order);
        }
    }

    /**
     * Fetches the order by its URL without expanded relations and passes the result to
     * onOrderUpdated.
     */
    void loadOrderStatus(RideOrder order) {
        new JsonRequester<>(getActivity(), requestQueue, RideOrder.class,
                null,
                new OrderStatusResponseListener(this))
                .load(order.getUrl());
    }

    /**
     * Applies a fetched status only to the order still waiting. Updates arriving with no current
     * order, or for another URL, are dropped.
     */
    void onOrderUpdated(RideOrder update){
        if (currentOrder == null)
            return;

        if (!currentOrder.getUrl().equals(update.getUrl()))
            return;

        // Cancellation clears currentOrder but does not return, so the accept/decline check below
        // still runs on the same update.
        if (update.isCancelled()) {
            onOrderCancelled(update);
        }

        // A null value means the driver has not answered yet, and nothing further happens.
        Boolean accepted = update.isAccepted();
        if (accepted != null) {
            // The notification and cleanup run before the driver arriving screen starts.
            if (accepted) {
                onOrderAccepted(update.getUrl());
                // Launch Driver arriving activity
                DriverArrivingActivity.start(getActivity(), update.getUrl());
            } else {
                onOrderDeclined(update.getUrl());
            }
        }
    }

    /**
     * The dialog is dismissed only while the fragment is attached, because late callbacks can
     * arrive after detach.
     */
    private void clearCurrentOrder() {
        currentOrder = null;
        if(progressDialog != null){
            if (isAdded())
                progressDialog.dismiss();
        }
    }

    /**
     * The notification reads currentOrder, so it must run before clearCurrentOrder nulls it.
     */
    final void onOrderAccepted(String orderUrl) {
        NotificationHelper.notifyOrderAccepted(getActivity(), currentOrder);
        clearCurrentOrder();
    }

    /**
     * Same order as acceptance: notify while currentOrder is still set, then clear it and close
     * the dialog, then tell the user.
     */
    final void onOrderDeclined(String orderUrl) {
        NotificationHelper.notifyOrderDeclined(getActivity(), currentOrder);
        clearCurrentOrder();
        Toast.makeText(getActivity(), R.string.order_declined, Toast.LENGTH_LONG).show();
    }

    /**
     * Cancels the currently stored ride order
     */
    final void cancelOrder() {
        // The event is tracked even when there is no current order and no request is sent.
        tracker.sendEvent("Order", "Canceled by user", "");
        // The cancel POST has no body. Its outcome goes to the cancel response and error
        // listeners.
        if(currentOrder != null) {
            GsonRequest request = new GsonRequest<>(
                    Request.Method.POST,
                    currentOrder.getCancelUrl(),
                    authManager.getAuthHeaders(),
                    null,
                    RideOrder.class,
                    new CancelOrderResponseListener(this),
                    new CancelOrderErrorListener(this)
            );
            requestQueue.add(request);
        }
    }

    /**
     * Forgets the order and informs the user only while attached, so the toast is not created
     * without an activity.
     */
    private void onOrderCancelled(RideOrder update) {
        currentOrder = null;
        if (isAdded())
            Toast.makeText(getActivity(), R.string.order_cancelled, Toast.LENGTH_LONG).show();
    }

    /**
     * A failed cancel is only logged; currentOrder and the dialog stay as they are.
     */
    final void onCancelError(VolleyError error){
        Log.e(TAG, "Failed to cancel ride order: " + error);
    }

    /**
     * Shows the tappable GPS banner when location is off; onResume calls this each time the
     * fragment comes back.
     */
    final void checkGpsEnabled(){
        if(!AppInfo.isLocationEnabled(getActivity())) {
            showGpsDisabledMessage();
        }
    }

    /**
     * Callback from OrderConfirmDialogFragment once the user confirms; driver is null for an
     * any-driver order.
     */
    @Override
    public void onDriverConfirmed(Driver driver) {
        placeOrder(driver);
    }
}
