package com.ixtalia.mapool;

import android.app.Application;

import com.ixtalia.mapool.analytics.AnalyticsTracker;
import com.ixtalia.mapool.analytics.GoogleAnalyticsTracker;

public class MapoolApp extends Application {
    AnalyticsTracker services;

    /**
     * Synchronized so that concurrent first calls create only one tracker.
     */
    public synchronized AnalyticsTracker getServices() {
        if (services == null)
            services = new GoogleAnalyticsTracker(this);

        return services;
    }
}
