/*
 * Builds a tabbed feedback screen for the signed-in user from the feedback URLs in the stored
 * profile. A passenger tab is always present, and a driver tab is placed first when the profile
 * has a non-empty driver feedback URL. The tab titles and their count go to FeedbackPagerAdapter,
 * and the SlidingTabLayout is bound to the pager after the adapter is set.
 */
package com.ixtalia.mapool.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.ixtalia.mapool.AuthManager;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.api.mapping.UserProfile;
import com.ixtalia.mapool.widget.SlidingTabLayout;

public class FeedbackListActivity extends BaseActivity {

    /**
     * Both URLs stay null when the profile, or its driver or member part, is missing.
     */
    String passengerFeedbackUrl;
    String driverFeedbackUrl;
    ViewPager viewPager;
    SlidingTabLayout tabLayout;
    FeedbackPagerAdapter pagerAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackListActivity.class);
        // REORDER_TO_FRONT brings an existing instance of this screen forward instead of starting
        // another one.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Zero elevation removes the action bar's shadow above the tab strip.
        getSupportActionBar().setElevation(0);
        setContentView(R.layout.feedback_and_rides_list_layout);

        ServiceLocator serviceLocator = ServiceLocator.getInstance(this);
        AuthManager authManager = serviceLocator.getAuthManager();
        UserProfile profile = authManager.getUserProfile();
        if (profile != null) {
            if (profile.getDriver() != null) {
                driverFeedbackUrl = profile.getDriver().getFeedbacksAsDriverUrl();
            }
            if (profile.getMember() != null) {
                passengerFeedbackUrl = profile.getMember().getFeedbacksAsPassengerUrl();
            }
        }

        String[] tabTitles;
        // With a driver URL the titles are driver then passenger, giving a count of 2. Without
        // one, only the passenger title remains, giving a count of 1.
        if (!TextUtils.isEmpty(driverFeedbackUrl)) {
            tabTitles = new String[]{
                    getString(R.string.feedback_and_ride_as_driver),
                    getString(R.string.feedback_and_ride_as_passenger)
            };
        } else {
            tabTitles = new String[]{
                    getString(R.string.feedback_and_ride_as_passenger)
            };
        }
        viewPager = (ViewPager) findViewById(R.id.my_feedback_pager);

        tabLayout = (SlidingTabLayout) findViewById(R.id.tabs);
        pagerAdapter = new FeedbackPagerAdapter(this,
                getSupportFragmentManager(), tabTitles, tabTitles.length);
        // The adapter is set on the pager before setViewPager, so the tab strip is bound to a
        // pager that already has pages.
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setDistributeEvenly(true);
        tabLayout.setCustomTabColorizer(new FeedbackListColorProvider(this));
        tabLayout.setViewPager(viewPager);

        setTitle(R.string.menu_item_my_feedback);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_feedback_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up only finishes this activity, going back to whatever screen launched it.
                finish();
                break;

            case R.id.menu_item_my_rides:
                // start() uses its own intent flags, and this screen stays on the back stack
                // beneath it.
                RideListActivity.start(this);
                break;

            default:
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }
}
