/*
 * Sends screens, events and exceptions to Google Analytics through one Tracker. The constructor
 * fetches the shared GoogleAnalytics instance and creates the tracker. It then installs an
 * uncaught-exception reporter that shares the parser later used by sendException.
 */
package com.ixtalia.mapool.analytics;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.ExceptionParser;
import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.util.AppInfo;

import java.util.Arrays;

public class GoogleAnalyticsTracker extends AnalyticsTracker
{
    GoogleAnalytics analytics;
    Tracker tracker;
    ExceptionParser exceptionParser;

    public GoogleAnalyticsTracker(Context context) {
        super(context);
        analytics = GoogleAnalytics.getInstance(context);
        // Debug builds run in dry-run mode, so hits are built and logged verbosely but not sent.
        if(AppInfo.isDebugBuild(context)){
            analytics.setDryRun(true);
            analytics.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
        }
        // Must come before setupExceptionHandler, which hands this tracker to the reporter.
        tracker = analytics.newTracker(R.xml.google_analytics);
        setupExceptionHandler(context, tracker);
    }

    /**
     * Also sets exceptionParser, which sendException needs, so this must run in the constructor
     * before any exception is sent.
     */
    private void setupExceptionHandler(Context context , Tracker tracker) {
        // "com.ixtalia.mapool" is the only entry in families.
        exceptionParser = new AppExceptionParser(context, Arrays.asList("com.ixtalia.mapool"));
        // The reporter is given the existing default handler, so after reporting it passes the
        // crash on to that handler.
        ExceptionReporter exceptionReporter = new ExceptionReporter(tracker, Thread.getDefaultUncaughtExceptionHandler(), context);
        exceptionReporter.setExceptionParser(exceptionParser);
        // From here on, uncaught exceptions on threads without their own handler reach the
        // reporter first.
        Thread.setDefaultUncaughtExceptionHandler(exceptionReporter);
    }

    @Override
    public void onActivityStart(Activity activity) {
        analytics.reportActivityStart(activity);
    }

    @Override
    public void onActivityStop(Activity activity) {
        analytics.reportActivityStop(activity);
    }

    @Override
    public void sendScreen(String screenName) {
        // The screen name stays set on the tracker, so later hits from this tracker also carry it
        // until it is changed.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void sendEvent(String category, String action, String label) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build());
    }

    public void sendHit(String message) {
        // Every exception hit from this method is marked non-fatal; fatal crash reports come only
        // from the reporter set up in the constructor.
        tracker.send(new HitBuilders.ExceptionBuilder()
        .setDescription(message)
        .setFatal(false).build());
    }

    @Override
    public void sendException(String message, Throwable exception) {
        // message is used as the thread name, so trackers pass the thread name here, giving for
        // example "IOException (@a.B:c:7) {main}".
        sendHit(exceptionParser.getDescription(message, exception));
    }
}
