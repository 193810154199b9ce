package com.ixtalia.mapool.analytics;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.j;
import com.google.android.gms.analytics.k;
import com.google.android.gms.analytics.l;
import com.google.android.gms.analytics.p;
import com.google.android.gms.analytics.q;
import com.google.android.gms.analytics.s;
import com.google.android.gms.analytics.v;
import com.ixtalia.mapool.R;
import com.ixtalia.mapool.util.AppInfo;

import java.util.Arrays;

public class GoogleAnalyticsTracker extends AnalyticsTracker
{
    l analytics;
    v tracker;
    j exceptionParser;

    public GoogleAnalyticsTracker(Context context) {
        super(context);
        analytics = l.u(context);
        // Debug builds get extra settings on analytics before the tracker is created.
        if(AppInfo.isDebugBuild(context)){
            analytics.I(true);
            analytics.gf().bs(0);
        }
        // Tracker settings come from the R.xml.google_analytics resource.
        tracker = analytics.br(R.xml.google_analytics);
        setupExceptionHandler(context, tracker);
    }

    private void setupExceptionHandler(Context context , v tracker) {
        // "com.ixtalia.mapool" is the only entry in families.
        exceptionParser = new AppExceptionParser(context, Arrays.asList("com.ixtalia.mapool"));
        // The current default handler is read before it is replaced, so exceptionReporter receives
        // the previous handler rather than itself. Each new instance adds another link to this
        // chain.
        k exceptionReporter = new k(tracker, Thread.getDefaultUncaughtExceptionHandler(), context);
        exceptionReporter.a(exceptionParser);
        Thread.setDefaultUncaughtExceptionHandler(exceptionReporter);
    }

    @Override
    public void onActivityStart(Activity activity) {
        analytics.l(activity);
    }

    @Override
    public void onActivityStop(Activity activity) {
        analytics.n(activity);
    }

    @Override
    public void sendScreen(String screenName) {
        tracker.Q(screenName);
        tracker.d(new s().gl());
    }

    @Override
    public void sendEvent(String category, String action, String label) {
        tracker.d(new p()
                .J(category)
                .K(action)
                .L(label)
                .gl());
    }

    public void sendHit(String message) {
        tracker.d(new q()
        .M(message)
        .J(false).gl());
    }

    /**
     * exceptionParser is assigned during construction, before any hit can be sent.
     */
    @Override
    public void sendException(String message, Throwable exception) {
        sendHit(exceptionParser.a(message, exception));
    }
}
