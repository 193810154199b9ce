package com.ixtalia.mapool.activity.fragment;

import com.ixtalia.mapool.api.mapping.UserProfile;

/**
 * Hosts receive the updated profile through this callback.
 */
public interface ProfileUpdateListener {

    /**
     * The Member Profile has been updated.
     */
    public void onProfileUpdated(UserProfile profile);

}
