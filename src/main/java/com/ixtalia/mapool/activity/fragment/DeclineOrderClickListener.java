/*
 * Click handler bound to one received ride order; each order needs its own instance because the
 * order is fixed at construction.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

import com.ixtalia.mapool.api.mapping.RideOrder;

/**
 * Declines the order when the view is clicked, through the same fragment call the countdown uses
 * when it runs out.
 */
class DeclineOrderClickListener implements View.OnClickListener
{
    final RideOrderReceiveFragment fragment;
    final RideOrder order;

    DeclineOrderClickListener(RideOrderReceiveFragment rideOrderReceiveFragment, RideOrder rideOrder)
    {
        fragment = rideOrderReceiveFragment;
        order = rideOrder;
    }

    public void onClick(View view)
    {
        fragment.declineRideOrder(order);
    }
}
