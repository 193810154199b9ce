/*
 * Volley retry policies that make exactly one attempt: the timeout is fixed or given by the
 * caller, and the retry count is always 0.
 */
package com.ixtalia.mapool.volley;

import com.android.volley.DefaultRetryPolicy;

/**
 * Retry policy with a 5 second default timeout and no retries.
 */
public class NoRetryPolicy extends DefaultRetryPolicy {

    public NoRetryPolicy() {
        // With zero retries the 1.5 backoff multiplier never applies, leaving a single attempt
        // with a 5000 ms timeout.
        super(5000, 0, 1.5F);
    }

    public NoRetryPolicy(int timeoutMs) {
        // Same single attempt, with the caller's timeout in ms.
        super(timeoutMs, 0, 1.5F);
    }

}
