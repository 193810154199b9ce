package com.ixtalia.mapool.activity.fragment;

import android.view.View;

import com.ixtalia.mapool.api.mapping.PreAuthorization;

/**
 * Shows the card validation (secure mode) dialog for the preauthorization bound at construction.
 */
class PreAuthorizationClickListener implements View.OnClickListener {
    final MyPaymentFragment fragment;
    final PreAuthorization authorization;

    PreAuthorizationClickListener(MyPaymentFragment fragment, PreAuthorization authorization) {
        this.fragment = fragment;
        this.authorization = authorization;
    }

    @Override
    public void onClick(View v) {
        fragment.showSecureModeDialog(authorization);
    }
}
