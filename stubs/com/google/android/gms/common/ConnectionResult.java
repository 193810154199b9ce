// Stand-in for Google Play services (play-services-base, not served here; the real client needs the Play services app).
// The result of a Play services check or connection; here it never carries a resolution.
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }

    public int getErrorCode() {
        return statusCode;
    }

    public boolean hasResolution() {
        return false;
    }
}
