// Stand-in for com.google.android.gms.analytics.ExceptionReporter (Google Play services analytics v4, not served
// here): an uncaught-exception handler that sends a fatal exception hit on its tracker, then hands the
// exception to the handler it replaced.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;

public class ExceptionReporter implements Thread.UncaughtExceptionHandler {

    private final Tracker tracker;
    private final Thread.UncaughtExceptionHandler originalHandler;
    private ExceptionParser exceptionParser;

    public ExceptionReporter(Tracker tracker, Thread.UncaughtExceptionHandler originalHandler, Context context) {
        this.tracker = tracker;
        this.originalHandler = originalHandler;
        this.exceptionParser = new StandardExceptionParser(context, new ArrayList<String>());
    }

    public void setExceptionParser(ExceptionParser exceptionParser) {
        this.exceptionParser = exceptionParser;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        String description = "UncaughtException";
        if (exceptionParser != null) {
            description = exceptionParser.getDescription(thread != null ? thread.getName() : null, throwable);
        }
        // The hit only joins GoogleAnalytics' in-memory list here. The real reporter also forces a
        // dispatch of queued hits before calling the handler it replaced.
        tracker.send(new HitBuilders.ExceptionBuilder()
                .setDescription(description)
                .setFatal(true)
                .build());
        if (originalHandler != null) {
            originalHandler.uncaughtException(thread, throwable);
        }
    }
}
