package com.ixtalia.mapool.activity.fragment;

import android.content.DialogInterface;

import com.ixtalia.mapool.api.mapping.PreAuthorization;

/**
 * Opens the secure mode page of the preauthorization that was captured when the dialog was built.
 */
class PreAuthorizationConfirmClickListener implements DialogInterface.OnClickListener {
    final MyPaymentFragment fragment;
    final PreAuthorization authorization;

    PreAuthorizationConfirmClickListener(MyPaymentFragment fragment, PreAuthorization authorization) {
        this.fragment = fragment;
        this.authorization = authorization;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Opens the page for any button it is attached to, because which is ignored.
        fragment.openSecureModeRedirect(authorization);
    }
}
