/*
 * Click handler for the order dialog's confirm button: it passes the bound driver, which may be
 * null, to the owner's listener if one is set, then dismisses the dialog.
 */
package com.ixtalia.mapool.widget;

import android.view.View;

import com.ixtalia.mapool.api.mapping.Driver;

class ConfirmClickListener implements View.OnClickListener {
    final OrderConfirmDialogFragment owner;
    final Driver driver;

    ConfirmClickListener(OrderConfirmDialogFragment owner, Driver driver) {
        this.owner = owner;
        this.driver = driver;
    }

    @Override
    public void onClick(View v) {
        if (owner.confirmListener != null)
            owner.confirmListener.onDriverConfirmed(driver);
        owner.dismiss();
    }
}
