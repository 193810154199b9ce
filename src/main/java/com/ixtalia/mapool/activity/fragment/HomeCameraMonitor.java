/*
 * Subclass of CameraMonitor that reads and writes HomeFragment's fields directly, so it shares
 * that fragment's view state. Of the four camera callbacks, only touch begin and idle do anything.
 * The map, touch wrapper and activity go straight to the superclass.
 */
package com.ixtalia.mapool.activity.fragment;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;

import com.google.android.gms.maps.GoogleMap;
import com.ixtalia.mapool.mapgesture.CameraMonitor;
import com.ixtalia.mapool.mapgesture.MapTouchFragment;

/**
 * On touch, hides the address bar, collapses the panel and stops following the location. When the
 * camera goes idle, it shows them again.
 */
class HomeCameraMonitor extends CameraMonitor {
    final HomeFragment homeFragment;
    /**
     * The slide-out animation played when the address bar is hidden.
     */
    final Animation animation;

    HomeCameraMonitor(HomeFragment fragment, GoogleMap map, MapTouchFragment touchWrapper, Activity activity, Animation slideOut) {
		super(map, touchWrapper, activity);
		this.homeFragment = fragment;
		this.animation = slideOut;
	}

	@Override
	public void onTouchBegin() {
		// The animation starts only if the bar was visible, so repeated touches don't restart it.
		if (homeFragment.addressContainer.getVisibility() == View.VISIBLE) {
            homeFragment.addressContainer.setVisibility(View.GONE);
            homeFragment.addressContainer.startAnimation(animation);
        }
        homeFragment.collapsePanel();
        // panelLabel may be null, so it is checked; addressContainer is used without a check.
        if (homeFragment.panelLabel != null)
            homeFragment.panelLabel.setText(homeFragment.touchedMapText);
        // Following is turned off after the UI changes, on every touch.
        homeFragment.disableFollowLocation();
    }

	@Override
	public void onTouchEnd() {}

	@Override
	public void onMoveStart() {}

	@Override
	public void onIdle() {
		// Shown again every time, even when no touch hid it.
		homeFragment.addressContainer.setVisibility(View.VISIBLE);
        // The panel is refreshed for drivers before onMapSettled runs.
        homeFragment.updatePanelForDrivers();
        homeFragment.onMapSettled();
    }
}
