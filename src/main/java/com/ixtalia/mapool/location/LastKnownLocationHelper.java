/*
 * Returns a map position from a cached fix of any enabled location provider, or from coordinates
 * stored as string resources when no provider has one.
 */
package com.ixtalia.mapool.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;
import com.ixtalia.mapool.R;

import java.util.List;

public class LastKnownLocationHelper {

    /**
     * Return the last known location from the enabled providers, or the
     * default map position if no location is known.
     *
     * @return last known location
     */
    public static LatLng getLastKnownLatLng(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = locationManager.getProviders(true);
        Location lastKnownLocation = null;
        // Walks the enabled-provider list from its last entry to its first and stops at the first
        // cached fix; an empty list leaves the fix null.
        for (int i = providers.size() - 1; i >= 0; i--) {

            lastKnownLocation = locationManager.getLastKnownLocation(providers.get(i));
            if (lastKnownLocation != null) {
                break;
            }
        }
        LatLng latLng;
        if (lastKnownLocation != null) {
            latLng = new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
        } else {
            String defaultLatitude = context.getString(R.string.pref_default_map_latitude);
            String defaultLongitude = context.getString(R.string.pref_default_map_longitude);
            // The resource strings are parsed as float, so they must hold plain decimal numbers; a
            // malformed value throws NumberFormatException.
            latLng = new LatLng(Float.parseFloat(defaultLatitude),
                    Float.parseFloat(defaultLongitude));
        }
        return latLng;
    }
}
