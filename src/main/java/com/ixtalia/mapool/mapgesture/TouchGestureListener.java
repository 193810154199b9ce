/*
 * Bridges TouchInterceptLayout events into CameraMonitor state and zooms the map directly on
 * double taps and pinches.
 */
package com.ixtalia.mapool.mapgesture;

import com.google.android.gms.maps.CameraUpdateFactory;

class TouchGestureListener implements TouchCallback{
    final CameraMonitor owner;

    TouchGestureListener(CameraMonitor owner) {
        this.owner = owner;
    }

    @Override
    public void onTouchDown() {
        owner.beginTouch();
        owner.leaveIdle();
    }

    @Override
    public void onRelease() {
        owner.endTouch();
        // Ending the touch first lets the restarted timer's idle check run outside a touch.
        owner.restartIdleTimer();
    }

    @Override
    public boolean zoomIn() {
        owner.map.animateCamera(CameraUpdateFactory.zoomIn());

        // Returns false, so the detector does not treat the double tap as consumed.
        return false;
    }

    @Override
    public boolean zoomByFactor(float scaleFactor) {
        // Zoom change is 4·ln(factor). A factor of 1.0 gives 0, and a factor of 2.0 gives about
        // 2.77 zoom levels.
        float exponent = (float)(4.0 * Math.log(scaleFactor));
        owner.map.moveCamera(CameraUpdateFactory.zoomBy(exponent));

        return true;
    }

}
