package com.ixtalia.mapool.activity;

import android.location.Location;

class DriverArrivingLocationListener implements com.google.android.gms.maps.l {
    final DriverArrivingActivity driverArrivingActivity;

    DriverArrivingLocationListener(DriverArrivingActivity driverArrivingActivity) {
        this.driverArrivingActivity = driverArrivingActivity;
    }

    @Override
    public void b(Location location) {
        DriverArrivingActivity.updateLocation(driverArrivingActivity, location);
    }
}
