/*
 * Volley error callback for the bank-account registration request. It hands the VolleyError
 * unchanged to the owning RegisterBankAccountFragment's onRegistrationError.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class BankAccountErrorListener implements Response.ErrorListener {

    final RegisterBankAccountFragment fragment;

    BankAccountErrorListener(RegisterBankAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        fragment.onRegistrationError(error);
    }
}
