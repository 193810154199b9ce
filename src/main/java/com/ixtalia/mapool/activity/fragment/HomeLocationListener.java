package com.ixtalia.mapool.activity.fragment;

import android.location.Location;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;

class HomeLocationListener implements GoogleMap.OnMyLocationChangeListener {
    final HomeFragment homeFragment;

	HomeLocationListener(HomeFragment fragment) {
		this.homeFragment = fragment;
	}

	@Override
	public void onMyLocationChange(Location location) {
        // Updates arriving while the fragment is detached, or while following is off, are dropped.
        if (!homeFragment.isAdded() || homeFragment.getActivity() == null)
            return;

        if (!homeFragment.followLocation)
            return;

        // At most one update per 5000 ms is handled, and lastLocationMoveTime <= 0 means none yet.
        // Example: last handled at 10000, now 13000, so it is ignored.
        long lastMovingElapsed = SystemClock.elapsedRealtime() - homeFragment.lastLocationMoveTime;
        if (homeFragment.lastLocationMoveTime <= 0 || lastMovingElapsed >= 5000) {
            homeFragment.lastLocationMoveTime = SystemClock.elapsedRealtime();
            homeFragment.moveToLocation(location);
        } else
            Log.d(HomeFragment.TAG, "Ignoring onMyLocationChange call after " + lastMovingElapsed);
    }
}
