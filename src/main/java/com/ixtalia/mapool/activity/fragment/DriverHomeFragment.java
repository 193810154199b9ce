/*
 * Runs the driver's waiting screen: a map of the driver's position that takes no gestures, held in
 * a child map fragment, under a sliding panel that shows incoming ride orders. An order comes in
 * through refreshRideOrder from the shared RideOrderHolder. showRideOrder then loops the ringtone,
 * puts a RideOrderReceiveFragment in the panel, expands it and frames both the driver and the
 * pickup point. That fragment reports back through onAccept or onReject, which POST to the API
 * through the Volley queue and return the screen to waiting. Receivers registered in onResume and
 * unregistered in onPause deliver passenger cancellations and connectivity changes. The map field
 * stays null until ensureMap finds the map ready.
 */
package com.ixtalia.mapool.activity.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.Location;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.nineoldandroids.view.animation.AnimatorProxy;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ApiUrls;
import com.ixtalia.mapool.AuthManager;
import com.ixtalia.mapool.RideOrderHolder;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.activity.PassengerPickUpActivity;
import com.ixtalia.mapool.api.mapping.RideOrder;
import com.ixtalia.mapool.location.LastKnownLocationHelper;
import com.ixtalia.mapool.maps.BoundsUtils;
import com.ixtalia.mapool.maps.MarkerFactory;
import com.ixtalia.mapool.util.ColorStyleFactory;
import com.ixtalia.mapool.util.NotificationHelper;
import com.ixtalia.mapool.util.ScreenMetrics;
import com.ixtalia.mapool.volley.GsonRequest;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.lang.reflect.Field;

