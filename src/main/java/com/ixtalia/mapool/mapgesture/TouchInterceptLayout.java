/*
 * FrameLayout that sees every touch before its map child does. It feeds the event to a scale
 * detector and a gesture detector, and reports down and up or cancel to the callback. While a
 * scale gesture is active it withholds move events from the map, so the map does not pan under a
 * pinch. The detectors exist only after setTouchListener; before that, events pass straight
 * through.
 */
package com.ixtalia.mapool.mapgesture;

import android.content.Context;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ScaleGestureDetectorCompat;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

public class TouchInterceptLayout extends FrameLayout {
    TouchCallback touchCallback;
    ScaleGestureDetector scaleDetector;
    GestureDetectorCompat gestureDetector;
    /**
     * Set once a scale gesture starts and cleared only on up or cancel. Moves therefore stay
     * withheld until the last finger lifts, even after the scale itself ends.
     */
    boolean scaling;

    public TouchInterceptLayout(Context context) {
        super(context);
    }

    public void setTouchListener(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;

        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleChangeListener(this, touchCallback));
        // Quick scale lets a double-tap-and-drag zoom through the same ScaleChangeListener.
        ScaleGestureDetectorCompat.setQuickScaleEnabled(scaleDetector, true);
        gestureDetector = new GestureDetectorCompat(getContext(), new DoubleTapGestureListener(this, touchCallback));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scaleDetector != null) {
            // The detectors run before the switch so that they see every event, including the
            // moves that are withheld below.
            scaleDetector.onTouchEvent(ev);

            if (scaleDetector.isInProgress()) {
                scaling = true;
            }
        }

        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(ev);
        }

        // getAction keeps the pointer-index bits, so secondary-finger down and up events match
        // none of these cases. Only the first down and the final up reach the callback.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (touchCallback != null) {
                    touchCallback.onRelease();
                }

                scaling = false;
                break;
            case MotionEvent.ACTION_DOWN:
                if (touchCallback != null) {
                    touchCallback.onTouchDown();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (scaling) {
                    // Returning without calling super keeps this move from the map child.
                    return true;
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

}
