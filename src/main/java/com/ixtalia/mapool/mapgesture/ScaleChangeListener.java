/*
 * Passes each scale step from the layout's scale detector to the callback's zoomByFactor. The
 * callback's boolean is returned to the detector.
 */
package com.ixtalia.mapool.mapgesture;

import android.view.ScaleGestureDetector;

class ScaleChangeListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    final TouchInterceptLayout layout;
    final TouchCallback callback;

    ScaleChangeListener(TouchInterceptLayout layout, TouchCallback callback) {
        this.layout = layout;
        this.callback = callback;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (callback != null) {
            // A true result tells the detector the step was consumed, so the next factor is
            // measured from this point rather than accumulated.
            return callback.zoomByFactor(detector.getScaleFactor());
        }

        return false;
    }

}
