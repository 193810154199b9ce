/*
 * Eagerly created singleton holding one RideOrder in memory for the whole process. Each set
 * replaces the previous order, and nothing here persists it.
 */
package com.ixtalia.mapool;

import com.ixtalia.mapool.api.mapping.RideOrder;

public class RideOrderHolder {
    private static final RideOrderHolder INSTANCE = new RideOrderHolder();
    private RideOrder rideOrder;

    public static RideOrderHolder getInstance() {
        return INSTANCE;
    }

    private RideOrderHolder() {

    }

    public RideOrder getRideOrder() {
        return rideOrder;
    }

    public void setRideOrder(RideOrder rideOrder) {
        this.rideOrder = rideOrder;
    }
}
