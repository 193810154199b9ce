/*
 * Tracks whether a GoogleMap camera is being touched, moving or idle, and reports each change
 * through four abstract callbacks. The constructor attaches a camera-change forwarder and a touch
 * listener that both call back into it. A camera change ends idle. A camera change outside a
 * touch, or a release, snapshots the camera position and restarts a 500 ms timer. The UI-thread
 * check that the timer triggers enters idle only if the camera still matches that snapshot.
 */
package com.ixtalia.mapool.mapgesture;

import android.app.Activity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.Timer;

public abstract class CameraMonitor {
    GoogleMap map;
    Activity activity;
    boolean touching = false;
    private boolean idle = false;
    CameraPosition lastCameraPosition;
    private Timer idleTimer;

    /**
     * Must run after the fragment's onCreateView, because setTouchListener uses the layout created
     * there.
     */
    public CameraMonitor(GoogleMap map, MapTouchFragment mapTouchFragment, Activity activity) {
        this.map = map;
        this.activity = activity;

        map.setOnCameraChangeListener(new CameraMoveForwarder(this));
        mapTouchFragment.setTouchListener(new TouchGestureListener(this));
    }

    private void updateLastCameraPosition() {
        activity.runOnUiThread(new CameraPositionReader(this));
    }

    final void restartIdleTimer() {
        updateLastCameraPosition();

        if (idleTimer != null) {
            idleTimer.cancel();
            idleTimer.purge();
        }

        idleTimer = new Timer();
        // Replacing the timer on each call means only the most recent 500 ms countdown can fire.
        idleTimer.schedule(new IdleTimerTask(this), 500);
    }

    final synchronized void endTouch() {
        if (touching) {
            touching = false;
            onTouchEnd();
        }
    }

    final void beginTouch() {
        if (!touching) {
            if (idleTimer != null) {
                idleTimer.cancel();
                idleTimer.purge();
            }

            touching = true;
            onTouchBegin();
        }
    }

    public void leaveIdle() {
        if (idle) {
            if (idleTimer != null) {
                idleTimer.cancel();
                idleTimer.purge();
            }

            idle = false;
            // Clearing the snapshot makes any pending idle check fail, since a position never
            // equals null.
            lastCameraPosition = null;

            onMoveStart();
        }
    }

    public void enterIdle() {
        if (!idle) {
            idle = true;
            onIdle();
        }
    }

    public abstract void onTouchBegin();

    public abstract void onTouchEnd();

    public abstract void onMoveStart();

    public abstract void onIdle();

}
