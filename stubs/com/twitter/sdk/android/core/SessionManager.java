// Stand-in for com.twitter.sdk.android.core.SessionManager (Twitter core for Fabric, not served here): keeps
// the active session of a kit (Digits).
package com.twitter.sdk.android.core;

public interface SessionManager<T> {

    T getActiveSession();

    void setActiveSession(T session);

    void clearActiveSession();
}
