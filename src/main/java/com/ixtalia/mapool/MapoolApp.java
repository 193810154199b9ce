/*
 * Application subclass that creates one analytics tracker on the first request. It is synchronized
 * so concurrent callers share the same instance.
 */
package com.ixtalia.mapool;

import android.app.Application;

import com.ixtalia.mapool.analytics.AnalyticsTracker;
import com.ixtalia.mapool.analytics.GoogleAnalyticsTracker;

public class MapoolApp extends Application {
    AnalyticsTracker tracker;

    public synchronized AnalyticsTracker getTracker() {
        if (tracker == null)
            tracker = new GoogleAnalyticsTracker(this);

        return tracker;
    }
}
