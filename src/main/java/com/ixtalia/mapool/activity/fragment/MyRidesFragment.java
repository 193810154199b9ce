/*
 * Shows a list of rides loaded from a URL given at creation, inside a child RideListFragment
 * declared in the layout. newInstance stores the URL and a driver flag as arguments. onCreateView
 * fetches services, picks the expansion field list from the flag, shows the progress bar and
 * starts the load. The response goes to RidesResponseListener, which is given this fragment and
 * its hideProgress method. onStop cancels requests tagged with this fragment and hides the
 * progress bar.
 */
package com.ixtalia.mapool.activity.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.ixtalia.mapool.AuthManager;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.api.mapping.list.PaginatedRideList;
import com.ixtalia.mapool.volley.JsonRequester;

import java.util.Arrays;
import java.util.List;

public class MyRidesFragment extends TrackedFragment {
    private static final String TAG = MyRidesFragment.class.getSimpleName();

    ProgressBar progressBar;

    TextView myRidesText;

    /**
     * Looked up through the child fragment manager; when it is not found, loadRides sends no
     * request and the progress bar stays visible.
     */
    RideListFragment rideListFragment;

    /** Parameters **/
    private static final String RIDES_URL_PARAM = "rides_url";
    private static final String IS_FOR_DRIVER_PARAM = "is_for_driver";

    // Manages the request queue
    private RequestQueue requestQueue;

    // Manages the Bitmap downloads
    private ImageLoader imageLoader;

    /**
     * Field names passed to JsonRequester with the ride request: two for this list, three for
     * driverRideFields.
     */
    private final List passengerRideFields =
            Arrays.asList("payment", "passenger");

    private final List driverRideFields =
            Arrays.asList("payment", "driver", "member");

    private List rideFields;

    private AuthManager authManager;

    /**
     * The URL and flag go into the arguments Bundle so they survive recreation.
     */
    public static MyRidesFragment newInstance(
            String ridesUrl, boolean forDriver) {
        MyRidesFragment fragment = new MyRidesFragment();
        Bundle bundle = new Bundle();
        bundle.putString(RIDES_URL_PARAM, ridesUrl);
        bundle.putBoolean(IS_FOR_DRIVER_PARAM, forDriver);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.my_rides_fragment, container, false);
        ServiceLocator serviceLocator = ServiceLocator.getInstance(getActivity());
        requestQueue = serviceLocator.getRequestQueue();
        imageLoader = serviceLocator.getImageLoader();
        authManager = serviceLocator.getAuthManager();

        rideListFragment =
                (RideListFragment)getChildFragmentManager().findFragmentById(R.id.profile_my_rides_fragment);
        progressBar = (ProgressBar) rootView.findViewById(R.id.ride_and_feedback_progress);
        myRidesText = (TextView) rootView.findViewById(R.id.my_rides_texview);

        String ridesUrl = null;
        boolean forDriver = false;
        Bundle bundle = getArguments();
        if (bundle != null) {
            ridesUrl = bundle.getString(RIDES_URL_PARAM);
            forDriver = bundle.getBoolean(IS_FOR_DRIVER_PARAM);
        }
        // When forDriver is true the two-entry passengerRideFields is used; otherwise
        // driverRideFields is used.
        rideFields = (forDriver)?passengerRideFields:driverRideFields;

        loadRides(ridesUrl);

        return rootView;
    }

    /**
     * The progress bar is shown before the checks; an empty URL hides it again. Otherwise only
     * hideProgress or onStop hide it.
     */
    private void loadRides(String ridesUrl) {
        // Display the progress bar
        progressBar.setVisibility(View.VISIBLE);

        // Covers both a null URL and an empty one, for example when the fragment was created
        // without arguments.
        if (TextUtils.isEmpty(ridesUrl)) {
            Log.w(TAG, "Rides won't be loaded: " + ridesUrl + " is empty");
            hideProgress();
        } else if (rideListFragment != null) {
            // A new requester is built on each call; its result goes to RidesResponseListener,
            // which holds this fragment.
            JsonRequester<PaginatedRideList> ridesRequest =
                    new JsonRequester<>(getActivity(), requestQueue,
                            PaginatedRideList.class, rideFields,
                            new RidesResponseListener(this));
            ridesRequest.load(ridesUrl);
        }
    }

    final void hideProgress()
    {
        // Checked because progressBar is null until onCreateView has looked it up.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        // Cancel all pending requests
        requestQueue.cancelAll(this);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        super.onStop();
    }
}
