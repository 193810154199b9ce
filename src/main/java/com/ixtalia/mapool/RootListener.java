/*
 * Wraps the caller's listener for the API root request. Any user profile in the response is saved
 * through AuthManager before the caller's listener receives it.
 */
package com.ixtalia.mapool;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.ApiRoot;

class RootListener implements Response.Listener<ApiRoot> {
    final Response.Listener<ApiRoot> listener;
    final AuthManager authManager;

    RootListener(AuthManager authManager, Response.Listener<ApiRoot> listener) {
        this.authManager = authManager;
        this.listener = listener;
    }

    @Override
    public void onResponse(ApiRoot apiRoot) {
        onRoot(apiRoot);
   }

    void onRoot(ApiRoot apiRoot) {
        authManager.applyProfile(apiRoot.getUserProfile());
        listener.onResponse(apiRoot);
    }
}
