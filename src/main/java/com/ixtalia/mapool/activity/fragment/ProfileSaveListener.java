package com.ixtalia.mapool.activity.fragment;

import com.ixtalia.mapool.api.mapping.UserProfile;

/**
 * Hosts receive the saved profile through this callback.
 */
public interface ProfileSaveListener {

    /**
     * The Member Profile has been saved.
     */
    public void onProfileSaved(UserProfile profile);

}
