package com.ixtalia.mapool.mapgesture;

/**
 * Called from MapTouchFragment.onCreateView, once per view creation, after the touch layout
 * exists.
 */
public interface MapTouchHost {
    public void onMapReady(com.google.android.gms.maps.GoogleMap map);
}
