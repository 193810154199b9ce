/*
 * Volley success callback for refreshing the user profile. It pulls the UserProfile out of the
 * ApiRoot and forwards it to the RegisterDriverFragment's listener when that profile belongs to a
 * driver.
 */
package com.ixtalia.mapool.activity.fragment;

import com.android.volley.Response;
import com.ixtalia.mapool.api.mapping.ApiRoot;
import com.ixtalia.mapool.api.mapping.UserProfile;

class ProfileRefreshResponse implements Response.Listener<ApiRoot> {

    final RegisterDriverFragment fragment;

    ProfileRefreshResponse(RegisterDriverFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(ApiRoot response) {
        handleProfile(response);
    }

    public void handleProfile(ApiRoot root) {
        UserProfile profile = root.getUserProfile();
        // A profile is dropped without notice when it is missing, when it is not a driver, or when
        // the fragment has no listener.
        if (profile != null && profile.isDriver() && fragment.listener != null) {
            fragment.listener.onDriverProfile(profile);
        }
    }
}
