/*
 * Volley success callback for the bank-account registration request. The Driver it receives goes
 * through handleDriver to the owning RegisterBankAccountFragment's onRegistrationSuccess, with no
 * other handling.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.Driver;

class BankAccountDriverResponse implements Response.Listener<Driver> {

    final RegisterBankAccountFragment fragment;

    BankAccountDriverResponse(RegisterBankAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Driver response) {
        handleDriver(response);
    }

    public void handleDriver(Driver driver) {
        fragment.onRegistrationSuccess(driver);
    }
}
