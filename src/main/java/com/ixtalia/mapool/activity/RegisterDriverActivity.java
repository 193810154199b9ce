/*
 * Walks a user through becoming a driver, showing one registration fragment at a time in the
 * content area. onCreate picks the starting step from the stored profile, and only on a fresh
 * start, since on recreation the fragment manager restores the shown fragment itself. Each later
 * move is driven by a callback from the current fragment: driver profile goes to the picture step,
 * profile updated goes to the vehicle step, profile saved goes to the bank account step, and
 * profile ready goes to the summary.
 */
package com.ixtalia.mapool.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;

import com.ixtalia.mapool.AuthManager;
import com.ixtalia.mapool.ServiceLocator;
import com.ixtalia.mapool.activity.fragment.DriverProfileListener;
import com.ixtalia.mapool.activity.fragment.ProfileSaveListener;
import com.ixtalia.mapool.activity.fragment.ProfileUpdateListener;
import com.ixtalia.mapool.activity.fragment.RegisterBankAccountFragment;
import com.ixtalia.mapool.activity.fragment.RegisterDriverFragment;
import com.ixtalia.mapool.activity.fragment.RegisterProfilePictureFragment;
import com.ixtalia.mapool.activity.fragment.RegisterVehicleFragment;
import com.ixtalia.mapool.activity.fragment.UserProfileReadyListener;
import com.ixtalia.mapool.activity.fragment.WaitActivationFragment;
import com.ixtalia.mapool.api.mapping.UserProfile;

public class RegisterDriverActivity extends BaseActivity implements
        UserProfileReadyListener, DriverProfileListener, ProfileUpdateListener,
        ProfileSaveListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        if (savedInstanceState == null) {
            ServiceLocator serviceLocator = ServiceLocator.getInstance(this);
            AuthManager authManager = serviceLocator.getAuthManager();
            UserProfile profile = authManager.getUserProfile();
            // Drivers with a vehicle go straight to the summary, active drivers without one to the
            // vehicle step, and inactive drivers to the picture step; a missing profile or a
            // non-driver starts at driver registration.
            if (profile != null && profile.isDriverWithVehicle()) {
                showDriverSummary();
            } else if (profile != null && profile.isDriver()) {
                if( profile.getDriver().isActive() ) {
                    showRegisterVehicle();
                }
                else {
                    showProfilePictureStep();
                }
            } else {
                showRegisterDriver();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                NavUtils.navigateUpFromSameTask(this);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Replaces whatever step is in the content area without adding to the back stack, so Back
     * never returns to an earlier step.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }

    private void showRegisterDriver() {
        showFragment(new RegisterDriverFragment());
    }

    private void showRegisterVehicle() {
        showFragment(new RegisterVehicleFragment());
    }

    private void showProfilePictureStep() {
        showFragment(new RegisterProfilePictureFragment());
    }

    private void showDriverSummary() {
        showFragment(new WaitActivationFragment());
    }

    private void showBankAccountStep() {
        showFragment(new RegisterBankAccountFragment());
    }


    @Override
    public void onDriverProfile(UserProfile profile) {
        showProfilePictureStep();
    }

    @Override
    public void onProfileUpdated(UserProfile profile) {
        showRegisterVehicle();
    }

    @Override
    public void onProfileSaved(UserProfile profile) {
        showBankAccountStep();
    }

    @Override
    public void onUserProfileReady(UserProfile profile) {
        showDriverSummary();
    }
}
