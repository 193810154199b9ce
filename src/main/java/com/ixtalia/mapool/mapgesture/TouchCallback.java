/*
 * Receives touch-down, release, double-tap and pinch-scale events from TouchInterceptLayout.
 */
package com.ixtalia.mapool.mapgesture;

public interface TouchCallback {
    void onTouchDown();

    void onRelease();

    boolean zoomIn();

    boolean zoomByFactor(float scaleFactor);

}
