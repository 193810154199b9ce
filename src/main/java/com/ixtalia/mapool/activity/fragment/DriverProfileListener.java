package com.ixtalia.mapool.activity.fragment;

import com.ixtalia.mapool.api.mapping.UserProfile;

/**
 * ProfileRefreshResponse calls this only for profiles whose isDriver() is true.
 */
public interface DriverProfileListener {

    /**
     * The Driver Profile has just been refreshed
     */
    public void onDriverProfile(UserProfile profile);

}
