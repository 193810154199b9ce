// Stand-in for Google Play services (play-services-location, not served here; the real client needs the Play services app).
// Receives the fixes that LocationServices.FusedLocationApi hands on from Android's LocationManager.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
