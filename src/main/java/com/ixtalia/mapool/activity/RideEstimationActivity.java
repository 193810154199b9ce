/*
 * Produces a price estimate and shows one of four states: idle, progress, result or error. One
 * RideEstimation object holds all state. It comes from saved state or the intent, takes the
 * destination picked in SearchPlacesActivity, is replaced by the server's answer, and is returned
 * on confirm. Each new destination sends a POST tagged with the activity. Its listeners call
 * showEstimation or onEstimationFailed. onStop cancels the tag, so Volley delivers no callback
 * after the screen stops.
 */
package com.ixtalia.mapool.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.android.gms.maps.model.LatLng;
import com.ixtalia.mapool.ApiUrls;
import com.ixtalia.mapool.AuthManager;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.api.ApiFormatUtils;
import com.ixtalia.mapool.api.mapping.RideEstimation;
import com.ixtalia.mapool.util.AppInfo;
import com.ixtalia.mapool.volley.GsonRequest;

import java.util.HashMap;

/**
 * Estimates the price of a ride from the pickup forwarded by HomeFragment ("forward_ride_estimation")
 * to a destination the user picks with SearchPlacesActivity. Confirming returns the estimation,
 * destination included, as "ride_estimation"; cancelling returns nothing.
 */
public class RideEstimationActivity extends BaseActivity {
    static final String TAG = RideEstimationActivity.class.getSimpleName();

    private RequestQueue requestQueue;
    private ApiUrls apiUrls;
    private AuthManager authManager;
    /**
     * Holds the pickup, the destination and, after a response, the server's estimate. It is saved
     * in onSaveInstanceState, so a picked destination survives recreation.
     */
    private RideEstimation rideEstimation;

