package com.ixtalia.mapool.volley;

import com.android.volley.DefaultRetryPolicy;

/**
 * Retry policy with a 5 second default timeout and no retries.
 */
public class PlacesRetryPolicy extends DefaultRetryPolicy {

    public PlacesRetryPolicy() {
        // With zero retries the 1.5 backoff multiplier never applies, leaving a single attempt
        // with a 5000 ms timeout.
        super(5000, 0, 1.5F);
    }

    public PlacesRetryPolicy(int duration) {
        super(duration, 0, 1.5F);
    }

}
