// Stand-in for Google Play services (play-services-base, not served here; the real client needs the Play services app).
// Names an API that a GoogleApiClient is built with (LocationServices.API).
package com.google.android.gms.common.api;

public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
