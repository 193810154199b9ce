// Stand-in for Google Play services (play-services-maps, not served here; the real client needs the Play services app).
// A support-library Fragment whose view is a plain FrameLayout (no map is drawn) and whose getMap()
// gives the GoogleMap stand-in, made in onCreate with the camera of the "MapOptions" argument.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class SupportMapFragment extends Fragment {
    private GoogleMap map;

    public SupportMapFragment() {
    }

    public static SupportMapFragment newInstance() {
        return new SupportMapFragment();
    }

    public static SupportMapFragment newInstance(GoogleMapOptions options) {
        SupportMapFragment fragment = new SupportMapFragment();
        Bundle args = new Bundle();
        args.putParcelable("MapOptions", options);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Null before onCreate, as the real one before the map is ready.
     */
    public GoogleMap getMap() {
        return map;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CameraPosition camera = null;
        Bundle args = getArguments();
        if (args != null) {
            GoogleMapOptions options = args.getParcelable("MapOptions");
            if (options != null) {
                camera = options.getCamera();
            }
        }
        if (camera == null) {
            camera = CameraPosition.fromLatLngZoom(new LatLng(0, 0), GoogleMap.MIN_ZOOM);
        }
        map = new GoogleMap(getActivity(), camera);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        map.setView(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        map.onResume();
    }

    @Override
    public void onPause() {
        map.onPause();
        super.onPause();
    }
}
