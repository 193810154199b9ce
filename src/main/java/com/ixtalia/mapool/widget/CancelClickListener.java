/*
 * Click handler for the order dialog's cancel button; it only dismisses its owning fragment and
 * notifies no listener.
 */
package com.ixtalia.mapool.widget;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
    final OrderConfirmDialogFragment owner;

    CancelClickListener(OrderConfirmDialogFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.dismiss();
    }
}
