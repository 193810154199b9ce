/*
 * Click handler for the accept button of a received ride order; it passes the order fixed at
 * construction to the fragment and ignores the clicked view.
 */
package com.ixtalia.mapool.activity.fragment;

import android.view.View;

import com.ixtalia.mapool.api.mapping.RideOrder;

class AcceptOrderClickListener implements View.OnClickListener {

    final RideOrderReceiveFragment fragment;
    /**
     * Each listener is bound to one order, so a click accepts exactly that order.
     */
    final RideOrder order;

    AcceptOrderClickListener(RideOrderReceiveFragment fragment, RideOrder order) {
        this.fragment = fragment;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        fragment.acceptRideOrder(order);
    }
}
