/*
 * Maps a vehicle type filter to the string resource that holds its service name.
 */
package com.ixtalia.mapool.util;

import android.content.Context;

import com.ixtalia.mapool.R;

public class ServiceLabels {

    private static final String TYPE_PRO = "pro";

    /**
     * The service name of a vehicle type filter: "pro" is the premium service, anything else
     * (the empty filter included) the standard one.
     */
    public static String getServiceTypeLabel(Context context, String vehicleType) {
        // equals is called on the constant, so a null vehicleType gives the standard label instead
        // of throwing.
        if (TYPE_PRO.equals(vehicleType)) {
            return context.getString(R.string.service_type_label_pro);
        }
        return context.getString(R.string.service_type_label);
    }
}
