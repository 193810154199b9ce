/*
 * Volley success listener for login. AuthManager stores the token and profile first, then the
 * response's profile is passed to the callback, so the callback sees a saved session.
 */
package com.ixtalia.mapool;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.ApiLogin;

class LoginListener implements Response.Listener<ApiLogin> {
    final AuthManager authManager;
    final UserProfileCallback callback;

    LoginListener(AuthManager authManager, UserProfileCallback callback) {
        this.authManager = authManager;
        this.callback = callback;
    }

    @Override
    public void onResponse(ApiLogin apiLogin) {
        onLogin(apiLogin);
    }

    void onLogin(ApiLogin apiLogin) {
        authManager.handleLogin(apiLogin);
        callback.onProfile(apiLogin.getUserProfile());
    }
}
