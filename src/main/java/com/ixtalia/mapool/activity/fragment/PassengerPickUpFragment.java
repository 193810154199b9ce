/*
 * Pick-up screen for a RideOrder read from the arguments: it embeds a MemberDetailFragment for the
 * ordering member, offers a button that opens navigation to the pick-up location, and has a
 * slide-to-start control. Completing the slide POSTs to the order's start URL. On success the
 * returned Ride goes to the RideSelectionListener; on failure a toast is shown and the slider is
 * reset. The listener is set directly by newInstance rather than stored in the arguments, so after
 * recreation it is null until set again.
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
import com.ixtalia.mapool.api.mapping.RideOrder;
import com.ixtalia.mapool.util.MapIntents;
import com.ixtalia.mapool.volley.GsonRequest;
import com.ixtalia.mapool.widget.SlideToUnlock;
import com.ixtalia.mapool.widget.UnlockListener;

import java.lang.reflect.Field;
import java.util.Arrays;

public class PassengerPickUpFragment extends TrackedFragment implements UnlockListener {

    private static final String TAG = PassengerPickUpFragment.class.getSimpleName();

    /**
     * Arguments key for the parcelled RideOrder.
     */
    private static final String RIDEORDER_PARAM = "rideorder";

    // User information
    private AuthManager authManager;

    // Manages the request queue
    private RequestQueue requestQueue;

    // Used to build API URLs
    private ApiUrls apiUrls;

    // GPS button
    private View startGpsButton;

    // "Slide to start" button
    private SlideToUnlock startRideSlider;

    // Current RideOrder
    RideOrder rideOrder;

    /**
     * Set through setPickUpListener; onStartRideSuccess skips the call while it is null.
     */
    RideSelectionListener pickUpListener;

    public static PassengerPickUpFragment newInstance(RideOrder rideOrder,
                                               RideSelectionListener pickUpListener) {
        PassengerPickUpFragment fragment = new PassengerPickUpFragment();
        Bundle args = new Bundle();
        args.putParcelable(RIDEORDER_PARAM, rideOrder);
        fragment.setArguments(args);
        fragment.setPickUpListener(pickUpListener);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView =
                inflater.inflate(R.layout.passenger_pick_up_fragment, container, false);
        // Set the "slide to start" button
        startRideSlider = (SlideToUnlock) rootView.findViewById(R.id.start_ride_slide);
        startGpsButton = rootView.findViewById(R.id.start_gps_button);
        // The slider reports a completed slide through onUnlocked.
        startRideSlider.setOnUnlockListener(this);
        startGpsButton.setOnClickListener(new OpenNavigationClickListener(this));

        ServiceLocator serviceLocator = ServiceLocator.getInstance(getActivity());
        requestQueue = serviceLocator.getRequestQueue();
        apiUrls = serviceLocator.getApiUrls();
        authManager = serviceLocator.getAuthManager();

        Bundle bundle = getArguments();
        if (bundle != null) {
            // Get the RideOrder to process
            rideOrder = bundle.getParcelable(RIDEORDER_PARAM);
            // With no RideOrder the member panel stays empty, and both openNavigation and
            // startRide do nothing.
            if (rideOrder != null) {
                showMemberDetail(rideOrder.getByMember());
            }
        }
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Reset the child FragmentManager through reflection once detached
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
    
    public void setPickUpListener(RideSelectionListener pickUpListener) {
        this.pickUpListener = pickUpListener;
    }

    public void showMemberDetail(Member member) {
        if (member != null) {
            MemberDetailFragment newFragment = MemberDetailFragment.newInstance(member, true);

            // Uses replace, so a second call swaps the member panel instead of stacking another
            // fragment.
            getChildFragmentManager()
                    .beginTransaction()
                    .replace(R.id.member_detail_content_frame, newFragment)
                    .commit();
        }
    }

    final void openNavigation() {
        if (rideOrder != null) {
            String fromAddress = rideOrder.getFromAddress();
            // Falls back to a hint string so the navigation label is never empty.
            if (TextUtils.isEmpty(fromAddress)) {
                fromAddress = getString(R.string.address_text_hint);
            }
            MapIntents mapIntents = new MapIntents(getActivity());
            mapIntents.openNavigation(rideOrder.getFromLocation(), fromAddress);
        }
    }

    @Override
    public void onUnlocked() {
        // Start the ride now
        startRide();
    }

    private void startRide() {
        if (rideOrder != null) {
            // Create a new ride
            String url = ApiFormatUtils.appendExpandParam(
                    apiUrls.buildApiUrl(
                            rideOrder.getStartUrl()), Arrays.asList("passenger"));
            // POST with no body parameters and AuthManager's auth headers; the success and error
            // listeners both receive this fragment.
            GsonRequest<Ride> rideRequest = new GsonRequest<>(
                    Request.Method.POST, url,
                    authManager.getAuthHeaders(), null, Ride.class,
                    new StartRideResponseListener(this),
                    new StartRideErrorListener(this));
            // Tagged with the host activity, so a cancelAll using that activity also drops this
            // request.
            rideRequest.setTag(getActivity());
            // Add the request to the RequestQueue.
            requestQueue.add(rideRequest);

        }
    }

    final void onStartRideError(VolleyError error){
        Log.e(TAG, "Failed to start ride order: " + error);
        // The toast needs an attached activity; the slider is reset in every case so the user can
        // slide again.
        if (isAdded()) {
            Toast.makeText(getActivity(), getResources().getString(R.string.ride_start_failed),
                    Toast.LENGTH_LONG).show();
        }
        startRideSlider.reset();
    }
    final void onStartRideSuccess(final Ride ride){
        // The listener decides what follows a started ride; this fragment shows nothing itself.
        if (pickUpListener != null) {
            pickUpListener.onRideSelected(ride);
        }
    }

}
