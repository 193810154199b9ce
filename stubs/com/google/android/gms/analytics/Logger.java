// Stand-in for com.google.android.gms.analytics.Logger (Google Play services analytics v4, not served here):
// the analytics log level, kept by GoogleAnalytics.
package com.google.android.gms.analytics;

public interface Logger {

    interface LogLevel {
        int VERBOSE = 0;
    }

    void setLogLevel(int level);
}
