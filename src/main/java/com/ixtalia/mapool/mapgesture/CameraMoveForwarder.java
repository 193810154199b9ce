/*
 * Forwards each camera change to its CameraMonitor, which leaves idle. The idle timer is restarted
 * only when no finger is down, because a release restarts it anyway.
 */
package com.ixtalia.mapool.mapgesture;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

class CameraMoveForwarder implements GoogleMap.OnCameraChangeListener {
    final CameraMonitor owner;

    CameraMoveForwarder(CameraMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        owner.leaveIdle();

        if (!owner.touching) {
            owner.restartIdleTimer();
        }
    }

}
