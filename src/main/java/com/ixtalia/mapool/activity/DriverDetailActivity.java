/*
 * Shows a driver profile from a Driver parcel nested inside an internal bundle in the intent. The
 * driver is bound into the DriverDetailFragment declared in the layout, and the driver's feedback
 * list is requested for the FeedbackListFragment. When the signed-in profile is that driver, the
 * title changes and a menu with the user's rides and feedback is added. Requests tagged with this
 * activity are cancelled in onStop.
 */
package com.ixtalia.mapool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import com.android.volley.RequestQueue;
import com.ixtalia.mapool.AuthManager;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.activity.fragment.DriverDetailFragment;
import com.ixtalia.mapool.activity.fragment.FeedbackListFragment;
import com.ixtalia.mapool.api.mapping.Driver;
import com.ixtalia.mapool.api.mapping.UserProfile;
import com.ixtalia.mapool.api.mapping.list.PaginatedFeedbackList;
import com.ixtalia.mapool.volley.JsonRequester;

/**
 * Activity for viewing Driver profile.
 */
public class DriverDetailActivity extends BaseActivity {
    private static final String TAG = DriverDetailActivity.class.getSimpleName();

    private boolean isCurrentUserDriver;
    private RequestQueue requestQueue;
    private AuthManager authManager;

    public static void start(Context context, Driver driver) {
        Intent intent = new Intent(context, DriverDetailActivity.class);
        Bundle internalBundle = new Bundle(1);
        internalBundle.putParcelable("com.ixtalia.mapool.driver", driver);
        // The driver travels inside a nested bundle, which onCreate reads back under the same two
        // keys.
        intent.putExtra("com.ixtalia.mapool.internal_bundle", internalBundle);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ServiceLocator serviceLocator = ServiceLocator.getInstance(this);
        requestQueue = serviceLocator.getRequestQueue();
        authManager = serviceLocator.getAuthManager();

        setContentView(R.layout.driver_detail_with_feedbacks);

        Bundle internalBundle = getIntent().getBundleExtra("com.ixtalia.mapool.internal_bundle");
        Driver driver = null;
        if (internalBundle != null) {
            driver = internalBundle.getParcelable("com.ixtalia.mapool.driver");
        }

        // Without a driver, the layout is left unbound, no title is set and no feedback is
        // requested.
        if (driver == null) {
            Log.e(TAG, "Can not show driver info in DriverDetailActivity: Driver is not set");
        } else {
            DriverDetailFragment fragment = (DriverDetailFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.driver_detail_fragment);

            // Both fragments are looked up in the inflated layout, so nothing is bound when either
            // one is absent.
            if (fragment != null) {
                fragment.bindDriver(driver, false, false);
            }

            loadFeedbacks(driver.getFeedbacksAsDriverUrl());

            UserProfile userProfile = authManager.getUserProfile();
            // onCreateOptionsMenu reads this flag, so it has to be set here during onCreate. A
            // null profile counts as not being the driver.
            if (userProfile != null && userProfile.isCurrentDriver(driver)) {
                // If the user is viewing the current driver's profile,
                // then we add 2 actions :
                // - Open My Feedback
                // - Open "My Rides"
                isCurrentUserDriver = true;
                setTitle(R.string.driver_profile_label);
            } else {
                isCurrentUserDriver = false;
                setTitle(R.string.label_activity_driver_detail);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (isCurrentUserDriver) {
            getMenuInflater().inflate(R.menu.activity_driver_detail_current_profile, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    private void loadFeedbacks(String feedbacksUrl) {
        // Both a null and an empty feedback URL stop the load before any request is built.
        if (feedbacksUrl == null || feedbacksUrl.isEmpty()) {
            Log.w(TAG, "Feedback won't be loaded: " + feedbacksUrl + " is empty");
            return;
        }

        FeedbackListFragment fragment = (FeedbackListFragment) getSupportFragmentManager()
                .findFragmentById(R.id.feedbacks_fragment);

        // With no feedback fragment in the layout, no request is made.
        if (fragment != null) {
            JsonRequester<PaginatedFeedbackList> feedBackRequester = new JsonRequester<>(
                    this,
                    requestQueue, PaginatedFeedbackList.class, null,
                    new FeedbackListResponseListener(this, fragment));
            feedBackRequester.load(feedbacksUrl);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes to the parent activity within the same task, not just back.
                NavUtils.navigateUpFromSameTask(this);
                break;

            case R.id.menu_item_my_rides:
                RideListActivity.start(this);
                break;

            case R.id.menu_item_my_feedback:
                FeedbackListActivity.start(this);
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

    @Override
    protected void onStop() {
        // Pending Volley requests tagged with this activity are cancelled when it stops.
        requestQueue.cancelAll(this);
        super.onStop();
    }
}
