// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (Google Play services analytics v4, not served
// here). One instance per process; its trackers keep every hit they send in memory (getHits()) instead of
// dispatching it, so a test can read them.
package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    private final LevelLogger logger = new LevelLogger();
    private boolean dryRun;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** A tracker for the given configuration resource; its hits are kept by this instance. */
    public Tracker newTracker(int configResId) {
        // configResId is ignored, so every tracker starts with no parameters. The real method
        // reads tracker settings, such as the tracking id, from that XML resource.
        return new Tracker(this);
    }

    public void setDryRun(boolean dryRun) {
        this.dryRun = dryRun;
    }

    public Logger getLogger() {
        return logger;
    }

    /** Activity auto-tracking is off in this stand-in: nothing to report. */
    public void reportActivityStart(Activity activity) {
    }

    public void reportActivityStop(Activity activity) {
    }

    /** Every hit sent by this instance's trackers, oldest first. */
    public List<Map<String, String>> getHits() {
        return hits;
    }

    void addHit(Map<String, String> hit) {
        hits.add(hit);
    }

    private static class LevelLogger implements Logger {
        private int logLevel;

        @Override
        public void setLogLevel(int level) {
            logLevel = level;
        }
    }
}