    private TextView fromAddressText;
    private TextView destinationAddressText;
    private View progressView;
    private View resultLayout;
    private TextView amountText;
    private TextView distanceText;
    private TextView durationText;
    private View errorView;
    private View confirmButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ride_estimation_layout);
        setTitle(R.string.ride_estimation);

        fromAddressText = (TextView) findViewById(R.id.ride_estimation_from_address);
        destinationAddressText = (TextView) findViewById(R.id.ride_estimation_destination_address);
        progressView = findViewById(R.id.ride_estimation_progress);
        resultLayout = findViewById(R.id.ride_estimation_result_layout);
        amountText = (TextView) findViewById(R.id.ride_estimation_amount);
        distanceText = (TextView) findViewById(R.id.ride_estimation_distance);
        durationText = (TextView) findViewById(R.id.ride_estimation_duration);
        errorView = findViewById(R.id.ride_estimation_error);
        confirmButton = findViewById(R.id.ride_estimation_confirm);

        destinationAddressText.setOnClickListener(new RideEstimationDestinationClickListener(this));
        confirmButton.setOnClickListener(new RideEstimationConfirmClickListener(this));
        findViewById(R.id.ride_estimation_cancel).setOnClickListener(new RideEstimationCancelClickListener(this));

        ServiceLocator serviceLocator = ServiceLocator.getInstance(this);
        requestQueue = serviceLocator.getRequestQueue();
        apiUrls = serviceLocator.getApiUrls();
        authManager = serviceLocator.getAuthManager();

        // Saved state wins over the intent, so a destination picked before recreation is kept. The
        // object from either source must be non-null, because the lines below read it directly.
        if (savedInstanceState != null) {
            rideEstimation = savedInstanceState.getParcelable("ride_estimation");
        } else {
            rideEstimation = getIntent().getParcelableExtra("forward_ride_estimation");
        }

        fromAddressText.setText(rideEstimation.getFromAddress());
        destinationAddressText.setText(rideEstimation.getDestinationAddress());
        // A destination kept from an earlier estimation is estimated again at once; without one the
        // destination search opens first.
        if (rideEstimation.getDestination() != null) {
            requestEstimation();
        } else {
            showIdle();
            // On recreation the search is not reopened. The user taps the destination text
            // instead, which opens the same search.
            if (savedInstanceState == null) {
                openDestinationSearch();
            }
        }
    }

    @Override
    protected void onStop() {
        // Drops a pending estimation request, which is tagged with this activity.
        requestQueue.cancelAll(this);
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("ride_estimation", rideEstimation);
    }

    final void openDestinationSearch() {
        Intent intent = new Intent(this, SearchPlacesActivity.class);
        String destinationAddress = rideEstimation.getDestinationAddress();
        // An empty string replaces a null address so the search starts blank. The pickup goes as
        // "app_data", which SearchPlacesActivity uses to list nearby places before any query.
        intent.putExtra("query", destinationAddress != null ? destinationAddress : "");
        intent.putExtra("app_data", rideEstimation.getFromLocation());
        intent.putExtra("hint_destination_location", getString(R.string.destination_address_text_hint));
        intent.putExtra("display_keyboard", true);
        // Request code 1 is matched in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled search, or any other request code, leaves the destination and the shown
        // state unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            LatLng placePos = data.getParcelableExtra("selected_location");
            String placeAddress = data.getStringExtra("selected_address");
            // Both extras are required. A result missing either is ignored and the previous state
            // stays on screen.
            if (placePos != null && placeAddress != null) {
                rideEstimation.setDestination(placePos);
                rideEstimation.setDestinationAddress(placeAddress);
                destinationAddressText.setText(placeAddress);
                requestEstimation();
            }
        }
    }

    /**
     * Sends the trip to the member's estimation URL. The vehicle type is sent only when a type is
     * chosen, as for an order.
     */
    private void requestEstimation() {
        // Confirm stays disabled from here until a response arrives, so an estimate for the old
        // destination cannot be confirmed for the new one.
        rideEstimation.clearEstimation();
        showProgress();

        // Requires a loaded user profile with its API URLs. Either being null throws a
        // NullPointerException.
        String url = apiUrls.buildApiUrl(authManager.getUserProfile().getApiUrls().getEstimationUrl());
        HashMap<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(rideEstimation.getVehicleType())) {
            params.put("vehicle_type", rideEstimation.getVehicleType());
        }
        // Coordinates go through formatLatLng and both addresses through truncateLongString before
        // they are sent as form parameters.
        params.put("from_location", ApiFormatUtils.formatLatLng(rideEstimation.getFromLocation()));
        params.put("from_address", ApiFormatUtils.truncateLongString(rideEstimation.getFromAddress()));
        params.put("destination", ApiFormatUtils.formatLatLng(rideEstimation.getDestination()));
        params.put("destination_address", ApiFormatUtils.truncateLongString(rideEstimation.getDestinationAddress()));

        GsonRequest<RideEstimation> request = new GsonRequest<>(
                Request.Method.POST, url, authManager.getAuthHeaders(), params,
                RideEstimation.class,
                new RideEstimationResponseListener(this),
                new RideEstimationErrorListener(this));
        // The tag lets onStop cancel this request with cancelAll(this).
        request.setTag(this);
        requestQueue.add(request);
    }

    /**
     * The returned estimation replaces the forwarded one, so its destination goes back to Home.
     * Amounts are cents, distances metres and durations seconds.
     */
    final void showEstimation(RideEstimation estimation) {
        rideEstimation = estimation;
        progressView.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        // Example: an amount of 1250 cents is divided by 100.0 and shown as 12.50 in the app's
        // currency format.
        amountText.setText(AppInfo.getCurrencyFormat().format(estimation.getAmount() / 100.0));
        // Example: 8300 metres is passed to the distance string as 8.3.
        distanceText.setText(getString(R.string.ride_estimation_distance, estimation.getDistance() / 1000f));
        // Example: 750 seconds is 12.5 minutes, which Math.round turns into 13, because it rounds
        // halves up.
        durationText.setText(getString(R.string.ride_estimation_duration, Math.round(estimation.getDuration() / 60f)));
        resultLayout.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(true);
    }

    /**
     * A new destination has to be picked to try again.
     */
    final void onEstimationFailed() {
        progressView.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.VISIBLE);
        confirmButton.setEnabled(false);
    }

    /**
     * The confirm button is enabled only by showEstimation, so a confirm from the button returns
     * the server's estimate.
     */
    final void confirmEstimate() {
        Intent data = new Intent();
        data.putExtra("ride_estimation", rideEstimation);
        setResult(RESULT_OK, data);
        finish();
    }

    final void cancelEstimate() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * State before any destination: only the addresses show, and confirm is disabled.
     */
    private void showIdle() {
        progressView.setVisibility(View.GONE);
        resultLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        confirmButton.setEnabled(false);
    }

    /**
     * While a request runs, only the spinner shows and confirm stays disabled.
     */
    private void showProgress() {
        progressView.setVisibility(View.VISIBLE);
        resultLayout.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
        confirmButton.setEnabled(false);
    }
}
