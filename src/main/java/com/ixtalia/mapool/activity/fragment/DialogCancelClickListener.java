/*
 * Dialog button handler that cancels the dialog it is attached to. The which argument is ignored,
 * so any button it is set on cancels the dialog.
 */
package com.ixtalia.mapool.activity.fragment;

import android.content.DialogInterface;

class DialogCancelClickListener implements DialogInterface.OnClickListener {
    final MyPaymentFragment fragment;

    DialogCancelClickListener(MyPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
