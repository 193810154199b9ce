// Stand-in for com.google.android.gms.analytics.Tracker (Google Play services analytics v4, not served here):
// each hit sent, merged with the tracker's own parameters (the screen name), is kept by its GoogleAnalytics.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private final GoogleAnalytics analytics;
    private final Map<String, String> params = new HashMap<String, String>();

    Tracker(GoogleAnalytics analytics) {
        this.analytics = analytics;
    }

    public void setScreenName(String screenName) {
        params.put("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> merged = new HashMap<String, String>(params);
        if (hit != null) {
            merged.putAll(hit);
        }
        // The hit is stored, never dispatched, and lacks the tracking and client ids the real
        // tracker adds.
        analytics.addHit(merged);
    }
}
