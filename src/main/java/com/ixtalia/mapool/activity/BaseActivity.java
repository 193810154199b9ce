package com.ixtalia.mapool.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.ixtalia.mapool.MapoolApp;
import com.ixtalia.mapool.analytics.AnalyticsTracker;

/**
 * Reports start and stop to the app's tracker. analyticsTracker is set in onCreate, which always
 * runs before onStart.
 */
public abstract class BaseActivity extends AppCompatActivity {
    AnalyticsTracker analyticsTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        analyticsTracker = ((MapoolApp) getApplication()).getTracker();
    }

    @Override
    protected void onStart() {
        super.onStart();
        analyticsTracker.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        analyticsTracker.onActivityStop(this);
    }
}
