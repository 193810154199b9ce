/*
 * Map fragment that wraps the map's own view in a TouchInterceptLayout, so that touches are
 * inspected before the map receives them. It must be nested inside a parent fragment that
 * implements MapTouchHost. onCreateView builds the wrapper, checks the parent and passes the map
 * to it. setTouchListener needs the wrapper, so it only works once onCreateView has run.
 */
package com.ixtalia.mapool.mapgesture;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.SupportMapFragment;

public class MapTouchFragment extends SupportMapFragment {
    private View fragmentView;
    private TouchInterceptLayout touchLayout;

    public static MapTouchFragment createWithOptions(GoogleMapOptions options) {
        MapTouchFragment fragment = new MapTouchFragment();

        Bundle args = new Bundle();
        args.putParcelable("MapOptions", options);
        fragment.setArguments(args);

        return fragment;
    }

    public void setTouchListener(TouchCallback touchCallback) {
        // touchLayout is null until onCreateView, so calling this earlier fails.
        touchLayout.setTouchListener(touchCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragmentView = super.onCreateView(inflater, container, savedInstanceState);

        touchLayout = new TouchInterceptLayout(getActivity());
        // The map view becomes the only child of the wrapper, and the wrapper is what gets
        // attached to the container.
        touchLayout.addView(fragmentView);

        Fragment parentFragment = getParentFragment();
        if (parentFragment == null)
            throw new RuntimeException(MapTouchFragment.class.getName() + " must be a nested fragment");
        // Checked before the map is handed over, so a wrongly nested fragment fails while its view
        // is being created.
        if (!(parentFragment instanceof MapTouchHost))
            throw new ClassCastException(parentFragment.getClass().getName() + " must implement " + MapTouchHost.class.getName() );

        ((MapTouchHost) parentFragment).onMapReady(getMap());

        return touchLayout;
    }

    @Override
    public View getView() {
        // Returns the inner map view rather than the wrapper returned by onCreateView.
        return fragmentView;
    }

}
