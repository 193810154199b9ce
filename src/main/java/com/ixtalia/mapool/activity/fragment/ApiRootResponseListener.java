/*
 * Receives a parsed ApiRoot from a Volley request made for the payment fragment and hands it
 * straight to handleApiRoot.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.ApiRoot;

class ApiRootResponseListener implements Response.Listener<ApiRoot> {
    final MyPaymentFragment fragment;

    ApiRootResponseListener(MyPaymentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(ApiRoot response) {
        handleApiRoot(response);
    }

    public void handleApiRoot(ApiRoot response) {

    }
}
