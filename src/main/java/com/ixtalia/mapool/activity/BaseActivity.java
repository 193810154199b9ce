package com.ixtalia.mapool.activity;

import android.os.Bundle;

import com.ixtalia.mapool.MapoolApp;
import com.ixtalia.mapool.analytics.AnalyticsTracker;

/**
 * Reports start and stop to the app's tracker. eventBus is set in onCreate, which always runs
 * before onStart.
 */
public abstract class BaseActivity extends android.support.v7.app.AppCompatActivity {
    AnalyticsTracker eventBus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        eventBus = ((MapoolApp) getApplication()).getTracker();
    }

    @Override
    protected void onStart() {
        super.onStart();
        eventBus.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        eventBus.onActivityStop(this);
    }
}
