// Stand-in for Google Play services (play-services-maps, not served here; the real client needs the Play services app).
// The map's UI switches; nothing is drawn, so they are only kept.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean myLocationButtonEnabled = true;

    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        this.myLocationButtonEnabled = enabled;
    }
}
