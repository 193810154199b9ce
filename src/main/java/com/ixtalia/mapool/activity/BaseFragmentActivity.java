package com.ixtalia.mapool.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.ixtalia.mapool.MapoolApp;
import com.ixtalia.mapool.analytics.AnalyticsTracker;

/**
 * Tracks start and stop the same way as BaseActivity, for FragmentActivity subclasses; onCreate
 * assigns the analyticsTracker that onStart and onStop use.
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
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
