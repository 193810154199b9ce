/*
 * Timer task that fires on the Timer's background thread and hands the idle check to the UI
 * thread, where the map is read.
 */
package com.ixtalia.mapool.mapgesture;

import java.util.TimerTask;

class IdleTimerTask extends TimerTask {
    final CameraMonitor owner;

    IdleTimerTask(CameraMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.runOnUiThread(new IdleCheckTask(this));
    }

}
