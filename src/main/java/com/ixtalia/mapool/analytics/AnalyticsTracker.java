/*
 * Defines the analytics calls that every backend must implement: screen views, events, exceptions,
 * and activity start and stop hooks. The final helpers on top of these hooks are not overridable
 * and fix how redirections, issues and logged exceptions turn into events or exception reports.
 */
package com.ixtalia.mapool.analytics;

import android.app.Activity;
import android.content.Context;

public abstract class AnalyticsTracker
{
    private Context mContext;

    public AnalyticsTracker(Context context) {
        mContext = context;
    }

    public abstract void sendScreen(String screen);
    public abstract void sendEvent(String category, String action, String label);
    public abstract void sendException(String message, Throwable exception);

    public abstract void onActivityStart(Activity activity);
    public abstract void onActivityStop(Activity activity);

    /**
     * The "Redirection" category groups these events, with the app name as action and the screen
     * name as label.
     */
    public final void trackRedirection(String appName, String screenName) {
        sendEvent("Redirection", appName, screenName);
    }

    /**
     * Sent as an event with category "Issue", action step and label message.
     */
    public final void trackIssue(String step, String message) {
        sendEvent("Issue", step, message);
    }

    public final void logException(Throwable throwable) {
        // The current thread's name is passed as the message argument, which
        // GoogleAnalyticsTracker forwards to its parser as the thread name.
        sendException(Thread.currentThread().getName(), throwable);
    }
}
