/*
 * Callback pair through which a ride order is reported as accepted or rejected.
 */
package com.ixtalia.mapool.activity.fragment;

import com.ixtalia.mapool.api.mapping.RideOrder;

public abstract interface OrderActionListener
{
    public abstract void onAccept(RideOrder rideOrder);

    public abstract void onReject(RideOrder rideOrder);
}