public class DriverHomeFragment extends TrackedFragment
implements OrderActionListener {
    private static final String TAG = DriverHomeFragment.class.getSimpleName();
    
    /**
     * Null until the map fragment returns a ready map in ensureMap. Code that touches it checks
     * for null or runs only after setupMap.
     */
    GoogleMap map;
    private SupportMapFragment mapFragment;
    private FrameLayout mapContainer;

    SlidingUpPanelLayout slidingPanel;
    private TextView panelLabel;
    private View panelChild;
    String connectivityError;
    
    private ApiUrls apiUrls;
    private RequestQueue requestQueue;
    private AuthManager authManager;
    private BroadcastReceiver orderCancelReceiver;
    private BroadcastReceiver connectivityReceiver;
    /**
     * Shown only while an accept request is pending. openPickUp, onAcceptError or onDestroy
     * dismiss it, because setCancelable(false) stops the user from closing it.
     */
    ProgressDialog progressDialog;
    private MediaPlayer mediaPlayer;
    
    /**
     * Starts from the last known location and is replaced by each position the map's location
     * listener reports.
     */
    private LatLng currentLatLng;
    /**
     * The map size that fitCameraToRide passes to newLatLngBounds. It is set in onActivityCreated
     * from the screen size, not measured from the map view.
     */
    private int mapWidth;
    private int mapHeight;
    private int mapPadding;
    /**
     * The order on screen. It is kept here as well as in RideOrderHolder, so an order that arrives
     * while paused can be shown on the next resume.
     */
    private RideOrder rideOrder;
    private int defaultZoom;

    /**
     * The cancellation receiver is created once, so the same instance is registered in onResume
     * and unregistered in onPause.
     */
    public DriverHomeFragment() {
        orderCancelReceiver = new OrderCancelReceiver(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
    	
        View rootView = inflater.inflate(R.layout.driver_home_layout, container, false);
        
        slidingPanel = (SlidingUpPanelLayout) rootView.findViewById(R.id.sliding_up_layout);
        if (slidingPanel != null) {
        	// The panel's first child is the view that syncPanelParallax moves.
        	panelChild = slidingPanel.getChildAt(0);
        }
        
        mapContainer = (FrameLayout) rootView.findViewById(R.id.map_fragment_content_frame);
        panelLabel = (TextView) rootView.findViewById(R.id.sliding_panel_label);
        connectivityError = getString(R.string.connectivity_error);
        
        if (slidingPanel != null) {
	        slidingPanel.setPanelSlideListener(new DriverHomePanelSlideListener(this));
	        // The panel opens in a collapsed state that does not respond to touch, and no method
	        // here turns touch back on; only expandPanel and collapsePanel move it.
	        lockPanelCollapsed();
        }
        
        currentLatLng = LastKnownLocationHelper.getLastKnownLatLng(getActivity());
        
        getActivity().setTitle(getString(R.string.nav_item_drive_mode));
        return rootView;
    }
    
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Resources resources = getResources();
        defaultZoom = resources.getInteger(R.integer.map_driver_default_zoom_level);
		final FragmentManager fm = getChildFragmentManager();
		// Looks the map fragment up by tag first, so a child fragment restored from saved state is
		// reused rather than added twice.
		mapFragment = (SupportMapFragment) fm.findFragmentByTag("driver_map");
		if (mapFragment == null) {
			// create the map fragment inside this fragment
			FragmentTransaction ft = fm.beginTransaction();
			GoogleMapOptions mapOpts = new GoogleMapOptions();
			mapOpts.compassEnabled(false);
			mapOpts.rotateGesturesEnabled(false);
			mapOpts.scrollGesturesEnabled(false);
			mapOpts.tiltGesturesEnabled(false);
			mapOpts.zoomControlsEnabled(false);
			mapOpts.zoomGesturesEnabled(false);
			// The starting camera uses the last known position at the configured default zoom.
			mapOpts.camera(CameraPosition.fromLatLngZoom(currentLatLng, defaultZoom));

			mapFragment = SupportMapFragment.newInstance(mapOpts);
			// A new map fragment has no ready map yet, so this forces ensureMap to fetch and set
			// it up again.
			map = null;
			ft.add(R.id.map_fragment_content_frame, mapFragment, "driver_map");
			ft.commit();
		}
		
        Point screenSize = new ScreenMetrics(getActivity()).getScreenSize();
        mapWidth = screenSize.x;
        // The height left above the collapsed panel. For example, a 1920-pixel screen with a
        // 100-pixel closed panel gives 1820.
        mapHeight = screenSize.y
        		- resources.getDimensionPixelSize(R.dimen.sliding_panel_closed_height);
        mapPadding = resources.getDimensionPixelSize(R.dimen.map_latlngbounds_padding);
        Log.d(TAG, "Map computed size: " + mapWidth + " x " + mapHeight
        		+ " padding " + mapPadding);
        
        ServiceLocator serviceLocator = ServiceLocator.getInstance(getActivity());
        requestQueue = serviceLocator.getRequestQueue();
        apiUrls = serviceLocator.getApiUrls();
        authManager = serviceLocator.getAuthManager();
	}

    @Override
    public void onResume() {
    	super.onResume();
    	// The map may not have been ready at activity creation, so each resume tries again.
    	ensureMap();
    	
    	// A ride fragment already in the panel frame means an order is on screen, so the panel is
    	// not collapsed.
    	boolean hasRideFragment = getChildFragmentManager()
    			.findFragmentById(R.id.driver_home_content_frame) != null;
        if (! hasRideFragment) {
        	collapsePanel();
        }
        
        // Shows an order stored while paused. An order already on screen is shown again too, which
        // restarts the sound and replaces the fragment.
        if (rideOrder != null) {
        	showRideOrder(rideOrder);
        }
        IntentFilter filter = new IntentFilter("com.ixtalia.mapool.action.ORDER_CANCELLED");
		LocalBroadcastManager.getInstance(getActivity())
			.registerReceiver(orderCancelReceiver, filter);
		
		// A new connectivity receiver is made on each resume and is the one onPause unregisters.
		// The order-cancel receiver goes through LocalBroadcastManager, while this one is
		// registered with the activity for the system broadcast.
		connectivityReceiver = new ConnectivityReceiver(this);
		getActivity().registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    @Override
    public void onPause() {
    	LocalBroadcastManager.getInstance(getActivity())
    		.unregisterReceiver(orderCancelReceiver);
    	super.onPause();
    	
    	getActivity().unregisterReceiver(connectivityReceiver);
    	
    	// Releases the player, but the field keeps its reference until playRequestSound replaces
    	// it.
    	stopRequestSound();
    }
    
    @Override
    public void onDetach() {
    	super.onDetach();
    	try {
			Field childFragmentManager;
			// Uses reflection to set the support Fragment's private child manager field to null
			// after detaching. If the library has no field with that name, or access is refused,
			// the detach fails with a RuntimeException.
			childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
    }
    
    private void ensureMap() {
    	if (map == null) {
			// getMap can return null while the map is not ready. setupMap then runs once, because
			// map stays set afterwards.
			map = mapFragment.getMap();
			if (map != null) {
				setupMap();
			}
		}
    }
    
    private void setupMap() {
    	map.setMyLocationEnabled(true);
        map.getUiSettings().setMyLocationButtonEnabled(false);
        
        // Each location update goes through onLocationChanged, which reframes the camera.
        map.setOnMyLocationChangeListener(new DriverHomeLocationListener(this));
        moveCameraToCurrent();
        
        Resources r = getResources();

        // The top padding covers the parallax shift plus the pin height, so the pin stays visible.
        // The bottom padding is the part of the opened panel that covers the map beyond the closed
        // height, less that same shift.
        final float scrollOffset = r.getDimension(R.dimen.sliding_panel_driver_home_parallax);
        final float paddingTop = scrollOffset + r.getDimension(R.dimen.map_pin_height);
        final float paddingBottom = r.getDimension(R.dimen.sliding_panel_driver_opened_height)
        						  - r.getDimension(R.dimen.sliding_panel_closed_height)
        						  - scrollOffset;
        // The dimension is cast to int before halving, so 45.5 becomes 45, and integer division
        // then gives 22.
        final int hSidePadding = (int) r.getDimension(R.dimen.map_marker_width)/2;
        
        Log.d(TAG, "Map padding top: " + paddingTop + ", bottom: " + paddingBottom);
        map.setPadding(hSidePadding, (int) paddingTop, hSidePadding, (int) paddingBottom);
        // Setting a null listener clears any marker-click handling, so pickup markers do nothing
        // when tapped.
        map.setOnMarkerClickListener(null);
        map.setOnCameraChangeListener(new DriverHomeCameraListener(this));
    }
    
    /**
     * Called only through the listener set in setupMap, so the map is already set.
     */
    final void onLocationChanged(Location loc) {
    	currentLatLng = new LatLng(loc.getLatitude(), loc.getLongitude());
    	fitCameraToRide();
    }
    
    /**
     * With an order, the bounds cover the driver and the pickup point, fitted to the computed map
     * size with mapPadding at the edges. Without one, the camera centers on the driver. The caller
     * must make sure map is non-null.
     */
    private void fitCameraToRide() {
    	if (rideOrder != null) {
    		LatLngBounds bounds = BoundsUtils.boundsOfPair(currentLatLng, rideOrder.getFromLocation());
    		map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, mapWidth, mapHeight, mapPadding));
    	} else {
    		moveCameraToCurrent();
    	}
    }
    
    private void moveCameraToCurrent() {
		if (currentLatLng != null) {
		    // will have precedence over map fragment options
		    // when no ride order is displayed
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLatLng, defaultZoom));
		}
    }
    
    @SuppressLint("NewApi")
	final void syncPanelParallax() {
    	if (slidingPanel != null) {
	    	int offset = slidingPanel.getCurrentParalaxOffset();
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	            panelChild.setTranslationY(offset);
	        } else {
	        	AnimatorProxy.wrap(panelChild)
	                .setTranslationY(offset);
	        }
    	}
    }
    
    private void lockPanelCollapsed() {
    	if (slidingPanel != null) {
			slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
	        slidingPanel.setTouchEnabled(false);
    	}
    }
    
    /**
     * The pre-draw listener gets this fragment, so it can act on the next frame after the state
     * change.
     */
    private void expandPanel() {
    	if (slidingPanel != null) {
			slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
			slidingPanel.getViewTreeObserver()
				.addOnPreDrawListener(new DriverHomePreDrawListener(this));
    	}
    }
    
    private void collapsePanel() {
		if (slidingPanel != null) {
			slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
    	}
    }
    
    /**
     * Reads whatever order the holder has now, including null. When not resumed it only stores the
     * order, and onResume shows it.
     */
    public void refreshRideOrder() {
        rideOrder = RideOrderHolder.getInstance().getRideOrder();
        if (isResumed()) {
        	ensureMap();
        	if (rideOrder != null) {
        		showRideOrder(rideOrder);
        	}
        }
	}
    
    /**
     * Stops the ringtone, returns the view to waiting, then clears both the field and the shared
     * holder, so neither a resume nor refreshRideOrder brings the order back.
     */
    private void clearRideOrder(RideOrder order) {
    	stopRequestSound();
    	
        resetToWaiting(false);
        
        rideOrder = null;
        RideOrderHolder.getInstance().setRideOrder(null);
    }
    
    /**
     * Replacing the fragment under the same tag keeps resetToWaiting able to find and remove it.
     */
    private void showRideOrder(final RideOrder rideOrder) {
    	playRequestSound();
    	
    	RideOrderReceiveFragment fragment = RideOrderReceiveFragment.newInstance(rideOrder, this);
    	
    	getChildFragmentManager()
    		.beginTransaction()
    		.replace(R.id.driver_home_content_frame, fragment, "rideorder")
            .commit();
    	
        panelLabel.setText(getString(R.string.ride_request_received));

        expandPanel();
        // Without a map yet, the marker and camera wait for the next resume to show the order.
        if (map != null) {
            MarkerFactory.addMarker(map, rideOrder.getFromLocation());
            fitCameraToRide();
        }
    }
    
    /**
     * commitAllowingStateLoss lets the fragment be removed even after state was saved, as can
     * happen when a cancellation broadcast arrives. Only a passenger cancellation (fromCancel)
     * tells the ride fragment to clear its own order first.
     */
    private void resetToWaiting(boolean fromCancel) {
    	if (map != null) {
    		map.clear();
    	}
    	
        panelLabel.setText(getString(R.string.driver_waiting_for_request));
    	
    	final RideOrderReceiveFragment fragment =
    			(RideOrderReceiveFragment) getChildFragmentManager().findFragmentByTag("rideorder");
    	if (fragment != null) {
    		if (fromCancel) {
    			fragment.clearRideOrder();
    		}
    		getChildFragmentManager().beginTransaction()
    				.remove(fragment)
    				.commitAllowingStateLoss();
    	}
    	
    	collapsePanel();
    }
    
    private void sendAcceptRequest(final RideOrder rideOrder) {
        // POSTs to the API URL built from the order's accept path, with the current auth headers,
        // and parses the reply as a RideOrder.
        String acceptUrl = apiUrls.buildApiUrl(rideOrder.getAcceptUrl());

        GsonRequest<RideOrder> orderRequest = new GsonRequest<RideOrder>(
        		Request.Method.POST, acceptUrl, authManager.getAuthHeaders(), null, RideOrder.class,
        		new AcceptOrderResponseListener(this, rideOrder),
        		new AcceptOrderErrorListener(this, rideOrder));
        requestQueue.add(orderRequest);
    }
    
    private void sendDeclineRequest(final RideOrder rideOrder) {
        // Decline errors are only logged by onDeclineError, so the screen does not wait on the
        // result.
        final String declineUrl = apiUrls.buildApiUrl(rideOrder.getDeclineUrl());
        GsonRequest<RideOrder> request = new GsonRequest<RideOrder>(
        		Request.Method.POST, declineUrl, authManager.getAuthHeaders(), null, RideOrder.class,
        		new RideOrderNoopListener(this),
        		new DeclineOrderErrorListener(this, rideOrder));
        requestQueue.add(request);
    }
    
    final void openPickUp(RideOrder rideOrder) {
		// The request callback can arrive after the fragment is detached, so the activity is
		// checked before starting the pickup screen. The dialog is dismissed either way.
		if (getActivity() != null) {
            PassengerPickUpActivity.startForOrder(getActivity(), rideOrder);
		}
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
    }
    
    final void onAcceptError(RideOrder rideOrder, VolleyError error) {
    	// getString and the Toast need an attached fragment, so the message is skipped once it is
    	// detached.
    	if (this.isAdded()) {
            Toast.makeText(getActivity(), getString(R.string.ride_request_failed_to_accept), Toast.LENGTH_LONG)
            	.show();
    	}
    	if (progressDialog != null) {
    		progressDialog.dismiss();
    	}
    }
    
    final void onDeclineError(RideOrder rideOrder, VolleyError error) {
    	Log.e(TAG, "Failed to send request to decline ride order: " + error);
    }
    
    private void showAcceptingDialog() {
    	progressDialog = new ProgressDialog(getActivity());
		progressDialog.setMessage(getString(R.string.order_accepting_dialog_msg));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
    }
    
	@Override
	public void onAccept(RideOrder rideOrder) {
    	// The dialog goes up before the request is queued, and the order is cleared right away, so
    	// the panel returns to waiting while the accept request is still in flight.
    	showAcceptingDialog();
    	
    	sendAcceptRequest(rideOrder);
        clearRideOrder(rideOrder);
	}

	@Override
	public void onReject(RideOrder rideOrder) {
		// Locking the panel collapsed also turns off its touch handling before the order is
		// cleared.
		lockPanelCollapsed();
		
		sendDeclineRequest(rideOrder);
        clearRideOrder(rideOrder);
	}

	/**
	 * Handles the cancellation of a ride order by the passenger.
	 */
	protected void onCancelledByPassenger(String urlPath) {
		// A cancellation acts only when its path matches the current order, and is otherwise
		// logged. The notification below is posted in every case, with the cancelled order when
		// it is the current one.
		RideOrder cancelledOrder = null;
		if (rideOrder != null) {
			if (! rideOrder.compareUrlPath(urlPath)) {
				Log.w(TAG, "Ignoring cancellation for unexpected ride order: " + urlPath);
			}
			else {
				cancelledOrder = rideOrder;
				resetToWaiting(true);
				clearRideOrder(rideOrder);
        		Toast.makeText(getActivity(), getString(R.string.ride_cancel_by_passenger_message),
        				Toast.LENGTH_LONG).show();
			}
		}
        // Runs even when no order is on screen, with a null order in that case.
        NotificationHelper.notifyOrderCanceled(getActivity(), cancelledOrder);
	}

    /* Helper Methods */
	
	final void clearAlerts() {
		Crouton.cancelAllCroutons();
	}

    /**
     * The alert never times out and is drawn inside the map container. clearAlerts or onDestroy
     * removes it.
     */
    final void showAlert(String message) {
    	Style alertStyle = ColorStyleFactory.createStyle(Configuration.DURATION_INFINITE, 0);
    	Crouton.makeText(getActivity(), message, alertStyle, mapContainer)
		 .show();
    }


	@Override
	public void onDestroy() {
		super.onDestroy();
		Crouton.cancelAllCroutons();
		
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	/* Notifications */
	
	private void playRequestSound() {
        // Uses the device's default ringtone, looped, as the alert for a new order.
        Uri defaultRingtoneUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        final AudioManager audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        // MediaPlayer takes a 0..1 scale, so the ring volume's step is divided by its maximum.
        final float streamVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_RING)
                / audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);

        try {
        	// Any earlier player is released before a new one is made. If creation throws, the
        	// field becomes null and the order is shown without sound. A step of 5 out of a
        	// maximum of 7 plays at about 0.71.
        	if (mediaPlayer != null) {
        		mediaPlayer.release();
        	}
        	mediaPlayer = MediaPlayer.create(getActivity(), defaultRingtoneUri);
        } catch (Exception e) {
        	mediaPlayer = null;
        	Log.d(TAG, "failed to create MediaPlayer");
        }
        
        if (mediaPlayer != null) {
        	mediaPlayer.setVolume(streamVolume, streamVolume);
        	mediaPlayer.setLooping(true);
        	mediaPlayer.start();
        }
    }

    private void stopRequestSound() {
    	if (mediaPlayer != null) {
    		mediaPlayer.release();
    	}
    }
}
