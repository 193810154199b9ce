// Stand-in for Google Play services (play-services-location, not served here; the real client needs the Play services app).
// The fused location provider hands on to Android's LocationManager (GPS and network providers, both
// "fused"), so Robolectric's ShadowLocationManager can set the locations.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class LocationServices {
    public static final Api API = new Api("LocationServices.API");
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocation();

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    private LocationServices() {
    }

    private static final class FusedLocation implements FusedLocationProviderApi {
        private final Map<LocationListener, android.location.LocationListener> forwarders =
                new HashMap<LocationListener, android.location.LocationListener>();

        /**
         * The newest last known GPS or network location, or null.
         */
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            // The client is never checked for a connection here, while the real API throws
            // IllegalStateException when it is not connected.
            LocationManager locationManager = locationManager(client);
            Location best = null;
            for (String provider : PROVIDERS) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best;
        }

        /**
         * A new request for the same listener replaces the old one; fixes come on the main looper,
         * as often as the request's fastest interval lets them (other apps' fixes reach a fused
         * client that often too).
         */
        @Override
        public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                        final LocationListener listener) {
            removeLocationUpdates(client, listener);
            android.location.LocationListener forwarder = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
            forwarders.put(listener, forwarder);
            LocationManager locationManager = locationManager(client);
            List<String> providers = locationManager.getAllProviders();
            for (String provider : PROVIDERS) {
                if (providers.contains(provider)) {
                    // Only fastestInterval reaches LocationManager; priority and interval are not
                    // consulted. The minimum distance of 0 lets every fix through.
                    locationManager.requestLocationUpdates(provider, request.fastestInterval, 0f, forwarder,
                            Looper.getMainLooper());
                }
            }
        }

        @Override
        public synchronized void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            android.location.LocationListener forwarder = forwarders.remove(listener);
            if (forwarder != null) {
                locationManager(client).removeUpdates(forwarder);
            }
        }

        private static LocationManager locationManager(GoogleApiClient client) {
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }
}
