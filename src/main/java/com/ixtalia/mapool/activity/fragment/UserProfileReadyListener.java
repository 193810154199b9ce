package com.ixtalia.mapool.activity.fragment;

import com.ixtalia.mapool.api.mapping.UserProfile;

/**
 * Callback interface for receiving the User Profile.
 */
public interface UserProfileReadyListener {

    /**
     * Called when the user profile is ready.
     * @param profile The User Profile
     */
    public void onUserProfileReady(UserProfile profile);

}
