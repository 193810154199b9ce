/*
 * Chooses which ride lists to show from the user profile. A driver gets a driver tab and then a
 * passenger tab; anyone else gets a single passenger tab. The titles and their count go to
 * RideListPagerAdapter, which also receives this activity. The matching URLs sit in the
 * package-visible page fields in the same order as the titles. The tab strip is then bound to the
 * pager, and Up only finishes the screen.
 */
package com.ixtalia.mapool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MenuItem;

import com.ixtalia.mapool.ApiUrls;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.api.mapping.UserProfile;
import com.ixtalia.mapool.widget.SlidingTabLayout;

/**
 * Lists the member's past rides, as driver and as passenger, in the same tabbed layout as
 * FeedbackListActivity.
 */
public class RideListActivity extends BaseActivity {

    /**
     * URL for the first tab: driver rides when a driver URL exists, otherwise passenger rides. It
     * is null when there is no profile.
     */
    String firstPageRides;
    /**
     * Set only when a driver tab exists; otherwise it stays null.
     */
    String secondPageRides;
    ViewPager viewPager;
    SlidingTabLayout tabLayout;
    RideListPagerAdapter pagerAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, RideListActivity.class);
        // Brings an existing instance of this screen to the front instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Zero elevation removes the action bar shadow above the tab strip.
        getSupportActionBar().setElevation(0);
        setContentView(R.layout.feedback_and_rides_list_layout);

        ServiceLocator serviceLocator = ServiceLocator.getInstance(this);
        ApiUrls apiUrls = serviceLocator.getApiUrls();
        UserProfile profile = serviceLocator.getAuthManager().getUserProfile();
        String driverRidesUrl = null;
        String passengerRidesUrl = null;
        // With no profile, both URLs stay null and only the passenger tab is shown.
        if (profile != null && profile.getApiUrls() != null) {
            // A profile without a driver object gets no driver URL, even if its API URLs include
            // one.
            if (profile.getDriver() != null) {
                driverRidesUrl = apiUrls.buildApiUrl(profile.getApiUrls().getRidesAsDriverUrl());
            }
            passengerRidesUrl = apiUrls.buildApiUrl(profile.getApiUrls().getRidesAsPassengerUrl());
        }

        String[] tabTitles;
        // The driver tab appears only with a non-empty driver rides URL, and it comes first.
        if (!TextUtils.isEmpty(driverRidesUrl)) {
            firstPageRides = driverRidesUrl;
            secondPageRides = passengerRidesUrl;
            tabTitles = new String[]{
                    getString(R.string.feedback_and_ride_as_driver),
                    getString(R.string.feedback_and_ride_as_passenger)
            };
        } else {
            firstPageRides = passengerRidesUrl;
            tabTitles = new String[]{
                    getString(R.string.feedback_and_ride_as_passenger)
            };
        }
        viewPager = (ViewPager) findViewById(R.id.my_feedback_pager);

        tabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
        // The page count equals the number of titles: 2 with a driver URL, otherwise 1.
        pagerAdapter = new RideListPagerAdapter(this,
                getSupportFragmentManager(), tabTitles, tabTitles.length);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setCustomTabColorizer(new RideListColorProvider(this));
        tabLayout.setViewPager(viewPager);

        setTitle(R.string.menu_item_my_rides);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            // Up only finishes, returning to whatever screen lies below rather than a fixed
            // parent.
            case android.R.id.home:
                finish();
                break;

            default:
                // Every other item goes to the base class, and its answer is returned.
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }
}
