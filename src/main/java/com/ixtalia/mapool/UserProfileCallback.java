/*
 * Receives the user profile from a successful login response. The profile may be null.
 */
package com.ixtalia.mapool;

import com.ixtalia.mapool.api.mapping.UserProfile;

public interface UserProfileCallback {
    void onProfile(UserProfile profile);
}
