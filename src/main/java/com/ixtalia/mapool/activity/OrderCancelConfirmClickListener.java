/*
 * Dialog click handler for PassengerPickUpActivity that passes its stored order to cancelOrder.
 */
package com.ixtalia.mapool.activity;

import android.content.DialogInterface;

import com.ixtalia.mapool.api.mapping.RideOrder;

/**
 * Keeps the order captured when the dialog was built, so the click acts on that order even if the
 * activity's order has changed since.
 */
class OrderCancelConfirmClickListener implements DialogInterface.OnClickListener {
    final PassengerPickUpActivity passengerPickUpActivity;
    final RideOrder order;
    OrderCancelConfirmClickListener(PassengerPickUpActivity passengerPickUpActivity,
            RideOrder order) {
        this.passengerPickUpActivity = passengerPickUpActivity;
        this.order = order;
    }
    @Override
    public void onClick(DialogInterface _dialog, int _which) {
        // The which argument is not checked, so any button on a dialog using this listener cancels
        // the order.
        passengerPickUpActivity.cancelOrder(order);
    }
}
