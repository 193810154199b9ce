/*
 * Volley success callback for the vehicle registration request. The returned Vehicle goes through
 * handleVehicle to RegisterVehicleFragment.onVehicleSaved.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.Vehicle;

class VehicleResponse implements Response.Listener<Vehicle> {

    final RegisterVehicleFragment fragment;

    VehicleResponse(RegisterVehicleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Vehicle response) {
        handleVehicle(response);
    }

    public void handleVehicle(Vehicle vehicle) {
        fragment.onVehicleSaved(vehicle);
    }
}
