package com.ixtalia.mapool.activity;

/**
 * Refreshes status, then schedules locationPoller again 5000 ms later. Polling repeats every 5 s
 * until the callback is removed from mHandler.
 */
class DriverArrivingPollRunnable implements Runnable {
    final DriverArrivingActivity driverArrivingActivity;
    DriverArrivingPollRunnable(DriverArrivingActivity driverArrivingActivity) {
        this.driverArrivingActivity = driverArrivingActivity;
    }
    @Override
    public void run() {
        driverArrivingActivity.loadDriverStatus();
        driverArrivingActivity.mHandler.postDelayed(driverArrivingActivity.locationPoller,
                5000L);
    }
}
