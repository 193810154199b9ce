// Stand-in for com.google.android.gms.analytics.ExceptionParser (Google Play services analytics v4, not served
// here): turns an uncaught exception into the description of an exception hit.
package com.google.android.gms.analytics;

public interface ExceptionParser {

    String getDescription(String threadName, Throwable throwable);
}
