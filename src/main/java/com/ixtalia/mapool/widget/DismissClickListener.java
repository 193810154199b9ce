/*
 * Dismisses the VehicleTypeInfoDialog it was built with whenever the view it is attached to is
 * clicked.
 */
package com.ixtalia.mapool.widget;

import android.view.View;

class DismissClickListener implements View.OnClickListener
{
    final VehicleTypeInfoDialog dialog;

    DismissClickListener(VehicleTypeInfoDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
    }
}
