/*
 * Turns a double tap seen by the layout's gesture detector into a zoomIn request on the callback.
 * The callback's result is returned to the detector as whether the event was consumed.
 */
package com.ixtalia.mapool.mapgesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
    final TouchInterceptLayout layout;
    final TouchCallback callback;

    DoubleTapGestureListener(TouchInterceptLayout layout, TouchCallback callback) {
        this.layout = layout;
        this.callback = callback;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        if (callback != null) {
            return callback.zoomIn();
        }

        // Without a callback, the double tap is reported as not handled.
        return false;
    }

}
