/*
 * Runs on the UI thread after the idle delay and enters idle only when the camera has not moved
 * since the last snapshot.
 */
package com.ixtalia.mapool.mapgesture;

class IdleCheckTask implements Runnable {
    final IdleTimerTask task;

    IdleCheckTask(IdleTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.owner.map.getCameraPosition().equals(task.owner.lastCameraPosition)) {
            task.owner.enterIdle();
        }
    }

}
