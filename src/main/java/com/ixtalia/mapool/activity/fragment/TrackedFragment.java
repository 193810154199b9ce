/*
 * Base fragment that reports each resume as a screen view, named by the runtime subclass's simple
 * name, to a tracker fetched in onCreate.
 */
package com.ixtalia.mapool.activity.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ixtalia.mapool.MapoolApp;
import com.ixtalia.mapool.analytics.AnalyticsTracker;

public abstract class TrackedFragment
        extends Fragment {
    AnalyticsTracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity's application must be a MapoolApp, or this cast throws.
        MapoolApp app = (MapoolApp) getActivity().getApplication();
        tracker = app.getTracker();
    }

    @Override
    public void onResume() {
        super.onResume();
        String className = getClass().getSimpleName();
        tracker.sendScreen(className);
    }

}
