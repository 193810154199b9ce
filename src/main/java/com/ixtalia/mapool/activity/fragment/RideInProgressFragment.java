/*
 * Gives the driver a view of the current passenger, a button that opens navigation to the
 * destination, and a slide control that ends the ride. newInstance puts the ride in the arguments
 * but sets the listener only on the instance. onCreateView reads the ride back and places a nested
 * MemberDetailFragment for the passenger. Completing the slide posts to the ride's end URL, and
 * the result reaches onEndRideSuccess or onEndRideFailed through helper listener classes, both of
 * which report to the listener.
 */
package com.ixtalia.mapool.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.ixtalia.mapool.ApiUrls;
import com.ixtalia.mapool.AuthManager;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.api.ApiFormatUtils;
import com.ixtalia.mapool.api.mapping.Member;
import com.ixtalia.mapool.api.mapping.Ride;
import com.ixtalia.mapool.util.MapIntents;
import com.ixtalia.mapool.volley.GsonRequest;
import com.ixtalia.mapool.widget.SlideToUnlock;
import com.ixtalia.mapool.widget.UnlockListener;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Shows the passenger of a ride in progress and lets the driver end the ride.
 * Use the {@link RideInProgressFragment#newInstance} factory method to
 * create this fragment.
 */
public class RideInProgressFragment extends TrackedFragment
        implements UnlockListener {

    /**
     * Used only for logging; the end-ride request is tagged with the activity instead.
     */
    private final static String TAG = RideInProgressFragment.class.getSimpleName();
    
    private RequestQueue requestQueue;
    
    private ApiUrls apiUrls;
    
    RideListener listener;

    /**
     * Read from the arguments in onCreateView. While it is null, opening the map and ending the
     * ride do nothing.
     */
    Ride ride;

    private View startGpsButton;
    private SlideToUnlock slideToUnlock;

    private AuthManager authManager;

    public static RideInProgressFragment newInstance(Ride ride, RideListener listener) {
        RideInProgressFragment fragment = new RideInProgressFragment();
        
        // Supply the ride as an argument.
        Bundle args = new Bundle();
        args.putParcelable("ride", ride);
        fragment.setArguments(args);
        
        // The listener is not in the arguments, so a fragment recreated from its arguments alone
        // has none until setListener is called again.
        fragment.setListener(listener);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ride_in_progress_fragment, container, false);

        slideToUnlock = (SlideToUnlock) view.findViewById(R.id.end_ride_slide);
        startGpsButton = view.findViewById(R.id.start_gps_button);

        slideToUnlock.setOnUnlockListener(this);
        startGpsButton.setOnClickListener(new OpenDestinationMapClickListener(this));

        ServiceLocator serviceLocator = ServiceLocator.getInstance(getActivity());
        requestQueue = serviceLocator.getRequestQueue();
        apiUrls = serviceLocator.getApiUrls();
        authManager = serviceLocator.getAuthManager();

        Bundle arguments = getArguments();
        if (arguments != null) {
            // A missing ride leaves the passenger area empty.
            ride = arguments.getParcelable("ride");
            if (ride != null) {
                // show passenger details
                showPassengerDetail(ride.getPassenger());
            }
        }

        return view;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        
        // reset the child fragment manager so a re-attached fragment gets a fresh one
        try {
            // Looks up the support Fragment's private field by name. If the field is not found or
            // cannot be set, the error is rethrown as a RuntimeException during detach.
            final Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void setListener(RideListener listener) {
        this.listener = listener;
    }
    
    public void showPassengerDetail(Member member) {
        // A null member leaves the detail frame as it is.
        if(member != null) {
            final MemberDetailFragment memberInfoFragment = MemberDetailFragment.newInstance(member, false);
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.member_detail_content_frame, memberInfoFragment)
                    .commit();
        }
    }

    final void openDestinationMap() {
        if(ride != null) {
            final String defaultLabel = getString(R.string.destination_label);
            // Falls back to the generic destination label when the ride's address is null or
            // empty.
            final String label = !TextUtils.isEmpty(ride.getDestinationAddress()) ? ride.getDestinationAddress() : defaultLabel;
            new MapIntents(getActivity()).openNavigation(ride.getDestination(), label);
        }
    }

    @Override
    public void onUnlocked() {
        requestEndRide();
    }

    private void requestEndRide() {
        if(ride != null) {
            // The ride's end URL is turned into a full API URL and asks for the passenger to be
            // expanded. The ride's own URL is captured for the error listener, which passes it to
            // onEndRideFailed.
            String url = apiUrls.buildApiUrl(ride.getEndUrl());
            url = ApiFormatUtils.appendExpandParam(url, Arrays.asList("passenger"));
            String rideUrl = ride.getUrl();

            GsonRequest<Ride> request = new GsonRequest<>(
                    Request.Method.POST,
                    url,
                    authManager.getAuthHeaders(),
                    null,
                    Ride.class,
                    new EndRideResponseListener(this),
                    new EndRideErrorListener(this, rideUrl)
            );
            // Tagged with the hosting activity, so cancelling requests by that activity also
            // cancels this one.
            request.setTag(getActivity());

            requestQueue.add(request);
        }
    }

    /**
     * Handle failure to end the ride
     * Reset the slider and notify the listener
     */
    final void onEndRideFailed(String rideUrl, VolleyError error) {
        Log.e(TAG, "Failed to stop ride order: " + error);
        Toast.makeText(getActivity(),
                getResources().getString(R.string.ride_end_failed),
                Toast.LENGTH_LONG).show();
        // The slider is put back so the driver can slide again. The listener is told the ride's
        // status changed, using the URL captured when the request was built.
        slideToUnlock.reset();

        if (listener != null) {
            listener.onRideStatusChanged(rideUrl);
        }
    }

    /**
     * Handle Ride response success
     */
    final void onEndRideSuccess(Ride ride) {
        // The ended ride returned by the server is passed to the listener; this fragment changes
        // no UI itself.
        if (listener != null) {
            listener.onRideLoaded(ride);
        }
    }
}
