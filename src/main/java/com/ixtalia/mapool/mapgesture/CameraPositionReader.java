/*
 * Runnable that copies the map's current camera position into the monitor's snapshot on the UI
 * thread.
 */
package com.ixtalia.mapool.mapgesture;

class CameraPositionReader implements Runnable {
    final CameraMonitor owner;

    CameraPositionReader(CameraMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.lastCameraPosition = owner.map.getCameraPosition();
    }

}
