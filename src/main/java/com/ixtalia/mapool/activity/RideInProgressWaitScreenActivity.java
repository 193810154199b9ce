/*
 * Passenger wait screen with a cycle that restarts on each resume. It registers the RIDE_DONE
 * receiver, loads the ride with driver, member and payment expanded, and passes the result to
 * onRideLoaded through the response listener. onPause reverses both steps. It unregisters the
 * receiver and calls cancelAll(this) on the queue, so a paused screen gets no broadcast and no
 * response for requests tagged with the activity.
 */
package com.ixtalia.mapool.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.RequestQueue;
import com.ixtalia.mapool.ApiUrls;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.api.mapping.Ride;
import com.ixtalia.mapool.volley.JsonRequester;

import java.util.Arrays;
import java.util.List;

/**
 * Shown to the passenger while the ride is in progress. The ride is loaded on every resume and
 * again when the RIDE_DONE push arrives; once it is no longer in progress the rating screen opens.
 */
public class RideInProgressWaitScreenActivity extends WaitScreenActivity {
    static final String TAG = RideInProgressWaitScreenActivity.class.getSimpleName();

    /**
     * RateRideActivity reads the driver's member and the payment of a passenger's ride, so the
     * loaded ride carries these expansions.
     */
    private final static List<String> requiredExpansions = Arrays.asList("driver", "member", "payment");

    /**
     * Relative ride URL from the start intent. buildApiUrl turns it into a full address on every
     * load.
     */
    private String rideUrl;
    private RequestQueue requestQueue;
    private ApiUrls apiUrls;

    /**
     * Registered in onResume and unregistered in onPause.
     */
    private BroadcastReceiver rideDoneReceiver = new RideDoneReceiver(this);

    /**
     * A null or empty URL starts a screen that never loads a ride and only waits.
     */
    public static void start(Context context, String rideUrl) {
        Intent intent = new Intent(context, RideInProgressWaitScreenActivity.class);
        intent.putExtra("com.ixtalia.mapool.ride_url", rideUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ServiceLocator serviceLocator = ServiceLocator.getInstance(this);
        requestQueue = serviceLocator.getRequestQueue();
        apiUrls = serviceLocator.getApiUrls();

        rideUrl = getIntent().getStringExtra("com.ixtalia.mapool.ride_url");
        descriptionView.setText(R.string.ride_in_progress_wait_description);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(
                rideDoneReceiver, new IntentFilter("com.ixtalia.mapool.action.RIDE_DONE"));
        // Loading on every resume catches a ride that ended while the screen was paused. The
        // receiver is unregistered then, so its push was missed.
        loadRide();
    }

    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(rideDoneReceiver);
        requestQueue.cancelAll(this);
        super.onPause();
    }

    /**
     * Without a ride URL nothing is loaded and the screen only waits.
     */
    final void loadRide() {
        if (!TextUtils.isEmpty(rideUrl)) {
            progressBar.setVisibility(View.VISIBLE);
            new JsonRequester<>(this, requestQueue, Ride.class, requiredExpansions,
                    new RideInProgressResponseListener(this)).load(apiUrls.buildApiUrl(rideUrl));
        }
    }

    /**
     * A cancelled ride goes back to the splash, an ended one to the passenger rating screen.
     */
    final void onRideLoaded(Ride ride) {
        // The cancelled check comes first, so a cancelled ride goes to the splash even though it
        // is also not in progress. A ride still in progress changes nothing, and the screen waits
        // for the next push or resume.
        if (ride.isCancelled()) {
            startActivity(new Intent(this, SplashScreenActivity.class));
            finish();
        } else if (!ride.isInProgress()) {
            RateRideActivity.startWithRide(this, ride, false);
            finish();
        }
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.label_activity_ride_in_progress);
    }
}
